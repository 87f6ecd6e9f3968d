/*
 * Converts a metadata tree to and from JSON one node at a time, handing nested elements and
 * parameter arrays back to the Gson context so the conversion recurses through the tree.
 * Serialization writes a composite's elements in order and deserialization rebuilds the node from
 * that order, so both sides must keep element positions in step.
 */
package com.taobao.ump.marketing.internal;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;
import com.taobao.ump.marketing.exception.MarketingException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * MetaData 与 Json 互相转换的处理器。A regular node is written as a reference to its MetaDef (id and
 * type) with its trade status and parameter values, and reads back holding a VirtualMetaDef that
 * InternalMarketingBuilder swaps for the real definition. A composite keeps its type and elements.
 */
class MetaDataHandler implements JsonSerializer<MetaData<?>>, JsonDeserializer<MetaData<?>> {

    private static final String FIELD_TYPE         = "type";
    private static final String FIELD_ID           = "id";
    private static final String FIELD_TRADE_STATUS = "tradeStatus";
    private static final String FIELD_PARAMETERS   = "parameters";
    private static final String FIELD_ELEMENTS     = "elements";
    private static final String FIELD_PARAM_ID     = "paramId";

    @Override
    public JsonElement serialize(MetaData<?> metaData, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonMetaData = new JsonObject();
        // The type name is written for every node; reading uses it to choose the node class and,
        // for a regular node, as the type kept in the VirtualMetaDef.
        jsonMetaData.addProperty(FIELD_TYPE, MetaDataType.valueOf(metaData).toString());
        if (metaData instanceof CompositeMetaData) {
            if (metaData instanceof ConditionalMetaData) {
                // A conditional node stores the id of its first parameter value as paramId, so it
                // needs at least one parameter value.
                jsonMetaData.addProperty(FIELD_PARAM_ID, metaData.getParameterValues()[0].getId());
            }
            // DUAL elements keep their order: the condition side, then the action side.
            JsonArray elements = new JsonArray();
            for (MetaData<?> element : ((CompositeMetaData<?>) metaData).getElements()) {
                elements.add(context.serialize(element, JsonProcessor.TYPE_METADATA));
            }
            jsonMetaData.add(FIELD_ELEMENTS, elements);
        } else {
            jsonMetaData.addProperty(FIELD_ID, metaData.getMetaDef().getId());
            jsonMetaData.addProperty(FIELD_TRADE_STATUS, metaData.getTradeStatus());
            jsonMetaData.add(FIELD_PARAMETERS, context.serialize(metaData.getParameterValues(), ParameterValue[].class));
        }
        return jsonMetaData;
    }

    @Override
    public MetaData<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            JsonObject jsonMetaData = (JsonObject) json;
            // A type that cannot be mapped to MetaDataType stops reading here with a
            // MarketingException.
            MetaDataType type = JsonProcessor.getStringAsEnum(jsonMetaData.get(FIELD_TYPE), MetaDataType.class);
            if (type == null) {
                throw new MarketingException("无法识别的 MetaData Json 格式");
            }

            // Elements are collected before the type is switched on, so every kind reads them; a
            // regular node has none and keeps an empty list.
            List<MetaData<MetaDef>> elements = new ArrayList<MetaData<MetaDef>>();
            JsonElement jsonElements = jsonMetaData.get(FIELD_ELEMENTS);
            if (jsonElements != null && jsonElements.isJsonArray()) {
                for (JsonElement element : jsonElements.getAsJsonArray()) {
                    MetaData<MetaDef> metaData = context.deserialize(element, JsonProcessor.TYPE_METADATA);
                    elements.add(metaData);
                }
            }

            // NOT takes element 0 and DUAL takes elements 0 and 1 in written order, e.g.
            // {"type":"DUAL","elements":[c,a]} gives a DualMetaData of c then a; too few elements
            // throws IndexOutOfBoundsException, which the catch below wraps.
            switch (type) {
            case AND:
                return new AndMetaData<MetaDef>(elements);
            case OR:
                return new OrMetaData<MetaDef>(elements);
            case NOT:
                return new NotMetaData<MetaDef>(elements.get(0));
            case DUAL:
                return new DualMetaData<MetaDef>(elements.get(0), elements.get(1));
            case CONDITIONAL:
                return new ConditionalMetaData<MetaDef>(elements.get(0),
                        JsonProcessor.getAsStringQuietly(jsonMetaData.get(FIELD_PARAM_ID), null));
            // Every type not listed above is a regular node; its id and trade status may be absent
            // and then stay null.
            default:
                Long id = JsonProcessor.getAsLongQuietly(jsonMetaData.get(FIELD_ID), null);
                Integer tradeStatus = JsonProcessor.getAsIntegerQuietly(jsonMetaData.get(FIELD_TRADE_STATUS), null);
                ParameterValue[] params = context.deserialize(jsonMetaData.get(FIELD_PARAMETERS), ParameterValue[].class);
                // The visitors iterate the parameters, so a node without them gets an empty array.
                return new DefaultMetaData<MetaDef>(new VirtualMetaDef(id, type),
                        params != null ? params : new ParameterValue[0], tradeStatus);
            }
        } catch (MarketingException e) {
            // A MarketingException from a nested element passes through unwrapped, so its message
            // is not buried under another layer.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as json not being an object, becomes a MarketingException
            // that keeps the cause.
            throw new MarketingException("从 Json 中读取 MetaData 配置失败", e);
        }
    }
}

/*
 * Converts one parameter value to and from a JSON object of id, kind and value, and the kind
 * decides how the value is written and read. Metadata values go back to the context under the
 * metadata type so that they nest, while plain values are written by Gson from their runtime
 * class.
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
import com.taobao.ump.marketing.ParameterValue;
import com.taobao.ump.marketing.exception.MarketingException;

import java.lang.reflect.Type;

/**
 * ParameterValue 与 Json 互相转换的处理器。A RESOURCE value is nested metadata. A DEFINED value reads
 * back as text, an array as an Object[] of text, which MarketingUtils.castAsParameterDef turns into
 * the parameter's type when it is bound or defined. An UNDEFINE value has none.
 */
class ParameterValueHandler implements JsonSerializer<ParameterValue>, JsonDeserializer<ParameterValue> {

    private static final String FIELD_ID    = "id";
    private static final String FIELD_KIND  = "kind";
    private static final String FIELD_VALUE = "value";

    @Override
    public JsonElement serialize(ParameterValue param, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonParam = new JsonObject();
        jsonParam.addProperty(FIELD_ID, param.getId());
        ParameterValue.Kind kind = param.getKind();
        // A null kind is written as a JSON null; no value is written for it, nor for any kind
        // other than RESOURCE and DEFINED.
        jsonParam.addProperty(FIELD_KIND, kind == null ? null : kind.toString());
        if (kind == ParameterValue.Kind.RESOURCE) {
            // Written under the metadata type rather than its runtime class, so the value goes
            // through the same conversion as any other node.
            jsonParam.add(FIELD_VALUE, context.serialize(param.getValue(), JsonProcessor.TYPE_METADATA));
        } else if (kind == ParameterValue.Kind.DEFINED) {
            jsonParam.add(FIELD_VALUE, context.serialize(param.getValue()));
        }
        return jsonParam;
    }

    @Override
    public ParameterValue deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            JsonObject jsonParam = (JsonObject) json;
            String id = JsonProcessor.getAsStringQuietly(jsonParam.get(FIELD_ID), null);
            ParameterValue.Kind kind = JsonProcessor.getStringAsEnum(jsonParam.get(FIELD_KIND), ParameterValue.Kind.class);
            JsonElement jsonValue = jsonParam.get(FIELD_VALUE);
            Object value = null;
            if (kind == ParameterValue.Kind.RESOURCE) {
                value = context.deserialize(jsonValue, JsonProcessor.TYPE_METADATA);
            } else if (kind == ParameterValue.Kind.DEFINED && jsonValue != null && jsonValue.isJsonArray()) {
                JsonArray array = jsonValue.getAsJsonArray();
                Object[] texts = new Object[array.size()];
                for (int i = 0; i < texts.length; i++) {
                    texts[i] = JsonProcessor.getAsStringQuietly(array.get(i), null);
                }
                value = texts;
            } else if (kind == ParameterValue.Kind.DEFINED) {
                // A scalar DEFINED value is read as text as well.
                value = JsonProcessor.getAsStringQuietly(jsonValue, null);
            }
            return new DefaultParameterValue(id, null, null, kind, value);
        } catch (Exception e) {
            // Every failure is wrapped here, including a MarketingException from nested metadata,
            // which then arrives as the cause.
            throw new MarketingException("从 Json 中读取 " + ParameterValue.class.getSimpleName() + " 配置失败", e);
        }
    }
}

/*
 * Converts MarketingTool objects to and from Gson JSON, serving as both the serializer and the
 * deserializer for that type. serialize writes a "toolSchema" version and each tool field, turning
 * enums into toString text and leaving dates to the Gson context. The operation metadata is
 * serialized as JsonProcessor.TYPE_METADATA and passed through JsonProcessor.attachSchemaVersion
 * before it is stored. deserialize requires the schema key, reads each field with the matching
 * JsonProcessor helper or the context, and builds a DefaultMarketingTool. Errors other than a
 * MarketingException are wrapped in one, so callers see a single exception type.
 */
package com.taobao.ump.marketing.internal;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.marketing.MarketingTool;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.exception.MarketingException;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * MarketingTool 与 Json 互相转换的处理器。
 */
class MarketingToolHandler implements JsonSerializer<MarketingTool>, JsonDeserializer<MarketingTool> {

    /** 当前模型版本 */
    private static final String CURRENT_SCHEME_VERTION = "1.0.0";

    /**
     * Presence of this key is what deserialize checks; a detail's JSON, which uses "detailSchema",
     * is rejected here as an unrecognized format.
     */
    private static final String FIELD_SCHEMA_VERSION   = "toolSchema";
    private static final String FIELD_TOOL_ID          = "toolId";
    private static final String FIELD_NAME             = "name";
    private static final String FIELD_TOOL_CODE        = "toolCode";
    private static final String FIELD_DESCRIPTION      = "description";
    private static final String FIELD_PROVIDER_KEY     = "providerKey";
    private static final String FIELD_TYPE             = "type";
    private static final String FIELD_PRIVILEGE        = "privilege";
    private static final String FIELD_ORDER_TYPE       = "orderType";
    private static final String FIELD_START_TIME       = "startTime";
    private static final String FIELD_END_TIME         = "endTime";

    /**
     * Holds the tool's operation MetaData. Unlike the scalar fields, it is converted through the
     * registered TYPE_METADATA handling in both directions.
     */
    private static final String FIELD_OPERATION        = "operation";

    @Override
    public MarketingTool deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // The cast fails for arrays, primitives or JsonNull, and a null json fails at the
            // first get; the generic catch turns both into MarketingException.
            JsonObject jsonTool = (JsonObject) json;
            String schema = JsonProcessor.getAsStringQuietly(jsonTool.get(FIELD_SCHEMA_VERSION), null);
            // Only a missing (null) schema is rejected; the stored version string is not compared
            // with the current one.
            if (schema == null) {
                throw new MarketingException("无法识别的 " + MarketingTool.class.getSimpleName() + " Json 格式");
            }

            Long toolId = JsonProcessor.getAsLongQuietly(jsonTool.get(FIELD_TOOL_ID), null);
            String name = JsonProcessor.getAsStringQuietly(jsonTool.get(FIELD_NAME), null);
            String toolCode = JsonProcessor.getAsStringQuietly(jsonTool.get(FIELD_TOOL_CODE), null);
            String description = JsonProcessor.getAsStringQuietly(jsonTool.get(FIELD_DESCRIPTION), null);
            String providerKey = JsonProcessor.getAsStringQuietly(jsonTool.get(FIELD_PROVIDER_KEY), null);

            // Type is parsed with only the enum class, while privilege and orderType fall back to
            // the DefaultMarketingTool defaults that are passed in.
            MarketingTool.ToolType type = JsonProcessor.getStringAsEnum(jsonTool.get(FIELD_TYPE), MarketingTool.ToolType.class);
            MarketingTool.PrivilegeType privilege = JsonProcessor.getStringAsEnum(jsonTool.get(FIELD_PRIVILEGE), DefaultMarketingTool.DEFAULT_PRIVILEGE_TYPE);
            MarketingTool.OrderType orderType = JsonProcessor.getStringAsEnum(jsonTool.get(FIELD_ORDER_TYPE), DefaultMarketingTool.DEFAULT_ORDER_TYPE);
            Date startTime =  context.deserialize(jsonTool.get(FIELD_START_TIME), Date.class);
            Date endTime = context.deserialize(jsonTool.get(FIELD_END_TIME), Date.class);
            // Deserializing through the context with TYPE_METADATA hands this element to whatever
            // adapter the Gson instance registered for that type, the same type serialize uses.
            MetaData<ActionDef> operation = context.deserialize(jsonTool.get(FIELD_OPERATION), JsonProcessor.TYPE_METADATA);

            return new DefaultMarketingTool(toolId, name, toolCode, description, providerKey, type, privilege, orderType, startTime, endTime, operation);
        } catch (MarketingException e) {
            throw e;
        } catch (Exception e) {
            throw new MarketingException("从 Json 中读取 " + MarketingTool.class.getSimpleName() + " 配置失败", e);
        }
    }

    @Override
    public JsonElement serialize(MarketingTool tool, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonTool = new JsonObject();
        // The schema key is written first on every call, so the output always satisfies
        // deserialize's presence check.
        jsonTool.addProperty(FIELD_SCHEMA_VERSION, CURRENT_SCHEME_VERTION);

        jsonTool.addProperty(FIELD_TOOL_ID, tool.getToolId());
        jsonTool.addProperty(FIELD_NAME, tool.getName());
        jsonTool.addProperty(FIELD_TOOL_CODE, tool.getToolCode());
        jsonTool.addProperty(FIELD_DESCRIPTION, tool.getDescription());
        jsonTool.addProperty(FIELD_PROVIDER_KEY, tool.getProviderKey());

        MarketingTool.ToolType type = tool.getType();
        // A null enum becomes a JSON null rather than the text "null"; the same pattern is used
        // for privilege and orderType.
        jsonTool.addProperty(FIELD_TYPE, type == null ? null : type.toString());

        MarketingTool.PrivilegeType privilege = tool.getPrivilege();
        jsonTool.addProperty(FIELD_PRIVILEGE, privilege == null ? null : privilege.toString());

        MarketingTool.OrderType orderType = tool.getOrderType();
        jsonTool.addProperty(FIELD_ORDER_TYPE, orderType == null ? null : orderType.toString());
        
        jsonTool.add(FIELD_START_TIME, context.serialize(tool.getStartTime()));
        jsonTool.add(FIELD_END_TIME, context.serialize(tool.getEndTime()));

        // The metadata is serialized with the same TYPE_METADATA type that deserialize uses. The
        // result then goes through attachSchemaVersion before it is stored under the operation
        // key.
        JsonElement jsonMetaData = context.serialize(tool.getOperationMeta(), JsonProcessor.TYPE_METADATA);
        jsonTool.add(FIELD_OPERATION, JsonProcessor.attachSchemaVersion(jsonMetaData));

        return jsonTool;
    }

}

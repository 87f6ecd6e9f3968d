/*
 * Converts MarketingDetail objects to and from Gson JSON, serving as both the serializer and the
 * deserializer for that type. serialize writes a schema version and then each detail field under
 * the key constants below. Enums are written as their toString text, dates go through the Gson
 * context, and defined parameters go through JsonProcessor. deserialize reads the same keys back,
 * rejects objects with no schema key, and builds a DefaultMarketingDetail. Both directions share
 * the key constants, so renaming one changes the JSON that is written and the JSON that is
 * accepted.
 */
package com.taobao.ump.marketing.internal;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.taobao.ump.marketing.MarketingDetail;
import com.taobao.ump.marketing.ParameterValue;
import com.taobao.ump.marketing.exception.MarketingException;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;

/**
 * MarketingDetail 与 Json 互相转换的处理器。
 */
class MarketingDetailHandler implements JsonSerializer<MarketingDetail>, JsonDeserializer<MarketingDetail> {

    /** 当前模型版本 */
    private static final String CURRENT_SCHEME_VERTION = "1.0.0";

    /**
     * Key whose presence marks a JSON object as a detail; it differs from the tool handler's
     * "toolSchema", so a tool's JSON passed here fails the schema check.
     */
    private static final String FIELD_SCHEMA_VERSION    = "detailSchema";
    private static final String FIELD_DETAIL_ID         = "detailId";
    private static final String FIELD_PARTICIPATE_TYPE  = "participateType";
    private static final String FIELD_PARTICIPATE_ID    = "participateId";
    private static final String FIELD_START_TIME        = "startTime";
    private static final String FIELD_END_TIME          = "endTime";
    private static final String FIELD_STATUS            = "status";
    private static final String FIELD_OPERATION         = "operation";

    @Override
    public MarketingDetail deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // A non-object element such as an array or JsonNull fails this cast, and a null json
            // fails at the first get; the generic catch below wraps both failures.
            JsonObject jsonDetail = (JsonObject) json;
            String schema = JsonProcessor.getAsStringQuietly(jsonDetail.get(FIELD_SCHEMA_VERSION), null);
            // Only a null schema is rejected; the version string that was read is never compared
            // with CURRENT_SCHEME_VERTION, so any version is accepted.
            if (schema == null) {
                throw new MarketingException("无法识别的 " + MarketingDetail.class.getSimpleName() + " Json 格式");
            }

            Long detailId = JsonProcessor.getAsLongQuietly(jsonDetail.get(FIELD_DETAIL_ID), null);
            MarketingDetail.ParticipateType participateType = JsonProcessor.getStringAsEnum(jsonDetail.get(FIELD_PARTICIPATE_TYPE), MarketingDetail.ParticipateType.class);
            Long rangeValue = JsonProcessor.getAsLongQuietly(jsonDetail.get(FIELD_PARTICIPATE_ID), null);
            Date startTime = context.deserialize(jsonDetail.get(FIELD_START_TIME), Date.class);
            Date endTime = context.deserialize(jsonDetail.get(FIELD_END_TIME), Date.class);
            // Status gets a default constant as its second argument, while participateType above
            // passes only the enum class.
            MarketingDetail.DetailStatus status = JsonProcessor.getStringAsEnum(jsonDetail.get(FIELD_STATUS), DefaultMarketingDetail.DEFAULT_DETAIL_STATUS);
            Collection<ParameterValue> operation = JsonProcessor.parseToParameterValues(jsonDetail.get(FIELD_OPERATION), context);

            // The first constructor slot is passed null because the JSON carries no value for it.
            return new DefaultMarketingDetail(null, detailId, participateType, rangeValue, startTime, endTime, status, operation);
        } catch (MarketingException e) {
            throw e;
        } catch (Exception e) {
            throw new MarketingException("从 Json 中读取 " + MarketingDetail.class.getSimpleName() + " 配置失败", e);
        }
    }

    @Override
    public JsonElement serialize(MarketingDetail detail, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonDetail = new JsonObject();
        // The schema key is always written, so the round trip passes deserialize's presence check.
        jsonDetail.addProperty(FIELD_SCHEMA_VERSION, CURRENT_SCHEME_VERTION);

        jsonDetail.addProperty(FIELD_DETAIL_ID, detail.getDetailId());
        MarketingDetail.ParticipateType participateType = detail.getParticipateType();
        // A null enum is written as a JSON null; a non-null one is written as toString text, which
        // getStringAsEnum reads back on deserialization.
        jsonDetail.addProperty(FIELD_PARTICIPATE_TYPE, participateType == null ? null : participateType.toString());
        jsonDetail.addProperty(FIELD_PARTICIPATE_ID, detail.getParticipateId());
        jsonDetail.add(FIELD_START_TIME, context.serialize(detail.getStartTime()));
        jsonDetail.add(FIELD_END_TIME, context.serialize(detail.getEndTime()));
        MarketingDetail.DetailStatus detailStatus = detail.getStatus();
        jsonDetail.addProperty(FIELD_STATUS, detailStatus == null ? null : detailStatus.toString());
        // Only the detail's defined parameters are written, and they are read back through
        // JsonProcessor.parseToParameterValues.
        jsonDetail.add(FIELD_OPERATION, JsonProcessor.toJsonElement(detail.getDefinedParameters(), context));

        return jsonDetail;
    }

}

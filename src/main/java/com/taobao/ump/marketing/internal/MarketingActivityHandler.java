/*
 * Gson adapter, registered in JsonProcessor, that converts a MarketingActivity to a JSON object
 * and back. Serialisation writes an "activitySchema" marker first, enums by toString, target
 * metadata with its own schema field, dates and defined parameters through the context.
 * Deserialisation accepts only objects that carry the marker. It reads each field leniently, with
 * defaults or null for bad values, and builds a DefaultMarketingActivity. Any other failure is
 * wrapped in MarketingException.
 */
package com.taobao.ump.marketing.internal;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.taobao.ump.client.meta.TargetDef;
import com.taobao.ump.marketing.MarketingActivity;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;
import com.taobao.ump.marketing.exception.MarketingException;

import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Date;

class MarketingActivityHandler implements JsonSerializer<MarketingActivity>, JsonDeserializer<MarketingActivity> {

    private static final String CURRENT_SCHEME_VERTION = "1.0.0";

    private static final String FIELD_SCHEMA_VERSION = "activitySchema";
    private static final String FIELD_ACTIVITY_ID = "activityId";
    private static final String FIELD_NAME = "name";
    private static final String FIELD_DESCRIPTION = "description";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_PARTICIPATE_RANGE = "participateRange";
    private static final String FIELD_OPTIONS = "options";
    private static final String FIELD_TARGET = "target";
    private static final String FIELD_START_TIME = "startTime";
    private static final String FIELD_END_TIME = "endTime";
    private static final String FIELD_STATUS = "status";
    private static final String FIELD_OPERATION = "operation";

    @Override
    public JsonElement serialize(MarketingActivity activity, Type typeOfSrc, JsonSerializationContext context) {
        JsonObject jsonActivity = new JsonObject();
        // deserialize uses this field to recognise the format; it checks only that the field is
        // present, not its value.
        jsonActivity.addProperty(FIELD_SCHEMA_VERSION, CURRENT_SCHEME_VERTION);

        jsonActivity.addProperty(FIELD_ACTIVITY_ID, activity.getActivityId());
        jsonActivity.addProperty(FIELD_NAME, activity.getName());
        jsonActivity.addProperty(FIELD_DESCRIPTION, activity.getDescription());

        MarketingActivity.ActivityType activityType = activity.getType();
        // A null enum becomes a JSON null instead of the string "null".
        jsonActivity.addProperty(FIELD_TYPE, activityType == null ? null : activityType.toString());

        MarketingActivity.ParticipateRange participateRange = activity.getParticipateRange();
        jsonActivity.addProperty(FIELD_PARTICIPATE_RANGE, participateRange == null ? null : participateRange.toString());
        jsonActivity.addProperty(FIELD_OPTIONS, activity.getOptions());

        // Serialising with TYPE_METADATA routes the target through the MetaData handler, and
        // attachSchemaVersion then adds a leading "schema" field.
        JsonElement jsonMetaData = context.serialize(activity.getTargetMeta(), JsonProcessor.TYPE_METADATA);
        jsonActivity.add(FIELD_TARGET, JsonProcessor.attachSchemaVersion(jsonMetaData));

        // Going through the context applies the Gson date format rather than writing epoch
        // numbers.
        jsonActivity.add(FIELD_START_TIME, context.serialize(activity.getStartTime()));
        jsonActivity.add(FIELD_END_TIME, context.serialize(activity.getEndTime()));

        MarketingActivity.ActivityStatus activityStatus = activity.getStatus();
        jsonActivity.addProperty(FIELD_STATUS, activityStatus == null ? null : activityStatus.toString());

        // The defined-parameters collection must be non-null, because toJsonElement converts it to
        // an array.
        JsonElement jsonDefinedParameters = JsonProcessor.toJsonElement(activity.getDefinedParameters(), context);
        jsonActivity.add(FIELD_OPERATION, jsonDefinedParameters);

        return jsonActivity;
    }

    @Override
    public MarketingActivity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Non-object JSON fails the cast; the general catch below wraps the
            // ClassCastException.
            JsonObject jsonActivity = (JsonObject) json;

            String schema = JsonProcessor.getAsStringQuietly(jsonActivity.get(FIELD_SCHEMA_VERSION), null);
            if (schema != null) {
                Long activityId = JsonProcessor.getAsLongQuietly(jsonActivity.get(FIELD_ACTIVITY_ID), null);
                String name = JsonProcessor.getAsStringQuietly(jsonActivity.get(FIELD_NAME), null);
                String description = JsonProcessor.getAsStringQuietly(jsonActivity.get(FIELD_DESCRIPTION), null);
                // An unknown or missing type falls back to the default type, while
                // participateRange becomes null in the same case.
                MarketingActivity.ActivityType type = JsonProcessor.getStringAsEnum(jsonActivity.get(FIELD_TYPE), DefaultMarketingActivity.DEFAULT_ACTIVITY_TYPE);
                MarketingActivity.ParticipateRange participateRange = JsonProcessor.getStringAsEnum(jsonActivity.get(FIELD_PARTICIPATE_RANGE), MarketingActivity.ParticipateRange.class);
                Short options = JsonProcessor.getAsShortQuietly(jsonActivity.get(FIELD_OPTIONS), DefaultMarketingActivity.DEFAULT_OPTIONS);
                // Nested metadata and dates go back through the context, so the same handlers and
                // date format used for writing are applied.
                MetaData<TargetDef> target = context.deserialize(jsonActivity.get(FIELD_TARGET), JsonProcessor.TYPE_METADATA);
                Date startTime = context.deserialize(jsonActivity.get(FIELD_START_TIME), Date.class);
                Date endTime = context.deserialize(jsonActivity.get(FIELD_END_TIME), Date.class);
                MarketingActivity.ActivityStatus status = JsonProcessor.getStringAsEnum(jsonActivity.get(FIELD_STATUS), DefaultMarketingActivity.DEFAULT_ACTIVITY_STATUS);

                Collection<ParameterValue> operation = JsonProcessor.parseToParameterValues(jsonActivity.get(FIELD_OPERATION), context);
                return new DefaultMarketingActivity(null, activityId, name, description, type, participateRange, options, target, startTime, endTime, status, operation);
            }

            throw new MarketingException("无法识别的 MarketingActivity Json 格式");
        } catch (MarketingException e) {
            throw e;
        } catch (Exception e) {
            throw new MarketingException("从 Json 中读取 MarketingActivity 配置失败", e);
        }
    }
}

/*
 * Serialises and parses the marketing model as JSON through one Gson configuration per thread,
 * with custom handlers for metadata, parameter values, tools, activities and details.
 * Object-to-string methods build a JsonElement tree and pass it to a hand-rolled writer that puts
 * a newline and indentation before each non-empty object's entries. Metadata trees get a "schema"
 * version field as their first entry. The handlers call the quiet getters here to read fields,
 * falling back to a default on a missing, non-primitive or malformed value.
 */
package com.taobao.ump.marketing.internal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonWriter;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.marketing.MarketingActivity;
import com.taobao.ump.marketing.MarketingDetail;
import com.taobao.ump.marketing.MarketingTool;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

class JsonProcessor {

    /* gson 配置 */
    // Json 日期格式
    static final String JSON_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    // Json 版本声明字段
    static final String FIELD_METADATA_SCHEMA_VERSION = "schema";
    // Json 当前版本
    static final String CURRENT_METADATA_SCHEME_VERTION = "1.0.0";

    /**
     * Each thread lazily builds its own Gson with every handler registered, so callers never share
     * an instance. serializeNulls keeps null fields as explicit JSON nulls, and dates use
     * JSON_DATE_FORMAT.
     */
    private static final ThreadLocal<Gson> localGson = new ThreadLocal<Gson>() {
        @Override
        protected Gson initialValue() {
            return new GsonBuilder()
                    .registerTypeAdapter(MetaData.class, new MetaDataHandler())
                    .registerTypeAdapter(ParameterValue.class, new ParameterValueHandler())
                    .registerTypeAdapter(MarketingTool.class, new MarketingToolHandler())
                    .registerTypeAdapter(MarketingActivity.class, new MarketingActivityHandler())
                    .registerTypeAdapter(MarketingDetail.class, new MarketingDetailHandler())
                    .setDateFormat(JSON_DATE_FORMAT).serializeNulls().create();
        }
    };

    static Gson getLocalGson() {
        return localGson.get();
    }

    /**
     * The anonymous TypeToken subclasses capture the generic type, so Gson picks the MetaData
     * handler for nested metadata.
     */
    static final Type TYPE_METADATA = new TypeToken<MetaData<? extends MetaDef>>() {
    }.getType();
    static final Type TYPE_METADATA_LIST = new TypeToken<List<MetaData<? extends MetaDef>>>() {
    }.getType();


    static String toJsonString(Collection<ParameterValue> parameterValues) {
        if (parameterValues == null) {
            return null;
        }
        // A null collection gives null, while an empty one goes on to the array path and
        // serialises as an empty JSON array.
        return toJsonString(parameterValues.toArray(new ParameterValue[0]));
    }

    static String toJsonString(ParameterValue[] parameterValues) {
        JsonElement jsonParamList = getLocalGson().toJsonTree(parameterValues, ParameterValue[].class);
        return toJsonString(jsonParamList);
    }

    /**
     * Serialising through the caller's context, not a fresh Gson, keeps the registered
     * ParameterValue handler in use inside another handler; a null collection throws here.
     */
    static JsonElement toJsonElement(Collection<ParameterValue> parameterValues, JsonSerializationContext context) {
        ParameterValue[] values = parameterValues.toArray(new ParameterValue[0]);
        return context.serialize(values, ParameterValue[].class);
    }

    static ParameterValue[] parseToParameterValueArray(String jsonParameterValues) {
        return getLocalGson().fromJson(jsonParameterValues, ParameterValue[].class);
    }

    static Collection<ParameterValue> parseToParameterValues(String jsonParameterValues) {
        ParameterValue[] array = parseToParameterValueArray(jsonParameterValues);
        // A null parse result (for example from a null or empty input string) and an empty array
        // both give a new mutable list.
        if (array == null || array.length == 0) {
            return new ArrayList<ParameterValue>();
        }
        // The list returned here is fixed-size and backed by the parsed array, unlike the empty
        // case.
        return Arrays.asList(array);
    }

    static Collection<ParameterValue> parseToParameterValues(JsonElement jsonParameterValues, JsonDeserializationContext context) {
        ParameterValue[] array = context.deserialize(jsonParameterValues, ParameterValue[].class);
        if (array == null || array.length == 0) {
            return new ArrayList<ParameterValue>();
        }
        return Arrays.asList(array);
    }

    static <Meta extends MetaDef> String toJsonString(MetaData<Meta> metaData) {
        // The version field is added to the tree before it is written, so the stored text carries
        // "schema": "1.0.0" first.
        return toJsonString(attachSchemaVersion(getLocalGson().toJsonTree(metaData, TYPE_METADATA)));
    }

    static JsonElement attachSchemaVersion(JsonElement jsonMetaData) {
        // Only objects can hold the field; arrays, primitives or JsonNull are returned unchanged.
        if (jsonMetaData instanceof JsonObject) {
            return attachVersion((JsonObject) jsonMetaData, FIELD_METADATA_SCHEMA_VERSION, CURRENT_METADATA_SCHEME_VERTION);
        }
        return jsonMetaData;
    }

    static <Meta extends MetaDef> MetaData<Meta> parseToMetaData(String jsonMetaData) {
        return getLocalGson().fromJson(jsonMetaData, TYPE_METADATA);
    }

    static String toJsonString(MarketingTool marketingTool) {
        return toJsonString(getLocalGson().toJsonTree(marketingTool, MarketingTool.class));
    }

    static MarketingTool parseToMarketingTool(String jsonMarketingTool) {
        return getLocalGson().fromJson(jsonMarketingTool, MarketingTool.class);
    }

    static String toJsonString(MarketingActivity marketingActivity) {
        return toJsonString(getLocalGson().toJsonTree(marketingActivity, MarketingActivity.class));
    }

    static MarketingActivity parseToMarketingActivity(String jsonMarketingActivity) {
        return getLocalGson().fromJson(jsonMarketingActivity, MarketingActivity.class);
    }

    static String toJsonString(MarketingDetail marketingDetail) {
        return toJsonString(getLocalGson().toJsonTree(marketingDetail, MarketingDetail.class));
    }

    static String toJsonString4Details(MarketingDetail[] marketingDetails) {
        if (marketingDetails == null) {
            return null;
        }
        // Each detail becomes its own JSON text, and the result is a JSON array of strings;
        // parseToMarketingDetailStrings undoes only that outer layer, so each string still needs
        // parseToMarketingDetail.
        List<String> details = new ArrayList<String>();
        for (MarketingDetail marketingDetail : marketingDetails) {
            details.add(toJsonString(marketingDetail));
        }
        JsonElement jsonParamList = getLocalGson().toJsonTree(details.toArray(new String[0]), String[].class);
        return toJsonString(jsonParamList);
    }

    static MarketingDetail parseToMarketingDetail(String jsonMarketingDetail) {
        return getLocalGson().fromJson(jsonMarketingDetail, MarketingDetail.class);
    }

    static String[] parseToMarketingDetailStrings(String jsonMarketingDetails) {
        return getLocalGson().fromJson(jsonMarketingDetails, String[].class);
    }


    /**
     * 获取JsonPrimitive的对应原始值，当发生异常时返回指定的默认值
     */
    static Long getAsLongQuietly(JsonElement jsonElement, Long defaultValue) {
        // The instanceof test alone already rejects null; objects and arrays also fall back to the
        // default.
        if (jsonElement == null || !(jsonElement instanceof JsonPrimitive)) {
            return defaultValue;
        }
        try {
            // A primitive that is not a number, such as "abc", throws NumberFormatException and
            // yields the default.
            return jsonElement.getAsLong();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 获取JsonPrimitive的对应原始值，当发生异常时返回指定的默认值
     */
    static Integer getAsIntegerQuietly(JsonElement jsonElement, Integer defaultValue) {
        if (jsonElement == null || !(jsonElement instanceof JsonPrimitive)) {
            return defaultValue;
        }
        try {
            return jsonElement.getAsInt();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 获取JsonPrimitive的对应原始值，当发生异常时返回指定的默认值
     */
    static Short getAsShortQuietly(JsonElement jsonElement, Short defaultValue) {
        if (jsonElement == null || !(jsonElement instanceof JsonPrimitive)) {
            return defaultValue;
        }
        try {
            return jsonElement.getAsShort();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 获取JsonPrimitive的对应原始值，当发生异常时返回指定的默认值
     */
    static String getAsStringQuietly(JsonElement jsonElement, String defaultValue) {
        if (jsonElement == null || !(jsonElement instanceof JsonPrimitive)) {
            return defaultValue;
        }
        try {
            return jsonElement.getAsString();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 获取JsonPrimitive的对应原始值，当发生异常时返回指定的默认值
     */
    static Boolean getAsBooleanQuietly(JsonElement jsonElement, Boolean defaultValue) {
        if (jsonElement == null || !(jsonElement instanceof JsonPrimitive)) {
            return defaultValue;
        }
        try {
            return jsonElement.getAsBoolean();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 获取int值，加安全作为枚举返回，当发生异常时返回指定的默认值
     */
    static <E extends Enum<E>> E getIntAsEnum(JsonElement jsonElement, E defaultValue) {
        if (jsonElement == null || !(jsonElement instanceof JsonPrimitive)) {
            return defaultValue;
        }
        try {
            // The number is used as an index into the constant array: with three constants, 1
            // returns the second and 5 returns the default; a negative index throws and is caught,
            // giving the default.
            int value = jsonElement.getAsInt();
            // The enum type comes from defaultValue, so a null default throws, which is caught and
            // gives null.
            Enum[] enums = defaultValue.getClass().getEnumConstants();
            return value < enums.length ? (E) enums[value] : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 获取String值，加安全作为枚举返回，当发生异常时返回指定的默认值
     */
    static <E extends Enum<E>> E getStringAsEnum(JsonElement jsonElement, E defaultValue) {
        if (jsonElement == null || !(jsonElement instanceof JsonPrimitive)) {
            return defaultValue;
        }
        try {
            // The name must match a constant exactly (case-sensitive); an unknown name throws
            // IllegalArgumentException and the default is returned.
            return Enum.valueOf((Class<E>) defaultValue.getClass(), jsonElement.getAsString());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * 获取String值，加安全作为枚举返回，当发生异常时返回 null
     */
    static <E extends Enum<E>> E getStringAsEnum(JsonElement jsonElement, Class<E> clazz) {
        if (jsonElement == null || !(jsonElement instanceof JsonPrimitive)) {
            return null;
        }
        try {
            // Same lookup as above but with the type given explicitly, so null stands for both
            // missing and unknown.
            return Enum.valueOf(clazz, jsonElement.getAsString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 为指定的Json元素增加版本标记
     *
     * @param jsonObject 除版本标记之外的原始内容
     * @return 增加了版本标记的json元素
     */
    static JsonObject attachVersion(JsonObject jsonObject, String versionKey, String versionValue) {
        // The version key is put first so it leads the output. If the source already has that key,
        // the copy loop overwrites its value in place, and the source's value wins.
        Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
        JsonObject jsonVersioning = new JsonObject();
        jsonVersioning.addProperty(versionKey, versionValue);
        for (Map.Entry<String, JsonElement> entry : entries) {
            jsonVersioning.add(entry.getKey(), entry.getValue());
        }
        return jsonVersioning;
    }

    static String toJsonString(JsonElement element) {
        // A null or JsonNull tree gives a Java null rather than the text "null".
        if (element == null || element.isJsonNull()) {
            return null;
        }

        StringWriter writer = new StringWriter();
        try {
            toJsonString(element, writer);
        } catch (IOException e) {
            // should be a StringWriter, won't happen
        }
        return writer.toString();
    }

    static void toJsonString(JsonElement element, Writer targetWriter) throws IOException {
        JsonWriter jsonWriter = new JsonWriter(targetWriter);
        // Lenient mode lets the writer accept top-level primitives, and numbers such as NaN,
        // without throwing.
        jsonWriter.setLenient(true);

        toJsonString(element, targetWriter, jsonWriter, 0);
    }

    /**
     * Walks the tree recursively. The indent argument counts object nesting depth: it is raised
     * only while an object's entry value is written and lowered again afterwards. Arrays pass it
     * through unchanged.
     */
    private static void toJsonString(JsonElement element, Writer targetWriter, JsonWriter jsonWriter, int indent) throws IOException {
        if (element == null || element.isJsonNull()) {
            jsonWriter.nullValue();
            return;
        }

        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                // Choosing the writer method by primitive kind keeps numbers and booleans
                // unquoted; anything else is written as a quoted string.
                jsonWriter.value(primitive.getAsNumber());
            } else if (primitive.isBoolean()) {
                jsonWriter.value(primitive.getAsBoolean());
            } else {
                jsonWriter.value(primitive.getAsString());
            }
        } else if (element.isJsonArray()) {
            JsonArray jsonArray = element.getAsJsonArray();

            jsonWriter.beginArray();
            {
                for (JsonElement e : jsonArray) {
                    if (e.isJsonNull()) {
                        jsonWriter.nullValue();
                    } else {
                        toJsonString(e, targetWriter, jsonWriter, indent);
                    }
                }
            }
            jsonWriter.endArray();
        } else if (element.isJsonObject()) {
            jsonWriter.beginObject();
            {
                Set<Map.Entry<String, JsonElement>> jsonEntrySet = element.getAsJsonObject().entrySet();
                // Empty objects get no newline and are written as {}.
                if (!jsonEntrySet.isEmpty()) {
                    // Written straight to the target writer, after the "{" and before the first
                    // name. It appears once per object, not between entries. For {"a":{"b":1}} the
                    // outer object gets padding for depth 0 and the inner one for depth 1.
                    targetWriter.append('\n');
                    Indent.applyTo(targetWriter, indent);
                    for (Map.Entry<String, JsonElement> e : jsonEntrySet) {
                        JsonElement value = e.getValue();
                        jsonWriter.name(e.getKey());
                        toJsonString(value, targetWriter, jsonWriter, ++indent);
                        --indent;
                    }
                }
            }
            jsonWriter.endObject();
        } else {
            // Reached only for JsonElement subclasses other than null, primitive, array or object.
            throw new IllegalArgumentException("Couldn't write " + element.getClass());
        }
    }
}

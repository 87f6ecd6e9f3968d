/*
 * Converts MetaDef objects to and from Gson JSON trees. Serialization writes every shared field, a
 * metaType key holding the runtime class's canonical name, and extra keys for ResourceDef and
 * ActionDef. Deserialization reads metaType to choose a constructor, passes it the id, parameters
 * and description, and then fills the other fields through the chained setters. Parameters, dates
 * and the result definition go through the Gson context, so they use the adapters and date format
 * registered in MetaJsonProcessor.
 */
package com.taobao.ump.client.meta.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.client.meta.ConditionDef;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.ResourceDef;
import com.taobao.ump.client.meta.TargetDef;
import com.taobao.ump.client.meta.param.ParameterDef;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * 元数据定义handler，用于json转化 .<br>
 */
class MetaDefHandler implements JsonSerializer<MetaDef>,
		JsonDeserializer<MetaDef> {

	/**
	 * Both serialize and deserialize use these keys; renaming one changes the JSON format in both
	 * directions.
	 */
	private static final String FIELD_ID = "id";
	private static final String FIELD_NAME = "name";
	private static final String FIELD_DESC = "desc";
	private static final String FIELD_META_ID = "metaId";
	private static final String FIELD_FACTORY_ID = "factoryId";
	private static final String FIELD_PARAMETERS = "parameters";
	private static final String FIELD_START_TIME = "startTime";
	private static final String FIELD_END_TIME = "endTime";
	private static final String FIELD_PRIVILEGE = "privilege";
	private static final String FIELD_PROVIDER_TYPE = "providerType";
	private static final String FIELD_SECURITY_LEVEL = "securityLevel";
	private static final String FIELD_META_TYPE = "metaType";
	private static final String FIELD_RESULT_PARAM = "resultParam";
	private static final String FIELD_DEFAULT_STATUS = "defaultStatus";
	private static final String FIELD_ALLOWED_STATUSES = "allowedStatuses";
	private static final String FIELD_PROVIDER_KEY = "providerKey";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gson.JsonSerializer#serialize(java.lang.Object,java.lang.reflect
	 * .Type,
	 * com.google.gson.JsonSerializationContext)
	 */
	@Override
	public JsonElement serialize(MetaDef src, Type typeOfSrc,
			JsonSerializationContext context) {
		JsonObject jsonMetaDef = new JsonObject();
		// addProperty stores a null value as JSON null, and the Gson instance uses serializeNulls,
		// so unset fields still appear as keys.
		jsonMetaDef.addProperty(FIELD_ID, src.getId());
		jsonMetaDef.addProperty(FIELD_NAME, src.getName());
		jsonMetaDef.addProperty(FIELD_DESC, src.getDesc());
		jsonMetaDef.addProperty(FIELD_META_ID, src.getMetaId());
		jsonMetaDef.addProperty(FIELD_FACTORY_ID, src.getFactoryId());
		jsonMetaDef.add(FIELD_PARAMETERS,
				context.serialize(src.getParameters()));
		jsonMetaDef.add(FIELD_START_TIME,
				context.serialize(src.getStartTime()));
		jsonMetaDef.add(FIELD_END_TIME, context.serialize(src.getEndTime()));
		jsonMetaDef.addProperty(FIELD_PRIVILEGE, src.getPrivilege());
		jsonMetaDef.addProperty(FIELD_PROVIDER_TYPE, src.getProviderType());
		jsonMetaDef.addProperty(FIELD_SECURITY_LEVEL, src.getSecurityLevel());
		jsonMetaDef.addProperty(FIELD_PROVIDER_KEY, src.getProviderKey());

		// deserialize compares this tag by exact string equality, so a class not among its four
		// names reads back as null.
		jsonMetaDef.addProperty(FIELD_META_TYPE, src.getClass()
				.getCanonicalName());

		// ResourceDef and ActionDef are unrelated siblings, so at most one branch applies;
		// ConditionDef and TargetDef add no keys.
		if (src instanceof ResourceDef) {
			jsonMetaDef.add(FIELD_RESULT_PARAM,
					context.serialize(((ResourceDef) src).getResultDef()));
		} else if (src instanceof ActionDef) {
			jsonMetaDef.add(FIELD_DEFAULT_STATUS,
					context.serialize(((ActionDef) src).getDefaultStatus()));
			jsonMetaDef.add(FIELD_ALLOWED_STATUSES,
					context.serialize(((ActionDef) src).getAllowedStatuses()));
		}

		return jsonMetaDef;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gson.JsonDeserializer#deserialize(com.google.gson.JsonElement
	 * , java.lang.reflect.Type,
	 * com.google.gson.JsonDeserializationContext)
	 */
	@Override
	public MetaDef deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		MetaDef def = null;
		if (json instanceof JsonObject) {
			JsonObject jsonMetaDef = (JsonObject) json;
			// metaType and id must be present and non-null. A missing key makes get return null, and
			// getAs* then fails. The other fields read a missing key or JSON null as null.
			String metaType = jsonMetaDef.get(FIELD_META_TYPE).getAsString();
			Long id = jsonMetaDef.get(FIELD_ID).getAsLong();
			String desc = getAsString(jsonMetaDef, FIELD_DESC);
			// Each element is decoded by the registered ParameterDefHandler.
			ParameterDef[] parameters = context.deserialize(
					jsonMetaDef.get(FIELD_PARAMETERS), ParameterDef[].class);
			// Matching is by exact name, so a TargetDef is not caught by the ConditionDef test
			// even though it extends ConditionDef.
			if (ConditionDef.class.getCanonicalName().equals(metaType)) {
				def = new ConditionDef(id, parameters, desc);
			} else if (ActionDef.class.getCanonicalName().equals(metaType)) {
				// These two keys are tested only against JSON null. Null maps to a null status and
				// to an empty array respectively; for example, "allowedStatuses": null becomes new
				// Integer[0].
				Integer defaultStatus = jsonMetaDef.get(FIELD_DEFAULT_STATUS) instanceof JsonNull ? null
						: Integer.valueOf(jsonMetaDef.get(FIELD_DEFAULT_STATUS).getAsInt());
				Integer[] allowedStatuses = jsonMetaDef
						.get(FIELD_ALLOWED_STATUSES) instanceof JsonNull ? new Integer[0]
						: (Integer[]) context.deserialize(
								jsonMetaDef.get(FIELD_ALLOWED_STATUSES),
								Integer[].class);
				def = new ActionDef(id, parameters, desc, defaultStatus,
						allowedStatuses);
			} else if(TargetDef.class.getCanonicalName().equals(metaType)){
				def = new TargetDef(id, parameters, desc);
			} else if (ResourceDef.class.getCanonicalName().equals(metaType)) {
				ParameterDef resultDef = context.deserialize(
						jsonMetaDef.get(FIELD_RESULT_PARAM),
						ParameterDef.class);
				def = new ResourceDef(id, parameters, desc, resultDef);
			} else {
				// 不支持的元数据类型
				return null;
			}

			// Reached only after a supported type has built def. The helpers turn a missing key or
			// JSON null into null.
			String name = getAsString(jsonMetaDef, FIELD_NAME);
			String metaId = getAsString(jsonMetaDef, FIELD_META_ID);
			String factoryId = getAsString(jsonMetaDef, FIELD_FACTORY_ID);
			// Dates are parsed with the yyyy-MM-dd HH:mm:ss format set on the Gson instance.
			Date startTime = context.deserialize(
					jsonMetaDef.get(FIELD_START_TIME), Date.class);
			Date endTime = context.deserialize(
					jsonMetaDef.get(FIELD_END_TIME), Date.class);

			Integer privilege = getAsInteger(jsonMetaDef, FIELD_PRIVILEGE);
			Integer providerType = getAsInteger(jsonMetaDef, FIELD_PROVIDER_TYPE);
			Integer securityLevel = getAsInteger(jsonMetaDef, FIELD_SECURITY_LEVEL);

			def.setName(name).setMetaId(metaId).setFactoryId(factoryId)
					.setStartTime(startTime).setEndTime(endTime)
					.setPrivilege(privilege).setProviderType(providerType)
					.setSecurityLevel(securityLevel)
					.setProviderKey(getAsString(jsonMetaDef, FIELD_PROVIDER_KEY));

		} else {
			// Any element other than an object, such as an array or a string, is rejected here.
			throw new JsonParseException(
					"Illegal Json format of ParameterDef while parsing the Json String");
		}

		return def;
	}

	/**
	 * Returns null for a missing key or JSON null, and otherwise the element's string form; a
	 * number 5 reads as "5".
	 */
	private static String getAsString(JsonObject json, String field) {
		JsonElement element = json.get(field);
		return element == null || element.isJsonNull() ? null : element.getAsString();
	}

	/**
	 * Same null rules as getAsString; a non-numeric string makes getAsInt throw.
	 */
	private static Integer getAsInteger(JsonObject json, String field) {
		JsonElement element = json.get(field);
		return element == null || element.isJsonNull() ? null : Integer.valueOf(element.getAsInt());
	}

}

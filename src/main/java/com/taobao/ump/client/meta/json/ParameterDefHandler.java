/*
 * Converts ParameterDef objects to and from flat JSON objects for MetaJsonProcessor's Gson
 * instance. Serialization writes the value type as its toString text, the array flag as the string
 * isArray or notArray, and the validator in encoded form. Deserialization calls the four-argument
 * constructor, then sets the array flag, feature and validator, resolving the validator through
 * ParaValidatorFactory.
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
import com.taobao.ump.client.meta.param.ParameterDef;
import com.taobao.ump.client.meta.param.ParameterDef.ValueType;
import com.taobao.ump.client.meta.param.validate.ParaValidatorFactory;
import com.taobao.ump.client.meta.param.validate.ParamValidator;

import java.lang.reflect.Type;

/**
 * 参数定义handler<br>
 */
class ParameterDefHandler implements JsonSerializer<ParameterDef>,
		JsonDeserializer<ParameterDef> {

	private static final String FIELD_NAME = "name";
	private static final String FIELD_VALUE_TYPE = "valueType";
	private static final String FIELD_ARRAY = "array";
	private static final String FIELD_LOGIC_TYPE = "logicType";
	private static final String FIELD_DESC = "desc";
	private static final String FIELD_VALIDATOR = "validator";
	private static final String FIELD_FEATURE = "feature";

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.google.gson.JsonSerializer#serialize(java.lang.Object,java.lang.reflect
	 * .Type,
	 * com.google.gson.JsonSerializationContext)
	 */
	@Override
	public JsonElement serialize(ParameterDef src, Type typeOfSrc,
			JsonSerializationContext context) {
		JsonObject jsonParameter = new JsonObject();
		jsonParameter.addProperty(FIELD_NAME, src.getName());
		jsonParameter.addProperty(FIELD_VALUE_TYPE, src.getValueType()
				.toString());
		jsonParameter.addProperty(FIELD_LOGIC_TYPE, src.getLogicType());
		jsonParameter.addProperty(FIELD_DESC, src.getDesc());
		// The flag is stored as one of two marker strings, not as a JSON boolean, to match the
		// exact-string test in deserialize.
		jsonParameter.addProperty(FIELD_ARRAY, src.isArray() ? "isArray"
				: "notArray");
		// Only the encoded string is stored; deserialize resolves it back into a validator through
		// the factory.
		jsonParameter.addProperty(FIELD_VALIDATOR,
				src.getValidator() == null ? null : src.getValidator().encode());
		jsonParameter.addProperty(FIELD_FEATURE, src.getFeature());

		return jsonParameter;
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
	public ParameterDef deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) throws JsonParseException {
		ParameterDef def = null;
		if (json instanceof JsonObject) {
			JsonObject jsonParameter = (JsonObject) json;
			// name, valueType, logicType and array must be present and non-null. Only desc,
			// feature and validator accept JSON null.
			String name = jsonParameter.get(FIELD_NAME).getAsString();
			ValueType valueType = getValueType(jsonParameter
					.get(FIELD_VALUE_TYPE).getAsString());
			Short logicType = jsonParameter.get(FIELD_LOGIC_TYPE).getAsShort();
			String desc = jsonParameter.get(FIELD_DESC) instanceof JsonNull ? null
					: jsonParameter.get(FIELD_DESC).getAsString();

			def = new ParameterDef(name, valueType, logicType, desc);
			// Only the exact string isArray gives true; notArray, or a JSON true (which reads as
			// "true"), gives false.
			Boolean array = "isArray".equals(jsonParameter.get(FIELD_ARRAY)
					.getAsString());
			String feature = jsonParameter.get(FIELD_FEATURE) instanceof JsonNull ? null
					: jsonParameter.get(FIELD_FEATURE).getAsString();
			// A JSON null validator passes null to the factory.
			ParamValidator validator = getParamValidatorQuietly(jsonParameter
					.get(FIELD_VALIDATOR) instanceof JsonNull ? null
					: jsonParameter.get(FIELD_VALIDATOR).getAsString());
			// Set after construction, because the constructor takes only the name, value type,
			// logic type and description.
			def.setArray(array);
			def.setFeature(feature);
			def.setValidator(validator);
		} else {
			// Rejects arrays, strings and any other non-object element.
			throw new JsonParseException(
					"Illegal Json format of ParameterDef while parsing the Json String");
		}

		return def;
	}

	/**
	 * Matches on toString text and falls back to ValueType.String, so an unknown or misspelled
	 * name reads back as String instead of failing.
	 */
	private ValueType getValueType(String typeName) {
		for (ValueType t : ValueType.values()) {
			if (t.toString().equals(typeName)) {
				return t;
			}
		}
		return ValueType.String;
	}

	/**
	 * Catches any Exception raised while obtaining the factory or resolving the name and returns
	 * null, so the parameter ends up without a validator instead of the whole parse failing.
	 */
	private ParamValidator getParamValidatorQuietly(String validatorName) {
		try {
			return ParaValidatorFactory.getInstance().resolveValidator(
					validatorName);
		} catch (Exception e) {
			return null;
		}
	}
}

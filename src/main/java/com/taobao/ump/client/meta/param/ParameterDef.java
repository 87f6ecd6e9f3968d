/*
 * Describes one input parameter of a promotion activity and checks candidate values against it. A
 * definition holds a name, a ValueType, an array flag, a logicType code and an optional
 * ParamValidator from the validate package. check reports which required fields are missing.
 * validate first tests the value's Java type against valueType and the array flag, and only then
 * passes the value to whatever validator was attached through setValidator.
 */
package com.taobao.ump.client.meta.param;

import com.taobao.ump.client.meta.param.validate.ParamValidator;
import com.taobao.ump.client.result.ResultSupport;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

/**
 * 活动入参定义<br>
 * 一个活动信息可以定义多个入参<br>
 * 每个入参在参与解析时都会用以下准则来解析:<br>
 * 数据类型，数组属性，取值范围
 */
public class ParameterDef implements Serializable {

	/**
	 * Maps each supported parameter type to the Java class a value must be an instance of. The
	 * index numbers follow declaration order from 0 to 6, and Resource maps to Object, so any
	 * non-null value passes its type check.
	 */
	public enum ValueType {
		String(String.class, 0), Date(java.util.Date.class, 1), Boolean(
				java.lang.Boolean.class, 2), Double(java.lang.Double.class, 3), Long(
				java.lang.Long.class, 4), Resource(java.lang.Object.class, 5), Integer(
				java.lang.Integer.class, 6);
		private final Class type;
		private final int index;

		ValueType(Class type, int index) {
			this.type = type;
			this.index = index;
		}

		public final Class getType() {
			return type;
		}

		public final int getIndex() {
			return index;
		}
	};

	/**
	 * Codes for the logicType field; a definition built without an explicit code gets
	 * LOGIC_TYPE_ALL.
	 */
	public static final short LOGIC_TYPE_ALL = 0;
	public static final short LOGIC_TYPE_ITEMID = 1;
	public static final short LOGIC_TYPE_SHOPID = 2;
	public static final short LOGIC_TYPE_SELLERID = 3;
	public static final short LOGIC_TYPE_SKUID = 4;
	public static final short LOGIC_TYPE_CATEGORYID = 5;
	public static final short LOGIC_TYPE_SHOPCATEGORYID = 6;

	/**
	 * 返回值参数
	 */
	public static final String NAME_RESULT = "RETURN";

	private static final long serialVersionUID = 7385066439184623902L;

	/*************************************
	 * 参数的名称
	 ******************************************/
	private String name;

	/**
	 * 参数描述
	 */
	private String desc;

	/**
	 * 参数的类型
	 */
	private ValueType valueType;

	/**
	 * 为true表示该参数是一个数组
	 */
	private Boolean array = false;

	/**
	 * 参数的取值范围
	 */
	private Short logicType;

	/**
	 * 扩展域：用于存放本参数对应的取值逻辑或其它附加信息
	 */
	private String feature;

	/**
	 * 参数的验证器
	 */
	private ParamValidator validator;

	private ParameterDef() {
	}

	public ParameterDef(String name, ValueType valueType, Short logicType,
			String desc) {
		this.name = name;
		this.valueType = valueType;
		this.logicType = logicType;
		this.desc = desc;
		this.array = false;
	}

	public ParameterDef(String name, ValueType valueType, String desc) {
		// Delegates with LOGIC_TYPE_ALL, which is autoboxed to a Short of 0, so check never
		// reports logicType as missing for definitions built this way.
		this(name, valueType, LOGIC_TYPE_ALL, desc);
	}

	/**
	 * Collects every missing required field before failing, so one call reports them all. A blank
	 * name such as "  " counts as missing, and a definition with no name and no logicType yields
	 * the suffix "[name, logicType]"; desc, feature and validator are optional.
	 */
	public final ResultSupport<Boolean> check() {
		ArrayList<String> requireFields = new ArrayList<String>();
		if (StringUtils.isBlank(this.name)) {
			requireFields.add("name");
		}
		if (valueType == null) {
			requireFields.add("valueType");
		}
		if (logicType == null) {
			requireFields.add("logicType");
		}
		if (!requireFields.isEmpty()) {
			return ResultSupport.newErrorResult("以下字段不能为空: " + requireFields);
		}

		return ResultSupport.newSuccessResult(true);
	}

	/*********************************
	 * Getter/Setter begin
	 *********************************************************/

	public String getDesc() {
		return desc;
	}

	public String getFeature() {
		return feature;
	}

	public Short getLogicType() {
		return logicType;
	}

	public String getName() {
		return name;
	}

	public ParamValidator getValidator() {
		return validator;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public boolean isArray() {
		return array;
	}

	public void setArray(boolean isArray) {
		this.array = isArray;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setValidator(ParamValidator validator) {
		this.validator = validator;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(getClass().getSimpleName());
		sb.append(" [name=").append(name);
		sb.append(", desc=").append(desc);
		sb.append(", valueType=").append(valueType);
		sb.append(", array=").append(array);
		sb.append(", logicType=").append(logicType);
		sb.append(", validator").append(validator);
		sb.append(", feature=").append(feature);
		return sb.toString();
	}

	/**
	 * The type checks run before the validator, so the validator is only reached with a non-null
	 * value of the expected shape.
	 */
	public boolean validate(Object value) {
		if (value == null) {
			return false;
		}
		// For arrays the component type must equal the valueType class exactly: a Long[] passes
		// for Long, while a primitive long[] fails because its component type is long, and
		// Resource arrays are always rejected.
		if (array) {
			if (valueType == ValueType.Resource) {
				return false;
			}
			if (!value.getClass().isArray()) {
				return false;
			}
			if (!valueType.getType().equals(value.getClass().getComponentType())) {
				return false;
			}
		} else {
			// isInstance also accepts subclasses, so for Date a java.sql.Timestamp passes.
			if (!valueType.getType().isInstance(value)) {
				return false;
			}
		}

		// The validator receives the value as given, which for an array parameter is the whole
		// array.
		if (validator != null && !validator.validate(value)) {
			return false;
		}

		return true;
	}

}

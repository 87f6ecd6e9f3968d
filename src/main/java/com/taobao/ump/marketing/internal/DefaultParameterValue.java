/*
 * A mutable holder for one parameter value: it keeps the id, the parameter definition, the owning
 * meta definition, and a kind paired with its value. The public interface can read everything but
 * can change only the id. Code in the same package can replace the definition, the parent, or the
 * kind and value together.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.param.ParameterDef;
import com.taobao.ump.marketing.ParameterValue;

/**
 * MetaData 参数值实现，强可控类
 * @see ParameterValue
 */
class DefaultParameterValue implements ParameterValue {

	protected ParameterDef    parameterDef;
	protected MetaDef         parentMeta;
	protected String          id;
	protected Object          value;
	protected Kind            kind;

	DefaultParameterValue(String id, ParameterDef paramDef, MetaDef parentMeta, Kind kind, Object v) {
		this.id = id;
		this.parameterDef = paramDef;
		this.parentMeta = parentMeta;
		this.kind = kind;
		this.value = v;
	}

	@Override
	public ParameterDef getParameterDef() {
		return parameterDef;
	}

	@Override
	public MetaDef getParentMeta() {
		return parentMeta;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public Object getValue() {
		return value;
	}

	@Override
	public Kind getKind() {
		return kind;
	}

	/**
	 * Returns this instance so calls can be chained.
	 */
	@Override
	public ParameterValue setId(String id) {
		this.id = id;
		return this;
	}

	void setParameterDef(ParameterDef parameterDef) {
		this.parameterDef = parameterDef;
	}

	void setParentMeta(MetaDef parentMeta) {
		this.parentMeta = parentMeta;
	}

	/**
	 * Kind and value are set in one call so the kind always matches the value it describes.
	 */
	void setValue(Kind kind, Object value) {
		this.kind = kind;
		this.value = value;
	}

	/**
	 * Text output is built by MetaDataPrinter rather than here.
	 */
	@Override
	public String toString() {
		return MetaDataPrinter.toString(this);
	}

}

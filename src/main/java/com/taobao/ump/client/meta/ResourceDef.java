/*
 * A MetaDef that also carries a parameter definition for its result, fixed at construction and
 * written by MetaDefHandler under resultParam.
 */
package com.taobao.ump.client.meta;

import com.taobao.ump.client.meta.param.ParameterDef;

/**
 * 资源节点
 */
public class ResourceDef extends MetaDef {

	/**
	 * 结果参数
	 */
	private final ParameterDef resultDef;

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 6791797548387412062L;

	public ResourceDef(Long id, ParameterDef[] parameters, String desc,
			ParameterDef resultDef) {
		super(id, parameters, desc);
		this.resultDef = resultDef;
	}

	/**
	 * @return the resultDef
	 */
	public ParameterDef getResultDef() {
		return resultDef;
	}
}

/*
 * A MetaDef subclass with no extra state; MetaDefHandler tags it and rebuilds it by its canonical
 * class name.
 */
package com.taobao.ump.client.meta;

import com.taobao.ump.client.meta.param.ParameterDef;

/**
 * 用户节点基类
 */
public class ConditionDef extends MetaDef {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 7057773310621684515L;

	public ConditionDef(Long id, ParameterDef[] parameters, String desc) {
		super(id, parameters, desc);
	}
}

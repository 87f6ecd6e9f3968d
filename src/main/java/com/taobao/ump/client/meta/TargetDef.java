/*
 * A ConditionDef subclass with no extra state; MetaDefHandler tells it apart by its own canonical
 * class name.
 */
package com.taobao.ump.client.meta;

import com.taobao.ump.client.meta.param.ParameterDef;

/**
 * 策略基类
 */
public class TargetDef extends ConditionDef {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 4708357090565593212L;

	public TargetDef(Long id, ParameterDef[] parameters, String desc) {
		super(id, parameters, desc);
	}

}

package com.taobao.ump.constants;

import java.io.Serializable;

/**
 * mbb相关常量
 *
 */
public class MetaConstants implements Serializable{

	/**
	 * Type values are not consecutive (0, 3, 4, 5). MetaRegisterInfo.getType() is compared against
	 * them directly.
	 */
	private static final long serialVersionUID = -7296153787302871147L;
	
	//mbb类型 资源
	public static final int META_TYPE_RESOURCE	= 0;
	//mbb类型 条件
	public static final int META_TYPE_CONDITION = 3;
	//mbb类型 动作
	public static final int META_TYPE_ACTION 	= 4;
	//mbb类型 目标
	public static final int META_TYPE_TARGET 	= 5;
	
}

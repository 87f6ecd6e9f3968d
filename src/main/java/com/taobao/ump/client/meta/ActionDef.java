/*
 * Defines a metadata node that, besides the shared id, parameters and description, carries a
 * default status and an array of allowed statuses. Both are fixed at construction, and
 * MetaDefHandler writes them under defaultStatus and allowedStatuses.
 */
package com.taobao.ump.client.meta;

import com.taobao.ump.client.meta.param.ParameterDef;

/**
 * 外部节点
 */
public class ActionDef extends MetaDef {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7265683307273347705L;

	/**
	 * 缺省的指标状态
	 */
	private Integer defaultStatus;

	/**
	 * 允许的指标状态
	 */
	private Integer[] allowedStatuses;

	public ActionDef(Long id, ParameterDef[] parameters, String desc,
			Integer defaultStatus, Integer[] allowedStatuses) {
		super(id, parameters, desc);
		this.defaultStatus = defaultStatus;
		this.allowedStatuses = allowedStatuses;
	}

	/**
	 * @return the defaultStatus
	 */
	public Integer getDefaultStatus() {
		return defaultStatus;
	}

	/**
	 * @return the allowedStatuses
	 */
	public Integer[] getAllowedStatuses() {
		return allowedStatuses;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\t\t, defaultStatus=").append(defaultStatus)
				.append(", allowedStatuse=[");
		// Each status is followed by a comma and a space, so the list keeps a trailing separator;
		// for example [1, 3] prints as "1, 3, ]".
		for (Integer s : allowedStatuses) {
			sb.append(s).append(", ");
		}
		sb.append("]\r\n");
		return super.toString() + sb.toString();
	}
}

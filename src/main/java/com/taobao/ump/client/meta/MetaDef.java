/*
 * Holds the fields shared by every metadata node. The constructor sets the id, parameter
 * definitions and description, and the other attributes come later through setters that each
 * return this, so calls can chain. Identity rests on the id alone. The static toJson and fromJson
 * delegate to MetaJsonProcessor, whose handler records the concrete subclass name so that reading
 * the JSON back builds the same subclass.
 */
package com.taobao.ump.client.meta;

import com.taobao.ump.client.meta.json.MetaJsonProcessor;
import com.taobao.ump.client.meta.param.ParameterDef;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 所有节点的基类
 */
public class MetaDef implements Serializable {

	public static final Integer TRADE_STATUS_BEFORE_CREATE_ORDER = 1;
	public static final Integer TRADE_STATUS_AFTER_CREATE_ORDER = 3;
	public static final Integer TRADE_STATUS_TRADE_CLOSE = 5;
	public static final Integer TRADE_STATUS_TRADE_FINISH = 6;
	public static final int STATUS_NORMAL = 1;
	public static final int STATUS_DELETE = -1;
	public static final int LOGIC_STATUS_APPLY = 1;
	public static final int LOGIC_STATUS_FREEZE = 2;
	public static final int LOGIC_STATUS_WORKING = 3;

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = -7242219278918602469L;
	/**
	 * 唯一id
	 */
	private Long id;
	/**
	 * 名字
	 */
	private String name;
	private String desc;

	/**
	 * 关联策略id
	 */
	private String metaId;

	/**
	 * 工厂id
	 */
	private String factoryId;
	/**
	 * 参数
	 */
	private ParameterDef[] parameters;

	/**
	 * 开始时间
	 */
	private Date startTime;

	/**
	 * 结束时间
	 */
	private Date endTime;

	/**
	 * 权限，可编辑、可见、不可见
	 */
	private Integer privilege;

	/**
	 * 提供者类型：应用分组、spring工厂、jar包等。
	 */
	private Integer providerType;

	/**
	 * 安全级别，公开、对指定应用公开、全部加密。
	 */
	private Integer securityLevel;

	/**
	 * 提供者key：用于工厂的beanid等情况
	 */
	private String providerKey;

	/**
	 * Private, so neither outside code nor subclasses can build an instance without supplying an
	 * id, parameters and description.
	 */
	@SuppressWarnings("unused")
	private MetaDef() {
	}

	/**
	 * The parameters array is kept by reference, so later changes to the caller's array show
	 * through getParameters.
	 */
	protected MetaDef(Long id, ParameterDef[] parameters, String desc) {
		this.id = id;
		this.parameters = parameters;
		this.desc = desc;
	}

	public ParameterDef[] getParameters() {
		return parameters;
	}

	public String getDesc() {
		return desc;
	}

	public Long getId() {
		return id;
	}

	@Override
	public String toString() {
		// Starts with the runtime simple class name, so a subclass prints as, for example,
		// "ActionDef [id=...". ActionDef appends its own fields after this output.
		StringBuilder sb = new StringBuilder(getClass().getSimpleName());
		sb.append(" [").append("id=").append(getId()).append(", name=")
				.append(getName()).append(", desc=").append(desc)
				.append(", metaId=").append(metaId).append(", factoryId=")
				.append(factoryId).append(", privilege=").append(privilege)
				.append(", providerType=").append(providerType)
				.append(", securityLevel=").append(securityLevel)
				.append(", parameters=[ ");
		// A null parameters array prints as an empty list; otherwise each element goes on its own
		// tab-indented line.
		if (this.parameters != null) {
			for (ParameterDef p : this.parameters) {
				sb.append("\r\n\t\t[").append(p).append("]");
			}
		}
		sb.append("]\r\n");
		return sb.toString();
	}

	@Override
	public int hashCode() {
		// Hashes only the id, which keeps it consistent with equals: nodes that compare equal get
		// the same hash code.
		HashCodeBuilder hb = new HashCodeBuilder();
		hb.append(id);
		return hb.toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		// Any MetaDef compares equal to another with the same id, whatever the subclass or other
		// fields; for example, an ActionDef and a TargetDef that both have id 7 are equal.
		if (!(obj instanceof MetaDef)) {
			return false;
		}
		return id.equals(((MetaDef) obj).id);
	}

	public Integer getPrivilege() {
		return privilege;
	}

	/**
	 * Returns this so setters chain, as MetaDefHandler does after constructing a node.
	 */
	public MetaDef setPrivilege(Integer privilege) {
		this.privilege = privilege;
		return this;
	}

	public Integer getProviderType() {
		return providerType;
	}

	public MetaDef setProviderType(Integer providerType) {
		this.providerType = providerType;
		return this;
	}

	public Integer getSecurityLevel() {
		return securityLevel;
	}

	public MetaDef setSecurityLevel(Integer securityLevel) {
		this.securityLevel = securityLevel;
		return this;
	}

	public String getMetaId() {
		return metaId;
	}

	public MetaDef setMetaId(String metaId) {
		this.metaId = metaId;
		return this;
	}

	public String getFactoryId() {
		return factoryId;
	}

	public MetaDef setFactoryId(String factoryId) {
		this.factoryId = factoryId;
		return this;
	}

	public String getName() {
		return name;
	}

	public MetaDef setName(String name) {
		this.name = name;
		return this;
	}

	public Date getStartTime() {
		return startTime;
	}

	public MetaDef setStartTime(Date startTime) {
		this.startTime = startTime;
		return this;
	}

	public Date getEndTime() {
		return endTime;
	}

	public MetaDef setEndTime(Date endTime) {
		this.endTime = endTime;
		return this;
	}

	public String getProviderKey() {
		return providerKey;
	}

	public MetaDef setProviderKey(String providerKey) {
		this.providerKey = providerKey;
		return this;
	}

	/**
	 * The JSON carries the runtime class name, which fromJson later uses to pick the subclass.
	 */
	public static String toJson(MetaDef meta) {
		return MetaJsonProcessor.parseMetaDefToJson(meta);
	}

	/**
	 * Returns null when the JSON's metaType names none of the four supported classes.
	 */
	public static MetaDef fromJson(String json) {
		return MetaJsonProcessor.parseMetaDefFromJson(json);
	}
}

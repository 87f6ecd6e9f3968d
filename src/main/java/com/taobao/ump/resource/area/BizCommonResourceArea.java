/*
 * Holds one resource node: its key, its resource metadata id, its initial value and its remaining
 * value, with both values typed as Object. Equality and hash are worked out by reflection over the
 * instance fields, through Commons Lang.
 */
package com.taobao.ump.resource.area;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * <p>
 * Description: 数值资源节点
 * </p>
 */
public class BizCommonResourceArea implements Serializable{

    private static final long serialVersionUID = 1L;

    // 资源节点key
    private String            resourceAreaKey;

    // 资源剩余值
    private Object            value;

    // 资源初始值
    private Object            initValue;

    // 资源元数据ID
    private String            resourceMetaId;

	public String getResourceAreaKey() {
        return resourceAreaKey;
    }

    public void setResourceAreaKey(String resourceAreaKey) {
        this.resourceAreaKey = resourceAreaKey;
    }

    public String getResourceMetaId() {
        return resourceMetaId;
    }

    public void setResourceMetaId(String resourceMetaId) {
        this.resourceMetaId = resourceMetaId;
    }

    public Object getInitValue() {
        return initValue;
    }

    public void setInitValue(Object initValue) {
        this.initValue = initValue;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
    
    @Override
    public String toString() {
    	StringBuilder sb = new StringBuilder();
		// Only the two values are printed, for example [100:40]; the key and metadata id are left
		// out, so different nodes can print alike.
		sb.append("[").append(this.initValue).append(":").append(this.value).append("]");
    	return sb.toString();
    }
    
    @Override
    public boolean equals(Object obj) {
        // reflectionEquals compares each non-static, non-transient field in turn, so value and
        // initValue are matched with their own equals.
        return EqualsBuilder.reflectionEquals(this, obj);
    }

    @Override
    public int hashCode() {
        // The same fields as equals, so equal nodes hash alike.
        return HashCodeBuilder.reflectionHashCode(this);
    }

}

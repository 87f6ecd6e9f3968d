/*
 * Describes a marketing tool, the top of the tool-activity-detail chain: id, name, code, provider
 * key, timing, three enum settings and an operation meta tree of ActionDef nodes. Setters return
 * the tool for chaining, while the id and provider key have only getters.
 */
package com.taobao.ump.marketing;

import com.taobao.ump.client.meta.ActionDef;

import java.util.Date;

/**
 * 
 * 营销工具
 * 
 */
public interface MarketingTool {

    /**
     * 获取营销工具ID
     * 
     * @return
     */
    Long getToolId();

    String getName();

    String getToolCode();

    String getDescription();

    String getProviderKey();

    ToolType getType();

    PrivilegeType getPrivilege();

    OrderType getOrderType();

    Date getStartTime();

    Date getEndTime();

    /**
     * Built like other MetaData trees and combinable with and, or and not.
     */
    MetaData<ActionDef> getOperationMeta();

    MarketingTool setName(String name);

    MarketingTool setToolCode(String toolCode);

    MarketingTool setDescription(String description);

    MarketingTool setType(ToolType type);

    MarketingTool setPrivilege(PrivilegeType privilege);

    MarketingTool setOrderType(OrderType orderType);

    MarketingTool setStartTime(Date startTime);

    MarketingTool setEndTime(Date endTime);

    MarketingTool setOperationMeta(MetaData<ActionDef> operationMeta);

    /**
     * 工具类型.
     */
    public static enum ToolType {
        SUB_ORDER, // 子订单工具
        ORDER, // 订单工具
        ACROSS_ORDER // 跨请求工具
    }

    public static enum PrivilegeType {
        PRIVATE, // 自主运营
        PUBLIC; // 开放平台
    }

    public static enum OrderType {
        UNORDERABLE, // 不可调序
        ORADERABLE; // 可调序
    }
}

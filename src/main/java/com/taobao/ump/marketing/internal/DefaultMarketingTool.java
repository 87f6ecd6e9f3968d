/*
 * Mutable marketing tool description. It holds identity, classification and validity dates, plus
 * the operation metadata tree made of action definitions. Activities and details built on a tool
 * read that tree to work out which parameters they may define, so replacing it through
 * setOperationMeta affects parameter sets that are computed afterwards. The id and provider key
 * are fixed at construction and have no setters. The other setters return this, typed as the
 * concrete class where the interface allows, so calls can be chained.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.marketing.MarketingTool;
import com.taobao.ump.marketing.MetaData;

import java.util.Date;

/**
 * 营销工具实现
 */
class DefaultMarketingTool implements MarketingTool {

    /* default values */
    static final PrivilegeType DEFAULT_PRIVILEGE_TYPE = PrivilegeType.PRIVATE;
    /**
     * The no-argument constructor uses these two defaults. The full constructor stores whatever it
     * is given, null included.
     */
    static final OrderType DEFAULT_ORDER_TYPE = OrderType.UNORDERABLE;

    /**
     * Final and without a setter: a tool's id can only be set through the full constructor.
     */
    private final Long toolId;
    private String name;
    private String toolCode;
    private String description;
    /**
     * Also final and without a setter, like toolId.
     */
    private final String providerKey;
    private ToolType type;
    private PrivilegeType privilege;
    private OrderType orderType;
    private Date startTime;
    private Date endTime;

    /**
     * The root of the action tree. Its undefined parameters become the definable parameters of
     * activities and details created for this tool.
     */
    private MetaData<ActionDef> operation;

    /**
     * Blank tool: every field is null except privilege and order type, which take the defaults
     * above.
     */
    DefaultMarketingTool() {
        this(null /* toolId */, null /* name */, null /* toolCode */, null /* description */, null /* providerKey */,
            null /* type */, DEFAULT_PRIVILEGE_TYPE, DEFAULT_ORDER_TYPE, null /* startTime */, null /* endTime */,
            null /* operation */);
    }

    DefaultMarketingTool(Long toolId, String name, String toolCode, String description, String providerKey,
                         ToolType type, PrivilegeType privilege, OrderType orderType, Date startTime, Date endTime,
                         MetaData<ActionDef> operation) {
        this.toolId = toolId;
        this.name = name;
        this.toolCode = toolCode;
        this.description = description;
        this.providerKey = providerKey;
        this.type = type;
        this.privilege = privilege;
        this.orderType = orderType;
        this.startTime = startTime;
        this.endTime = endTime;
        this.operation = operation;
    }

    @Override
    public Long getToolId() {
        return toolId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getToolCode() {
        return toolCode;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getProviderKey() {
        return providerKey;
    }

    @Override
    public ToolType getType() {
        return type;
    }

    @Override
    public PrivilegeType getPrivilege() {
        return privilege;
    }

    @Override
    public OrderType getOrderType() {
        return orderType;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    @Override
    public MetaData<ActionDef> getOperationMeta() {
        // Returns the stored tree itself, so changes made through it are visible to everything
        // that shares this tool.
        return operation;

    }

    @Override
    public DefaultMarketingTool setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public DefaultMarketingTool setToolCode(String toolCode) {
        this.toolCode = toolCode;
        return this;
    }

    @Override
    public DefaultMarketingTool setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public DefaultMarketingTool setType(ToolType type) {
        this.type = type;
        return this;
    }

    @Override
    public DefaultMarketingTool setPrivilege(PrivilegeType privilege) {
        this.privilege = privilege;
        return this;
    }

    @Override
    public DefaultMarketingTool setOrderType(OrderType orderType) {
        this.orderType = orderType;
        return this;
    }

    @Override
    public DefaultMarketingTool setStartTime(Date startTime) {
        this.startTime = startTime;
        return this;
    }

    @Override
    public DefaultMarketingTool setEndTime(Date endTime) {
        this.endTime = endTime;
        return this;
    }

    /**
     * Only activities and details built after this call see the new tree. Those created earlier
     * already computed their definable parameters at construction.
     */
    @Override
    public MarketingTool setOperationMeta(MetaData<ActionDef> operation) {
        this.operation = operation;
        return this;
    }

    @Override
    public String toString() {
        StringBuilder appender = new StringBuilder();
        appender.append("MarketingTool").append('\n') //
            .append("  toolId: ").append(toolId).append('\n') //
            .append("  toolcode: ").append(toolCode).append('\n') //
            .append("  name: ").append(name).append('\n') //
            .append("  description: ").append(description).append('\n') //
            .append("  providerKey: ").append(providerKey).append('\n') //
            .append("  type: ").append(type).append('\n') //
            .append("  privilege: ").append(privilege).append('\n') //
            .append("  orderType: ").append(orderType).append('\n') //
            .append("  startTime: ").append(startTime).append('\n') //
            .append("  endTime: ").append(endTime).append('\n');
        appender.append("  operation: ").append('\n');
        // The operation tree is printed into the same builder, two levels deep under its heading.
        MetaDataPrinter printer = new MetaDataPrinter(appender, 2);
        printer.traverse(operation);
        return appender.toString();
    }

}

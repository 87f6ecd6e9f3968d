/*
 * Shared facade over InternalMarketingBuilder: each instance method forwards to it, grouped into
 * creating tools, activities and details, loading them from JSON, turning them back into strings,
 * making parameter values, binding, validating and making activity targets. The objects form a
 * chain, tool to activity to detail, so each create or load call takes its parent. With one shared
 * instance and one internal builder, the MetaDefProvider set last applies to all callers.
 */
package com.taobao.ump.marketing;

import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.client.meta.ConditionDef;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.ResourceDef;
import com.taobao.ump.client.meta.TargetDef;
import com.taobao.ump.core.service.MetaDefProvider;
import com.taobao.ump.marketing.internal.InternalMarketingBuilder;

/**
 * 营销资源构建器
 * 
 * @see MarketingTool
 * @see MarketingActivity
 * @see MarketingDetail
 * 
 */
public final class MarketingBuilder {

    private final InternalMarketingBuilder builder = new InternalMarketingBuilder();

    /**
     * Created once when the class loads; no constructor is declared, so the default public one
     * still allows separate instances, each with its own internal builder.
     */
    private static final MarketingBuilder instance = new MarketingBuilder();

    public static final MarketingBuilder getInstance() {
        return instance;
    }

    /**
     * Sets the provider on the shared instance before returning it, so the call changes the
     * provider for every other holder of getInstance() too; nothing here synchronizes concurrent
     * calls.
     */
    public static final MarketingBuilder getInstance(MetaDefProvider metaDefProvider) {
        instance.setMetaDefProvider(metaDefProvider);
        return instance;
    }

    public void setMetaDefProvider(MetaDefProvider metaDefProvider) {
        builder.setMetaDefProvider(metaDefProvider);
    }

    //
    // for building
    //
    public MarketingTool createMarketingTool() {
        return builder.createMarketingTool();
    }

    public MarketingActivity createMarketingActivity(MarketingTool tool) {
        return builder.createMarketingActivity(tool);
    }

    public MarketingDetail createMarketingDetail(MarketingActivity activity) {
        return builder.createMarketingDetail(activity);
    }

    //
    // for load
    //
    public MarketingTool loadMarketingTool(String json) {
        return builder.loadMarketingTool(json);
    }

    public MarketingActivity loadMarketingActivity(MarketingTool tool, String json) {
        return builder.loadMarketingActivity(tool, json);
    }

    public MarketingDetail loadMarketingDetail(MarketingActivity activity, String json) {
        return builder.loadMarketingDetail(activity, json);
    }

    public String[] loadMarketingDetailStrings(String json) {
        return builder.loadMarketingDetailStrings(json);
    }

    //
    // for build
    //
    public String build(MarketingTool tool) {
        return builder.build(tool);
    }

    public String build(MarketingActivity activity) {
        return builder.build(activity);
    }

    public String build(MarketingDetail detail) {
        return builder.build(detail);
    }

    /**
     * In a call with exactly one MarketingDetail argument, Java picks the single-detail build
     * above over this varargs overload.
     */
    public String build(MarketingDetail... detail) {
        return builder.build(detail);
    }

    //
    // for parameter value
    //
    public ParameterValue newUndefineParameter(String id) {
        return builder.newUndefineParameter(id);
    }

    public ParameterValue newConstParameter(Object value) {
        return builder.newConstParameter(value);
    }

    public ParameterValue newResourceParameter(MetaData<ResourceDef> resource) {
        return builder.newResourceParameter(resource);
    }

    //
    // for bind
    //
    public <Meta extends MetaDef> MetaData<Meta> bind(Meta metaDef, ParameterValue... parameters) {
        return builder.bind(metaDef, parameters);
    }

    public MetaData<ActionDef> bindTradeStatus(MetaData<ActionDef> action, Integer tradeStatus) {
        return builder.bindTradeStatus(action, tradeStatus);
    }

    /**
     * Links a condition tree to an action tree and returns action meta, unlike the generic bind
     * above, which attaches parameter values to a single def.
     */
    public MetaData<ActionDef> bind(MetaData<ConditionDef> condition, MetaData<ActionDef> action) {
        return builder.bind(condition, action);
    }

    public <Meta extends MetaDef> MetaData<Meta> bindConditional(MetaData<Meta> metaData, String expression) {
        return builder.bindConditional(metaData, expression);
    }

    //
    // for validate
    //
    public void validate(MarketingTool tool) {
        builder.validate(tool);
    }

    public void validate(MarketingActivity activity) {
        builder.validate(activity);
    }

    public void validate(MarketingDetail detail) {
        builder.validate(detail);
    }

    //
    // for target
    //
    public MetaData<TargetDef> createActivityTarget(TargetDef targetMetaDef, String... values) {
        return builder.createActivityTarget(targetMetaDef, values);
    }

}

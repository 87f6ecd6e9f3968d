/*
 * Mutable marketing activity bound to a marketing tool. It holds descriptive fields, a target
 * metadata tree and an options bit mask whose bits mark one-off and multi-layer promotions.
 * Parameter handling is delegated to an InternalParameterValueDefiner. Its definable set comes
 * from the undefined parameters of the tool's operation metadata, and its defined set comes from
 * the values passed in. Setters return this so calls can be chained. The activity reports nothing
 * as mandatory, so isAllDefined is true whatever has been defined.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.TargetDef;
import com.taobao.ump.constants.MarketingConstants;
import com.taobao.ump.marketing.MarketingActivity;
import com.taobao.ump.marketing.MarketingTool;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * 营销活动实现类
 */
class DefaultMarketingActivity implements MarketingActivity {

    /**
     * Mask for the one-off promotion flag inside options, shared with the value MarketingConstants
     * uses for that option.
     */
    private static final int ONE_OFF_PROMOTION_BIT = MarketingConstants.OPTIONS_ONCE;
    /**
     * Mask for the multi-layer flag: the value 4, which is binary 100, the third bit of options.
     */
    private static final int MULTIPLE_LAYER_BIT = 4;

    /** 活动其他属性的默认值 */
    static final ActivityType DEFAULT_ACTIVITY_TYPE = ActivityType.PRIVATE;
    static final ParticipateRange DEFAULT_PARTICIPATE_RANGE = null;
    /**
     * The value 0 means that no option bits are set.
     */
    static final Short DEFAULT_OPTIONS = 0;
    static final ActivityStatus DEFAULT_ACTIVITY_STATUS = ActivityStatus.NORMAL;

    /**
     * Final, because the definable parameters are worked out from this tool once, at construction.
     */
    private final MarketingTool tool;

    private final Long activityId;
    private String name;
    private String description;
    private ActivityType type;
    private ParticipateRange participateRange;
    // 活动选项的位标记
    private Short options;
    private MetaData<TargetDef> target;
    private Date startTime;
    private Date endTime;
    private ActivityStatus status;

    /**
     * Built in initParameters. define, undefine and the parameter getters all read from or write
     * to it.
     */
    private InternalParameterValueDefiner operation;

    /**
     * Starts a blank activity with no id, name or target, the default type, range and options, a
     * null status and no defined parameters.
     */
    DefaultMarketingActivity(MarketingTool tool) {
        this(tool, null, null, null, DEFAULT_ACTIVITY_TYPE, DEFAULT_PARTICIPATE_RANGE, DEFAULT_OPTIONS, null, null, null,
            null, Collections.<ParameterValue> emptyList());
    }

    DefaultMarketingActivity(MarketingTool tool, Long activityId, String name, String description, ActivityType type,
                             ParticipateRange participateRange, Short options, MetaData<TargetDef> target,
                             Date startTime, Date endTime, ActivityStatus status,
                             Collection<ParameterValue> operationParams) {
        this.tool = tool;
        this.activityId = activityId;
        this.name = name;
        this.description = description;
        this.type = type;
        this.participateRange = participateRange;
        // A null options value is replaced by 0. The bit-flag methods unbox options, and they rely
        // on this to avoid a NullPointerException.
        this.options = options != null ? options : DEFAULT_OPTIONS;
        this.target = target;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;

        // This must run after tool is assigned, because the definable parameters are derived from
        // it.
        initParameters(operationParams);
    }

    /**
     * The copy keeps the source activity's defined parameters. The definable set, however, is
     * recomputed from the tool argument, which may differ from the source's own tool.
     */
    DefaultMarketingActivity(MarketingTool tool, MarketingActivity activity) {
        this(tool, activity.getActivityId(), activity.getName(), activity.getDescription(), activity.getType(),
            activity.getParticipateRange(), activity.getOptions(), activity.getTargetMeta(), activity.getStartTime(),
            activity.getEndTime(), activity.getStatus(), activity.getDefinedParameters());
    }

    private void initParameters(Collection<ParameterValue> operationParams) {
        Map<String, ParameterValue> operationDefinable;
        // Without a tool there is no operation metadata, so nothing is definable.
        if (tool == null) {
            operationDefinable = Collections.emptyMap();
        } else {
            operationDefinable = MarketingUtils.getUndefinedParameterValues(tool.getOperationMeta());
        }

        operation = new InternalParameterValueDefiner(operationParams, operationDefinable);
    }

    /**
     * @see com.taobao.ump.marketing.MarketingParticipateObject#getMarketingTool()
     */
    @Override
    public MarketingTool getMarketingTool() {
        return tool;
    }

    /**
     * @see com.taobao.ump.marketing.MarketingActivity#getActivityId()
     */
    @Override
    public Long getActivityId() {
        return activityId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public ActivityType getType() {
        return type;
    }

    @Override
    public ParticipateRange getParticipateRange() {
        return participateRange;
    }

    @Override
    public Date getStartTime() {
        return startTime;
    }

    @Override
    public Date getEndTime() {
        return endTime;
    }

    /**
     * @see com.taobao.ump.marketing.MarketingActivity#getTargetMeta()
     */
    @Override
    public MetaData<TargetDef> getTargetMeta() {
        return target;
    }

    /**
     * @see com.taobao.ump.marketing.MarketingActivity#setName(java.lang.String)
     */
    @Override
    public DefaultMarketingActivity setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public DefaultMarketingActivity setDescription(String description) {
        this.description = description;
        return this;
    }

    @Override
    public DefaultMarketingActivity setType(ActivityType type) {
        this.type = type;
        return this;
    }

    @Override
    public DefaultMarketingActivity setParticipateRange(ParticipateRange participateRange) {
        this.participateRange = participateRange;
        return this;
    }

    @Override
    public DefaultMarketingActivity setStartTime(Date startTime) {
        this.startTime = startTime;
        return this;
    }

    @Override
    public DefaultMarketingActivity setEndTime(Date endTime) {
        this.endTime = endTime;
        return this;
    }

    @Override
    public MarketingActivity setTargetMeta(MetaData<TargetDef> target) {
        this.target = target;
        return this;
    }

    /**
     * @see com.taobao.ump.marketing.MarketingParticipateObject#define(java.lang.String, java.lang.Object)
     */
    @Override
    public void define(String paramId, Object value) {
        operation.define(paramId, value);
    }

    /**
     * @see com.taobao.ump.marketing.MarketingParticipateObject#undefine(java.lang.String)
     */
    @Override
    public void undefine(String paramId) {
        operation.undefine(paramId);
    }

    /**
     * @see com.taobao.ump.marketing.MarketingParticipateObject#getDefinedParameters()
     */
    @Override
    public Collection<ParameterValue> getDefinedParameters() {
        // Returns a new list, so adding to or removing from it does not change the activity's
        // defined parameters.
        return new ArrayList<ParameterValue>(operation.defined.values());
    }

    /**
     * @see com.taobao.ump.marketing.MarketingParticipateObject#getDefinableParameters()
     */
    @Override
    public Collection<ParameterValue> getDefinableParameters() {
        return new ArrayList<ParameterValue>(operation.definable.values());
    }

    /**
     * @see com.taobao.ump.marketing.MarketingParticipateObject#getMustDefineParameters()
     */
    @Override
    public Collection<ParameterValue> getMustDefineParameters() {
        // An activity never reports mandatory parameters. Compare the detail class, where
        // everything still definable is mandatory.
        return Collections.emptyList();
    }

    /**
     * @see com.taobao.ump.marketing.MarketingParticipateObject#isAllDefined()
     */
    @Override
    public boolean isAllDefined() {
        return true;
    }

    @Override
    public Short getOptions() {
        return options;
    }

    @Override
    public MarketingActivity setOneOffPromotion(boolean isOneOffPromotion) {

        if (isOneOffPromotion) {
            // OR sets the bit and leaves the others untouched. The int result is cast back to
            // short, so only the low 16 bits are kept.
            options = (short) (options | ONE_OFF_PROMOTION_BIT);
        } else {
            // AND with the inverted mask clears just this bit. Calling it when the bit is already
            // clear leaves options unchanged.
            options = (short) (options & ~ONE_OFF_PROMOTION_BIT);
        }
        return this;
    }

    @Override
    public boolean isOneOffPromotion() {
        // The result is true only when every bit of the mask is set in options.
        if ((options & ONE_OFF_PROMOTION_BIT) == ONE_OFF_PROMOTION_BIT) {
            return true;
        }

        return false;
    }

    @Override
    public MarketingActivity setMultipleLayerPromotion(boolean isMultipleLayerPromotion) {

        if (isMultipleLayerPromotion) {
            // Example: with options 0, this gives 0 | 4 = 4, and setting it again still gives 4.
            options = (short) (options | MULTIPLE_LAYER_BIT);
        } else {
            // Example: with options 4 this gives 4 & ~4 = 0, and any other bits survive.
            options = (short) (options & ~MULTIPLE_LAYER_BIT);
        }
        return this;
    }

    @Override
    public boolean isMultipleLayerPromotion() {
        if ((options & MULTIPLE_LAYER_BIT) == MULTIPLE_LAYER_BIT) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        StringBuilder appender = new StringBuilder();
        appender.append("MarketingActivity").append('\n') //
            .append("  name: ").append(name).append('\n') //
            .append("  description: ").append(description).append('\n') //
            .append("  type: ").append(type).append('\n') //
            .append("  participateRange: ").append(participateRange).append('\n') //
            .append("  options: ").append(options).append('\n') //
            .append("  startTime: ").append(startTime).append('\n') //
            .append("  endTime: ").append(endTime).append('\n');

        appender.append("  target: ").append('\n');
        // The target tree is written into the same builder, indented two levels under the "target"
        // heading.
        MetaDataPrinter printer = new MetaDataPrinter(appender, 2);
        printer.traverse(target);

        // Each parameter group is dumped under its own label into the same builder, so the three
        // sections follow the target tree in this order.
        MarketingUtils.dumpParameters(appender, "defined", getDefinedParameters(), 2, 2);
        MarketingUtils.dumpParameters(appender, "must define", getMustDefineParameters(), 2, 2);
        MarketingUtils.dumpParameters(appender, "definable", getDefinableParameters(), 2, 2);
        return appender.toString();
    }

    @Override
    public ActivityStatus getStatus() {
        return this.status;
    }

    @Override
    public MarketingActivity setStatus(ActivityStatus status) {
        this.status = status;
        return this;
    }

}

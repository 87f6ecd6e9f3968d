/*
 * Mutable participation record that ties a marketing activity to one participant through a type
 * and id pair, with its own time window and status. Its parameters work like the activity's,
 * through an InternalParameterValueDefiner. What is definable here is whatever the tool's
 * operation metadata leaves undefined, minus every parameter the activity has already defined.
 * Every parameter still definable at this level counts as mandatory, and isAllDefined is delegated
 * to the definer.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.marketing.MarketingActivity;
import com.taobao.ump.marketing.MarketingDetail;
import com.taobao.ump.marketing.MarketingTool;
import com.taobao.ump.marketing.ParameterValue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

class DefaultMarketingDetail implements MarketingDetail {

    private final MarketingActivity activity;

    static final DetailStatus DEFAULT_DETAIL_STATUS = DetailStatus.NORMAL;

    private Long detailId;
    private Date startTime;
    private Date endTime;

    private ParticipateType participateType;
    private Long participateId;
    private DetailStatus status;

    private InternalParameterValueDefiner operation;

    /**
     * Starts a detail for the activity with no id, participant, dates or status, and no defined
     * parameters.
     */
    DefaultMarketingDetail(MarketingActivity activity) {
        this(activity, null, null, null, null, null, null, Collections.<ParameterValue> emptyList());
    }

    DefaultMarketingDetail(MarketingActivity activity, Long detailId, ParticipateType participateType,
                           Long participateId, Date startTime, Date endTime, DetailStatus status,
                           Collection<ParameterValue> operationParams) {
        this.activity = activity;
        this.detailId = detailId;
        this.participateType = participateType;
        this.participateId = participateId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.status = status;
        // This must run after activity is assigned, because the definable set is derived from the
        // activity and its tool.
        initParameters(operationParams);
    }

    /**
     * The copy carries the source detail's defined parameters. The definable set is recomputed
     * against the activity argument.
     */
    DefaultMarketingDetail(MarketingActivity activity, MarketingDetail detail) {
        this(activity, detail.getDetailId(), detail.getParticipateType(), detail.getParticipateId(),
            detail.getStartTime(), detail.getEndTime(), detail.getStatus(), detail.getDefinedParameters());

    }

    private void initParameters(Collection<ParameterValue> operationParams) {
        Map<String, ParameterValue> operationDefinable;
        // If there is no activity or no tool, there is nothing to derive, so nothing can be
        // defined here.
        if (activity == null || activity.getMarketingTool() == null) {
            operationDefinable = Collections.<String, ParameterValue> emptyMap();
        } else {
            MarketingTool tool = activity.getMarketingTool();
            operationDefinable = MarketingUtils.getUndefinedParameterValues(tool.getOperationMeta());
            // Parameters fixed at activity level are removed by id. Example: if the tool leaves
            // ids a, b and c undefined and the activity defines b, only a and c stay definable for
            // the detail.
            for (ParameterValue toRemove : activity.getDefinedParameters()) {
                // remove is called directly on the map from getUndefinedParameterValues, so that
                // map must be modifiable. An id that is not in the map is simply ignored.
                operationDefinable.remove(toRemove.getId());
            }
        }
        operation = new InternalParameterValueDefiner(operationParams, operationDefinable);
    }

    @Override
    public MarketingActivity getMarketingActivity() {
        return activity;
    }

    @Override
    public Long getDetailId() {
        return detailId;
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
    public DefaultMarketingDetail setStartTime(Date startTime) {
        this.startTime = startTime;
        return this;
    }

    @Override
    public DefaultMarketingDetail setEndTime(Date endTime) {
        this.endTime = endTime;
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
        // Returns a new list, so changes to it do not reach the definer.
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
        // Mandatory and definable are the same set for a detail. Every parameter left open by the
        // tool and the activity must be supplied here.
        return new ArrayList<ParameterValue>(operation.definable.values());
    }

    /**
     * @see com.taobao.ump.marketing.MarketingParticipateObject#isAllDefined()
     */
    @Override
    public boolean isAllDefined() {
        return operation.isAllDefined();
    }

    /**
     * The participant type and id are always replaced together, so they cannot fall out of step.
     */
    @Override
    public void setRange(ParticipateType participateType, Long participateId) {
        this.participateType = participateType;
        this.participateId = participateId;
    }

    @Override
    public ParticipateType getParticipateType() {
        return participateType;
    }

    @Override
    public Long getParticipateId() {
        return participateId;
    }

    @Override
    public String toString() {
        StringBuilder appender = new StringBuilder();
        appender.append("MarketingDetail").append('\n') //
            .append("  participateType: ").append(participateType).append('\n') //
            .append("  participateId: ").append(participateId).append('\n') //
            .append("  startTime: ").append(startTime).append('\n') //
            .append("  endTime: ").append(endTime).append('\n');

        // The three parameter groups are dumped into the same builder, after the scalar fields.
        MarketingUtils.dumpParameters(appender, "defined", getDefinedParameters(), 2, 2);
        MarketingUtils.dumpParameters(appender, "must define", getMustDefineParameters(), 2, 2);
        MarketingUtils.dumpParameters(appender, "definable", getDefinableParameters(), 2, 2);

        return appender.toString();
    }

    @Override
    public DetailStatus getStatus() {
        return status;
    }

    @Override
    public MarketingDetail setStatus(DetailStatus status) {
        this.status = status;
        return this;
    }
}

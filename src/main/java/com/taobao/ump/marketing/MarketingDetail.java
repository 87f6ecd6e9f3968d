/*
 * Describes the lowest level of the chain, a detail under one marketing activity, with its own
 * times and status and one participation target given as a type plus a reference id.
 */
package com.taobao.ump.marketing;

import java.util.Date;

/**
 * 
 * 营销细节
 * 
 */
public interface MarketingDetail extends ParameterValueDefiner {

    /**
     * 获取营销细节所属的营销活动
     * 
     * @return
     */
    MarketingActivity getMarketingActivity();

    Long getDetailId();

    Date getStartTime();

    Date getEndTime();

    DetailStatus getStatus();

    MarketingDetail setStartTime(Date startTime);

    MarketingDetail setEndTime(Date endTime);

    MarketingDetail setStatus(DetailStatus status);

    /**
     * Sets type and id together; getParticipateType and getParticipateId read them back.
     */
    void setRange(ParticipateType participateType, Long refId);

    ParticipateType getParticipateType();

    Long getParticipateId();

    /**
     * 细节状态.
     */
    public static enum DetailStatus {
        NORMAL,// 待启动、已启动
        FROZEN,// 强制暂停时设定此状态，恢复正常后变更回NORMAL状态
        DELETE // 逻辑删除
    }

    /**
     * 参与类型.
     */
    public static enum ParticipateType {
        ITEM,
        SHOP,
        SELLER, // 人群或其他
        SKU,
        CATEGORY,
        SHOP_CATEGORY// 店铺类目
    }

}

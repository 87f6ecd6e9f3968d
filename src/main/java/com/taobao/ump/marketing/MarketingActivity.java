/*
 * Describes a marketing activity that belongs to a marketing tool: ids, name, timing, status,
 * type, participation range, a target meta tree and option flags. Setters return the activity, so
 * calls can be chained, and parameter definition comes from ParameterValueDefiner. The nested
 * enums fix the allowed status, visibility and range values.
 */
package com.taobao.ump.marketing;

import com.taobao.ump.client.meta.TargetDef;

import java.util.Date;

/**
 * 
 * 营销活动
 * 
 */
public interface MarketingActivity extends ParameterValueDefiner {

    /**
     * 获取活动所属的营销工具
     * 
     * @return
     */
    MarketingTool getMarketingTool();

    Long getActivityId();

    String getName();

    String getDescription();

    ActivityType getType();

    ParticipateRange getParticipateRange();

    Date getStartTime();

    Date getEndTime();

    ActivityStatus getStatus();

    /**
     * The target is a MetaData tree of TargetDef nodes, which can be combined with and, or and
     * not.
     */
    MetaData<TargetDef> getTargetMeta();

    MarketingActivity setName(String name);

    MarketingActivity setDescription(String description);

    MarketingActivity setType(ActivityType type);

    MarketingActivity setParticipateRange(ParticipateRange participateRange);

    MarketingActivity setStartTime(Date startTime);

    MarketingActivity setEndTime(Date endTime);

    MarketingActivity setStatus(ActivityStatus status);

    Short getOptions();

    MarketingActivity setTargetMeta(MetaData<TargetDef> targetDef);

    /**
     * 该标记指定营销活动是否为一劳永逸的活动。
     * 
     * @param oneOffPromotion true/false
     * @return
     */
    MarketingActivity setOneOffPromotion(boolean oneOffPromotion);

    /**
     * 判断营销活动是否为一劳永逸的。
     * 
     * @return
     */
    boolean isOneOffPromotion();

    /**
     * 该标记指定营销活动是否为多层促销活动。
     * 
     * @param multipleLayerPromotion
     * @return
     */
    MarketingActivity setMultipleLayerPromotion(boolean multipleLayerPromotion);

    /**
     * 判断营销活动是否为多层促销活动。
     * 
     * @return
     */
    boolean isMultipleLayerPromotion();

    /**
     * 活动状态.
     */
    public static enum ActivityStatus {
        NORMAL,// 待启动、已启动
        FROZEN,// 强制暂停时设定此状态，恢复正常后变更回NORMAL状态
        DELETE // 逻辑删除
    }

    /**
     * 活动类型.
     */
    public static enum ActivityType {
        PRIVATE, // 私有活动
        PUBLIC; // 公开活动
    }

    /**
     * 参与范围.
     */
    public static enum ParticipateRange {
        ALL, // 适用于所有
        /**
         * PART and PART_NOT are opposite lists: one names who takes part, the other who is
         * excluded.
         */
        PART, // 目前仅针对商品和分类；如果是分类-配置精确过滤
        PART_NOT; // 目前仅针对商品和分类；不参与名单
    }
}

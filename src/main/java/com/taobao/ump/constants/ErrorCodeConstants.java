/*
 * Holds the string error codes returned to callers, grouped into tool, activity, detail, range,
 * item, channel and system failures.
 */
package com.taobao.ump.constants;

/**
 * error codes
 */
public interface ErrorCodeConstants {
    /**
     * All codes except the two system ones use the isv. prefix; those two use isp., so callers can
     * tell the groups apart by prefix.
     */
    String TOOL_FORMAT_ERROR = "isv.tool-format-error";
    String DETAIL_COUNT_LIMIT = "isv.detail-more-than-limit";
    String TOOL_NOT_EXIST = "isv.tool-not-exist";
    String TOOL_OWNER_ERROR = "isv.tool-owner-error";
    String ACTIVITY_OWNER_ERROR = "isv.activity-owner-error";
    String ACTIVITY_NOT_EXIST = "isv.activity-not-exist";
    String ACTIVITY_FORMAT_ERROR = "isv.activity-format-error";
    String DUPLICATE_DETAIL = "isv.duplicate-detail";
    String DETAIL_FORMAT_ERROR = "isv.detail-format-error";
    String DETAIL_NOT_EXIST = "isv.detail-not-exist";
    String DETAIL_OWNER_ERROR = "isv.detail-owner-error";
    String META_NOT_EXIST = "isv.mbb-not-exist";
    String RANGE_PARTICIPATE_ERROR = "isv.participate-error";
    String RANGE_NOT_EXIST = "isv.range-not-exist";
    String PARTICIPATE_TYPE_ERROR = "isv.participate-type-error";
    String ITEM_NOT_EXIST = "isv.item-not-exist";

    /**
     * channel error code
     */
    String CHANNEL_NOT_EXIST = "isv.channel-not-exist";
    /**
     * Channel codes cover duplicate entries, bad arguments, missing channels or referers, and
     * going past a count limit.
     */
    String CHANNEL_INFO_DUPLICATE = "isv.channel-info-duplicate";
    String CHANNEL_ILLEGAL_ARGUMENTS = "isv.channel-illegal-arguments";
    String CHANNEL_REFERER_DUPLICATE = "isv.channel-referer-duplicate";
    String CHANNEL_REFERER_NOT_EXIST = "isv.channel-referer-not-exist";
    String CHANNEL_MAX_COUNT_EXCEEDED = "isv.channel-max-count-exceeded";

    /**
     * system error code
     */
    String SYSTEM_UNVILABLE = "isp.system-unvilable";
    String SYSTEM_SWITCH_UNVILABLE = "isp.system-switch-unvilable";
    /**
     * The count-limit codes for activities, details and ranges keep the isv. prefix even though
     * they follow the system group.
     */
    String ACTIVITY_COUNT_EXCEEDS_MAX_NUMBER = "isv.activity-count-exceeds-max-number";
    String DETAIL_COUNT_EXCEEDS_MAX_NUMBER = "isv.detail-count-exceeds-max-number";
    String RANGE_COUNT_EXCEEDS_MAX_NUMBER = "isv.range-count-exceeds-max-number";
}

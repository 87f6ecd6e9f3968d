package com.taobao.ump.constants;

/**
 * 渠道链接相关常量
 *
 */
public interface ChannelDataConstants {
    /**
     * 渠道里默认的业务appKey
     */
    String CHANNEL_DEFAULT_APPKEY = "UMP";
    /**
     * 渠道主链接状态-新建
     */
    int CHANNEL_MAIN_STATUS_NEW = 0;
    /**
     * 渠道主链接状态-使用中
     */
    int CHANNEL_MAIN_STATUS_USED = 1;
    /**
     * 渠道主链接状态-无效
     */
    int CHANNEL_MAIN_STATUS_INVALID = -1;
    /**
     * 渠道主链接访问范围-公开
     */
    int CHANNEL_MAIN_SCOPE_PUBLIC = 1;
    /**
     * 渠道主链接访问范围-私有
     */
    int CHANNEL_MAIN_SCOPE_PRIVATE = 0;
    /**
     * 渠道来源链接状态-新建
     */
    int CHANNEL_REFERER_STATUS_NEW = 0;
    /**
     * 渠道来源链接状态-使用中
     */
    int CHANNEL_REFERER_STATUS_USED = 1;
    /**
     * 渠道来源链接状态-无效
     */
    int CHANNEL_REFERER_STATUS_INVALID = -1;
    /**
     * 渠道来源链接访问范围-公开
     */
    int CHANNEL_REFERER_SCOPE_PUBLIC = 1;
    /**
     * 渠道来源链接访问范围-私有
     */
    int CHANNEL_REFERER_SCOPE_PRIVATE = 0;
    /**
     * Channel数据是否物理删除
     */
    boolean IS_DELETE_CHANNEL_DATA_ETERNAL = false;
    /**
     * 链接精确匹配
     */
    int CHANNEL_REFERER_MATCH_TYPE_EXCAT = 0;
    /**
     * 链接前缀匹配
     */
    int CHANNEL_REFERER_MATCH_TYPE_PREFIX = 1;
    /**
     * Literal tag text. Data or links that already carry it depend on this exact spelling.
     */
    String CHANNEL_TAG_FROM_URL = "u_channel";
    /**
     * allow limit amount for ISV main
     */
    int CHANNEL_LIMIT_COUNT_MAIN = 20;
    /**
     * allow limit count for each ISV
     */
    int CHANNEL_LIMIT_COUNT_REFERER = 20;
}

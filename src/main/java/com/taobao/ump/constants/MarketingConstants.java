/*
 * Collects numeric codes for marketing tools, activities and item participation, mostly short
 * values that name states and kinds. PROACTIVE_BIT, MEDETIAL_DISPALY_BIT and
 * MEDETIAL_CALCULATE_BIT are distinct powers of two within an extraInfo field. They can therefore
 * be combined with | and tested with &; for example, 0x8 | 0x20 gives 0x28, which has the
 * proactive and calculate bits set. The class holds only constants and has no instance state.
 */
package com.taobao.ump.constants;

import java.io.Serializable;

/**
 * 营销平台相关常量
 *
 */
public class MarketingConstants implements Serializable {

    /**
     * Changing this value would stop Java serialization from reading data written with the current
     * one.
     */
    private static final long serialVersionUID = 2525887995395893176L;

    /**
     * 营销工具状态--正常
     */
    public static final short MARKET_TOOL_STATUS_NORMAL = 1;
    /**
     * 营销工具状态--停业
     */
    public static final short MARKET_TOOL_STATUS_FROZEN = 0;
    /**
     * 营销工具状态--被删除
     */
    public static final short MARKET_TOOL_STATUS_DELETE = -1;
    /**
     * 营销工具是否有排期--无
     */
    public static final short MARKET_TOOL_NO_ORDERED = 0;
    /**
     * 营销工具是否有排期--有
     */
    public static final short MARKET_TOOL_YES_ORDERED = 1;
    /**
     * 营销工具被运营审核状态--等待审核
     */
    public static final short MARKET_TOOL_WAIT_CHECK = 0;
    /**
     * 营销工具被运营审核状态--审核通过
     */
    public static final short MARKET_TOOL_CHECK_SUCCESS = 1;
    /**
     * 营销工具被运营审核状态--审核不通过
     */
    public static final short MARKET_TOOL_CHECK_FAIL = -1;
    /**
     * 营销工具初始版本-1
     */
    public static final short MARKET_TOOL_VESION_FIRST = 1;
    /**
     * 营销工具版本的分割线
     */
    public static final short MARKET_TOOL_VESION_DIVIDER = 1;
    /**
     * 营销工具隐私权限private
     */
    public static final short MARKET_TOOL_PRIVILEGE_PRIVATE = 0;
    /**
     * 营销工具隐私权限public
     */
    public static final short MARKET_TOOL_PRIVILEGE_PUBLIC = 1;
    /**
     * 迁移之前的营销工具version=0，便于识别老数据
     */
    public static final short MARKET_TOOL_MIGATION_VERSION = 0;
    /**
     * 商品参与类型--所有商品和类目
     */
    public static final short PARTICIPATE_TYPE_ALL = 0;
    /**
     * 商品参与类型--商品itemId
     */
    public static final short PARTICIPATE_TYPE_ITEMID = 1;
    /**
     * 商品参与类型--商店shopId
     */
    public static final short PARTICIPATE_TYPE_SHOPID = 2;
    /**
     * 商品参与类型--掌柜sellerId
     */
    public static final short PARTICIPATE_TYPE_SELLERID = 3;
    /**
     * 商品参与类型--SKU
     */
    public static final short PARTICIPATE_TYPE_SKUID = 4;
    /**
     * 商品参与类型--商品标准类目
     */
    public static final short PARTICIPATE_TYPE_CATEGORYID = 5;
    /**
     * 商品参与类型--店内自定义类目
     */
    public static final short PARTICIPATE_TYPE_SHOPCATEGORYID = 6;

    /**
     * 活动类型private
     */
    public static final short ACTIVITY_TYPE_PRIVATE = 0;
    /**
     * 活动类型public
     */
    public static final short ACTIVITY_TYPE_PUBLIC = 1;
    /**
     * 活动次数多次
     */
    public static final short OPTIONS_MANYTIMES = 0;
    /**
     * 活动次数一次
     */
    public static final short OPTIONS_ONCE = 1;

    /**
     * extraInfo字段0x8位--表示营销工具是任务式营销工具
     */
    public static final int PROACTIVE_BIT = 0x8;
    /**
     * extraInfo字段0x10位--表示此主体和明细是否显示
     */
    public static final short MEDETIAL_DISPALY_BIT = 0x10;
    /**
     * extraInfo字段0x20位--表示明细参与算价
     */
    public static final short MEDETIAL_CALCULATE_BIT = 0x20;
    /**
     * 淘金币工具名称前缀
     */
    public static final String TAO_JIN_BI_OFFICAL_PREFIX = "taojinbi";
    /**
     * 淘定享优惠
     */
    public static final String TAO_DING_XIA_YOU_HUI_OFFICAL_PREFIX = "dxyhTool";
    /**
     * 支付宝营销VIP工具名称
     */
    public static final String ALIPAY_VIP_OFFICAL_NAME = "支付宝VIP";

    /**
     * Participation scope codes 0 to 2, separate from the PARTICIPATE_TYPE_ codes; PARTICIPATE_ALL
     * shares value 0 with PARTICIPATE_TYPE_ALL, so the field being read decides which set a number
     * belongs to.
     */
    public static final short PARTICIPATE_ALL = 0;
    public static final short PARTICIPATE_PART = 1;
    public static final short PARTICIPATE_PART_NOT = 2;

    /**
     * 算价层级:单笔订单粒度
     */
    public static final short CALCULATE_LEVEL_SUB_ORDER = 1;

    /**
     * 算价层级:主订单粒度
     */
    public static final short CALCULATE_LEVEL_MAIN_ORDER = 2;

    /**
     * 算价层级:跨主订单粒度
     */
    public static final short CALCULATE_LEVEL_ACROSS_ORDER = 3;
}

/*
 * Defines promotion codes shared across calls: company names, tool levels, query sources, change
 * reasons, older tool codes and attribute keys. Tool levels come in two parallel forms.
 * LEVEL_ALLOW_LIST holds the four names SubOrder, Order, AcrossOrder and AcrossGroup, and the
 * MARKET_TOOL_LEVEL_ shorts 1 to 4 follow the same order, so SubOrder maps to 1 and AcrossGroup to
 * 4. Several query groups reuse the same small integers, so a value has meaning only within the
 * group it was taken from.
 */
package com.taobao.ump.constants;

/**
 * ump活动，机制常量
 */
public interface UmpPromotionConstants {
	
	/**
	 * 通用仓的机制名称
	 */
	public static final String COMPANY_TAOBAO = "TB";
	
	/**天猫
	 * 
	 */
	public static final String COMPANY_TMALL = "TMALL";
	
	
	/**
	 * B2B的机制名称
	 */
	public static final String COMPANY_B2B = "B2B";
	
	/**
	 * ETAO的机制名称
	 */
	public static final String COMPANY_ETAO = "ETAO";
	
	/** 支持的营销级别 */
	public static final String[]  LEVEL_ALLOW_LIST = 
		{"SubOrder",
		 "Order",
		 "AcrossOrder",
		 "AcrossGroup"};

	
	/** 单笔营销 **/
	public static final String TOOLS_LEVEL_SUB_ORDER = "SubOrder";
	
	/** 主子单关联营销 **/
	public static final String TOOLS_LEVEL_MAIN_ORDER = "Order";
	
	/** 跨主子单营销 **/
	public static final String TOOLS_LEVEL_ACROSS_ORDER = "AcrossOrder";
	
	/** 跨商家营销，主要给购物车跨商家时使用 **/
	public static final String TOOLS_LEVEL_ACROSS_GROUP = "AcrossGroup";	
	
	/** 单笔营销 **/
	public static final short MARKET_TOOL_LEVEL_SUBORDER = 1;

	/** 主子单关联营销 **/
	public static final short MARKET_TOOL_LEVEL_ORDER = 2;

	/** 跨主子单营销 **/
	public static final short MARKET_TOOL_LEVEL_ACROSSORDER = 3;

	/** 跨商家营销，主要给购物车跨商家时使用 **/
	public static final short MARKET_TOOL_LEVEL_ACROSSGROUP = 4;

	/** 从详情页查询：1 */
	public static final int QUERY_FROM_DETAIL = 1;
	/** 从MYCART query活动：2*/
	public static final int QUERY_FROM_MYCART = 2;
	/** 从cart confirm order请求ump query活动：3*/
	public static final int QUERY_FROM_CART_CONFIRM_ORDER = 3;
	/** 从BuyNow ump query活动：4*/
	public static final int QUERY_FROM_BUYNOW = 4;
	/** 从CreateOrder ump query活动：5*/
	public static final int QUERY_FROM_CREATE_ORDER = 5;
	/** 从mealcore query活动：6*/
	public static final int QUERY_FROM_MEAL = 6;
	/** 从FastBuy order query活动：7*/
	public static final int QUERY_FROM_FASTBUY = 7;
	/** 从FastBuy cart order query活动：8*/
	public static final int QUERY_FROM_FASTBUY_CART_ORDER = 8;
	/** ump统一计算的query来源:9*/
	public static final int QUERY_FROM_UNITY = 9;
	/** 无活动的detail请求:10*/
	public static final int QUERY_FROM_NO_DETAIL = 10;
	/**
	 * 从UMP活动列表的请求
	 */
	public static final int QUERY_FROM_PROMOTION_TOP = 11;
	/**
	 * 从收藏夹query ump活动
	 */
	public static final int QUERY_FROM_FAVORITE = 12;

	/**
	 * These restart at 1 and 2, overlapping QUERY_FROM_DETAIL and QUERY_FROM_MYCART, and the
	 * change codes below restart at 1 again; compare a value only against the group its field
	 * uses.
	 */
	public static final int QUERY_FROM_TRADE=1;
	public static final int QUERY_FROM_MOBILE=2;
	/** 商品数量转变 **/
	public static final int QUERY_FROM_CHANGE_ITEM_NUM = 1;
	/** 商品券转变 **/
	public static final int QUERY_FROM_CHANGE_ITEM_PROMOTION = 2;
	/** 订单券转变 **/
	public static final int QUERY_FROM_CHANGE_ORDER_PROMOTION = 3;
	/** 跨店券转变 **/
	public static final int QUERY_FROM_CHANGE_ACROSS_PROMOTION = 4;
	/** 省市区编码转变 **/
	public static final int QUERY_FROM_CHANGE_DIVISION_CODE = 5;
	
	// 老营销工具type
	public static final String TOOL_CODE_OLD_MJS 				= "mjs";
	/**
	 * Older tool type codes, each a literal lowercase string.
	 */
	public static final String TOOL_CODE_OLD_LIMITP 			= "limitp";
	public static final String TOOL_CODE_OLD_SHOPVIP 			= "shopvip";
	public static final String TOOL_CODE_OLD_SHOPGROUPING  		= "groupingp";
	public static final String TOOL_CODE_OLD_SHOPBONUS 			= "shopbonus";
	public static final String TOOL_CODE_OLD_KDMJS 				= "kdmjs";
	
	public static final String TOOL_CODE_OLD_TBVIP		  		= "tbvip";
	public static final String TOOL_CODE_OLD_TBCARD		  		= "tbcard";
	
	//活动结束时间
	public static final String UMP_PRO_END_TIME			 = "umpEndtime";
	
	/**
	 * Equals 1L << 46, a single set bit that does not fit in an int, hence the long literal.
	 */
	public static final long PROMOTION_FLAG	= 70368744177664L;
	
	/** buyerId：虚拟用户 ***/
	public static final long VIRTUAL_BUYERID  = -1L;
	
	public static final String PRE_RESOURCE = "preResource";
	
	/** 活动属性：cna */
	public static final String DETAIL_ATTRIBUTE_CNA = "cna";
	
	/** 活动属性：dxyh_channel */
	public static final String DETAIL_ATTRIBUTE_DXYH_CHANNEL = "dxyh_channel";
	
	/** 掌柜设置:大促全店打折的门槛值 */
	public static final String SELLER_DUMP_DISCOUNT_THRESHOLD = "discountThreshold";

    /** 掌柜设置:大促全店打折的折扣值 */
	public static final String SELLER_GLOBAL_DISCOUNT = "globalDicount";
	
}

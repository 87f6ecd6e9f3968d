package com.taobao.ump.constants;

/**
 * ump业务相关静态变量
 */
public interface UmpBusinessConstants {
    
    /** 复杂营销提供给用户的默认选中的排序，默认为700，如未传入，传递一个默认值 */
    public static final int SELLER_GLOBAL_DISCOUNT_DEFAULT_VALUE = 700;
    
    /** 全店折扣的上限值，为1000 */
    public static final int SELLER_GLOBAL_DISCOUNT_TOP_VALUE = 1000;
    
    /** 提供给二方调用方进行商品活动查询的一次性同时最大的active数量，方便UMP去进行信息整合 */
    public static final int SELLER_ACTIVITY_QUERY_MAX_NUM = 300;
    
}

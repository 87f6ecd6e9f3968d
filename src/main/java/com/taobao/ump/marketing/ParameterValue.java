package com.taobao.ump.marketing;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.param.ParameterDef;

/**
 * 
 * 参数值对象
 * 
 */
public interface ParameterValue {

    /**
     * 获取参数定义
     * 
     * @return
     */
    ParameterDef getParameterDef();

    /**
     * 获取参数所属的营销对象元数据
     * 
     * @return
     */
    MetaDef getParentMeta();

    /**
     * 获取参数ID
     * 
     * @return
     */
    String getId();

    /**
     * 设置参数ID
     * 
     * @param id
     * @return
     */
    ParameterValue setId(String id);

    /**
     * 获取参数值
     * 
     * @return
     */
    Object getValue();

    /**
     * 类别
     * 
     * @return
     */
    Kind getKind();

    /**
     * 参数值类别.
     */
    public static enum Kind {
        /**
         * Tells whether a value still has to be supplied. UNDEFINE marks one that must be defined,
         * and DEFINED one that need not be.
         */
        DEFINED, // 标记该参数不需要定义
        RESOURCE,
        UNDEFINE; // 标记该参数需要定义
    }
}

package com.taobao.ump.marketing;

import java.util.Collection;

/**
 * 
 * 参数定义者
 * 
 */
public interface ParameterValueDefiner {

    /**
     * 定义参数
     * 
     * @param paramId 参数ID
     * @param value 参数值
     */
    void define(String paramId, Object value);

    /**
     * 恢复参数定义
     * 
     * @param paramId 参数
     */
    void undefine(String paramId);

    /**
     * 获取所有需要定义的参数
     * 
     * @return
     */
    Collection<ParameterValue> getMustDefineParameters();

    /**
     * 获取所有已定义参数
     * 
     * @return
     */
    Collection<ParameterValue> getDefinedParameters();

    /**
     * 获取所有可定义参数
     * 
     * @return
     */
    Collection<ParameterValue> getDefinableParameters();

    /**
     * 所有参数是否完全定义
     * 
     * @return
     */
    boolean isAllDefined();
}

/*
 * One node of a tree over a MetaDef, with its parameter values and trade status; and, or and not
 * combine nodes into logical expressions.
 */
package com.taobao.ump.marketing;

import com.taobao.ump.client.meta.MetaDef;

//对MetaDef进行封装并可以进行逻辑运算,MetaData是基于MetaDef的一棵树
public interface MetaData<Meta extends MetaDef> {
    Meta getMetaDef();

    ParameterValue[] getParameterValues();

    Integer getTradeStatus();

    //
    // tree operate
    //
    public MetaData<Meta> and(MetaData<Meta> metaData);

    public MetaData<Meta> or(MetaData<Meta> metaData);

    public MetaData<Meta> not();
}

/*
 * Wraps a single metadata node with one boolean parameter, created undefined under the caller's
 * id, that gates whether the wrapped node is executed. getElement returns the wrapped node, and
 * getElements returns it as a one-item list. The wrapper itself has no definition or trade status.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.param.ParameterDef;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;

import java.util.Collections;
import java.util.List;

/**
 * 包装的元素是否执行的判断标记
 */
public class ConditionalMetaData<Meta extends MetaDef> extends CompositeMetaData<Meta> {

    protected MetaData<Meta> meta;

    ConditionalMetaData(MetaData<Meta> meta, String paramId) {
        this.meta = meta;

        // create the undefined boolean parameter value
        ParameterValue param = new DefaultParameterValue(paramId, getParameterDef(), null,
            ParameterValue.Kind.UNDEFINE, null);
        setParameterValues(new ParameterValue[] { param });
    }

    public MetaData<Meta> getElement() {
        return meta;
    }

    @Override
    public List<MetaData<?>> getElements() {
        return Collections.singletonList((MetaData<?>) meta);
    }

    /**
     * A new ParameterDef instance is built on every call rather than shared, including the one
     * used by the constructor.
     */
    public ParameterDef getParameterDef() {
        return new ParameterDef("ConditionalMetaData_ParameterDef", ParameterDef.ValueType.Boolean, "填入 boolean 值以确定包含的元数据是否需要执行");
    }
}

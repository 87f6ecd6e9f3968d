/*
 * Represents a logical OR over a list of metadata operands.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.marketing.MetaData;

import java.util.List;

/**
 * 逻辑 或
 */
public class OrMetaData<Meta extends MetaDef> extends ListBasedMetaData<Meta> {
    /*package*/OrMetaData(MetaData<Meta> first, MetaData<Meta> second) {
        super(first, second);
    }

    /*package*/OrMetaData(List<MetaData<Meta>> list) {
        super(list);
    }

    @Override
    public MetaData<Meta> or(MetaData<Meta> next) {
        add(next);
        return this;
    }
}

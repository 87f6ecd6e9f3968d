/*
 * Wraps a single metadata as its logical negation and exposes it as a one-element composite.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.marketing.MetaData;

import java.util.Collections;
import java.util.List;

/**
 * 非逻辑 not
 */
public class NotMetaData<Meta extends MetaDef> extends CompositeMetaData<Meta> {

    protected MetaData<Meta> meta;

    /*package*/NotMetaData(final MetaData<Meta> meta) {
        this.meta = meta;
    }

    @Override
    public MetaData<Meta> not() {
        return this.meta;
    }

    public MetaData<Meta> getElement() {
        return this.meta;
    }

    @Override
    public List<MetaData<?>> getElements() {
        return Collections.<MetaData<?>>singletonList(this.meta);
    }
}

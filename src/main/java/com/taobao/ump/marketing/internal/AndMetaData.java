/*
 * A conjunction node over a list of metadata elements. Calling and on it passes the new element to
 * add on this same node and returns it, instead of wrapping the node in a fresh one.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.marketing.MetaData;

import java.util.List;

public class AndMetaData <Meta extends MetaDef> extends ListBasedMetaData<Meta> {

    AndMetaData(MetaData<Meta> first, MetaData<Meta> second) {
        super(first, second);
    }

    AndMetaData(List<MetaData<Meta>> list) {
        super(list);
    }

    @Override
    public MetaData<Meta> and(MetaData<Meta> other) {
        add(other);
        return this;
    }

}

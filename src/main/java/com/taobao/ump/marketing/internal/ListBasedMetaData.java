/*
 * Composite metadata that keeps its parts in a mutable ArrayList; subclasses append with add, and
 * getElements hands out a read-only view of that same list, so later additions show through the
 * view.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.marketing.MetaData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

abstract class ListBasedMetaData<Meta extends MetaDef> extends CompositeMetaData<Meta> {

    protected List<MetaData<Meta>> elements;

    protected ListBasedMetaData(MetaData<Meta> first, MetaData<Meta> second) {
        this.elements = new ArrayList<MetaData<Meta>>(Arrays.<MetaData<Meta>> asList(first, second));
    }

    protected ListBasedMetaData(List<MetaData<Meta>> list) {
        super();

        // An ArrayList is kept as passed, so changes made by the caller remain visible; any other
        // list type is copied into a new ArrayList.
        if (!(list instanceof ArrayList<?>)) {
            list = new ArrayList<MetaData<Meta>>(list);
        }
        this.elements = list;
    }

    @Override
    public List<MetaData<?>> getElements() {
        return Collections.<MetaData<?>> unmodifiableList(this.elements);
    }

    protected void add(MetaData<Meta> meta) {
        this.elements.add(meta);
    }
}

/*
 * Base for metadata nodes that carry no definition, parameters or trade status of their own and
 * expose child elements instead.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.marketing.MetaData;

import java.util.List;

public abstract class CompositeMetaData<Meta extends MetaDef> extends DefaultMetaData<Meta> {

    public CompositeMetaData() {
        super(null, null, null);
    }

    public abstract List<MetaData<?>> getElements();
}

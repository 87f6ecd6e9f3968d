/*
 * Gives each parameter value that lacks an id a sequential numeric id, in traversal order, and
 * keeps ids that are already set.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;

import java.util.List;

class ParameterIdAssigner extends MetaDataVisitor {
    private int index;

    ParameterIdAssigner(int beginIndex) {
        this.index = beginIndex;
    }

    @Override
    public boolean visitRegular(MetaData<?> metaData) {
        for (ParameterValue param : metaData.getParameterValues()) {
            doSetAssign(param);
        }
        // Returning true lets traverse also number the parameters of referenced resources.
        return true;
    }

    @Override
    protected boolean visitCompositeStart(CompositeMetaData<?> composite, List<MetaData<?>> elements) {
        // A conditional node has its first parameter numbered before its children, so that
        // parameter takes the smaller id.
        if (composite instanceof ConditionalMetaData) {
            doSetAssign(composite.getParameterValues()[0]);
        }
        return true;
    }

    private void doSetAssign(ParameterValue param) {
        // Ids that trim to null are replaced. With beginIndex 0, the first such parameter gets
        // "1", and ids that already exist do not advance the counter.
        if (MarketingUtils.trimToNull(param.getId()) == null) {
            param.setId(Integer.toString(++index));
        }
    }
}

/*
 * Finds the largest integer parameter id in a metadata tree, starting from the floor given to the
 * constructor. It reads every parameter of each regular node, and only the first parameter of a
 * conditional composite. Ids that are blank or not integers are skipped. getMaxId returns the
 * running maximum after the walk.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;

import java.util.List;

class ParameterIdScanner extends MetaDataVisitor {

    private int maxId;

    ParameterIdScanner(int maxId) {
        this.maxId = maxId;
    }

    @Override
    public boolean visitRegular(MetaData<?> metaData) {
        for (ParameterValue param : metaData.getParameterValues()) {
            this.doScanParameter(param);
        }
        return true;
    }

    @Override
    protected boolean visitCompositeStart(CompositeMetaData<?> parent,
                                          List<MetaData<?>> childs) {
        if (parent instanceof ConditionalMetaData) {
            // 条件性复合元数据的第一个参数需要单独扫描
            ParameterValue param = parent.getParameterValues()[0];
            this.doScanParameter(param);
        }
        return true;
    }

    private void doScanParameter(ParameterValue param) {
        try {
            String sid = param.getId();
            if (MarketingUtils.trimToNull(sid) != null) {
                // Example: with maxId 5, the ids "3", "12" and "x" leave maxId at 12. "x" makes
                // parseInt throw, and the catch below drops it.
                int iid = Integer.parseInt(sid);
                if (iid > maxId) {
                    maxId = iid;
                }
            }
        } catch (Exception e) {
            // do nothing
        }
    }

    public int getMaxId() {
        return maxId;
    }

}

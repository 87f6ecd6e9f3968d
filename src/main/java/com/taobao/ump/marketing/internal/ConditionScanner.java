/*
 * Walks metadata nodes and raises a display flag when it meets an item-count or amount-over
 * condition, or an order-price or coin resource. A resource counts whether it stands on its own or
 * is passed as a parameter of some other condition. The scan only ever sets the flag to true, so
 * it stays set across later visits until setDisplay(false) is called. visitRegular returns false
 * on every path.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.ConditionDef;
import com.taobao.ump.client.meta.ResourceDef;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;

public class ConditionScanner extends MetaDataVisitor {
    private static final String ITEM_COUNT_IDENTIFY = "com.taobao.ump.meta.condition.itemCountOver";
    private static final String AMOUNT_OVER_IDENTIFY = "com.taobao.ump.meta.condition.amountOver";
    private static final String ORDER_PRICE_IDENTIFY = "com.taobao.ump.meta.resource.getOrderPriceResource";
    private static final String GET_COIN_IDENTIFY = "com.taobao.ump.meta.resource.getCoinResource";    
    private boolean isDisplay = false;

    public boolean isDisplay() {
        return isDisplay;
    }

    public void setDisplay(boolean isDisplay) {
        this.isDisplay = isDisplay;
    }

    @Override
    public boolean visitRegular(MetaData<?> metaData) {
        MetaDataType actual = MetaDataType.valueOf(metaData);
        if (actual == MetaDataType.CONDITION) {
            ConditionDef conditionDef = (ConditionDef) metaData.getMetaDef();
            String metaId = conditionDef.getMetaId();

            // Other conditions are not flagged themselves. Only their parameters are inspected,
            // and the early return comes before the flag is touched.
            if (!ITEM_COUNT_IDENTIFY.equals(metaId) && !AMOUNT_OVER_IDENTIFY.equals(metaId)) {
                // 其他条件：检查参数中引用的资源
                ParameterValue[] params = metaData.getParameterValues();
                for (ParameterValue param : params) {
                    visitParameterValue(param);
                }
                return false;
            }

            this.setDisplay(true);

        } else if (actual == MetaDataType.RESOURCE) {
            ResourceDef resourceDef = (ResourceDef) metaData.getMetaDef();
            String metaId = resourceDef.getMetaId();
            // A resource raises the flag only when its meta id equals one of the two resource
            // constants. Resources with any other id leave the flag as it was.
            if (ORDER_PRICE_IDENTIFY.equals(metaId) || GET_COIN_IDENTIFY.equals(metaId)) {
                this.setDisplay(true);
            }
        }

        return false;
    }

    /**
     * Null parameters, and parameters of any kind other than RESOURCE, are skipped. A resource
     * parameter's value is cast to a metadata node and checked through visitRegular.
     */
    private void visitParameterValue(ParameterValue param) {
        if (param == null) {
            return;
        }
        if (ParameterValue.Kind.RESOURCE == param.getKind()) {
            visitRegular((MetaData<?>) param.getValue());
        }
    }
}

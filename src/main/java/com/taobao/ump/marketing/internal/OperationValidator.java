/*
 * Checks during a traversal that every regular metadata in a tree has one expected kind and a
 * trade status that fits it, throwing MarketingException at the first mismatch. Dual nodes are
 * split: fresh validators check their first part as CONDITION and their second as ACTION.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.exception.MarketingException;

import java.util.Arrays;
import java.util.List;

class OperationValidator extends MetaDataVisitor {
    private MetaDataType expectedType;

    /*package*/OperationValidator(MetaDataType expectedType) {
        this.expectedType = expectedType;
    }

    @SuppressWarnings({"unchecked"})
    @Override
    public boolean visitRegular(final MetaData<?> metaData) {
        MetaDataType actual = MetaDataType.valueOf(metaData);
        if (expectedType != actual) {
            throw new MarketingException(new StringBuilder("期望的元数据类型为: ")
                    .append(expectedType).append(", 却出现: ").append(actual)
                    .append(", metaData=").append(metaData).toString());
        }

        Integer tradeStatus = metaData.getTradeStatus();
        // Only ACTION metadata may carry a trade status, and it must be one that
        // MarketingUtils.isValidTradeStatus accepts for its definition; every other kind must
        // leave it null.
        if (actual == MetaDataType.ACTION) {
            ActionDef actionDef = (ActionDef) metaData.getMetaDef();
            if (!MarketingUtils.isValidTradeStatus(actionDef, tradeStatus)) {
                throw new MarketingException(new StringBuilder("元数据的交易状态不合法，")
                        .append("允许的交易状态: ").append(Arrays.toString(actionDef.getAllowedStatuses()))
                        .append("，绑定的交易状态: ").append(tradeStatus)
                        .append("，").append("metaDef=")
                        .append(MarketingUtils.toString(actionDef)).toString());
            }
        } else if (tradeStatus != null) {
            throw new MarketingException("非 ACTION 类型的元数据不能指定交易状态，metaData=" + metaData);
        }
        return false;
    }

    protected boolean visitCompositeStart(CompositeMetaData<?> composite,
                                          List<MetaData<?>> elements) {
        if (composite instanceof DualMetaData) {
            if (expectedType != MetaDataType.ACTION) {
                throw new MarketingException("DUAL 元数据被视作 ACTION，而不能是 " + expectedType + ": " + composite);
            }
            DualMetaData<?> dual = (DualMetaData<?>) composite;
            new OperationValidator(MetaDataType.CONDITION).traverse(dual.getFirst());
            new OperationValidator(MetaDataType.ACTION).traverse(dual.getSecond());
            // False keeps traverse from descending into the dual node again, since the nested
            // validators have just checked both halves.
            return false;
        }
        // OR and NOT composites are rejected when ACTION is expected; other composites pass, and
        // their children are checked.
        if ((composite instanceof NotMetaData
                || composite instanceof OrMetaData)
                && expectedType == MetaDataType.ACTION) {
            throw new MarketingException("OR/NOT 关系不能用于 ACTION: " + composite);
        }
        return true;
    }
}

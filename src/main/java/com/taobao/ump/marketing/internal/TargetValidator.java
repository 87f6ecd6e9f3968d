/*
 * Checks that a metadata tree describes only promotion targets. Each regular node visited must be
 * of TARGET type and must not carry a parameter of kind UNDEFINE. A DualMetaData composite is
 * rejected at its start. Every breach throws MarketingException and names the offending metadata.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;
import com.taobao.ump.marketing.exception.MarketingException;

import java.util.List;

class TargetValidator extends MetaDataVisitor {

 @Override
 public boolean visitRegular(MetaData<?> metaData) {
     MetaDataType kind = MetaDataType.valueOf(metaData);
     if (kind != MetaDataType.TARGET) {
         throw new MarketingException("描述优惠对象，只允许使用对象元数据, metaData="
                                      + metaData);
     }
     for (ParameterValue param : metaData.getParameterValues()) {
         // A parameter is judged only by its kind here; its id and value are not examined.
         if (param.getKind() == ParameterValue.Kind.UNDEFINE) {
             throw new MarketingException("在活动中不允许出现未定义的优惠对象的参数, metaData="
                                          + metaData);
         }
     }
     return false;
 }

 @Override
 protected boolean visitCompositeStart(CompositeMetaData<?> parent,
                                       List<MetaData<?>> childs) {
     if (parent instanceof DualMetaData) {
         throw new MarketingException("组装对象元数据时不允许使用 DUAL 型复合元数据");
     }
     return true;
 }

}

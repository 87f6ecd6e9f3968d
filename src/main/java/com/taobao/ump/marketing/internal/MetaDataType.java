/*
 * Classifies metadata into a single kind used for printing and validation, first by composite
 * class and otherwise by the kind of its definition.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.client.meta.ConditionDef;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.ResourceDef;
import com.taobao.ump.client.meta.TargetDef;
import com.taobao.ump.marketing.MetaData;

enum MetaDataType {
    UNKNOWN, AND, OR, NOT,
    TARGET, CONDITION, ACTION, RESOURCE, DUAL, CONDITIONAL;

    /**
     * Composite classes are tested before the definition, so a composite is never classified by
     * its MetaDef, and a null argument yields UNKNOWN.
     */
    static MetaDataType valueOf(MetaData<?> meta) {
        if (meta instanceof AndMetaData) {
            return AND;
        } else if (meta instanceof OrMetaData) {
            return OR;
        } else if (meta instanceof NotMetaData) {
            return NOT;
        } else if (meta instanceof DualMetaData) {
            return DUAL;
        } else if (meta instanceof ConditionalMetaData) {
            return CONDITIONAL;
        } else if (meta != null) {
            return valueOf(meta.getMetaDef());
        }
        return UNKNOWN;
    }

    static MetaDataType valueOf(MetaDef metaDef) {
        if (metaDef instanceof TargetDef) {
            return TARGET;
        } else if (metaDef instanceof ConditionDef) {
            return CONDITION;
        } else if (metaDef instanceof ActionDef) {
            return ACTION;
        } else if (metaDef instanceof ResourceDef) {
            return RESOURCE;
        } else if (metaDef instanceof VirtualMetaDef) {
            // Virtual definitions carry their own kind, which is returned unchanged.
            return ((VirtualMetaDef) metaDef).getType();
        }
        return UNKNOWN;
    }
}

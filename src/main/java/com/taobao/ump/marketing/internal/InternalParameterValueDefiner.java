/*
 * Holds the parameter values that have been set, keyed by id, and checks them against a map of
 * configurable parameter definitions. Construction seeds the set values in one of two ways. With
 * no definitions, the given values are copied as they are. Otherwise each value goes through
 * define, and any value that define rejects is dropped without notice. define looks up the
 * definition, casts the value to it, validates it and stores a new DEFINED value; undefine removes
 * one; isAllDefined reports whether every configurable id has been set.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.marketing.ParameterValue;
import com.taobao.ump.marketing.ParameterValueDefiner;
import com.taobao.ump.marketing.exception.MarketingException;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

class InternalParameterValueDefiner implements ParameterValueDefiner {

    /**
     * 已设置的参数值集合
     */
    final Map<String, ParameterValue> defined;

    /**
     * 可配置参数定义
     */
    final Map<String, ParameterValue> definable;

    /**
     * Keeps the given values in insertion order; `defined` must not be null, because its size is
     * read before any check. A null `definable` map counts as empty.
     */
    InternalParameterValueDefiner(Collection<ParameterValue> defined, Map<String, ParameterValue> definable) {
        // Assigned before initParameters runs, because define reads it; after this line the map is
        // never null.
        this.definable = definable != null ? definable : Collections.<String, ParameterValue> emptyMap();
        // Must exist before initParameters, which fills it.
        this.defined = new LinkedHashMap<String, ParameterValue>(defined.size());

        initParameters(defined);
    }

    private void initParameters(Collection<ParameterValue> defined) {
        // With nothing configurable there is nothing to validate against, so values are kept
        // unchecked under their ids.
        if (definable == null || definable.isEmpty()) {
            MarketingUtils.copyToMap(defined, this.defined);
        } else {
            for (ParameterValue value : defined) {
                try {
                    // A value whose id has no definition, or that fails validation, throws here
                    // and is left out, so the result can hold fewer values than were passed in.
                    define(value.getId(), value.getValue());
                } catch (MarketingException e) {
                    // 跳过无法配置的参数
                }
            }
        }
    }

    @Override
    public void define(String paramId, Object value) {
        ParameterValue param = definable.get(paramId);
        if (param == null || param.getParameterDef() == null) {
            throw new MarketingException("参数不存在或不可被配置，paramId=" + paramId);
        }

        // Casting comes before validation so the check sees the definition's value type; the cast
        // value, not the raw input, is what gets stored.
        value = MarketingUtils.castAsParameterDef(value, param.getParameterDef());

        // 校验输入值
        if (param.getParameterDef().validate(value)) {
            // Id, definition and parent come from the definable entry rather than the caller's
            // value; a repeated define of the same id replaces the earlier entry.
            defined.put(paramId, new DefaultParameterValue(param.getId(), param.getParameterDef(), param.getParentMeta(), ParameterValue.Kind.DEFINED, value));
        } else {
            throw new MarketingException("所设参数不能通过元数据参数定义的验证，paramId=" + paramId);
        }
    }

    @Override
    public void undefine(String paramId) {
        defined.remove(paramId);
    }

    @Override
    public boolean isAllDefined() {
        // An empty definable map gives true even when nothing has been set.
        return defined.keySet().containsAll(definable.keySet());
    }

    @Override
    public Collection<ParameterValue> getDefinedParameters() {
        return defined.values();
    }

    @Override
    public Collection<ParameterValue> getDefinableParameters() {
        return definable.values();
    }

    @Override
    public Collection<ParameterValue> getMustDefineParameters() {
        return definable.values();
    }
}

/*
 * Plain metadata node holding a definition, an array of parameter values and a trade status. Its
 * and, or and not each return a new composite node that wraps this one, so expressions grow as a
 * tree. Subclasses may replace the definition or parameters through the protected setters.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;

class DefaultMetaData<Meta extends MetaDef> implements MetaData<Meta> {
    protected Meta def;
    protected ParameterValue[] params;
    protected Integer tradeStatus;

    DefaultMetaData(Meta def, ParameterValue[] params, Integer tradeStatus) {
        this.def = def;
        this.params = params;
        this.tradeStatus = tradeStatus;
    }

    public Meta getMetaDef() {
        return def;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this node.
     */
    public ParameterValue[] getParameterValues() {
        return params;
    }

    public Integer getTradeStatus() {
        return this.tradeStatus;
    }

    /**
     * Always builds a new two-element and-node. Only an and-node extends itself in place when and
     * is called on it.
     */
    @Override
    public MetaData<Meta> and(MetaData<Meta> other) {

        return new AndMetaData<Meta>(this, other);
    }

    @Override
    public MetaData<Meta> or(MetaData<Meta> other) {
        return new OrMetaData<Meta>(this, other);
    }

    @Override
    public MetaData<Meta> not() {
        return new NotMetaData<Meta>(this);
    }

    protected void setMetaDef(Meta def) {
        this.def = def;
    }

    protected void setParameterValues(ParameterValue[] params) {
        this.params = params;
    }

    /**
     * @param tradeStatus the tradeStatus to set
     */
    public void setTradeStatus(Integer tradeStatus) {
        this.tradeStatus = tradeStatus;
    }

    @Override
    public String toString() {
        // Text output is delegated to MetaDataPrinter, so it matches the tree dumps printed by the
        // activity and tool classes.
        return MetaDataPrinter.toString(this);
    }

}

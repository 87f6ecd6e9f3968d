/*
 * Renders metadata trees, meta definitions, parameter definitions and parameter values as indented
 * text into a caller-supplied StringBuilder. Composite nodes arrive through the inherited
 * traverse, which calls visitCompositeStart and visitCompositeEnd around their children. A regular
 * node prints a header line and then one line per parameter value. The indent counter is shared by
 * all of these calls and is raised and lowered in matched pairs, so depth in the output follows
 * depth in the tree.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.param.ParameterDef;
import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;

import java.util.Arrays;
import java.util.List;

class MetaDataPrinter extends MetaDataVisitor {

    /**
     * Current nesting depth passed to Indent.applyTo; it starts at the constructor value, and
     * every increment below is paired with a decrement.
     */
    private int indent;

    private final StringBuilder appender;

    public MetaDataPrinter(StringBuilder appender) {
        this(appender, 0);
    }

    public MetaDataPrinter(StringBuilder appender, int indent) {
        this.appender = appender;
        this.indent = indent;
    }

    /**
     * Returns false so traverse does not push resource parameters itself; visitParameterValue
     * already prints them inline under their parameter line, and pushing them as well would print
     * them twice.
     */
    public boolean visitRegular(MetaData<?> metaData) {
        MetaDef metaDef = metaData.getMetaDef();
        Indent.applyTo(appender, indent, 2).append(MetaDataType.valueOf(metaData))
                .append(" ").append(", ")
                .append(metaDef == null ? "" : metaDef.getName())
                .append("(tradeStatus=").append(MarketingUtils.toStringOfTradeStatus(metaData.getTradeStatus()))
                .append(", id=").append(metaDef == null ? "" : metaDef.getId()).append(")"); // MetaDef & tradeStatus & id
        // Raised before the parameters so they print one level deeper than the header line, and
        // lowered again after the loop.
        indent++;
        appender.append("\n");

        ParameterValue[] params = metaData.getParameterValues();
        for (ParameterValue param : params) {
            visitParameterValue(param);
        }
        indent--;
        return false;
    }

    @SuppressWarnings({"deprecation"})
    private void visitMetaDef(MetaDef metaDef) {
        if (metaDef == null) {
            appender.append("MetaDef [null]");
        } else {
            appender.append(metaDef.getClass().getSimpleName())
                    .append(" [").append("id=").append(metaDef.getId())
                    .append(", name=").append(metaDef.getName())
                    .append(", desc=").append(metaDef.getDesc())
                    .append("]");
        }
    }

    private void visitParameterValue(ParameterValue param) {
        Indent.applyTo(appender, indent, 2);          // Indent
        if (param == null) {
            appender.append("[null]");
        } else {
            String id = param.getId();
            ParameterValue.Kind kind = param.getKind();
            Object value = param.getValue();
            ParameterDef parameterDef = param.getParameterDef();

            appender.append("[").append(parameterDef == null ? "" : parameterDef.getDesc());
            appender.append(", id=").append(id);             // Id
            if (kind == ParameterValue.Kind.DEFINED) {
                appender.append(", value=");
                if (value.getClass().isArray()) {
                    // Wrapped in one more array, so that deepToString prints primitive arrays too.
                    String text = Arrays.deepToString(new Object[] { value });
                    // Drops the wrapper's outer brackets: an int array of 1 and 2 gives "[[1,
                    // 2]]", and the characters from 1 up to length minus 1 leave "[1, 2]".
                    appender.append(text, 1, text.length() - 1);
                } else {
                    appender.append(value);
                }
            }
            appender.append("]\n");

            // Resource parameters are printed as nested metadata.
            if (param.getKind() == ParameterValue.Kind.RESOURCE) {
                // With a parent header at depth 0, this parameter line sits at 1, the nested
                // header prints at 2 and its own parameters at 3.
                indent++;
                visitRegular((MetaData<?>) param.getValue());
                indent--;
            }
        }
    }

    private void visitParameterDef(ParameterDef parameterDef) {
        if (parameterDef == null) {
            appender.append("ParameterDef [null]");
        } else {
            appender.append("ParameterDef [name=").append(parameterDef.getName())
                    .append(", desc=").append(parameterDef.getDesc())
                    .append(", valueType=").append(parameterDef.getValueType())
                    .append("]");
        }
    }

    /**
     * Prints the composite's type on its own line, adding the first parameter value's id for
     * conditional nodes. It then raises the indent for the children that traverse visits next, and
     * visitCompositeEnd lowers it once they are done.
     */
    protected boolean visitCompositeStart(CompositeMetaData<?> composite, List<MetaData<?>> elements) {
        Indent.applyTo(appender, indent, 2).append(MetaDataType.valueOf(composite)); // Indent & MetaDataType
        if (composite instanceof ConditionalMetaData) { // ConditionalMetaData & ID
            ConditionalMetaData<?> conditional = (ConditionalMetaData<?>) composite;
            appender.append(" [paramId=").append(conditional.getParameterValues()[0].getId()).append("]");
        }
        appender.append("\n");
        indent++;
        return true;
    }

    protected void visitCompositeEnd(CompositeMetaData<?> composite, List<MetaData<?>> elements) {
        indent--;
    }

    /**
     * Each helper writes into its own new builder at depth zero, so calls share neither indent nor
     * output.
     */
    public static String toString(MetaDef metaDef) {
        StringBuilder appender = new StringBuilder();
        new MetaDataPrinter(appender, 0).visitMetaDef(metaDef);
        return appender.toString();
    }

    public static String toString(ParameterDef parameterDef) {
        StringBuilder appender = new StringBuilder();
        new MetaDataPrinter(appender, 0).visitParameterDef(parameterDef);
        return appender.toString();
    }

    public static String toString(MetaData<?> metaData) {
        StringBuilder appender = new StringBuilder();
        new MetaDataPrinter(appender, 0).traverse(metaData);
        return appender.toString();
    }

    public static String toString(ParameterValue param) {
        StringBuilder appender = new StringBuilder();
        new MetaDataPrinter(appender, 0).visitParameterValue(param);
        return appender.toString();
    }
}

/*
 * Walks a metadata tree depth first without recursion. It keeps an explicit stack and calls hook
 * methods that subclasses override to print, validate or number nodes.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.marketing.MetaData;
import com.taobao.ump.marketing.ParameterValue;

import java.util.LinkedList;
import java.util.List;

abstract class MetaDataVisitor {
    /**
     * Sentinel pushed above a composite; when it is popped, the composite's children are finished.
     * It is matched by identity, not equality.
     */
    protected static final MetaData<?> COMPOSITE_TOKEN = new DefaultMetaData<>(null, null, null);
    protected LinkedList<MetaData<?>> stack = new LinkedList<MetaData<?>>();

    protected boolean visitRegular(MetaData<?> metaData) {
        return true;
    }

    protected boolean visitCompositeStart(CompositeMetaData<?> composite, List<MetaData<?>> elements) {
        return true;
    }

    protected void visitCompositeEnd(CompositeMetaData<?> composite, List<MetaData<?>> elements) {
    }

    @SuppressWarnings({"unchecked"})
    public void traverse(MetaData<?> metaData) {
        if (metaData != null) {
            stack.addLast(metaData);
        }
        while (!stack.isEmpty()) {

            boolean freshStart = true;
            metaData = stack.removeLast();
            if (metaData == COMPOSITE_TOKEN) {
                metaData = stack.removeLast();
                freshStart = false;
            }
            if (metaData instanceof CompositeMetaData) {
                CompositeMetaData<?> cMeta = (CompositeMetaData<?>) metaData;
                List<MetaData<?>> elements = cMeta.getElements();
                // For And(A, B): And is popped and its start hook returns true, so And, the token,
                // B and A are pushed. A and B then pop in that order, and the token pops And for
                // its end hook. A false start hook falls to the else branch, so the end hook still
                // runs, with no children visited.
                if (freshStart && visitCompositeStart(cMeta, elements)) {
                    stack.addLast(cMeta);
                    stack.addLast(COMPOSITE_TOKEN);
                    for (int i = elements.size() - 1; i >= 0; i--) {
                        stack.addLast(elements.get(i));
                    }
                } else {
                    visitCompositeEnd(cMeta, elements);
                }
            } else if (metaData != null && visitRegular(metaData)) {
                // Resource values are pushed only when visitRegular returns true, and they are
                // visited after the current node, the last listed first.
                for (ParameterValue param : metaData.getParameterValues()) {
                    if (param.getKind() == ParameterValue.Kind.RESOURCE) {
                        stack.addLast((MetaData<?>) param.getValue());
                    }
                }
            }
        }
    }
}

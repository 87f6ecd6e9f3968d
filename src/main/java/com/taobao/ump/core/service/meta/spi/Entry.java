/*
 * Base for a display node: subclasses supply a template name and child entries, and collectEntrys
 * returns its varargs as the array for getEntrys implementations.
 */
package com.taobao.ump.core.service.meta.spi;

import java.io.Serializable;

public abstract class Entry implements Serializable {

    private static final long serialVersionUID = 522473252192485691L;

    /**
     * [{@link com.alibaba.citrus.service.template.Template}] 模版文件
     * 
     * @return
     */
    public abstract String getTemplate();

    protected abstract Entry[] getEntrys();

    protected Entry[] collectEntrys(Entry... entry) {
        return entry;
    }
}

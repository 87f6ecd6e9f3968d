/*
 * A condition meta that builds a display Entry and lists the resource meta ids it refers to.
 */
package com.taobao.ump.core.service.meta.spi;

import com.taobao.ump.core.service.context.RequestSpec;

import java.util.List;

public interface ICondition extends IMeta {

    public Entry parseDisplay(RequestSpec context, Object[] rms);

    public List<String> getRefResourceMetaIds();
}

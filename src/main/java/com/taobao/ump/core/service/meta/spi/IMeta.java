/*
 * Runs one meta step for a request, returning a boolean result.
 */
package com.taobao.ump.core.service.meta.spi;

import com.taobao.ump.core.service.context.RequestSpec;

public interface IMeta {

    public boolean execute(RequestSpec context, Object[] rms);
}

/*
 * Contract for a promotion action run against a request: besides execute, it reports whether it is
 * enabled, gives display text and a display Entry, computes what is left of a bcrs map, and lists
 * the resource meta ids it uses.
 */
package com.taobao.ump.core.service.meta.spi;

import com.taobao.ump.core.service.context.RequestSpec;

import java.util.List;
import java.util.Map;

public interface IAction extends IMeta {

    /**
     * 是否开启
     */
    public boolean isEnable(RequestSpec context, Object[] rms);

    /**
     * 动作名称
     * 
     * @param context
     * @return
     */
    public String display(RequestSpec context, Object[] rms);

    /**
     * 解析展示
     * 
     * @param context
     * @return
     */
    public Entry parseDisplay(RequestSpec context, Object[] rms);

    /**
     * 计算剩余
     * 
     * @param bcrs
     * @return
     */
    public Map<String, Object> computeLeftBcr(RequestSpec context, Object[] rms, Map<String, Object> bcrs);

    public List<String> getRefResourceMetaIds();
}

/*
 * Resource metas fetch a value for a request and pass it on through the request context rather
 * than the return value. execute is final: it stores getRSC's result under
 * CONTEXT_KEY_RESOURCE_RETURN and always returns true. Subclasses supply the fetch, a
 * resource-area key and an identity, while parseDisplay and getValue default to pass-through.
 */
package com.taobao.ump.core.service.meta.spi;

import com.taobao.ump.core.service.context.RequestSpec;
import com.taobao.ump.resource.area.BizCommonResourceArea;

public abstract class IResource implements IMeta {

    public static final String CONTEXT_KEY_RESOURCE_RETURN = "com_taobao_ump_param_inner_return_key";

    @Override
    public final boolean execute(RequestSpec context, Object[] rms) {
        Object res = getRSC(context, rms);
        context.putTemporaryValue(CONTEXT_KEY_RESOURCE_RETURN, res);
        return true;
    }

    /**
     * 获取动态资源 例如：猫币、邮费、绑红等等
     * 
     * @param context
     * 
     * @return
     */
    public abstract Object getRSC(RequestSpec context, Object[] rms);

    public boolean parseDisplay(RequestSpec context, Object[] rms) {
        return true;
    }

    /**
     * 获取[token, key] 散列唯一
     * 
     * @param context
     * @return
     */
    public abstract String getResourceAreaKey(RequestSpec context, Object[] rms);

    public abstract String getIdentity();

    public BizCommonResourceArea getValue(BizCommonResourceArea bcrArea, Object rscValue) {
        return bcrArea;
    }
}

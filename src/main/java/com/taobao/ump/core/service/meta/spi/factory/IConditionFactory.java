/*
 * Builds an ICondition from a ConditionDef for one request; identity and priority come from
 * IMetaFactory.
 */
package com.taobao.ump.core.service.meta.spi.factory;

import com.taobao.ump.client.meta.ConditionDef;
import com.taobao.ump.core.Identity;
import com.taobao.ump.core.service.context.RequestSpec;
import com.taobao.ump.core.service.meta.spi.ICondition;

public interface IConditionFactory extends Identity, IMetaFactory {
	public ICondition newCondition(ConditionDef def, RequestSpec requestContext);
}

/*
 * Factories of this kind build an IAction from an ActionDef for one request, with identity and
 * priority coming from IMetaFactory.
 */
package com.taobao.ump.core.service.meta.spi.factory;

import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.core.Identity;
import com.taobao.ump.core.service.context.RequestSpec;
import com.taobao.ump.core.service.meta.spi.IAction;

public interface IActionFactory extends Identity, IMetaFactory {
	public IAction newAction(ActionDef def, RequestSpec requestContext);
}

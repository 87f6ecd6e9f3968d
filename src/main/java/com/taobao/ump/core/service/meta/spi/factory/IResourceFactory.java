/*
 * Builds an IResource from a ResourceDef for one request; identity and priority come from
 * IMetaFactory.
 */
package com.taobao.ump.core.service.meta.spi.factory;

import com.taobao.ump.client.meta.ResourceDef;
import com.taobao.ump.core.Identity;
import com.taobao.ump.core.service.context.RequestSpec;
import com.taobao.ump.core.service.meta.spi.IResource;

public interface IResourceFactory extends Identity, IMetaFactory {
	public IResource newResource(ResourceDef def, RequestSpec requestContext);
}

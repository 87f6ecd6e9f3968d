/*
 * Executes a resource metadata entry for a request with given arguments.
 */
package com.taobao.ump.core.service.context;

@Deprecated
public interface IResourceMetaExecutor {

	Object executeResourceMetadata(RequestSpec requestSpec, String resourceMetaId, Object[] args);
}

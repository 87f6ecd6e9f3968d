/*
 * Adds to the MetaDef lookups a way to list all definitions, list them by numeric type, and check
 * a metaId; the two getMetaDef overloads are redeclared unchanged. Every call returns a
 * ResultSupport holding either the model or an error message.
 */
package com.taobao.ump.core.service;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.result.ResultSupport;

import java.util.List;

public interface MetaDefReadService extends MetaDefProvider {

	/**
	 * 获取所有MetaDef对象
	 * 
	 * @param providerKey
	 *            提供者key
	 */
	public ResultSupport<List<MetaDef>> getAllMetaDef(String providerKey);

	@Override
	public <Meta extends MetaDef> ResultSupport<Meta> getMetaDef(Long id);

	@Override
	public <Meta extends MetaDef> ResultSupport<Meta> getMetaDef(String metaId);

	public <Meta extends MetaDef> ResultSupport<List<Meta>> getMetaDefListByType(Integer typeId, String providerKey);

	public ResultSupport<Boolean> checkMetaIdAvailable(String metaId);
}

/*
 * Looks up MetaDef definitions by numeric id, by string metaId, or by a comma-separated id list,
 * returning each inside a ResultSupport.
 */
package com.taobao.ump.core.service;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.result.ResultSupport;

import java.util.List;

public interface MetaDefProvider {

	public <Meta extends MetaDef> ResultSupport<Meta> getMetaDef(Long id);

	public <Meta extends MetaDef> ResultSupport<Meta> getMetaDef(String metaId);

	/**
	 * 
	 * @param ids id之间用逗号(',')分隔
	 */
	public ResultSupport<List<MetaDef>> getMetaDefByIds(String ids);

}

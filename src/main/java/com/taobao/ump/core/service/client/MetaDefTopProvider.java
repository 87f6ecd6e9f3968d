/*
 * Holds the remote API URL, app key and secret and performs MetaDef lookups by numeric id and by a
 * comma-separated id list. Each lookup builds a sorted parameter map through APIUtil, sends it,
 * and parses the returned strings with MetaDef.fromJson. MetaDefReadServiceTopClient extends this
 * class and reads the three settings through the getters.
 */
package com.taobao.ump.core.service.client;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.result.ResultSupport;
import com.taobao.ump.core.service.MetaDefProvider;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

public class MetaDefTopProvider implements MetaDefProvider {

	/**
	 * Set by the constructor and read on every request; the setters replace them without the blank
	 * check.
	 */
	private String apiUrl;
	private String apiAppKey;
	private String apiAppSecret;

	/**
	 * All three values must be non-blank, otherwise InvalidParameterException is thrown and no
	 * instance is created.
	 */
	public MetaDefTopProvider(String apiUrl, String apiAppKey, String apiAppSecret) {
		if (!StringUtils.isBlank(apiUrl) && !StringUtils.isBlank(apiAppKey) && !StringUtils.isBlank(apiAppSecret)) {
			this.apiUrl = apiUrl;
			this.apiAppKey = apiAppKey;
			this.apiAppSecret = apiAppSecret;
		} else {
			throw new InvalidParameterException("构造参数不可为空");
		}
	}

	/**
	 * Both null and 0 are rejected with the same error message before any request is sent.
	 */
	@Override
	public <Meta extends MetaDef> ResultSupport<Meta> getMetaDef(Long id) {
		if (id == null || id == 0) {
			return ResultSupport.newErrorResult("the id should not be null");
		}

		TreeMap<String, String> apiparamsMap = APIUtil.createApiParamsMap(apiAppKey);
		apiparamsMap.put("method", "taobao.ump.mbb.getbyid");
		// The id is sent as its decimal text, e.g. 42L becomes "42".
		apiparamsMap.put("id", String.valueOf(id));
		String result = APIUtil.getResult(apiUrl, APIUtil.parseApiParamsString(apiparamsMap, apiAppSecret));
		String methodKey = "ump_mbb_getbyid_response";
		String resultKey = "mbb";
		// The single JSON payload sits under ump_mbb_getbyid_response and then mbb.
		ResultSupport<String> res = APIUtil.parsePrimitiveResult(result, methodKey, resultKey);
		if (res.isSuccess()) {
			Meta meta;
			try {
				MetaDef def = MetaDef.fromJson(res.getDefaultModel());
				meta = (Meta) def;
			} catch (Exception e) {
				e.printStackTrace();
				return ResultSupport.newErrorResult("Error parsing MetaDef");
			}
			return ResultSupport.newSuccessResult(meta);
		}
		return ResultSupport.newErrorResult(res.getErrorMessage());
	}

	@Override
	public <Meta extends MetaDef> ResultSupport<Meta> getMetaDef(String metaId) {
		return null;
	}

	/**
	 * A null, empty or whitespace-only ids string yields an empty success list without a remote
	 * call.
	 */
	@Override
	public ResultSupport<List<MetaDef>> getMetaDefByIds(String ids) {
		if (StringUtils.isBlank(ids)) {
			return ResultSupport.newSuccessResult(new ArrayList<MetaDef>());
		}

		TreeMap<String, String> apiparamsMap = APIUtil.createApiParamsMap(apiAppKey);
		apiparamsMap.put("method", "taobao.ump.mbbs.list.get");
		// The comma-separated list is sent unchanged as one parameter; the result keeps the order
		// of the returned array.
		apiparamsMap.put("ids", String.valueOf(ids));
		String result = APIUtil.getResult(apiUrl, APIUtil.parseApiParamsString(apiparamsMap, apiAppSecret));
		String methodKey = "ump_mbbs_list_get_response";
		String resultKey = "mbbs";
		String itemKey = "string";
		ResultSupport<String[]> res = APIUtil.parseArrayResult(result, methodKey, resultKey, itemKey);
		if (res.isSuccess()) {
			List<MetaDef> metas = new ArrayList<MetaDef>();
			// Any entry that fromJson fails on turns the whole call into an error.
			try {
				for (String s : res.getDefaultModel()) {
					MetaDef meta = MetaDef.fromJson(s);
					metas.add(meta);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return ResultSupport.newErrorResult("Error parsing MetaDef");
			}
			return ResultSupport.newSuccessResult(metas);
		}
		return ResultSupport.newErrorResult(res.getErrorMessage());
	}

	public String getApiAppKey() {
		return this.apiAppKey;
	}

	public void setApiAppKey(String apiAppKey) {
		this.apiAppKey = apiAppKey;
	}

	public String getApiAppSecret() {
		return this.apiAppSecret;
	}

	public void setApiAppSecret(String apiAppSecret) {
		this.apiAppSecret = apiAppSecret;
	}

	public String getApiUrl() {
		return this.apiUrl;
	}

	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}
}

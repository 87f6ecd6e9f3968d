/*
 * Reads MetaDef definitions from a remote API using the inherited URL, app key and secret. Every
 * call follows the same path: APIUtil.createApiParamsMap starts a sorted parameter map from the
 * app key, and the method name and call arguments are added to it. parseApiParamsString combines
 * the map with the secret, getResult sends it to the URL, and parsePrimitiveResult or
 * parseArrayResult pulls the payload out of the response by its keys. Each returned string is
 * parsed with MetaDef.fromJson, and bad arguments or parse failures come back as error results.
 */
package com.taobao.ump.core.service.client;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.result.ResultSupport;
import com.taobao.ump.constants.MetaConstants;
import com.taobao.ump.core.service.MetaDefReadService;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MetaDefReadServiceTopClient extends MetaDefTopProvider implements MetaDefReadService {

	public MetaDefReadServiceTopClient(String apiUrl, String apiAppKey, String apiAppSecret) {
		super(apiUrl, apiAppKey, apiAppSecret);
	}

	/**
	 * Fetches the full list with method taobao.ump.mbbs.get; providerKey is only checked for null
	 * and is not put into the request.
	 */
	@Override
	public ResultSupport<List<MetaDef>> getAllMetaDef(String providerKey) {
		if (providerKey == null) {
			return ResultSupport.newErrorResult("the providerKey should not be null");
		}

		TreeMap<String, String> apiparamsMap = APIUtil.createApiParamsMap(this.getApiAppKey());
		apiparamsMap.put("method", "taobao.ump.mbbs.get");
		String result = APIUtil.getResult(this.getApiUrl(), APIUtil.parseApiParamsString(apiparamsMap, this.getApiAppSecret()));
		String methodKey = "ump_mbbs_get_response";
		String resultKey = "mbbs";
		String itemKey = "string";
		// The array sits under the response key, then mbbs, then string; an error from this step
		// is passed on with its message.
		ResultSupport<String[]> res = APIUtil.parseArrayResult(result, methodKey, resultKey, itemKey);
		if (res.isSuccess()) {
			List<MetaDef> metas = new ArrayList<MetaDef>();
			// One entry that fromJson cannot parse fails the whole call, so the caller never gets
			// a partial list.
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

	/**
	 * Sends the same request as getAllMetaDef plus a "type" parameter; both arguments must be
	 * non-null, and these checks run before any request is built.
	 */
	@Override
	public <Meta extends MetaDef> ResultSupport<List<Meta>> getMetaDefListByType(Integer typeId, String providerKey) {
		if (providerKey == null) {
			return ResultSupport.newErrorResult("the providerKey should not be null");
		}

		if (typeId == null) {
			return ResultSupport.newErrorResult("the typeId should not be null");
		}

		TreeMap<String, String> apiparamsMap = APIUtil.createApiParamsMap(this.getApiAppKey());
		apiparamsMap.put("method", "taobao.ump.mbbs.get");
		// getMetaType returns null for a value that matches no META_TYPE constant, which ends the
		// call with an error before anything is sent.
		String type = getMetaType(typeId);
		if (type == null) {
			return ResultSupport.newErrorResult("illegal parameter: typeId = " + typeId);
		}
		apiparamsMap.put("type", type);
		String result = APIUtil.getResult(this.getApiUrl(), APIUtil.parseApiParamsString(apiparamsMap, this.getApiAppSecret()));
		String methodKey = "ump_mbbs_get_response";
		String resultKey = "mbbs";
		String itemKey = "string";
		ResultSupport<String[]> res = APIUtil.parseArrayResult(result, methodKey, resultKey, itemKey);
		if (res.isSuccess()) {
			List<Meta> metas = new ArrayList<Meta>();
			try {
				for (String s : res.getDefaultModel()) {
					MetaDef meta = MetaDef.fromJson(s);
					// Because of erasure the cast to Meta is unchecked, so a MetaDef of another
					// subtype only shows up as a ClassCastException where the caller reads it as
					// Meta.
					metas.add((Meta) meta);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return ResultSupport.newErrorResult("Error parsing MetaDef");
			}
			return ResultSupport.newSuccessResult(metas);
		}
		return ResultSupport.newErrorResult(res.getErrorMessage());
	}

	/**
	 * Reports TRUE when getMetaDef(metaId) succeeds and FALSE on any failure, including a null
	 * metaId or an API error; the returned result itself is always a success.
	 */
	@Override
	public ResultSupport<Boolean> checkMetaIdAvailable(String metaId) {
		ResultSupport result = this.getMetaDef(metaId);
		if (result.isSuccess()) {
			return ResultSupport.newSuccessResult(Boolean.TRUE);
		}
		return ResultSupport.newSuccessResult(Boolean.FALSE);
	}

	/**
	 * Looks up one definition with method taobao.ump.mbb.getbycode, sending metaId as "code"; the
	 * payload is a single JSON string under ump_mbb_getbycode_response and then mbb.
	 */
	@Override
	public <Meta extends MetaDef> ResultSupport<Meta> getMetaDef(String metaId) {
		if (metaId == null) {
			return ResultSupport.newErrorResult("the metaId should not be null");
		}

		TreeMap<String, String> apiparamsMap = APIUtil.createApiParamsMap(this.getApiAppKey());
		apiparamsMap.put("method", "taobao.ump.mbb.getbycode");
		apiparamsMap.put("code", metaId);
		String result = APIUtil.getResult(this.getApiUrl(), APIUtil.parseApiParamsString(apiparamsMap, this.getApiAppSecret()));
		String methodKey = "ump_mbb_getbycode_response";
		String resultKey = "mbb";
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

	/**
	 * Maps a META_TYPE constant to the type name the API expects; any other value yields null.
	 */
	private static String getMetaType(Integer type) {
		if (type == MetaConstants.META_TYPE_RESOURCE) {
			return "resource";
		} else if (type == MetaConstants.META_TYPE_ACTION) {
			return "action";
		} else if (type == MetaConstants.META_TYPE_TARGET) {
			return "target";
		} else if (type == MetaConstants.META_TYPE_CONDITION) {
			return "condition";
		}
		return null;
	}

}

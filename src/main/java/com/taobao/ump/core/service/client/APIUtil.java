package com.taobao.ump.core.service.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.ump.client.result.ResultSupport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Calls the open-platform API: builds the system parameters, signs and encodes a request, posts
 * it, and reads the JSON answer into a result.
 */
class APIUtil {

	private static final String CHARSET = "UTF-8";

	/**
	 * The system parameters of the protocol. The caller adds "method" and its own parameters.
	 */
	static TreeMap<String, String> createApiParamsMap(String appKey) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_key", appKey);
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		params.put("v", "2.0");
		params.put("format", "json");
		params.put("sign_method", "md5");
		return params;
	}

	/**
	 * The form body of the request: every parameter URL-encoded, then the sign, the uppercase hex
	 * MD5 of appSecret, each name and value in name order, and appSecret again.
	 */
	static String parseApiParamsString(Map<String, String> params, String appSecret) {
		StringBuilder signed = new StringBuilder(appSecret);
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
				signed.append(entry.getKey()).append(entry.getValue());
				body.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
						.append(URLEncoder.encode(entry.getValue(), CHARSET)).append('&');
			}
			signed.append(appSecret);
			StringBuilder sign = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(CHARSET))) {
				sign.append(String.format("%02X", b));
			}
			return body.append("sign=").append(sign).toString();
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Posts the form body and returns the answer, or null when the call fails.
	 */
	static String getResult(String apiUrl, String params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(apiUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=" + CHARSET);
			OutputStream out = conn.getOutputStream();
			out.write(params.getBytes(CHARSET));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString(CHARSET);
		} catch (IOException e) {
			System.err.println("API call to " + apiUrl + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Reads {"methodKey":{"resultKey":"text"}} into a success holding the text.
	 */
	static ResultSupport<String> parsePrimitiveResult(String result, String methodKey, String resultKey) {
		try {
			JsonElement value = getResponse(result, methodKey).get(resultKey);
			if (value == null || !value.isJsonPrimitive()) {
				return ResultSupport.newErrorResult("the API answer has no " + resultKey + ": " + result);
			}
			return ResultSupport.newSuccessResult(value.getAsString());
		} catch (RuntimeException e) {
			return ResultSupport.newErrorResult(e.getMessage());
		}
	}

	/**
	 * Reads {"methodKey":{"resultKey":{"itemKey":["a","b"]}}} into a success holding the texts. An
	 * answer without the list gives an empty array.
	 */
	static ResultSupport<String[]> parseArrayResult(String result, String methodKey, String resultKey, String itemKey) {
		try {
			JsonElement list = getResponse(result, methodKey).get(resultKey);
			JsonElement items = list != null && list.isJsonObject() ? list.getAsJsonObject().get(itemKey) : null;
			if (items == null || !items.isJsonArray()) {
				return ResultSupport.newSuccessResult(new String[0]);
			}
			JsonArray array = items.getAsJsonArray();
			String[] texts = new String[array.size()];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = array.get(i).getAsString();
			}
			return ResultSupport.newSuccessResult(texts);
		} catch (RuntimeException e) {
			return ResultSupport.newErrorResult(e.getMessage());
		}
	}

	/**
	 * The object under methodKey. No answer, text that is no such JSON, and an error_response all
	 * throw IllegalStateException with the reason, the server's code and message included.
	 */
	private static JsonObject getResponse(String result, String methodKey) {
		if (result == null) {
			throw new IllegalStateException("no answer from the API");
		}
		JsonElement root;
		try {
			root = JsonParser.parseString(result);
		} catch (RuntimeException e) {
			throw new IllegalStateException("the API answer is no JSON: " + result);
		}
		if (!root.isJsonObject()) {
			throw new IllegalStateException("the API answer is no JSON object: " + result);
		}
		JsonElement error = root.getAsJsonObject().get("error_response");
		if (error != null) {
			throw new IllegalStateException("the API answered an error: " + error);
		}
		JsonElement response = root.getAsJsonObject().get(methodKey);
		if (response == null || !response.isJsonObject()) {
			throw new IllegalStateException("the API answer has no " + methodKey + ": " + result);
		}
		return response.getAsJsonObject();
	}
}

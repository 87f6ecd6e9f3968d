package com.taobao.ump.client.result;

import java.util.HashMap;
import java.util.Map;

/**
 * The implementation of {@link Result}: a success flag, an error message, and the models, the
 * default one under {@link Result#DEFAULT_MODEL_KEY}.
 */
public class ResultSupport<T> implements Result<T> {

	private static final long serialVersionUID = 1L;

	private boolean success;

	private String errorMessage;

	private final Map<String, Object> models = new HashMap<String, Object>();

	/**
	 * A success holding value as the default model.
	 */
	public static <T> ResultSupport<T> newSuccessResult(T value) {
		ResultSupport<T> result = new ResultSupport<T>();
		result.setSuccess(true);
		result.setDefaultModel(value);
		return result;
	}

	/**
	 * A failure carrying errorMessage and no model.
	 */
	public static <T> ResultSupport<T> newErrorResult(String errorMessage) {
		ResultSupport<T> result = new ResultSupport<T>();
		result.setSuccess(false);
		result.errorMessage = errorMessage;
		return result;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	@Override
	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public String getDefaultModelKey() {
		return DEFAULT_MODEL_KEY;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T getDefaultModel() {
		return (T) models.get(getDefaultModelKey());
	}

	@Override
	public void setDefaultModel(T defaultModel) {
		setDefaultModel(getDefaultModelKey(), defaultModel);
	}

	@Override
	public void setDefaultModel(String key, Object result) {
		models.put(key, result);
	}

	@Override
	public Map getModels() {
		return models;
	}
}

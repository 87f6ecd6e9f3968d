package com.taobao.ump.client.result;

import java.io.Serializable;
import java.util.Map;

public interface Result<T> extends Serializable{
	/**
	 * Shared by every implementation as the default model key. Changing it changes the key of data
	 * already stored in models.
	 */
	public static final String DEFAULT_MODEL_KEY = "_defaultModel";
	/**
	 * 是否成功
	 * @return
	 */
	public boolean isSuccess();
	
	/**
	 * Callers set success explicitly. Nothing here ties it to the models.
	 */
	public void setSuccess(boolean success);
	
	/**
	 * 获取默认模型key
	 * @return
	 */
	public String getDefaultModelKey();
	
	/**
	 * 获取默认模型
	 * @return
	 */
	public T getDefaultModel();
	
	
	public void setDefaultModel(T defaultModel);
	
	/**
	 *设置模型
	 * @param key
	 * @param result
	 */
	public void setDefaultModel(String key,Object result);
	
	/**
	 * 获取模型
	 * @return
	 */
	public Map getModels();
}

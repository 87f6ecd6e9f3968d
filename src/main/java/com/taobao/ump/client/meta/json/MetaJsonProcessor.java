/*
 * Keeps one Gson instance per thread, with MetaDefHandler registered for MetaDef and its four
 * subclasses and ParameterDefHandler registered for ParameterDef. The public methods use it to
 * convert MetaDef objects to and from JSON strings.
 */
package com.taobao.ump.client.meta.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.taobao.ump.client.meta.ActionDef;
import com.taobao.ump.client.meta.ConditionDef;
import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.client.meta.ResourceDef;
import com.taobao.ump.client.meta.TargetDef;
import com.taobao.ump.client.meta.param.ParameterDef;

/**
 * 处理元数据定义的json转换
 */
public class MetaJsonProcessor {
	/** 日期格式 */
	final static String JSON_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Each thread builds its own Gson lazily on its first get.
	 */
	private static final ThreadLocal<Gson> localGson = new ThreadLocal<Gson>() {
		@Override
		protected Gson initialValue() {
			// serializeNulls keeps null fields as JSON null keys, which the handlers test for when
			// reading.
			GsonBuilder gsonBuilder = new GsonBuilder()
					.registerTypeAdapter(MetaDef.class, new MetaDefHandler())
					.registerTypeAdapter(ConditionDef.class,
							new MetaDefHandler())
					.registerTypeAdapter(ActionDef.class, new MetaDefHandler())
					.registerTypeAdapter(TargetDef.class, new MetaDefHandler())
					.registerTypeAdapter(ResourceDef.class,
							new MetaDefHandler())
					.registerTypeAdapter(ParameterDef.class,
							new ParameterDefHandler())
					.setDateFormat(JSON_DATE_FORMAT).serializeNulls();
			return gsonBuilder.create();
		}
	};

	static Gson getLocalGson() {
		return localGson.get();
	}

	public static String parseMetaDefToJson(MetaDef def) {
		return getLocalGson().toJson(def);

	}

	public static MetaDef parseMetaDefFromJson(String json) {
		// Asking for MetaDef lets MetaDefHandler choose the concrete subclass from the metaType
		// key.
		return getLocalGson().fromJson(json, MetaDef.class);
	}

}

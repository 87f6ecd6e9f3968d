/*
 * Joins exactly two non-null meta data elements into one composite, first then second. Both
 * elements can still be read separately or as an element list.
 */
package com.taobao.ump.marketing.internal;

import com.taobao.ump.client.meta.MetaDef;
import com.taobao.ump.marketing.MetaData;

import java.util.Arrays;
import java.util.List;

/**
 * 可拆分的组合元素（两个）
 * @see CompositeMetaData
 */
public class DualMetaData<Meta extends MetaDef> extends CompositeMetaData<Meta> {
	protected MetaData<? extends MetaDef> first;
	protected MetaData<? extends MetaDef> second;

	/**
	 * Rejects a null part at construction, so both getters and getElements never return null
	 * elements.
	 */
	DualMetaData(MetaData<? extends MetaDef> first, MetaData<? extends MetaDef> second) {
		if(first == null || second == null) {
			throw new IllegalArgumentException("需要两个不为 null 的元素才能完成组合");
		}
		this.first = first;
		this.second = second;
	}

	public MetaData<? extends MetaDef> getFirst() {
		return first;
	}
	
	public MetaData<? extends MetaDef> getSecond() {
		return second;
	}

	/**
	 * Builds a new fixed-size list of first then second on each call. Adding to it or removing
	 * from it throws UnsupportedOperationException.
	 */
	@Override
	public List<MetaData<?>> getElements() {
		return Arrays.asList(first, second);
	}

}

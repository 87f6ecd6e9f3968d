/*
 * Base for meta factories: an identity plus an integer priority.
 */
package com.taobao.ump.core.service.meta.spi.factory;

import com.taobao.ump.core.Identity;

public interface IMetaFactory extends Identity {

	/**
	 * 优先级
	 * 
	 * @return
	 */
	public int getPriority();
}

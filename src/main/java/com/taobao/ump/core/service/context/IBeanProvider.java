/*
 * Looks up a named object; RequestSpec both uses and implements it.
 */
package com.taobao.ump.core.service.context;

public interface IBeanProvider {

	Object getBean(String beanName);
	
}

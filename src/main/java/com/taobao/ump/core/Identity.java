package com.taobao.ump.core;

/**
 * Exposes a String identifier for the object that implements it.
 */
public interface Identity {

	/**
	 * get the original object's identifier(String)
	 */
	public String getIdentity();

}

/*
 * Base for validators that check a value and convert their settings to and from a string that
 * starts with the class's simple name.
 */
package com.taobao.ump.client.meta.param.validate;

import java.io.Serializable;

/**
 * 参数验证
 */
public abstract class ParamValidator implements Serializable {

	private static final long serialVersionUID = -2338356877381102430L;

	/**
	 * Package-private, so only classes in this package can extend it.
	 */
	ParamValidator() {
	}

	/**
	 * 校验提供的参数
	 * 
	 * @param param
	 * @return true表示合法，false表示不合法
	 */
	abstract public boolean validate(Object param);

	abstract public boolean match(String validator);

	abstract public String encode();

	abstract public void decode(String validator);

	@Override
	public String toString() {
		return encode();
	}

}

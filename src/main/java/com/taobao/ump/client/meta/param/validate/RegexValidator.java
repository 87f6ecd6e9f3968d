/*
 * Accepts Long, String or Double values whose text contains a match for a stored regular
 * expression, and persists the expression as "RegexValidator|<regex>".
 */
package com.taobao.ump.client.meta.param.validate;

import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

/**
 * 正则表达式验证器
 */
public final class RegexValidator extends ParamValidator {

	/**
	 * 正则表达式字符串
	 */
	private String regex;

	private Pattern pattern;

	RegexValidator() {
	}

	/**
	 * 通过正则表达式字符串构造一个{@link RegexValidator}.
	 */
	public RegexValidator(String regex) {
		this();
		this.regex = StringUtils.defaultIfEmpty(regex, "");
	}

	@Override
	public boolean validate(Object param) {
		try {
			String str = null;
			if (param instanceof Long) {
				Long lv = (Long) param;
				str = String.valueOf(lv);
			} else if (param instanceof String) {
				str = (String) param;
			} else if (param instanceof Double) {
				Double dv = (Double) param;
				str = String.valueOf(dv);
			} else {
				return false;
			}

			// compiled on first use from the current regex
			if (pattern == null) {
				pattern = Pattern.compile(regex);
			}
			// find succeeds on a match anywhere in the text, so "\\d+" accepts "a1b", and an empty
			// regex accepts everything; an invalid regex fails to compile and returns false.
			return pattern.matcher(str).find();
		} catch (Exception e) {
			return false;
		}

	}

	@Override
	public String encode() {
		return new StringBuilder(RegexValidator.class.getSimpleName()).append(
				"|").append(regex).toString();
	}

	@Override
	public boolean match(String validator) {
		if (validator.startsWith(RegexValidator.class.getSimpleName())) {
			return true;
		}
		return false;
	}

	@Override
	public void decode(String validator) {
		if (validator.startsWith(RegexValidator.class.getSimpleName())) {
			int bi = RegexValidator.class.getSimpleName().length() + 1;
			// Everything after the first separator is the regex, so "RegexValidator|a|b" decodes
			// to "a|b"; clearing pattern makes the next validate compile the new regex.
			regex = StringUtils.defaultIfEmpty(validator.substring(bi), "");
			pattern = null;
		}
	}
}

/*
 * Accepts a Long whose decimal text length lies in [min, max], by default 0 to 19. The limits
 * persist as "LongLengthValidator|min|max", which match recognises by prefix and two fields, and
 * which decode parses back with Integer.valueOf.
 */
package com.taobao.ump.client.meta.param.validate;

/**
 * 长整型数字长度的验证器
 */
public final class LongLengthValidator extends ParamValidator {

	private static final long serialVersionUID = 9154438556787447524L;

	private Integer max = 19;
	private Integer min = 0;

	LongLengthValidator() {
	}

	public LongLengthValidator(Integer min, Integer max) {
		this();
		if (max != null) {
			this.max = max;
		}
		if (min != null) {
			this.min = min;
		}
	}

	@Override
	public boolean validate(Object param) {
		try {
			// Other integer types such as Integer are rejected even when their digits would fit.
			if (!(param instanceof Long)) {
				return false;
			}

			Long lv = (Long) param;
			// The length counts the minus sign: 12345 has length 5 and -12345 has length 6, while
			// Long.MIN_VALUE has 20 characters and so fails the default maximum of 19.
			int l = String.valueOf(lv).length();
			if (l >= min && l <= max) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String encode() {
		return new StringBuilder(LongLengthValidator.class.getSimpleName())
				.append("|").append(String.valueOf(min)).append("|")
				.append(String.valueOf(max)).toString();
	}

	@Override
	public boolean match(String validator) {
		if (validator.startsWith(LongLengthValidator.class.getSimpleName())) {
			int bi = LongLengthValidator.class.getSimpleName().length() + 1;
			String[] l = validator.substring(bi).split("\\|");
			if (l.length == 2) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void decode(String validator) {
		if (validator.startsWith(LongLengthValidator.class.getSimpleName())) {
			int bi = LongLengthValidator.class.getSimpleName().length() + 1;
			String[] l = validator.substring(bi).split("\\|");
			min = Integer.valueOf(l[0]);
			max = Integer.valueOf(l[1]);
		}
	}

}

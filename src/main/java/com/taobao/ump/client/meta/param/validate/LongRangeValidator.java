/*
 * Accepts a Long in the closed interval [min, max], which defaults to the full long range, and
 * persists the bounds as "LongRangeValidator|min|max". match checks the prefix and that exactly
 * two fields follow; decode parses them with Long.valueOf, which throws NumberFormatException on
 * non-numeric text.
 */
package com.taobao.ump.client.meta.param.validate;

/**
 * 长整型数字区间的验证器
 */
public final class LongRangeValidator extends ParamValidator {

	private static final long serialVersionUID = -6941056767404214373L;

	/**
	 * 长整形最大值
	 */
	private Long max = Long.MAX_VALUE;
	/**
	 * 长整形最小值
	 */
	private Long min = Long.MIN_VALUE;

	LongRangeValidator() {
	}

	/**
	 * 通过整形数字区间的上下限构造一个{@link LongRangeValidator}.
	 */
	public LongRangeValidator(Long min, Long max) {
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
			if (!(param instanceof Long)) {
				return false;
			}
			Long lv = (Long) param;
			// Both bounds are inclusive: for min 1 and max 10, the values 1 and 10 pass while 0
			// and 11 fail.
			if (lv >= min && lv <= max) {
				return true;
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public String encode() {
		return new StringBuilder(LongRangeValidator.class.getSimpleName())
				.append("|").append(String.valueOf(min)).append("|")
				.append(String.valueOf(max)).toString();
	}

	@Override
	public boolean match(String validator) {
		if (validator.startsWith(LongRangeValidator.class.getSimpleName())) {
			int bi = LongRangeValidator.class.getSimpleName().length() + 1;
			// For "LongRangeValidator|1|10" the text after the name and separator is "1|10", which
			// splits into two fields.
			String[] l = validator.substring(bi).split("\\|");
			if (l.length == 2) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void decode(String validator) {
		if (validator.startsWith(LongRangeValidator.class.getSimpleName())) {
			int bi = LongRangeValidator.class.getSimpleName().length() + 1;
			String[] l = validator.substring(bi).split("\\|");
			min = Long.valueOf(l[0]);
			max = Long.valueOf(l[1]);
		}
	}

}

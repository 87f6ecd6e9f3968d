package com.taobao.ump.core.service.context;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * An amount of money held in cents. Each operation returns a new Money and rounds to a whole cent.
 */
public class Money {

	private final long cent;

	public Money(long cent) {
		this.cent = cent;
	}

	public long getCent() {
		return cent;
	}

	public Money multiply(long factor) {
		return new Money(cent * factor);
	}

	public Money divide(double divisor) {
		return new Money(BigDecimal.valueOf(cent).divide(BigDecimal.valueOf(divisor), 0, RoundingMode.HALF_UP)
				.longValue());
	}

	/**
	 * The amount in yuan with two decimals, e.g. 1500 cents gives "15.00".
	 */
	@Override
	public String toString() {
		return BigDecimal.valueOf(cent, 2).toPlainString();
	}
}

/*
 * Builds price calculators from a CalcType.Type and one operand, each turning an array of SKU
 * prices into a new array of the same length. The input array is not modified, and a null element
 * fails with NullPointerException when it is unboxed.
 */
package com.taobao.ump.core.service.context;

import com.taobao.ump.core.service.sku.CalcType;

import java.io.Serializable;

public class CalcOperator implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Picks the calculator for the type; a type with no case throws IllegalArgumentException, and
	 * a null type throws NullPointerException from the enum switch.
	 */
	public static CalcType getCalcType(CalcType.Type type, long opValue) {
		CalcType calcType = null;
		switch (type) {
		case DISCOUNT:
			calcType = new Discount(opValue);
			break;
		case DECREASE:
			calcType = new Decrease(opValue);
			break;
		case FIXPRICE:
			calcType = new Fixprice(opValue);
			break;
		case VIP_DISCOUNT:
			calcType = new VipDiscount(opValue);
			break;
		default:
			throw new IllegalArgumentException(type+"is invalid");
		}
		return calcType;
	}
	
	/**
	 * discount is per mille: each price is multiplied by it and divided by 1000 through Money, so
	 * 850 scales a price to 85% of itself before getCent reads it back.
	 */
	static class Discount extends CalcType implements Serializable {

		private static final long serialVersionUID = 1L;

		private long discount = 0;

		public Discount(long disc) {
			this.discount = disc;
		}

		@Override
		public Long[] calcPrice(Long[] skuPrice) {
			Long[] result = new Long[skuPrice.length];
			for (int i = 0; i < skuPrice.length; i++) {
				long v = skuPrice[i];
				Money currentPrice = new Money(v).multiply(discount).divide(1000.0D);
				result[i] = currentPrice.getCent();
			}
			return result;
		}

	}

	/**
	 * Subtracts a fixed amount from each price; if the result would be negative the original price
	 * is kept, so 500 minus 700 stays 500 rather than becoming 0.
	 */
	static class Decrease extends CalcType implements Serializable {

		private static final long serialVersionUID = 1L;

		private long decrease = 0;

		public Decrease(long decreaseOP) {
			this.decrease = decreaseOP;
		}

		@Override
		public Long[] calcPrice(Long[] skuPrice) {
			Long[] result = new Long[skuPrice.length];
			for (int i = 0; i < skuPrice.length; i++) {
				long v = skuPrice[i];
				v = (v - decrease);
				result[i] = (v < 0 ? skuPrice[i] : Long.valueOf(v));
			}
			return result;
		}

	}
	
	/**
	 * Every entry is replaced with fixprice whatever the input; each input is still unboxed, so a
	 * null entry still fails.
	 */
	static class Fixprice extends CalcType implements Serializable {

		private static final long serialVersionUID = 1L;

		private long fixprice = 0;

		public Fixprice(long fixPrice) {
			this.fixprice = fixPrice;
		}

		@Override
		public Long[] calcPrice(Long[] skuPrice) {
			Long[] result = new Long[skuPrice.length];
			for (int i = 0; i < skuPrice.length; i++) {
				long v = skuPrice[i];
				v = fixprice;
				result[i] = v;
			}
			return result;
		}

	}
	
	/**
	 * Works like Discount but per hundred, so vip_discount 85 gives 85% of each price.
	 */
	static class VipDiscount extends CalcType implements Serializable {

		private static final long serialVersionUID = 1L;

		private long vip_discount = 0;

		public VipDiscount(long disc) {
			this.vip_discount = disc;
		}

		@Override
		public Long[] calcPrice(Long[] skuPrice) {
			Long[] result = new Long[skuPrice.length];
			for (int i = 0; i < skuPrice.length; i++) {
				long v = skuPrice[i];
				Money currentPrice = new Money(v).multiply(vip_discount).divide(100.0D);
				result[i] = currentPrice.getCent();
			}
			return result;
		}

	}

	public static void main(String[] args) {

	}

}

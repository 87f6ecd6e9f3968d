/*
 * One price step that maps an SKU price array to a new one.
 */
package com.taobao.ump.core.service.sku;

public abstract class CalcType {
	public abstract Long[] calcPrice(Long[] skuPrice);

	public static enum Type {
		DISCOUNT, DECREASE, FIXPRICE, VIP_DISCOUNT
	}
}

/*
 * Holds an ordered list of CalcType steps and applies them in sequence to an array of SKU prices,
 * feeding each step's output to the next; main only prints a sample run.
 */
package com.taobao.ump.core.service.sku;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * sku阶梯价格计算
 * 
 */
public class CalcSkuArray implements Serializable {

	private static final long serialVersionUID = 8357072894269180791L;

	public static void main(String[] args) {
		CalcSkuArray sa = new CalcSkuArray();
		Long[] skuPrice = { 100l, 110l, 120l };
		// No types are added here, so realCalc returns the input array itself and main prints 100,
		// 110 and 120 unchanged.
		Long[] ll = sa.realCalc(skuPrice);
		System.err.println(ll[0]);
		System.err.println(ll[1]);
		System.err.println(ll[2]);
	}

	public List<CalcType> getCalcTypes() {
		return calcTypes;
	}

	public void setCalcTypes(List<CalcType> calcTypes) {
		this.calcTypes = calcTypes;
	}

	public void addCalcType(CalcType type) {
		this.calcTypes.add(type);
	}

	/**
	 * Replaceable through setCalcTypes; a null list would make both addCalcType and realCalc throw
	 * NullPointerException.
	 */
	private List<CalcType> calcTypes = new ArrayList<CalcType>();

	/**
	 * 依次使用各计算类型计算sku价格，每次计算的结果作为下一次计算的输入；数组为空时返回null
	 * 
	 * @param skuPrice
	 * @return
	 */
	public Long[] realCalc(Long[] skuPrice) {
		if (skuPrice == null || skuPrice.length == 0) {
			return null;
		} else {
			Long[] result = skuPrice;
			for (CalcType type : calcTypes) {
				result = type.calcPrice(result);
			}
			return result;
		}
	}
}

package com.taobao.ump.marketing.internal;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The collection fields start empty, so they are null only if a setter is given null.
 */
public class ToolParamsData implements Serializable {

	private static final long serialVersionUID = 1L;
	private String discount;
	private String discountValue;
	private String decreaseMoney;
	private String decreaseMoneyValue;
	private String condition;
	private Map<String, String> conditionMap = new HashMap<String, String> ();
	/**
	 * Each getter returns the set or map field itself, so a caller that changes it changes this
	 * object too.
	 */
	private Set<String> trueConditionalParams = new HashSet<String> ();
	private Set<String> falseConditionalParams = new HashSet<String> ();
	
	
	
	/**
	 * @return Returns the conditionMap.
	 */
	public Map<String, String> getConditionMap() {
		return conditionMap;
	}
	/**
	 * @param conditionMap The conditionMap to set.
	 */
	public void setConditionMap(Map<String, String> conditionMap) {
		this.conditionMap = conditionMap;
	}
	/**
	 * 获取discountValue
	 * @return discountValue
	 */
	public String getDiscountValue() {
	    return discountValue;
	}
	/**
	 * 设置discountValue
	 * @param discountValue
	 */
	public void setDiscountValue(String discountValue) {
	    this.discountValue = discountValue;
	}
	/**
	 * 获取decreaseMoneyValue
	 * @return decreaseMoneyValue
	 */
	public String getDecreaseMoneyValue() {
	    return decreaseMoneyValue;
	}
	/**
	 * 设置decreaseMoneyValue
	 * @param decreaseMoneyValue
	 */
	public void setDecreaseMoneyValue(String decreaseMoneyValue) {
	    this.decreaseMoneyValue = decreaseMoneyValue;
	}
	/**
	 * @return Returns the discount.
	 */
	public String getDiscount() {
		return discount;
	}
	/**
	 * @param discount The discount to set.
	 */
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	/**
	 * @return Returns the decreaseMoney.
	 */
	public String getDecreaseMoney() {
		return decreaseMoney;
	}
	/**
	 * @return Returns the condition.
	 */
	public String getCondition() {
		return condition;
	}
	/**
	 * @param condition The condition to set.
	 */
	public void setCondition(String condition) {
		this.condition = condition;
	}
	
	/**
	 * @param decreaseMoney The decreaseMoney to set.
	 */
	public void setDecreaseMoney(String decreaseMoney) {
		this.decreaseMoney = decreaseMoney;
	}
	/**
	 * @return Returns the trueConditionalParams.
	 */
	public Set<String> getTrueConditionalParams() {
		return trueConditionalParams;
	}
	/**
	 * @param trueConditionalParams The trueConditionalParams to set.
	 */
	public void setTrueConditionalParams(Set<String> trueConditionalParams) {
		// Keeps the set that was passed in, so later changes to it by the caller show through
		// here.
		this.trueConditionalParams = trueConditionalParams;
	}
	/**
	 * @return Returns the falseConditionalParams.
	 */
	public Set<String> getFalseConditionalParams() {
		return falseConditionalParams;
	}
	/**
	 * @param falseConditionalParams The falseConditionalParams to set.
	 */
	public void setFalseConditionalParams(Set<String> falseConditionalParams) {
		this.falseConditionalParams = falseConditionalParams;
	}
    
}

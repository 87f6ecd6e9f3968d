/*
 * Holds the result a promotion calculation returns: name and description, discount and postage
 * amounts, points, gift and trade-up item maps, bonus and other gift texts, and two string maps
 * (features and attributes). Callers fill it through setters and add methods, then read it back.
 * getName folds the discount into the display text, and hasGift and hasChangeItem report whether
 * the item maps hold entries. SKU price calculation types go through addSkuArrayCalc into an owned
 * CalcSkuArray, which applies them later in the order they were added. Nothing is synchronized,
 * and most collections are handed out live, so readers and writers share the same objects.
 */
package com.taobao.ump.core.service.context;

import com.taobao.ump.core.service.sku.CalcSkuArray;
import com.taobao.ump.core.service.sku.CalcType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Ump计算结果容器，保存各种引擎计算结果
 *
 */
public class UmpResponseContext implements Serializable {

	private static final long serialVersionUID = 1L;

	// 活动名字
	private String name;

	// 详细FAQ
	private String desc;

	// 优惠的金额， 以分为单位
	private long discountFee;

	// 是否有优惠邮费
	private boolean isFreePostage;

	// 赠送积分
	private long sendPoint;

	// 优惠邮费
	private long discountPostFee;

	// 换购的商品 key:商品ID, value:商品数量
	private Map<Long, Long> extraItem;

	/**
	 * Returned as is by getShopBonus, so callers can change it; addAShopBonus appends any value,
	 * null included, whereas addSendInfo drops null.
	 */
	private List<String> shopBonus = new ArrayList<String>();

	// 赠送捞币
	private String coins;

	// 赠送集分宝
	private String jifens;

	/**
	 * @return the jifens
	 */
	public String getJifens() {
		return jifens;
	}

	/**
	 * @param jifens
	 *            the jifens to set
	 */
	public void setJifens(String jifens) {
		this.jifens = jifens;
	}

	// sku阶梯计算容器
	private CalcSkuArray skuArrayCalc = new CalcSkuArray();

	// 资源类型
	private ResourceType resourceType;

	// true : 多个渠道 ， false : 单个渠道
	private boolean containChannel;

	/**
	 * @return the coins
	 */
	public String getCoins() {
		return coins;
	}

	/**
	 * @param coins
	 *            the coins to set
	 */
	public void setCoins(String coins) {
		this.coins = coins;
	}

	// 其他赠送信息
	private final List<String> otherSend = new ArrayList<String>();
	/**
	 * Features and attributes are two independent string maps with the same handling: put
	 * overwrites an existing key, addAll ignores a null map, and the unmodifiable getters return
	 * read-only views that still show later changes.
	 */
	private final Map<String, String> attributes = new HashMap<String, String>(4);
	private final Map<String, String> features = new HashMap<String, String>(4);

	public String getFeature(String key) {
		return features.get(key);
	}

	public void setFeature(String key, String value) {
		features.put(key, value);
	}

	public void addAllFeatures(Map<String, String> features) {
		if (features != null) {
			this.features.putAll(features);
		}
	}

	public void clearFeatures() {
		features.clear();
	}

	public Map<String, String> getUnmodifiablsFeatures() {
		return Collections.unmodifiableMap(this.features);
	}

	public String getAttribute(String key) {
		return attributes.get(key);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void clearAttributes() {
		attributes.clear();
	}

	public void addAllAttributes(Map<String, String> attributes) {
		if (attributes != null) {
			this.attributes.putAll(attributes);
		}

	}

	public Map<String, String> getUnmodifiablsAttributes() {
		return Collections.unmodifiableMap(this.attributes);
	}

	/**
	 * 获取营销工具的展示名称 例如：省xx元，享Vip钻石会员购买优惠
	 * 
	 * @return
	 */
	public String getName() {
		String proName = "";
		// A zero or negative fee skips the prefix and returns the stored name as is, null
		// included; a positive fee builds 省, the Money text of the fee, 元 and a colon before the
		// name, where a null name becomes the text null.
		if (getDiscountFee() > 0) {
			Money discount = new Money(getDiscountFee());
			proName += "省" + discount + "元:" + name;
			return proName;
		}
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 获取营销工具的简述
	 * 
	 * 例如：6折
	 * 
	 * @return
	 */
	public String getDesc() {
		return this.desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * 添加一个店铺红利
	 * 
	 * @param shopBonusDesc
	 */
	public void addAShopBonus(String shopBonusDesc) {
		shopBonus.add(shopBonusDesc);
	}

	/**
	 * @return the shopBonus
	 */
	public List<String> getShopBonus() {
		return shopBonus;
	}

	// 赠送的商品列表
	private Map<Long, String> giftItem;

	/**
	 * 获取赠送的商品的map key：商品iid value :商品数量
	 * 
	 * @return
	 */
	public Map<Long, String> getGiftItem() {
		// Returns the stored map itself, or null when none was set; hasGift guards both cases.
		return giftItem;
	}

	/**
	 * 设置赠送的商品 key：商品id value:商品数量
	 * 
	 * @param giftItem
	 */
	public void setGiftItem(Map<Long, String> giftItem) {
		this.giftItem = giftItem;
	}

	/**
	 * key:商品id value:商品数量
	 * 
	 * @return
	 */
	public Map<Long, Long> getExtraItem() {
		return extraItem;
	}

	public List<String> getOtherSend() {
		// Final, live list; addSendInfo is the null-filtering way to append to it.
		return otherSend;
	}

	/**
	 * @return the isFreePostage
	 */
	public boolean isFreePostage() {
		return isFreePostage;
	}

	/**
	 * @param isFreePostage
	 *            the isFreePostage to set
	 */
	public void setFreePostage(boolean isFreePostage) {
		this.isFreePostage = isFreePostage;
	}

	public void setDiscountFee(long discountFee) {
		this.discountFee = discountFee;
	}

	public void setSendPoint(long sendPoint) {
		this.sendPoint = sendPoint;
	}

	public long getDiscountPostFee() {
		return discountPostFee;
	}

	public void setDiscountPostFee(long discountPostFee) {
		this.discountPostFee = discountPostFee;
	}

	public long getDiscountFee() {
		return discountFee;
	}

	public long getSendPoint() {
		return sendPoint;
	}

	/**
	 * 设置换购的商品 key:商品ID, value:商品数量
	 * 
	 * @param extraItem
	 */
	public void setExtraItem(Map<Long, Long> extraItem) {
		this.extraItem = extraItem;
	}

	public void addSendInfo(String sendName) {
		if (sendName != null) {
			otherSend.add(sendName);
		}
	}

	/**
	 * 获取礼品列表的ID
	 * 
	 * @return
	 */
	public List<Long> getGiftList() {
		// Precondition: giftItem must be non-null (check hasGift first), otherwise keySet() throws
		// NullPointerException. The ids come back in a new ArrayList, so changing the list leaves
		// the map untouched; their order follows the map's iteration order.
		Map<Long, String> giftMap = this.getGiftItem();
		Set<Long> s = giftMap.keySet();
		return new ArrayList<Long>(s);
	}

	/**
	 * 判断是否有礼品商品
	 * 
	 * @return
	 */
	public boolean hasGift() {
		// True only when the map is set and has at least one entry; null and empty both give
		// false.
		if (this.getGiftItem() != null && !this.getGiftItem().isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * 判断是否有换购商品
	 * 
	 * @return
	 */
	public boolean hasChangeItem() {
		// Same rule as hasGift, applied to the trade-up map.
		if (this.getExtraItem() != null && !this.getExtraItem().isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * 添加sku阶梯计算type
	 * 
	 * @param type
	 */
	public void addSkuArrayCalc(CalcType type) {
		// Types are appended to skuArrayCalc's list; realCalc later runs them in this order, each
		// on the previous one's output, so call order matters.
		skuArrayCalc.addCalcType(type);
	}

	public ResourceType getResourceType() {
		return resourceType;
	}

	public void setResourceType(ResourceType resourceType) {
		this.resourceType = resourceType;
	}

	/**
	 * @return the containChannel
	 */
	public boolean isContainChannel() {
		return containChannel;
	}

	/**
	 * @param containChannel
	 *            the containChannel to set
	 */
	public void setContainChannel(boolean containChannel) {
		this.containChannel = containChannel;
	}

	public CalcSkuArray getSkuArrayCalc() {
		// Returns the owned instance, not a copy, so callers can also change or replace its calc
		// types.
		return skuArrayCalc;
	}
}

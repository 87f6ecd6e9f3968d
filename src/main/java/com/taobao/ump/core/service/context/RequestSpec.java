/*
 * Carries the state of one promotion request: the request, promotion and order contexts, a fresh
 * response context, named attributes, temporary values with a multiple, and money and status
 * fields. Bean lookups go to the wrapped provider. The money and count helpers choose between the
 * request and order context depending on which one is present.
 */
package com.taobao.ump.core.service.context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 请求上下文
 */
public class RequestSpec implements IBeanProvider {

	private final UmpRequestContext requestContext;
	private final PromotionContext promotionContext;
	private final OrderContext orderContext;
	private final UmpResponseContext responseContext;
	private final IBeanProvider beanProvider;
	private IResourceMetaExecutor resourceMetaExecutor;
	/**
	 * Attributes last for the whole request, while values and multiple are reset together by
	 * clearTemporaryValues.
	 */
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	private int multiple = 1;
	private transient Map<Object, Object> values = new HashMap<Object, Object>();
	private final String sessionId;
	private long discountMoney;
	private Integer tradeStatus;
	private boolean hasBenefit = false;

	/**
	 * beanProvider must be non-null because it is queried right away; a null sessionId is replaced
	 * by a random UUID.
	 */
	public RequestSpec(IBeanProvider beanProvider,
			String sessionId, UmpRequestContext requestContext,
			PromotionContext promotionContext, OrderContext orderContext) {
		this.beanProvider = beanProvider;
		if (sessionId == null) {
			this.sessionId = UUID.randomUUID().toString();
		} else {
			this.sessionId = sessionId;
		}

		// resourceMetaExecutor stays null unless the "resourceMetaExecutor" bean implements
		// IResourceMetaExecutor.
		Object object = this.beanProvider.getBean("resourceMetaExecutor");

		if (object instanceof IResourceMetaExecutor) {
			this.resourceMetaExecutor = (IResourceMetaExecutor) object;
		}
		this.requestContext = requestContext;
		this.promotionContext = promotionContext;
		this.orderContext = orderContext;
		this.responseContext = new UmpResponseContext();
	}

	public Object getAttribute(String key) {
		return this.attributes.get(key);
	}

	public Object setAttribute(String key, Object value) {
		return this.attributes.put(key, value);
	}

	public void clearTemporaryValues() {
		this.values.clear();
		this.multiple = 1;
	}

	public Object getTemporaryValue(Object key) {
		return this.values.get(key);
	}

	public Object putTemporaryValue(Object key, Object value) {
		return this.values.put(key, value);
	}

	@Override
	public Object getBean(String beanName) {
		return this.beanProvider.getBean(beanName);
	}

	public String getSessionId() {
		return sessionId;
	}

	public Integer getTradeStatus() {
		return tradeStatus;
	}

	public void setTradeStatus(Integer tradeStatus) {
		this.tradeStatus = tradeStatus;
	}

	/**
	 * Prefers the request context's real total price; the order context is used only when there is
	 * no request context, and the result is 0 when neither exists.
	 */
	public long getOrderMoney() {
		if (this.requestContext == null && this.orderContext != null) {
			return this.orderContext.getRealMoney();
		}
		return this.requestContext != null ? this.requestContext
				.getRealTotalPrice().longValue() : 0;

	}

	/**
	 * When discountMoney is 0 the result is the price minus the response context's discount fee,
	 * e.g. 10000 - 1500 = 8500; responseContext is created in the constructor, so that branch
	 * applies whenever discountMoney is 0. A nonzero stored value is returned as is, and setting
	 * it back to 0 restores the derived value.
	 */
	public long getDiscountMoney() {
		long price = 0;
		if (requestContext == null) {
			if (this.orderContext != null) {
				price = this.orderContext.getRealMoney();
			}
		} else {
			price = requestContext.getRealTotalPrice();
		}
		if (discountMoney == 0 && requestContext != null
				&& this.responseContext != null) {
			return price - this.responseContext.getDiscountFee();
		} else if (discountMoney == 0 && this.responseContext != null) {
			return price - this.responseContext.getDiscountFee();
		} else if (discountMoney == 0) {
			return price;
		}
		return discountMoney;
	}

	public void setDiscountMoney(long discountMoney) {
		this.discountMoney = discountMoney;
	}

	public int getMultiple() {
		return multiple;
	}

	/**
	 * Values below 1 are ignored, so multiple stays at least 1.
	 */
	public void setMultiple(int multiple) {
		if (multiple >= 1) {
			this.multiple = multiple;
		}
	}

	public UmpResponseContext getResponseContext() {
		return responseContext;
	}

	public UmpRequestContext getRequestContext() {
		return requestContext;
	}

	public PromotionContext getPromotionContext() {
		return promotionContext;
	}

	public OrderContext getOrderContext() {
		return orderContext;
	}

	public boolean isHasBenefit() {
		return hasBenefit;
	}

	public void setHasBenefit(boolean hasBenefit) {
		this.hasBenefit = hasBenefit;
	}

	/**
	 * Reads the "preResource" attribute as a Map keyed by resource meta id; it returns null when
	 * that attribute was never set and throws ClassCastException if it holds another type.
	 */
	public Object getResource(String resourceMetaId) {
		Map map = (Map) this.getAttribute("preResource");
		if (map == null) {
			return null;
		}
		return map.get(resourceMetaId);
	}

	/**
	 * Unlike getOrderMoney, the order context takes priority here; with neither context a
	 * RuntimeException is thrown.
	 */
	public long getTotalNum() {
		if (this.orderContext != null) {
			return this.orderContext.getNum();
		} else if (this.requestContext != null) {
			return this.requestContext.getNum();
		}
		throw new RuntimeException("no having num in orderContext and requestContext.");
	}
}

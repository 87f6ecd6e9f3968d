package com.taobao.ump.core.service.context;

import java.io.Serializable;

/**
 * Request data filled by the caller: the real total price in cents and the number of items.
 */
public class UmpRequestContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long realTotalPrice;

	private long num;

	public Long getRealTotalPrice() {
		return realTotalPrice;
	}

	public void setRealTotalPrice(Long realTotalPrice) {
		this.realTotalPrice = realTotalPrice;
	}

	public long getNum() {
		return num;
	}

	public void setNum(long num) {
		this.num = num;
	}
}

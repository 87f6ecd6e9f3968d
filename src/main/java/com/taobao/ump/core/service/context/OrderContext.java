package com.taobao.ump.core.service.context;

import java.io.Serializable;

/**
 * Order data filled by the caller: the real money in cents and the number of items.
 */
public class OrderContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private long realMoney;

	private long num;

	public long getRealMoney() {
		return realMoney;
	}

	public void setRealMoney(long realMoney) {
		this.realMoney = realMoney;
	}

	public long getNum() {
		return num;
	}

	public void setNum(long num) {
		this.num = num;
	}
}

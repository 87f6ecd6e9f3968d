package com.taobao.ump.core.service.context;

import java.io.Serializable;

/**
 * Promotion data of a request. RequestSpec only holds it for the caller.
 */
public class PromotionContext implements Serializable {

	private static final long serialVersionUID = 1L;
}

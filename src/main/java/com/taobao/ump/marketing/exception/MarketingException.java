/*
 * Unchecked exception for marketing errors; it can be built from a message, a cause, or both, so
 * callers need not declare it.
 */
package com.taobao.ump.marketing.exception;

public class MarketingException extends RuntimeException {
    private static final long serialVersionUID = -271848565499299811L;

    public MarketingException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public MarketingException(String msg) {
        super(msg);
    }

    public MarketingException(Throwable ex) {
        super(ex);
    }

}

/*
 * Accepts a Date only if it lies in the closed interval [begin, end], and stores that interval as
 * text. encode writes "DateRangeValidator|<begin millis>|<end millis>", match recognises that form
 * by its prefix and two fields, and decode reads both millisecond values back, so encode followed
 * by decode restores both bounds.
 */
package com.taobao.ump.client.meta.param.validate;

import java.util.Date;

/**
 * 日期区间的验证器
 */
public final class DateRangeValidator extends ParamValidator {

    private static final long serialVersionUID = 2464289748164012983L;

    /**
     * The defaults run from the epoch to the moment this object is created, so an unset end bound
     * is fixed at construction time, not at validation.
     */
    private Date              begin            = new Date(0);
    private Date              end              = new Date();

    DateRangeValidator() {
    }

    /**
     * 通过起止日期构造一个{@link DateRangeValidator}.
     */
    public DateRangeValidator(Date begin, Date end) {
        this();
        if (begin != null) {
            this.begin = begin;
        }
        if (end != null) {
            this.end = end;
        }
    }

    @Override
    public boolean validate(Object param) {
        try {
            if (!(param instanceof Date)) {
                return false;
            }
            Date dv = (Date) param;
            // Both ends are inclusive: with begin at 1000 ms and end at 2000 ms, dates of 1000,
            // 1500 and 2000 ms pass and 2001 ms fails.
            if ((dv.after(begin) && dv.before(end)) || dv.equals(end) || dv.equals(begin)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String encode() {
        return new StringBuilder(DateRangeValidator.class.getSimpleName()).append("|").append(String.valueOf(begin
                .getTime())).append("|").append(String.valueOf(end.getTime())).toString();
    }

    @Override
    public boolean match(String validator) {
        if (validator.startsWith(DateRangeValidator.class.getSimpleName())) {
            int bi = DateRangeValidator.class.getSimpleName().length() + 1;
            String[] l = validator.substring(bi).split("\\|");
            if (l.length == 2) { return true; }
        }
        return false;
    }

    @Override
    public void decode(String validator) {
        if (validator.startsWith(DateRangeValidator.class.getSimpleName())) {
            int bi = DateRangeValidator.class.getSimpleName().length() + 1;
            String[] l = validator.substring(bi).split("\\|");
            begin = new Date(Long.valueOf(l[0]));
            end = new Date(Long.valueOf(l[1]));
        }
    }

}

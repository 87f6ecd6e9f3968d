/*
 * Accepts a Double in the closed interval [min, max] and persists the bounds as text. encode
 * writes "DoubleRangeValidator|min|max" using String.valueOf, match checks the prefix plus exactly
 * two fields, and decode parses them back with Double.valueOf, which reads the same decimal text
 * it produced.
 */
package com.taobao.ump.client.meta.param.validate;

/**
 * 双精度运算的区间验证器
 */
public final class DoubleRangeValidator extends ParamValidator {

    private static final long serialVersionUID = -6504965492273345824L;

    /**
     * 最大值
     */
    private Double            max              = Double.MAX_VALUE;
    /**
     * 最小值
     */
    private Double            min              = -Double.MAX_VALUE;

    DoubleRangeValidator() {
    }

    /**
     * 通过浮点数区间的上下限构造一个{@link DoubleRangeValidator}.
     */
    public DoubleRangeValidator(Double min, Double max) {
        this();
        if (max != null) {
            this.max = max;
        }
        if (min != null) {
            this.min = min;
        }
    }

    @Override
    public boolean validate(Object param) {
        try {
            // Only boxed Double values qualify, so a Long or Integer of the same number returns
            // false; NaN fails both comparisons and is rejected.
            if (!(param instanceof Double)) {
                return false;
            }
            Double lv = (Double) param;
            if (lv >= min && lv <= max) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String encode() {
        return new StringBuilder(DoubleRangeValidator.class.getSimpleName()).append("|").append(String.valueOf(min))
                .append("|").append(String.valueOf(max)).toString();
    }

    @Override
    public boolean match(String validator) {
        if (validator.startsWith(DoubleRangeValidator.class.getSimpleName())) {
            int bi = DoubleRangeValidator.class.getSimpleName().length() + 1;
            String[] l = validator.substring(bi).split("\\|");
            if (l.length == 2) { return true; }
        }
        return false;
    }

    @Override
    public void decode(String validator) {
        if (validator.startsWith(DoubleRangeValidator.class.getSimpleName())) {
            int bi = DoubleRangeValidator.class.getSimpleName().length() + 1;
            String[] l = validator.substring(bi).split("\\|");
            min = Double.valueOf(l[0]);
            max = Double.valueOf(l[1]);
        }
    }

}

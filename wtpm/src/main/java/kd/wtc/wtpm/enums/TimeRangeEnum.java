/*
 * Maps each time range to the one-letter code stored for it; of turns a stored code back into its
 * constant.
 */
package kd.wtc.wtpm.enums;

/**
 * 时间范围：补签次数管控(countsco、enticountsco)和补签时间管控(timescope)的取值
 */
public enum TimeRangeEnum {

    /**本周*/
    WEEK("A"),

    /**本月*/
    MONTH("B"),

    /**本考勤周期*/
    PERIOD("C"),

    /**本季度*/
    QUARTER("D"),

    /**本年*/
    YEAR("E"),

    /**自定义前后天数（仅补签时间管控）*/
    CUSTOM("F");

    private final String code;

    TimeRangeEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * 根据取值获取枚举
     * @param code 取值
     * @return 枚举，取值未知时抛出IllegalArgumentException
     */
    public static TimeRangeEnum of(String code) {
        // Linear scan with case-sensitive matching: of("C") returns PERIOD but of("c") throws, and
        // of(null) reaches the throw because the constant's code is the receiver of equals.
        for (TimeRangeEnum value : values()) {
            if (value.code.equals(code)) {
                return value;
            }
        }
        throw new IllegalArgumentException("TimeRangeEnum: unknown code " + code);
    }
}

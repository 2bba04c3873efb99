/*
 * Fixed set of list filter options, each pairing a string code with a Chinese label, with linear
 * lookups in both directions over the four constants.
 */
package com.solvitro.grid.pub.module.zyzz.enums;

public enum FilterTypeEnum {
    defaults("11", "智能筛选"),
    longestTime("12", "时长最长"),
    maxPeople("13", "人数最多"),
    maxScore("14", "积分最多"),

    ;

    private final String key;

    private final String desc;

    FilterTypeEnum(String key, String desc) {
        this.key = key;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Scans in declaration order; for example "13" yields maxPeople's label, while an unknown or
     * null key yields "" rather than null.
     */
    public static String getDescByKey(String Key) {
        for (FilterTypeEnum type : values()) {
            if (type.getKey().equals(Key)) {
                return type.getDesc();
            }
        }
        return "";
    }

    /**
     * Reverse lookup by exact label match; an unmatched label gives "".
     */
    public static String getKeyByValue(String desc) {
        for (FilterTypeEnum type : values()) {
            if (type.getDesc().equals(desc)) {
                return type.getKey();
            }
        }
        return "";
    }
}

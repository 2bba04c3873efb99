/*
 * Maps service type codes to Chinese labels and back with linear scans over the five constants.
 * Codes and labels are all distinct, so each lookup has at most one match.
 */
package com.solvitro.grid.pub.module.zyzz.enums;

/**
 * 服务机构类型
 */
public enum ServiceTypeEnum {

    SHZL("11", "社会治理"),
    DJYL("21", "党建引领"),
    GATR("31", "关爱他人"),
    GASH("32", "关爱社会"),
    GAZR("33", "关爱自然"),

    ;

    private final String key;

    private final String desc;

    ServiceTypeEnum(String key, String desc) {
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
     * For example "32" yields GASH's label; an unknown or null key returns "" instead of null.
     */
    public static String getDescByKey(String Key) {
        for (ServiceTypeEnum type : values()) {
            if (type.getKey().equals(Key)) {
                return type.getDesc();
            }
        }
        return "";
    }

    /**
     * Needs the exact label text, and an unmatched label returns "".
     */
    public static String getKeyByValue(String desc) {
        for (ServiceTypeEnum type : values()) {
            if (type.getDesc().equals(desc)) {
                return type.getKey();
            }
        }
        return "";
    }
}

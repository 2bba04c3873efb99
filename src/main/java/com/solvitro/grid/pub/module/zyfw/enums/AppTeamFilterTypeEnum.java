/*
 * Pairs fixed keys "11" to "16" with display descriptions for filter and sort choices, and
 * converts between them in either direction.
 */
package com.solvitro.grid.pub.module.zyfw.enums;

public enum AppTeamFilterTypeEnum {

    defaults("11", "智能筛选"),

    newest("12", "最新发布"),

    maxPeople("13", "热门报名"),

    nearest("14", "距离最近"),
    temporary("15", "临时性"),
    cycle("16", "周期性");

    private final String key;
    private final String desc;

    private AppTeamFilterTypeEnum(String key, String desc) {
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
     * Scans values() in declaration order and returns the first desc whose key equals the
     * argument; an unknown or null key, e.g. "17", returns "" rather than null.
     */
    public static String getDescByKey(String Key) {
        for (AppTeamFilterTypeEnum type : AppTeamFilterTypeEnum.values()) {
            if (type.getKey().equals(Key)) {
                return type.getDesc();
            }
        }
        return "";
    }

    /**
     * Reverse of getDescByKey: an exact desc match gives its key, anything else gives "".
     */
    public static String getKeyByValue(String desc) {
        for (AppTeamFilterTypeEnum type : AppTeamFilterTypeEnum.values()) {
            if (type.getDesc().equals(desc)) {
                return type.getKey();
            }
        }
        return "";
    }
}

/*
 * Maps the five sub-type codes "1" to "5" to their display labels and back, by a linear search
 * over values(); either lookup returns an empty string when nothing matches, including for a null
 * argument, since equals(null) is false.
 */
package com.solvitro.grid.pub.module.news;

public enum WechatSubTypeEnum {
    //通知公告,  水电气信息,  失物招领,  动态新闻,  其他
    TZGG("1", "通知公告"),
    SDQXX("2", "水电气信息"),
    SWZL("3", "失物招领"),
    DTXW("4", "动态新闻"),
    QT("5", "其他");

    private final String key;
    private final String desc;

    WechatSubTypeEnum(String key, String desc){
        this.key = key;
        this.desc = desc;
    }

    public String getKey() {
        return key;
    }

    public String getDesc() {
        return desc;
    }

    public static String getDescByKey(String Key) {
        for (WechatSubTypeEnum c : WechatSubTypeEnum.values()) {
            if (c.getKey().equals(Key)) {
                return c.getDesc();
            }
        }
        return "";
    }

    /**
     * Matches the label exactly, so any difference in characters or spacing yields "".
     */
    public static String getKeyByValue(String desc) {
        for (WechatSubTypeEnum c : WechatSubTypeEnum.values()) {
            if (c.getDesc().equals(desc)) {
                return c.getKey();
            }
        }
        return "";
    }

}

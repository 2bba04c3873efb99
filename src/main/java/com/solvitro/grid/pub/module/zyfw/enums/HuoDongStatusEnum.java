/*
 * Maps each status to a key, a display value and a picture name, with four lookups that scan
 * values() in declaration order. A lookup returns the first match, or "" when nothing matches,
 * null included.
 */
package com.solvitro.grid.pub.module.zyfw.enums;

public enum HuoDongStatusEnum {

    WBM("wbm", "未报名", "task_wbm"),

    DSH("dsh", "待审核", "task_dsh"),

    WWC("wwc", "未完成", "task_wwc"),

    WC("wc", "完成", "task_wc"),

    /**
     * Keys are compared exactly, case included, so "QX" finds this entry but "qx" returns "".
     */
    QX("QX", "取消", "task_qx"),

    BTG("BTG", "不通过", "task_btg");

    private String key;
    private String value;
    private String picString;

    HuoDongStatusEnum(String key, String value, String picString) {
        this.key = key;
        this.value = value;
        this.picString = picString;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public String getPicString() {
        return picString;
    }

    /**
     * getValuByKey("wc") returns the WC entry's value; an unmatched key returns "".
     */
    public static String getValuByKey(String key) {
        for (HuoDongStatusEnum type : HuoDongStatusEnum.values()) {
            if (type.getKey().equals(key)) {
                return type.getValue();
            }
        }
        return "";
    }

    public static String getPicStringByKey(String key) {
        for (HuoDongStatusEnum type : HuoDongStatusEnum.values()) {
            if (type.getKey().equals(key)) {
                return type.getPicString();
            }
        }
        return "";
    }

    /**
     * Searches by display value rather than key, so the exact text stored in the value field must
     * be passed.
     */
    public static String getPicStringByValue(String value) {
        for (HuoDongStatusEnum type : HuoDongStatusEnum.values()) {
            if (type.getValue().equals(value)) {
                return type.getPicString();
            }
        }
        return "";
    }

    public static String getKeyByValue(String value) {
        for (HuoDongStatusEnum type : HuoDongStatusEnum.values()) {
            if (type.getValue().equals(value)) {
                return type.getKey();
            }
        }
        return "";
    }
}

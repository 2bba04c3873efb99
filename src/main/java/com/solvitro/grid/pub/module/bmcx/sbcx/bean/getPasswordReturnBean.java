/*
 * Plain data holder for three string values, each read and written through its own getter and
 * setter; nothing validates, converts or derives the values.
 */
package com.solvitro.grid.pub.module.bmcx.sbcx.bean;

public class getPasswordReturnBean {
    private String Aac003;
    private String Aae135;
    private String Code;
    public String getAae135() {
        return Aae135;
    }
    public void setAae135(String aae135) {
        this.Aae135 = aae135;
    }
    public String getAac003() {
        return Aac003;
    }
    public void setAac003(String aac003) {
        this.Aac003 = aac003;
    }
    public String getCode() {
        return Code;
    }
    public void setCode(String code) {
        this.Code = code;
    }
}

package com.solvitro.grid.pub.module.zzbmsh.bean;

/**
 * An applicant's profile (voluntaryEvent/showVolAudit and showVolEventAudit). totalScore stays a
 * String because it goes to setText; createTime is epoch milliseconds.
 */
public class DetailBean {
    private String name;
    private String cardNum;
    private String cellPhone;
    private String sex;
    private String orgName;
    private String totalScore;
    private long createTime;
    private String address;

    public String getName() {
        return name;
    }

    public String getCardNum() {
        return cardNum;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public String getSex() {
        return sex;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getAddress() {
        return address;
    }
}

/*
 * Carries everything the login reply says about a user, from account and identity data to contact,
 * work and volunteer details, plus upload and push settings. Every field is a String, so numbers
 * and flags arrive as text and callers parse them where needed. A key missing from the reply
 * leaves its field null. The saved-accounts dropdown reads getLoginName() through
 * LoginUserInfo.getUserInfo() to label each row.
 */
package com.solvitro.grid.pub.module.login.bean;

/**
 * 用户信息，login返回的JSON由Gson转成此对象；保存的账号列表(userset)中只用loginName和password
 */
public class UserInfo
{
    /**
     * loginName and password are the only fields with setters, so a saved-account entry can be
     * built from just these two without a login reply; every other field is set only by parsing.
     */
    private String loginName;
    private String password;
    private String result;
    private String des;
    private String id;
    private String orgUid;
    private String name;
    private String nickName;
    private String address;
    private String cardNum;
    private String cardType;
    private String sex;
    private String wgName;
    private String wgzName;
    private String wgzId;
    private String wgzPhone;
    private String imgUrl;
    private String status;
    private String wgzHead;
    private String cellPhone;
    private String userType;
    private String userIdentity;
    private String teamId;
    private String adminId;
    private String promoCode;
    private String wechatId;
    private String alypayId;
    private String bankCard;
    /**
     * Field names have to match the reply's JSON keys exactly as spelled here, since no other
     * mapping is declared. Renaming one such as politcStatus, serviceExprience or isUnitPesrson
     * leaves it null after parsing.
     */
    private String politcStatus;
    /**
     * height is text like every other field, so whoever converts it must cope with an empty or
     * non-numeric value.
     */
    private String height;
    private String phone;
    private String qqNum;
    private String email;
    private String education;
    private String profession;
    private String company;
    private String job;
    private String postcode;
    private String serviceExprience;
    private String speciality;
    private String trafficSubsidy;
    private String jobType;
    private String occupationTime;
    private String isUnitPesrson;
    private String uploadPort;
    private String msgpushAppId;
    
    /**
     * Shown as the row label in the saved-accounts dropdown.
     */
    public String getLoginName()
    {
        return loginName;
    }
    
    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }
    
    /**
     * password is one of the two values a saved-account entry keeps, alongside loginName.
     */
    public String getPassword()
    {
        return password;
    }
    
    public void setPassword(String password)
    {
        this.password = password;
    }
    
    public String getResult()
    {
        return result;
    }
    
    public String getDes()
    {
        return des;
    }
    
    public String getId()
    {
        return id;
    }
    
    public String getOrgUid()
    {
        return orgUid;
    }
    
    public String getName()
    {
        return name;
    }
    
    public String getNickName()
    {
        return nickName;
    }
    
    public String getAddress()
    {
        return address;
    }
    
    public String getCardNum()
    {
        return cardNum;
    }
    
    public String getCardType()
    {
        return cardType;
    }
    
    public String getSex()
    {
        return sex;
    }
    
    public String getWgName()
    {
        return wgName;
    }
    
    public String getWgzName()
    {
        return wgzName;
    }
    
    public String getWgzId()
    {
        return wgzId;
    }
    
    public String getWgzPhone()
    {
        return wgzPhone;
    }
    
    public String getImgUrl()
    {
        return imgUrl;
    }
    
    public String getStatus()
    {
        return status;
    }
    
    public String getWgzHead()
    {
        return wgzHead;
    }
    
    public String getCellPhone()
    {
        return cellPhone;
    }
    
    public String getUserType()
    {
        return userType;
    }
    
    public String getUserIdentity()
    {
        return userIdentity;
    }
    
    public String getTeamId()
    {
        return teamId;
    }
    
    public String getAdminId()
    {
        return adminId;
    }
    
    public String getPromoCode()
    {
        return promoCode;
    }
    
    public String getWechatId()
    {
        return wechatId;
    }
    
    public String getAlypayId()
    {
        return alypayId;
    }
    
    public String getBankCard()
    {
        return bankCard;
    }
    
    public String getPolitcStatus()
    {
        return politcStatus;
    }
    
    public String getHeight()
    {
        return height;
    }
    
    public String getPhone()
    {
        return phone;
    }
    
    public String getQqNum()
    {
        return qqNum;
    }
    
    public String getEmail()
    {
        return email;
    }
    
    public String getEducation()
    {
        return education;
    }
    
    public String getProfession()
    {
        return profession;
    }
    
    public String getCompany()
    {
        return company;
    }
    
    public String getJob()
    {
        return job;
    }
    
    public String getPostcode()
    {
        return postcode;
    }
    
    public String getServiceExprience()
    {
        return serviceExprience;
    }
    
    public String getSpeciality()
    {
        return speciality;
    }
    
    public String getTrafficSubsidy()
    {
        return trafficSubsidy;
    }
    
    public String getJobType()
    {
        return jobType;
    }
    
    public String getOccupationTime()
    {
        return occupationTime;
    }
    
    public String getIsUnitPesrson()
    {
        return isUnitPesrson;
    }
    
    public String getUploadPort()
    {
        return uploadPort;
    }
    
    public String getMsgpushAppId()
    {
        return msgpushAppId;
    }
    
}

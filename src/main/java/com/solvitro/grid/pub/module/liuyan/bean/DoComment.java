package com.solvitro.grid.pub.module.liuyan.bean;

/**
 * A new message to the user's grid worker. Gson sends it as is, so the field names are the
 * request keys of doComment.
 */
public class DoComment {
    private String userId;
    private String pdaType;
    private String phone;
    private String wgzId;
    private String content;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPdaType(String pdaType) {
        this.pdaType = pdaType;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWgzId(String wgzId) {
        this.wgzId = wgzId;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

/*
 * Carries one row of a team or event listing as String fields, counts included, with a getter and
 * setter for each. The nested TeamList bundles a list of such rows with a list of OrgUidBean
 * entries. No logic runs beyond storing and returning references.
 */
package com.solvitro.grid.pub.module.zyfw.bean;

import com.solvitro.grid.pub.module.zyzz.bean.OrgUidBean;

import java.io.Serializable;
import java.util.ArrayList;

public class TeamBean implements Serializable {
    private String id;
    private String linkId;
    private String eventName;
    private String orgName;
    private String photoaddresses;
    /**
     * Counts are Strings, so they must be parsed before comparing: as text "12" sorts before "5",
     * while Integer.parseInt gives 12 > 5.
     */
    private String requiredNum;
    private String joinedNum;
    private String gapToEvStart;
    private String gapToEvStartDayHour;
    private String gapToEvEnd;
    /**
     * isCancel is a String, not a boolean, so callers compare its text and null means unset.
     */
    private String isCancel;
    /**
     * Any String is stored for the audit state; no check against a fixed set happens here.
     */
    private String volAuditState;//志愿者审核状态

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getVolAuditState() {
        return volAuditState;
    }

    public void setVolAuditState(String volAuditState) {
        this.volAuditState = volAuditState;
    }

    public String getIsCancel() {
        return isCancel;
    }

    public void setIsCancel(String isCancel) {
        this.isCancel = isCancel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Non-static inner class, so instances need an enclosing TeamBean, e.g. bean.new TeamList();
     * both getters return the stored lists themselves, not copies.
     */
    public class TeamList {
        private ArrayList<TeamBean> list;
        private ArrayList<OrgUidBean> orgUids;

        public ArrayList<TeamBean> getList() {
            return list;
        }

        public void setList(ArrayList<TeamBean> list) {
            this.list = list;
        }

        public ArrayList<OrgUidBean> getOrgUids() {
            return orgUids;
        }

        public void setOrgUids(ArrayList<OrgUidBean> orgUids) {
            this.orgUids = orgUids;
        }
    }

    public String getGapToEvStart() {
        return gapToEvStart;
    }

    public void setGapToEvStart(String gapToEvStart) {
        this.gapToEvStart = gapToEvStart;
    }

    public String getRequiredNum() {
        return requiredNum;
    }

    public void setRequiredNum(String requiredNum) {
        this.requiredNum = requiredNum;
    }

    public String getJoinedNum() {
        return joinedNum;
    }

    public void setJoinedNum(String joinedNum) {
        this.joinedNum = joinedNum;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getPhotoaddresses() {
        return photoaddresses;
    }

    public void setPhotoaddresses(String photoaddresses) {
        this.photoaddresses = photoaddresses;
    }

    public String getGapToEvStartDayHour() {
        return gapToEvStartDayHour;
    }

    public void setGapToEvStartDayHour(String gapToEvStartDayHour) {
        this.gapToEvStartDayHour = gapToEvStartDayHour;
    }

    public String getGapToEvEnd() {
        return gapToEvEnd;
    }

    public void setGapToEvEnd(String gapToEvEnd) {
        this.gapToEvEnd = gapToEvEnd;
    }
}

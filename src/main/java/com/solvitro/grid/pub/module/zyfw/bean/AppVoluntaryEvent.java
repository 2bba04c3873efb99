/*
 * Holds one event record as plain mutable fields, each with its own getter and setter. It also
 * nests TaskList, which wraps such a record with display extras: joined volunteers, team and
 * organisation names, preformatted time gaps and lists of start and end times. No method reads
 * another field or checks a value. Callers must fill every field they need, and nothing enforces
 * order between start, end and recruitment times.
 */
package com.solvitro.grid.pub.module.zyfw.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppVoluntaryEvent implements Serializable {
    /**
     * The id is never generated here, so it stays null until setId is called.
     */
    private String id;
    private String eventName;
    private String eventType;
    /**
     * Any String is accepted for the status and the open flag, and nothing in this class checks
     * them against a fixed set.
     */
    private String eventStatus;//事件状态
    private String canOpen;//是否公开
    /**
     * Times are bare longs whose unit is not fixed here; an unset time reads as 0, which can't be
     * told apart from a stored 0. The class never compares start with end, so an end earlier than
     * the start is kept as given.
     */
    private long eventStartTime;
    private long eventEndTime;
    private String address;
    private String contactMan;//联系人
    private String contactPhone;
    /**
     * The recruitment window is stored apart from the event window, and no check ties
     * recruitEndTime to eventStartTime.
     */
    private long recruitStartTime;//招募开始时间
    private long recruitEndTime;
    private String otherState;
    private String orgUid;
    private String teamId;//团队id
    /**
     * queryTeamId is set independently of teamId; neither setter touches the other.
     */
    private String queryTeamId;
    private long createTime;
    private long updateTime;
    private String creator;
    /**
     * requiredNum is an int defaulting to 0, while TeamBean keeps the same value as a String, so
     * copying across needs a conversion, e.g. Integer.parseInt("12") gives 12.
     */
    private int requiredNum;
    private String addressUid;//详细地址id
    /**
     * eventLength and eventScore are doubles that default to 0.0 when never set.
     */
    private double eventLength;//服务时长
    private double eventScore;//活动积分

    public double getEventScore() {
        return eventScore;
    }

    public void setEventScore(double eventScore) {
        this.eventScore = eventScore;
    }

    public double getEventLength() {
        return eventLength;
    }

    public void setEventLength(double eventLength) {
        this.eventLength = eventLength;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getCanOpen() {
        return canOpen;
    }

    public void setCanOpen(String canOpen) {
        this.canOpen = canOpen;
    }

    public long getEventStartTime() {
        return eventStartTime;
    }

    public void setEventStartTime(long eventStartTime) {
        this.eventStartTime = eventStartTime;
    }

    public long getEventEndTime() {
        return eventEndTime;
    }

    public void setEventEndTime(long eventEndTime) {
        this.eventEndTime = eventEndTime;
    }

    public long getRecruitStartTime() {
        return recruitStartTime;
    }

    public void setRecruitStartTime(long recruitStartTime) {
        this.recruitStartTime = recruitStartTime;
    }

    public long getRecruitEndTime() {
        return recruitEndTime;
    }

    public void setRecruitEndTime(long recruitEndTime) {
        this.recruitEndTime = recruitEndTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOtherState() {
        return otherState;
    }

    public void setOtherState(String otherState) {
        this.otherState = otherState;
    }

    public String getContactMan() {
        return contactMan;
    }

    public void setContactMan(String contactMan) {
        this.contactMan = contactMan;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }

    public String getOrgUid() {
        return orgUid;
    }

    public void setOrgUid(String orgUid) {
        this.orgUid = orgUid;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getQueryTeamId() {
        return queryTeamId;
    }

    public void setQueryTeamId(String queryTeamId) {
        this.queryTeamId = queryTeamId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public int getRequiredNum() {
        return requiredNum;
    }

    public void setRequiredNum(int requiredNum) {
        this.requiredNum = requiredNum;
    }

    public String getAddressUid() {
        return addressUid;
    }

    public void setAddressUid(String addressUid) {
        this.addressUid = addressUid;
    }

    /**
     * Non-static inner class, so creating one needs an enclosing AppVoluntaryEvent instance, e.g.
     * event.new TaskList(); its own appVoluntaryEvent field is separate from that enclosing
     * instance and may point elsewhere or stay null.
     */
    public class TaskList {
        private AppVoluntaryEvent appVoluntaryEvent;
        /**
         * Each joined volunteer is a String-to-String map; the getter returns the stored list
         * itself, so changes made by a caller show up here.
         */
        private List<Map<String, String>> volsJoined;
        private String teamName;
        private String photoaddresses;
        private String orgName;
        /**
         * joinedNum is a String here, unlike the int requiredNum on the wrapped event.
         */
        private String joinedNum;
        /**
         * The gap fields hold text set by the caller; nothing in this class derives them from the
         * event times.
         */
        private String gapToEvStart;//距离活动开始时间
        private String gapToEvStartDayHour;
        private String gapToEvEnd;//距离活动结束时间
        /**
         * Start and end time lists are set separately, and nothing keeps their sizes equal or
         * pairs their entries.
         */
        private ArrayList<Long> startTimemilis;
        private ArrayList<Long> endTimemilis;
        /**
         * joined starts as "" rather than null, so getJoined returns "" until set, while every
         * other field here reads null.
         */
        private String joined = "";
        /**
         * Related event ids come as one String; how several ids would be joined is not fixed in
         * this class.
         */
        private String linkedEvs;//关联活动id

        public String getLinkedEvs() {
            return linkedEvs;
        }

        public void setLinkedEvs(String linkedEvs) {
            this.linkedEvs = linkedEvs;
        }

        public ArrayList<Long> getStartTimemilis() {
            return startTimemilis;
        }

        public void setStartTimemilis(ArrayList<Long> startTimemilis) {
            this.startTimemilis = startTimemilis;
        }

        public ArrayList<Long> getEndTimemilis() {
            return endTimemilis;
        }

        public void setEndTimemilis(ArrayList<Long> endTimemilis) {
            this.endTimemilis = endTimemilis;
        }

        public AppVoluntaryEvent getAppVoluntaryEvent() {
            return appVoluntaryEvent;
        }

        public void setAppVoluntaryEvent(AppVoluntaryEvent appVoluntaryEvent) {
            this.appVoluntaryEvent = appVoluntaryEvent;
        }

        public List<Map<String, String>> getVolsJoined() {
            return volsJoined;
        }

        public void setVolsJoined(List<Map<String, String>> volsJoined) {
            this.volsJoined = volsJoined;
        }

        public String getTeamName() {
            return teamName;
        }

        public void setTeamName(String teamName) {
            this.teamName = teamName;
        }

        public String getPhotoaddresses() {
            return photoaddresses;
        }

        public void setPhotoaddresses(String photoaddresses) {
            this.photoaddresses = photoaddresses;
        }

        public String getOrgName() {
            return orgName;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public String getJoinedNum() {
            return joinedNum;
        }

        public void setJoinedNum(String joinedNum) {
            this.joinedNum = joinedNum;
        }

        public String getGapToEvStart() {
            return gapToEvStart;
        }

        public void setGapToEvStart(String gapToEvStart) {
            this.gapToEvStart = gapToEvStart;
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

        public String getJoined() {
            return joined;
        }

        public void setJoined(String joined) {
            this.joined = joined;
        }
    }
}

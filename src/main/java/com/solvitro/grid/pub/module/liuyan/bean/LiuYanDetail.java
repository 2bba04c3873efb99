/*
 * Plain data holder for one comment's detail: its content, comment time, reply, reply time, a
 * name, and two attachment lists. It has getters and setters only, with no checks or derived
 * values, so every getter returns null until the matching setter has run. The two attachment lists
 * use different item types: LiuYanFJ carries just a url, while Accessory carries ids, a picture
 * url and a numeric creation time.
 */
package com.solvitro.grid.pub.module.liuyan.bean;

import java.util.ArrayList;

public class LiuYanDetail {
    /**
     * List of LiuYanFJ items, each holding only a url; kept apart from accessorylist below.
     */
    private ArrayList<LiuYanFJ> accessoryistWGZ;
    private String content;
    private String commentTime;
    private String reply;
    private String replyTime;
    private String wgzName;

    public ArrayList<LiuYanFJ> getAccessoryistWGZ() {
        return accessoryistWGZ;
    }

    public void setAccessoryistWGZ(ArrayList<LiuYanFJ> accessoryistWGZ) {
        this.accessoryistWGZ = accessoryistWGZ;
    }

    /**
     * A non-static inner class, so creating one in Java code needs an enclosing LiuYanDetail
     * instance.
     */
    public class LiuYanFJ{
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Second attachment list, holding Accessory items rather than LiuYanFJ ones.
     */
    private ArrayList<Accessory> accessorylist;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<Accessory> getAccessorylist() {
        return accessorylist;
    }

    public void setAccessorylist(ArrayList<Accessory> accessorylist) {
        this.accessorylist = accessorylist;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getWgzName() {
        return wgzName;
    }

    public void setWgzName(String wgzName) {
        this.wgzName = wgzName;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    /**
     * Also a non-static inner class, so creating one in code needs an enclosing LiuYanDetail
     * instance.
     */
    public class Accessory {
        private String openId;
        private String problemId;
        /**
         * Stored as a long, unlike the outer class's commentTime and replyTime, which are Strings.
         */
        private long creatTime;
        private String wxPicUrl;
        private String id;

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getProblemId() {
            return problemId;
        }

        public void setProblemId(String problemId) {
            this.problemId = problemId;
        }

        public long getCreatTime() {
            return creatTime;
        }

        public void setCreatTime(long creatTime) {
            this.creatTime = creatTime;
        }

        public String getWxPicUrl() {
            return wxPicUrl;
        }

        public void setWxPicUrl(String wxPicUrl) {
            this.wxPicUrl = wxPicUrl;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}

package com.solvitro.grid.pub.module.notice.bean;

import java.util.List;

/**
 * One row of the message centre. moduleValue names the screen the row opens, linkId the record
 * shown there.
 */
public class NoticeBean {

    private String module;

    private String messageNote;

    private String createTime;

    private String moduleValue;

    private String linkId;

    public String getModule() {
        return module;
    }

    public String getMessageNote() {
        return messageNote;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getModuleValue() {
        return moduleValue;
    }

    public String getLinkId() {
        return linkId;
    }

    /**
     * The whole getMessageList2 reply: {rows:[...]}.
     */
    public static class NoticeList {

        private List<NoticeBean> rows;

        public List<NoticeBean> getRows() {
            return rows;
        }
    }
}

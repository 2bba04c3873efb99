/*
 * Holds a page of sign-up records to review; each row carries the sign-up id, the user's id, name
 * and phone, the event name, its date and time period, and the audit state, all as read-only
 * strings.
 */
package com.solvitro.grid.pub.module.hdbmsh.bean;

import java.util.ArrayList;

/**
 * One page of event sign-ups to review (voluntaryEvent/volEventAuditList): {"rows":[...]}.
 */
public class VolEvAuditList {
    /**
     * Has no initializer, so it stays null when the reply has no rows; check before iterating.
     */
    private ArrayList<VolEvAudit> rows;

    public ArrayList<VolEvAudit> getRows() {
        return rows;
    }

    public static class VolEvAudit {
        private String id;
        private String userId;
        private String name;
        private String eventName;
        /**
         * Date and time period come as two separate strings; a display of the full slot needs
         * both.
         */
        private String eventTimePeriodYmd;
        private String eventTimePeriod;
        /**
         * The audit state as text supplied by the reply, not a code mapped here.
         */
        private String auditStateVal;
        private String cellPhone;

        public String getId() {
            return id;
        }

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getEventName() {
            return eventName;
        }

        public String getEventTimePeriodYmd() {
            return eventTimePeriodYmd;
        }

        public String getEventTimePeriod() {
            return eventTimePeriod;
        }

        public String getAuditStateVal() {
            return auditStateVal;
        }

        public String getCellPhone() {
            return cellPhone;
        }
    }
}

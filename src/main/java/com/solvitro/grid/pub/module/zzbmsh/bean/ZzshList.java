/*
 * Maps one page of applications to review into ZzshBean rows. Each row holds the record id, the
 * applicant's user id and name, the team applied to, the audit state value and the phone.
 */
package com.solvitro.grid.pub.module.zzbmsh.bean;

import java.util.ArrayList;

/**
 * One page of team applications to review (voluntaryEvent/volAuditList): {"rows":[...]}.
 */
public class ZzshList {
    /**
     * Null when the reply has no rows key, so callers must check it before iterating.
     */
    private ArrayList<ZzshBean> rows;

    public ArrayList<ZzshBean> getRows() {
        return rows;
    }

    public static class ZzshBean {
        private String id;
        private String userId;
        private String name;
        private String applyTeam;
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

        public String getApplyTeam() {
            return applyTeam;
        }

        public String getAuditStateVal() {
            return auditStateVal;
        }

        public String getCellPhone() {
            return cellPhone;
        }
    }
}

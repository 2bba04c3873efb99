package com.solvitro.grid.pub.module.liuyan.bean;

import java.util.ArrayList;

/**
 * One page of the user's messages, as getCommentList replies it: {rows:[...]}.
 */
public class LiuYanList {
    private ArrayList<Comment> rows;

    public ArrayList<Comment> getRows() {
        return rows;
    }

    public static class Comment {
        private String commentId;
        private String content;
        /**
         * Empty or null until the grid worker has answered.
         */
        private String reply;

        public String getCommentId() {
            return commentId;
        }

        public String getContent() {
            return content;
        }

        public String getReply() {
            return reply;
        }
    }
}

/*
 * Holders with getters only for one page of the user's questions; nothing here sets a field, so
 * any getter may return null.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.bean;

import java.util.List;

/**
 * 我的问答列表 (module QAMyList): its data is one page of questions.
 */
public class QuestionRealBean {

    public static class DataBean {
        /**
         * The questions of this page in the server's order; null if the data lacked the list.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String content;
            private String createTime;
            private String statusStr;
            /** Background colour of the status label, hex without '#'. */
            private String colorStr;
            private String answerStr;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getAnswerStr() {
                return answerStr;
            }

            public String getStatusStr() {
                return statusStr;
            }

            /**
             * No '#' is stored, so one has to be prefixed before parsing it as a colour, e.g.
             * "ff6600" becomes "#ff6600".
             */
            public String getColorStr() {
                return colorStr;
            }
        }
    }
}

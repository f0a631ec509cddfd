/*
 * Plain holders with getters only: nothing in these classes sets a field, so every value comes
 * from whatever fills the objects from the server's data, and any getter may return null for a key
 * that was missing. DataBean carries the content, nesting the scene, the question and the ordered
 * answer list, and RevokeQuestionBean reuses its shape.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.bean;

import java.util.List;

/**
 * 问答详情 (module QADetail): the scene (who looks at the question in which state), the question
 * and its answers and follow-up questions in order.
 */
public class AlreadyAnswerBean {

    public static class DataBean {
        private SceneBean scene;
        private QInfoBean qInfo;
        private List<QaListBean> qaList;

        public SceneBean getScene() {
            return scene;
        }

        public QInfoBean getQInfo() {
            return qInfo;
        }

        public List<QaListBean> getQaList() {
            return qaList;
        }

        public static class SceneBean {
            /** Asker|Answerer + OpenAndNoAnswer, OpenAndHaveAnswer, ... */
            private String type;

            public String getType() {
                return type;
            }
        }

        public static class QInfoBean {
            private String title;
            private String content;
            /**
             * Bounty and createTime are kept as the server's text; nothing here parses them into
             * numbers or dates.
             */
            private String bounty;
            private String createTime;
            /**
             * The question's images as strings, in the order the server sent them.
             */
            private List<String> images;
            /**
             * The asker's name and picture; the two user types of QaListBean extend this class, so
             * code that reads a QUInfoBean serves asker, answerer and follow-up asker alike.
             */
            private QUInfoBean qUInfo;

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getBounty() {
                return bounty;
            }

            public String getCreateTime() {
                return createTime;
            }

            public List<String> getImages() {
                return images;
            }

            public QUInfoBean getQUInfo() {
                return qUInfo;
            }

            /** The asker. */
            public static class QUInfoBean {
                private String name;
                private String pic;

                public String getName() {
                    return name;
                }

                public String getPic() {
                    return pic;
                }
            }
        }

        /**
         * One entry of qaList, told apart by type; aUInfo names the answerer and aqUInfo the asker
         * of a follow-up question.
         */
        public static class QaListBean {
            private String id;
            /** "a" an answer, "q" a follow-up question. */
            private String type;
            private String content;
            private String createTime;
            private String videoUrl;
            private String videoImgUrl;
            /** "true" or "false", as the server sends them. */
            private String isShowAdoptBtn;
            private String isShowAdoptStr;
            private String isShowThankBtn;
            private String isShowThankStr;
            private AUInfoBeanX aUInfo;
            private AqUInfoBean aqUInfo;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public String getVideoImgUrl() {
                return videoImgUrl;
            }

            /**
             * Returns the raw string, so callers test "true".equals(...) rather than a boolean,
             * which also treats null as false.
             */
            public String getIsShowAdoptBtn() {
                return isShowAdoptBtn;
            }

            public String getIsShowAdoptStr() {
                return isShowAdoptStr;
            }

            public String getIsShowThankBtn() {
                return isShowThankBtn;
            }

            public String getIsShowThankStr() {
                return isShowThankStr;
            }

            /**
             * Null unless the server sent that user; check it before reading name or pic.
             */
            public AUInfoBeanX getAUInfo() {
                return aUInfo;
            }

            public AqUInfoBean getAqUInfo() {
                return aqUInfo;
            }

            /** Who answered. */
            public static class AUInfoBeanX extends QInfoBean.QUInfoBean {
            }

            /** Who asked the follow-up question. */
            public static class AqUInfoBean extends QInfoBean.QUInfoBean {
            }
        }
    }
}

package com.prilania.mobile.leju.newoverseas.questionsanswers.bean;

import java.util.List;

/**
 * 已撤销问题的详情 (module QADetail of a revoked question): the scene and the question.
 */
public class RevokeQuestionBean {

    public static class DataBean {
        private SceneBean scene;
        private QInfoBean qInfo;

        public SceneBean getScene() {
            return scene;
        }

        public QInfoBean getQInfo() {
            return qInfo;
        }

        public static class SceneBean {
            /** AskerOpenAndCanceled or AnswererOpenAndCanceled. */
            private String type;

            public String getType() {
                return type;
            }
        }

        public static class QInfoBean {
            private String title;
            private String content;
            private String bounty;
            private String createTime;
            private List<String> images;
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
    }
}

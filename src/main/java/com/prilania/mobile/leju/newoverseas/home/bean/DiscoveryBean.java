/*
 * Plain holder for a discovery response made of a status string, a message string and a DataBean
 * with a total, a top-search string and a list of ListBean entries. Every value is kept as text
 * exactly as set, and no getter checks or converts it. The types and each of their List fields are
 * Serializable, so a DiscoveryBean can go through Java serialization whole as long as the List set
 * into it is serializable too.
 */
package com.prilania.mobile.leju.newoverseas.home.bean;

import java.io.Serializable;
import java.util.List;

public class DiscoveryBean implements Serializable {

    /**
     * Stays null until setData is called, and getData hands it back unchanged, so callers must
     * check it for null before reading total, topSearch or list.
     */
    private DataBean data;
    private String message;
    /**
     * Both status and message are free text, and nothing here compares them against expected
     * values.
     */
    private String status;

    public DataBean getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Being static, DataBean can be created without an outer DiscoveryBean, which a reflective
     * bean filler needs.
     */
    public static class DataBean implements Serializable{

        /**
         * Held as a String, so any arithmetic needs a parse that throws on null or on text that is
         * not a number.
         */
        private String total;
        private String topSearch;
        private List<ListBean> list;

        /**
         * Returns the field itself, possibly null. This differs from the list getters in HomeBean
         * and HomeExpertBean, which substitute an empty list.
         */
        public List<ListBean> getList() {
            return list;
        }

        public String getTopSearch() {
            return topSearch;
        }

        public String getTotal() {
            return total;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public void setTopSearch(String topSearch) {
            this.topSearch = topSearch;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        /**
         * One discovery entry made of nineteen String fields, all null until set. The bean only
         * stores them and never formats, validates or links them.
         */
        public static class ListBean implements Serializable{
            private String id;
            private String liveCode;
            private String title;
            private String url;
            private String videoUrl;
            private String city_name;
            private String author;
            private String question_time;
            /**
             * createTime and createtime are two separate fields whose names differ only in letter
             * case, and each has its own getter and setter.
             */
            private String createTime;
            /**
             * Setting this lower-case field leaves createTime untouched, so a reader must pick the
             * accessor that matches the field actually filled.
             */
            private String createtime;
            private String startTime;
            /**
             * duration, hits, answerCount, signup_num and click_rate are all kept as text, with no
             * range or format checks, so counts need parsing before any comparison.
             */
            private String duration;
            private String hits;
            private String type;
            private String pic;
            private String answer;
            private String answerCount;
            private String signup_num;
            private String click_rate;

            public String getAnswer() {
                return answer;
            }

            public String getAnswerCount() {
                return answerCount;
            }

            public String getAuthor() {
                return author;
            }

            public String getCity_name() {
                return city_name;
            }

            public String getClick_rate() {
                return click_rate;
            }

            public String getCreateTime() {
                return createTime;
            }

            /**
             * Reads the lower-case createtime field, not createTime. The two can hold different
             * values or one can be null.
             */
            public String getCreatetime() {
                return createtime;
            }

            public String getDuration() {
                return duration;
            }

            public String getHits() {
                return hits;
            }

            public String getId() {
                return id;
            }

            public String getLiveCode() {
                return liveCode;
            }

            public String getPic() {
                return pic;
            }

            public String getQuestion_time() {
                return question_time;
            }

            public String getSignup_num() {
                return signup_num;
            }

            public String getStartTime() {
                return startTime;
            }

            public String getTitle() {
                return title;
            }

            public String getType() {
                return type;
            }

            public String getUrl() {
                return url;
            }

            public String getVideoUrl() {
                return videoUrl;
            }

            public void setAnswer(String answer) {
                this.answer = answer;
            }

            public void setAnswerCount(String answerCount) {
                this.answerCount = answerCount;
            }

            public void setAuthor(String author) {
                this.author = author;
            }

            public void setCity_name(String city_name) {
                this.city_name = city_name;
            }

            public void setClick_rate(String click_rate) {
                this.click_rate = click_rate;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            /**
             * Writes only the lower-case field; getCreateTime will still return whatever
             * createTime held before.
             */
            public void setCreatetime(String createtime) {
                this.createtime = createtime;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public void setHits(String hits) {
                this.hits = hits;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setLiveCode(String liveCode) {
                this.liveCode = liveCode;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public void setQuestion_time(String question_time) {
                this.question_time = question_time;
            }

            public void setSignup_num(String signup_num) {
                this.signup_num = signup_num;
            }

            public void setStartTime(String startTime) {
                this.startTime = startTime;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setVideoUrl(String videoUrl) {
                this.videoUrl = videoUrl;
            }


        }
    }
}

/*
 * Plain holder for a home-screen response: status, message and a DataBean that groups a message
 * count and link, a phone, a search string, banners, two news lists and four expert sections. The
 * list getters never return null, while the object and String getters return stored values as is.
 * Nested types are reused from HomeBannerBean and HomeExpertBean, and all of them are Serializable
 * so the whole tree can be serialized.
 */
package com.prilania.mobile.leju.newoverseas.home.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeBean implements Serializable {


    private String status;
    private String message;
    /**
     * Returned unchanged by getData, so it may be null when no data was set.
     */
    private DataBean data;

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

    public static class DataBean implements Serializable {


        /**
         * An int, so it reads 0 when never set, unlike the String fields here, which read null.
         */
        private int msgcount;
        private String msgurl;
        private String phone;
        private String topSearch;
        /**
         * Reuses HomeBannerBean.Banner, whose Serializable nesting keeps this field serializable
         * even though HomeBannerBean itself is not.
         */
        private List<HomeBannerBean.Banner> topad;
        private List<HomeNewsBean> news;
        private List<HomeNewsBean> imgbtn;
        /**
         * The four sections share the HomeExpertBean type, and their getters may return null. Only
         * the list getters in this class substitute a default.
         */
        private HomeExpertBean study;
        private HomeExpertBean yimin;
        private HomeExpertBean house;
        private HomeExpertBean expert;


        public HomeExpertBean getExpert() {
            return expert;
        }

        public HomeExpertBean getHouse() {
            return house;
        }

        public List<HomeNewsBean> getImgbtn() {
            // When imgbtn is null, each call builds a new empty list that is never stored, so
            // edits to it are lost and two calls return different objects.
            return imgbtn == null ? new ArrayList<>() : imgbtn;
        }

        public int getMsgcount() {
            return msgcount;
        }

        public String getMsgurl() {
            return msgurl;
        }

        public List<HomeNewsBean> getNews() {
            return news == null ? new ArrayList<>() : news;
        }

        public String getPhone() {
            return phone;
        }

        public HomeExpertBean getStudy() {
            return study;
        }

        public String getTopSearch() {
            return topSearch;
        }

        public List<HomeBannerBean.Banner> getTopad() {
            return topad == null ? new ArrayList<>() : topad;
        }

        public HomeExpertBean getYimin() {
            return yimin;
        }

        public void setExpert(HomeExpertBean expert) {
            this.expert = expert;
        }

        public void setHouse(HomeExpertBean house) {
            this.house = house;
        }

        public void setImgbtn(List<HomeNewsBean> imgbtn) {
            this.imgbtn = imgbtn;
        }

        public void setMsgcount(int msgcount) {
            this.msgcount = msgcount;
        }

        public void setMsgurl(String msgurl) {
            this.msgurl = msgurl;
        }

        public void setNews(List<HomeNewsBean> news) {
            this.news = news;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setStudy(HomeExpertBean study) {
            this.study = study;
        }

        public void setTopSearch(String topSearch) {
            this.topSearch = topSearch;
        }

        public void setTopad(List<HomeBannerBean.Banner> topad) {
            this.topad = topad;
        }

        public void setYimin(HomeExpertBean yimin) {
            this.yimin = yimin;
        }
    }
}

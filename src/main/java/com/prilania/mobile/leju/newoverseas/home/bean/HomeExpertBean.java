/*
 * Holds one home section: a list of top news items, a list of ExpertBean entries and a "more" link
 * string. Both list getters return a new empty list in place of null, so callers can iterate
 * without checks, but that list is not kept in the bean. ExpertBean can be built only through its
 * two-argument constructor.
 */
package com.prilania.mobile.leju.newoverseas.home.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeExpertBean implements Serializable {


    private List<HomeNewsBean> top;
    private List<ExpertBean> list;
    private String morelink;

    public List<ExpertBean> getList() {
        // A null field produces a fresh ArrayList on every call, so adding to it stores nothing;
        // call setList to attach a list.
        return list == null ? new ArrayList<>() : list;
    }

    public String getMorelink() {
        return morelink;
    }

    public List<HomeNewsBean> getTop() {
        return top == null ? new ArrayList<>() : top;
    }

    public void setList(List<ExpertBean> list) {
        this.list = list;
    }

    public void setMorelink(String morelink) {
        this.morelink = morelink;
    }

    public void setTop(List<HomeNewsBean> top) {
        this.top = top;
    }

    /**
     * With only the two-argument constructor, price_rmb, title, url and img start null and must be
     * filled through setters.
     */
    public static class ExpertBean implements Serializable {


        private String name;
        private String company_name;
        /**
         * The price is plain text with no currency or number check, so formatting and parsing fall
         * to the caller.
         */
        private String price_rmb;
        private String title;
        private String url;
        private String img;

        public ExpertBean(String name, String company_name) {
            this.name = name;
            this.company_name = company_name;
        }

        public String getCompany_name() {
            return company_name;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getPrice_rmb() {
            return price_rmb;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPrice_rmb(String price_rmb) {
            this.price_rmb = price_rmb;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

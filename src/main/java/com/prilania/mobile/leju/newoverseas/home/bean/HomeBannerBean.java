/*
 * Wraps a list of Banner entries, each an url and img string pair. The outer holder is not
 * Serializable, but Banner is, which lets HomeBean's serializable data embed Banner lists.
 */
package com.prilania.mobile.leju.newoverseas.home.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeBannerBean {

    List<Banner> topad;

    public List<Banner> getTopad() {
        // A null field yields a new empty list that is not stored, so adding to it changes nothing
        // here.
        return topad == null ? new ArrayList<>() : topad;
    }

    public void setTopad(List<Banner> topad) {
        this.topad = topad;
    }


    public static class Banner implements Serializable {

        private String url;
        private String img;

        public Banner(String url, String img) {
            this.url = url;
            this.img = img;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}

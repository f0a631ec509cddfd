package com.prilania.mobile.leju.newoverseas.home.bean;

import java.io.Serializable;

/**
 * A titled link of the home data: a ticker news item, a category cell or a section tag.
 */
public class HomeNewsBean implements Serializable {

    /**
     * There are no setters, so either field may be null when it is not set.
     */
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}

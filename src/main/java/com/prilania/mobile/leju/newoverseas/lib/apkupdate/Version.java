/*
 * Plain serializable holder for app update details: an app download URL, a web URL, a website and
 * the latest version code, the last kept as a String. Its getters and setters only read and write
 * the fields with no checks, and every field starts as null.
 */
package com.prilania.mobile.leju.newoverseas.lib.apkupdate;

import java.io.Serializable;

public class Version implements Serializable {
    private static final long serialVersionUID = 1L;
    private String appUrl;
    private String webUrl;
    private String website;
    private String latestVersionCode;



    public String getAppUrl() {
        return appUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getWebsite() {
        return website;
    }

    public String getLatestVersionCode() {
        return latestVersionCode;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setLatestVersionCode(String latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

}

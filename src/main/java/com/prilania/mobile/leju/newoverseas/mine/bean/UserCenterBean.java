/*
 * Holds the personal home page response: a message, a status and a data object. The data object
 * carries the user's profile text, counts kept as Strings, page URLs and an expert-certification
 * status. The whole data object is passed between screens as a Serializable argument.
 */
package com.prilania.mobile.leju.newoverseas.mine.bean;

import java.io.Serializable;

/**
 * 个人主页数据实体类
 */

public class UserCenterBean implements Serializable {
    private static final long serialVersionUID = -3682013550534303550L;
    public String message;
    public String status;
    /**
     * This inner object travels alone as the "userCenterBeanArgs" argument of ExpertFragment, so
     * it and everything it refers to must be Serializable.
     */
    public UserCenterBeanInfo data;

    /**
     * Without an explicit serialVersionUID, Java serialization computes one from the class's
     * structure, so changing its fields changes which stored forms it can read.
     */
    public static class ExpertAuthInfo implements Serializable {
        public String status;
        public String url;
    }

    public static class UserCenterBeanInfo implements Serializable {
        public static final long serialVersionUID = -3486229383027841473L;
        public String pic;
        public String userType;
        public String name;
        public String companyInfo;
        public String introduction;
        public String myFansUrl;
        public String myFansCount;
        public String myHomePageUrl;
        public String myNewsUrl;
        public String myNewsCount;
        public String myFollowUrl;
        public String myQACount;
        public String myFavoriteUrl;
        public String myHouseUrl;
        /**
         * ExpertFragment parses this as an int for the unread badge. Empty shows "0", and text
         * that is not a number leaves the badge unchanged.
         */
        public String myMessageUnReadCount;
        public String myMessageUrl;
        public String myMoneyUrl;
        public String myMoney;
        public String myServiceUrl;
        public String SuggAndFeedbackUrl;
        public String aboutUrl;
        /**
         * ExpertFragment shows status as given and colours it by comparing it with "已认证". It opens
         * url for the certification page.
         */
        public ExpertAuthInfo expertAuth;
        public String userModifyUrl;
    }
}

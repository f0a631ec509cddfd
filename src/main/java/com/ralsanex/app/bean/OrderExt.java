/*
 * Plain data holder for order extension details: top-level order and group text, plus nested user
 * and group records. Every field starts as an empty string, 0 or a new nested instance, so nothing
 * is null until reassigned.
 */
package com.ralsanex.app.bean;

public class OrderExt {

    public UserExt userExt = new UserExt();
    public String groupName = "";
    public String orderTitle = "";
    public String groupUid = "";
    public String chatBody = "";
    public GroupExt groupExt = new GroupExt();
    public String from = "";

    /**
     * Non-static inner class, so each instance holds a reference to an OrderExt and must be
     * created through one.
     */
    public class UserExt {
        public long creationDate = 0;
        public long lastLoginTime = 0;
        public long modificationDate = 0;

        public String source = "";
        public String type = "";
        public String uid = "";
        public String username = "";
        public String nickName = "";
        public String mobile = "";


    }

    public class GroupExt {
        public String city = "";
        public String city_cn = "";
        public String city_code = "";
        public String hid = "";
        public String housetype = "";
    }

}

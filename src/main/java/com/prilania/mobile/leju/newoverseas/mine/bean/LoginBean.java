/*
 * Holds a login response as plain Serializable objects: a status, a message and the logged-in
 * user's details. The user details sit in the nested UserinfoBean, which stores every value as a
 * String, and the outer bean exposes it through userinfo accessors.
 */
package com.prilania.mobile.leju.newoverseas.mine.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    /**
     * Java serialization checks this value, so changing it stops earlier serialized instances from
     * being read back.
     */
    private static final long serialVersionUID = -9090020547599475726L;

    /**
     * The field is named data, but its accessors call it userinfo. Any mapping that works from
     * field names sees the key "data".
     */
    private UserinfoBean data;
    private String status;
    private String message;

    public UserinfoBean getUserinfo() {
        return data;
    }

    public void setUserinfo(UserinfoBean data) {
        this.data = data;
    }

    /**
     * Nested user record. Every value, including type and new-user state, is kept as a String, so
     * callers must parse or compare text themselves.
     */
    public static class UserinfoBean implements Serializable {
        /**
         * Works on its own, separate from the outer bean's serialVersionUID, because nested
         * classes are serialized as their own classes.
         */
        private static final long serialVersionUID = -7521199436634147819L;

        private String uId;
        private String uId_md5;
        private String uMobile;
        private String uPic;
        private String uType;
        private String isNewUser;
        private String imId;

        public String getImId() {
            return imId;
        }

        public void setImId(String imId) {
            this.imId = imId;
        }

        public String getIsNewUser() {
            return isNewUser;
        }

        public void setIsNewUser(String isNewUser) {
            this.isNewUser = isNewUser;
        }

        /**
         * The accessor names keep the field's lowercase second letter (getuId, not getUId), so
         * anything matching accessors by name must use this exact spelling.
         */
        public String getuId() {
            return uId;
        }

        public void setuId(String uId) {
            this.uId = uId;
        }

        public String getuId_md5() {
            return uId_md5;
        }

        public void setuId_md5(String uId_md5) {
            this.uId_md5 = uId_md5;
        }

        public String getuMobile() {
            return uMobile;
        }

        public void setuMobile(String uMobile) {
            this.uMobile = uMobile;
        }

        public String getuPic() {
            return uPic;
        }

        public void setuPic(String uPic) {
            this.uPic = uPic;
        }

        public String getuType() {
            return uType;
        }

        public void setuType(String uType) {
            this.uType = uType;
        }
    }
}

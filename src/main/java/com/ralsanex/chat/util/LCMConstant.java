/*
 * Shared string keys for intents, bundle extras, permissions and response fields, plus a debug
 * flag.
 */
package com.ralsanex.chat.util;

public class LCMConstant {


    public static final String ACTION_MESSAGE_SERVICE_RECEIVER = "com.ralsanex.imlibrary.messageservice.RECEIVER";
    /**
     * These values begin with a dot and are not complete names on their own.
     */
    public static final String INTENT_SERVICE_NAME = ".LCMIntentService";
    public static final String INTENT_LCM_RECEIVE = ".intent.RECEIVE";
    public static final String INTENT_LCM_RETRY = ".intent.RETRY";
    public static final String INTENT_LCM_REGISTRATION = ".intent.REGISTRATION";
    public static final String INTENT_REGISTRATION_ID = "registration_id";
    public static final String INTENT_UNREGISTRATION = "unregsitration";
    public static final String INTENT_ERROR = "error";
    public static final String BUNDLE_EXTRA_TOKEN = "token";
    public static final String PERMISSION_LCM_MESSAGE = ".permission.LCM_MESSAGE";
    /**
     * Parsed at run time rather than written as a literal, so DEBUG is not a compile-time constant
     * and is not inlined into classes that read it.
     */
    public static final boolean DEBUG = Boolean.parseBoolean("true");

    public static final String DATA = "data";

    public static final String STATUS = "status";
    public static final String ERR_MSG = "msg";
}

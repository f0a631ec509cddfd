/*
 * String constants naming message body kinds, implicitly public static final; MessageEntity
 * implements this interface so the names are in scope there, and each is marked @Transient for the
 * afinal mapping.
 */
package com.ralsanex.app.bean;

import net.tsz.afinal.annotation.sqlite.Transient;

public interface IMessageType {
    @Transient
    String TYPE_TEXT = "text";
    @Transient
    String TYPE_IMAGE = "img";
    @Transient
    String TYPE_VOICE = "voice";
    @Transient
    String TYPE_UNKNOW = "unkonw";
    @Transient
    String TYPE_COUPONS = "coupons";
    @Transient
    String TYPE_RED_PACKET = "red_packet";
    @Transient
    String TYPE_VEDIO = "vedio";
    @Transient
    String TYPE_LOC = "loc";
    @Transient
    String TYPE_MONEY = "money";
    @Transient
    String TYPE_FILE = "file";
    @Transient
    String TYPE_KDLJ_SERVICE = "kdlj_service";
}

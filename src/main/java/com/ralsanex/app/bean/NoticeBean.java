/*
 * Data for one push notification, carried between components as a Parcelable: the push kind,
 * sender, title, content and ticker text, plus a Bundle for extra values. Fields are public and
 * mutable, and writeToParcel and the Parcel constructor move them in one matching order.
 */
package com.ralsanex.app.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**     
 * @ClassName: NoticeBean 
 * @Description:存储每条通知需要的数据
 */
public class NoticeBean implements Parcelable {
    /** 推送的类型 */
    public int pushType = 0; // 和PushMessage.PushType类型一致
    // ///////////////////////针对消息的数据
    /** 消息发送方 */
    public String fromId = "";
    // /////////////////////针对通知的数据
    /** 通知的标题 */
    public String title = "";
    /** 通知的内容 */
    public String content = "";
    /** 消息类型 */
    public String msgType = "";
    /** 图标 */
    public int icon = 0;
    /** 所有系统消息按照一类别归档，便于后期处理 PUSH_NOTIFICATION */
    public String ticker = "新消息";
    /** 消息分组唯一id */
    public String groupUid = "";
    /** 离线或实时消息 */
    public String notifyType = "";
    /** chatType为0×0a双向 当接待模式是oreply才有 */
    public int chatType = 0;
    /** 包名后缀，现在是小米和华为推送使用 */
    public String pushSuffixName ="";
    // ///////////////////////针对静默和通知的数据
    public Bundle data = new Bundle();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(pushType);
        parcel.writeString(fromId);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(msgType);
        parcel.writeInt(icon);
        parcel.writeString(ticker);
        parcel.writeString(groupUid);
        // The Bundle sits between groupUid and notifyType in the parcel, not at the end; the
        // constructor reads it at the same point, and moving it on one side only would misread
        // every later value.
        parcel.writeBundle(data);
        parcel.writeString(notifyType);
        parcel.writeInt(chatType);
        parcel.writeString(pushSuffixName);
    }

    protected NoticeBean(Parcel in) {
        pushType = in.readInt();
        fromId = in.readString();
        title = in.readString();
        content = in.readString();
        msgType = in.readString();
        icon = in.readInt();
        ticker = in.readString();
        groupUid = in.readString();
        // Replaces the field's default Bundle with the one read from the parcel.
        data = in.readBundle();
        notifyType = in.readString();
        chatType = in.readInt();
        pushSuffixName = in.readString();
    }

    /**
     * Leaves the defaults in place, including the default ticker text and an empty data Bundle.
     */
    public NoticeBean() {
        //空的构造方法
    }

    public static final Parcelable.Creator<NoticeBean> CREATOR = new Parcelable.Creator<NoticeBean>() {
        @Override
        public NoticeBean createFromParcel(Parcel in) {
            return new NoticeBean(in);
        }

        @Override
        public NoticeBean[] newArray(int size) {
            return new NoticeBean[size];
        }
    };
}

/*
 * A conversation record stored in the conversation table through the afinal annotations and passed
 * between Android components as a Parcelable. Its fields hold the two parties, the last content
 * and time stamp, the unread count and a set of state strings. Each field starts as an empty
 * string or zero rather than null, except flag, which starts at "1". writeToParcel and the Parcel
 * constructor move the fields in one fixed order, and equals and hashCode both rest on fromId,
 * toId and id only.
 */
package com.ralsanex.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 *
 * 会话
 *
 */
@Table(name = "conversation")
public class ConversationEntity implements Parcelable {
    @Transient
    private static final long serialVersionUID = 6397685427183540556L;
    /** 数据库id */
    private String id = "";
    /** 发送方 */
    private String fromId = "";
    /** 接收方 */
    private String toId = "";
    /** 消息类型 */
    private String bodyType = "";
    private String name = ""; // 会话离线时的名字
    /** 时间戳 */
    private long timeStamp = 0;
    /** 会话离线时的内容 */
    private String content = "";
    /** 未读消息的数量 */
    private int unread = 0;
    /** xmpp节点 */
    private String ofusr = "";
    /** 分组唯一标识 */
    private String groupUid = "";
    /** 网页来源token */
    private String cid = "";
    /** 1表示开启工作状态，0表示条件限制关闭工作状态 */
    private String flag = "1";
    /** 城市分组Sid */
    private String sn = "";
    private String consultantUid = "";

    private String avatar = "";
    private String nickName = "";
    /** 扩展字段，与消息表的扩展字段格式相同 */
    private String ext = "";

    @Transient
    private boolean selected = false; // 界面是否选中

    /** 是否可以聊天 */
    private String isChat = "";
    /** 是否是黑名单，默认"" */
    private String isBlackList = "";

    /** 会话状态如果是注册用户，表示在线状态，未注册用户，表示在线状态或等待接待状态 */
    private int presence = 0;

    // 新增字段，有一点冗余
    private int chatType = 0;
    private String serviceType = "";
    private String phone = "";

    /**
     * Leaves every field at its declared default.
     */
    public ConversationEntity() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them, because a Parcel is positional:
     * the sixth value is the long timeStamp and the eighth the int unread, and reading one out of
     * turn would shift every later field. Adding a field means adding it at the same place on both
     * sides.
     */
    protected ConversationEntity(Parcel in) {
        id = in.readString();
        fromId = in.readString();
        toId = in.readString();
        bodyType = in.readString();
        name = in.readString();
        timeStamp = in.readLong();
        content = in.readString();
        unread = in.readInt();
        ofusr = in.readString();
        groupUid = in.readString();
        cid = in.readString();
        flag = in.readString();
        sn = in.readString();
        consultantUid = in.readString();
        avatar = in.readString();
        nickName = in.readString();
        ext = in.readString();
        isChat = in.readString();
        isBlackList = in.readString();
        presence = in.readInt();
        chatType = in.readInt();
        serviceType = in.readString();
        phone = in.readString();
    }

    /**
     * Parcelable factory; createFromParcel delegates to the Parcel constructor and newArray gives
     * an array of nulls of the requested size.
     */
    public static final Creator<ConversationEntity> CREATOR = new Creator<ConversationEntity>() {
        @Override
        public ConversationEntity createFromParcel(Parcel in) {
            return new ConversationEntity(in);
        }

        @Override
        public ConversationEntity[] newArray(int size) {
            return new ConversationEntity[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if(obj!=null && obj instanceof ConversationEntity ){
            ConversationEntity other = (ConversationEntity) obj;
            // Two conversations match when sender, receiver and database id are all equal;
            // content, unread count and the rest are ignored, so an updated copy still finds its
            // old entry with List.indexOf or remove(Object).
            return fromId.equals(other.fromId) && toId.equals(other.toId) && id.equals(other.id);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields equals compares, so equal objects always get equal hash
        // codes and HashSet and HashMap lookups stay consistent with equals.
        return java.util.Arrays.hashCode(new Object[]{fromId, toId, id});
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * @return the bodyType
     */
    public String getBodyType() {
        return bodyType;
    }

    /**
     * chatType is a plain int here, while ChatMsg holds a protobuf ChatType enum, so converting
     * between the two is left to the caller.
     */
    public int getChatType() {
        return chatType;
    }

    /**
     * @return the mCid
     */
    public String getCid() {
        return cid;
    }

    public String getConsultantUid() {
        return consultantUid;
    }

    /**
     * @return the content
     */
    public String getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }

    public String getFlag() {
        return flag;
    }

    /**
     * @return the fromId
     */
    public String getFromId() {
        return fromId;
    }

    /**
     * @return the mGroupUid
     */
    public String getGroupUid() {
        return groupUid;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    public String getIsBlackList() {
        return isBlackList;
    }

    /**
     * @return the isChat
     */
    public String getIsChat() {
        return isChat;
    }

    /**
     * 在IM中的名字，(已经被setNickName处理好了)
     *
     * @return
     */
    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * @return the ofusr
     */
    public String getOfusr() {
        return ofusr;
    }

    public String getPhone() {
        return phone;
    }

    public int getPresence() {
        return presence;
    }

    public String getServiceType() {
        return serviceType;
    }

    /**
     * @return the sn
     */
    public String getSn() {
        return sn;
    }

    /**
     * @return the timeStamp
     */
    public long getTimeStamp() {
        return timeStamp;
    }

    /**
     * @return the toId
     */
    public String getToId() {
        return toId;
    }

    public int getUnread() {
        return unread;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * @param bodyType the bodyType to set
     */
    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * @param cid the cid to set
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setConsultantUid(String consultantUid) {
        this.consultantUid = consultantUid;
    }

    /**
     * @param content the content to set
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Stores any string as given; nothing here checks it against the "1" and "0" values named on
     * the field.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * @param fromId the fromId to set
     */
    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    /**
     * @param groupUid the groupUid to set
     */
    public void setGroupUid(String groupUid) {
        this.groupUid = groupUid;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        // Changing id, fromId or toId changes equals and hashCode, so do not change them while the
        // object sits in a HashSet or serves as a HashMap key.
        this.id = id;
    }

    public void setIsBlackList(String isBlackList) {
        this.isBlackList = isBlackList;
    }

    /**
     * @param isChat the isChat to set
     */
    public void setIsChat(String isChat) {
        this.isChat = isChat;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * @param ofusr the ofusr to set
     */
    public void setOfusr(String ofusr) {
        this.ofusr = ofusr;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPresence(int presence) {
        this.presence = presence;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * @param sn the sn to set
     */
    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * @param toId the toId to set
     */
    public void setToId(String toId) {
        this.toId = toId;
    }

    /**
     * Stored as given; no lower bound is enforced here.
     */
    public void setUnread(int unread) {
        this.unread = unread;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here defines the parcel layout that the Parcel constructor reads back;
        // selected is left out.
        dest.writeString(id);
        dest.writeString(fromId);
        dest.writeString(toId);
        dest.writeString(bodyType);
        dest.writeString(name);
        // timeStamp goes as a long, and unread, presence and chatType go as ints; every other
        // value is a string.
        dest.writeLong(timeStamp);
        dest.writeString(content);
        dest.writeInt(unread);
        dest.writeString(ofusr);
        dest.writeString(groupUid);
        dest.writeString(cid);
        dest.writeString(flag);
        dest.writeString(sn);
        dest.writeString(consultantUid);
        dest.writeString(avatar);
        dest.writeString(nickName);
        dest.writeString(ext);
        dest.writeString(isChat);
        dest.writeString(isBlackList);
        dest.writeInt(presence);
        dest.writeInt(chatType);
        dest.writeString(serviceType);
        dest.writeString(phone);
    }
}

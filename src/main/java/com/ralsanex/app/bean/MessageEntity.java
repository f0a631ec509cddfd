/*
 * A chat message stored in the message table through the afinal annotations and passed between
 * components as a Parcelable. It implements IMessageType, so the body-type names are in scope for
 * code working with it. Status codes are plain ints whose meanings appear only in field comments,
 * and nothing in the class checks them. Identity rests on identifier alone: equals and hashCode
 * ignore id, msgID, body and every other field.
 */
package com.ralsanex.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "message")
public class MessageEntity implements Parcelable ,IMessageType{
    @Transient
    private static final long serialVersionUID = 6457341077012859475L;
    /** 消息序号，消息从服务器收到后便会返回给客户端，此序号会作为下次客户端再次登录时间拉取离线消息的条件 */
    private int msgID = 0;
    /** 消息发送方 */
    private String fromId = "";
    /** 消息接收方 */
    private String toId = "";
    /** 聊天消息正文 */
    private String body = "";
    /** 消息的本地地址，针对mp3和图片 */
    private String localPath = "";
    /**
     * 消息的状态
     * private final static int S_SEND_SUCCESS = 0x02; 发送成功
     * private final static int S_SEND_ERROR = 0x01; 消息发送失败
     * private final static int S_SENDING = 0x00; 正在发送中
     * private final static int S_RECEIVING = 0x03; 正在接收中
     * private final static int S_RECEIVE_SUCCESS = 0x04; 接收成功
     * */
    private int ack = 0;
    /** 扩展字段(包括地理位置，订单信息...) */
    private String ext = "";
    private long createTime = 0;
    private int sendCount = 0;
    private String msgGroup = "";
    @Id
    private int id = 0;
    /** 回话的ID，暂时不用 */
    private String sessionId = "";
    /** 消息所属的客服 */
    private String consultant = "";
    /** 此消息的阅读状态:1，未读；0，已读 */
    private int readState = 1;
    /** 消息方向：-1：接收消息，1：发送消息 */
    private int direction = 0;
    /** 消息标识：由sendTime和fromId 和 toId唯一确定 */
    private String identifier = "";
    /** 消息节点 */
    private String ofusr = "";
    private int status = 0; // 0失败，1等待，2成功
    private long seq = 0;
    /** 本人发送 */
    private int selfSend = 0;
    /** 回复的类型;0表示坐席自动回复,1表示普通自动回复,2表示人工回复 */
    private int replyType = 0;
    /** 聊天类型 */
    private int chatType = 1;
    /** 聊天体消息类型 */
    private String bodyType = "";
    /** 
     * pushMsgType
     * 1.表示在聊天界面之外显示的数据;
     * 0.表示类型在聊天界面展现;
     * 2.通知消息，通知订单未查看
     * 3.通知消息，订单客服修改
     * */
    private int pushMsgType = 0;
    private String subtype = "";

    /**
     * Leaves every field at its declared default: empty strings, zeros, readState 1 and chatType
     * 1.
     */
    public MessageEntity() {
    }

    /**
     * Mirrors writeToParcel value for value. The order differs from the field declarations in two
     * places, so follow writeToParcel, not the field list, when adding a field.
     */
    public MessageEntity(Parcel in) {
        msgID = in.readInt();
        fromId = in.readString();
        toId = in.readString();
        body = in.readString();
        localPath = in.readString();
        ack = in.readInt();
        ext = in.readString();
        // createTime and seq are the only longs; reading either with readInt would leave every
        // later value misaligned.
        createTime = in.readLong();
        sendCount = in.readInt();
        id = in.readInt();
        msgGroup = in.readString();
        sessionId = in.readString();
        consultant = in.readString();
        readState = in.readInt();
        direction = in.readInt();
        identifier = in.readString();
        ofusr = in.readString();
        status = in.readInt();
        seq = in.readLong();
        selfSend = in.readInt();
        replyType = in.readInt();
        bodyType = in.readString();
        chatType = in.readInt();
        pushMsgType = in.readInt();
        subtype = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Factory required by the Parcelable contract; newArray gives an array of nulls of the
     * requested size.
     */
    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel in) {
            return new MessageEntity(in);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };

    public int getAck() {
        return ack;
    }

    /**
     * @return the body
     */
    public String getBody() {
        return body;
    }

    public String getBodyType() {
        return bodyType;
    }

    public int getChatType() {
        return chatType;
    }

    /**
     * @return the consultant
     */
    public String getConsultant() {
        return consultant;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    public int getDirection() {
        return direction;
    }

    /**
     * @return the ext
     */
    public String getExt() {
        return ext;
    }

    /**
     * @return the fromId
     */
    public String getFromId() {
        return fromId;
    }

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * @return the localPath
     */
    public String getLocalPath() {
        return localPath;
    }

    public String getMsgGroup() {
        return msgGroup;
    }

    /**
     * 聊天记录中的消息在服务器中的编号
     *
     * @return the msgID
     */
    public int getMsgID() {
        return msgID;
    }

    /**
     * @return the ofusr
     */
    public String getOfusr() {
        return ofusr;
    }

    public int getPushMsgType() {
        return pushMsgType;
    }

    /**
     * @return the readState
     */
    public int getReadState() {
        return readState;
    }

    public int getReplyType() {
        return replyType;
    }

    /**
     * 0 机发
     * 1 坐席发的
     */
    public int getSelfSend() {
        return selfSend;
    }

    public int getSendCount() {
        return sendCount;
    }

    public long getSeq() {
        return seq;
    }

    public String getSessionId() {
        return sessionId;
    }

    public int getStatus() {
        return status;
    }

    public String getSubtype() {
        return subtype;
    }

    /**
     * @return the toId
     */
    public String getToId() {
        return toId;
    }

    @Override
    public int hashCode() {
        // With prime 31 and result 1, the hash works out to 31 + identifier.hashCode(), or 31 when
        // identifier is null.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((identifier == null) ? 0 : identifier.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof MessageEntity) {
            MessageEntity other = (MessageEntity) obj;
            // Only identifier is compared, so two rows with different id or body but the same
            // identifier count as the same message, and messages whose identifier was never set
            // share the default value and compare equal.
            return identifier.equals(other.identifier);
        } else {
            return false;
        }
    }

    /**
     * @param ack the ack to set
     */
    public void setAck(int ack) {
        this.ack = ack;
    }

    /**
     * @param body the body to set
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * @param bodyType the bodyType to set
     */
    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    /**
     * chatType starts at 1 here, while ConversationEntity starts its chatType at 0.
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * @param consultant the consultant to set
     */
    public void setConsultant(String consultant) {
        this.consultant = consultant;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * direction starts at 0, which is neither of the -1 and 1 listed in its field comment, until
     * this is called.
     */
    public void setDirection(int direction) {
        this.direction = direction;
    }

    /**
     * @param ext the ext to set
     */
    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * @param fromId the fromId to set
     */
    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Changing identifier changes equals and hashCode; set it before the message goes into a
     * HashSet or becomes a HashMap key.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * @param localPath the localPath to set
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMsgGroup(String msgGroup) {
        this.msgGroup = msgGroup;
    }

    /**
     * 维护和服务器端的消息序号的一致
     *
     * @param msgID the msgID to set
     */
    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    /**
     * @param ofusr the ofusr to set
     */
    public void setOfusr(String ofusr) {
        this.ofusr = ofusr;
    }

    public void setPushMsgType(int pushMsgType) {
        this.pushMsgType = pushMsgType;
    }

    /**
     * @param readState the readState to set
     */
    public void setReadState(int readState) {
        this.readState = readState;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public void setSelfSend(int selfSend) {
        this.selfSend = selfSend;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public void setSeq(long seq) {
        this.seq = seq;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * status and ack are separate fields set independently; updating one leaves the other as it
     * was.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    /**
     * @param toId the toId to set
     */
    public void setToId(String toId) {
        this.toId = toId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Defines the parcel layout that the Parcel constructor reads back; every field except
        // serialVersionUID is written.
        dest.writeInt(msgID);
        dest.writeString(fromId);
        dest.writeString(toId);
        dest.writeString(body);
        dest.writeString(localPath);
        dest.writeInt(ack);
        dest.writeString(ext);
        dest.writeLong(createTime);
        dest.writeInt(sendCount);
        // id goes before msgGroup, the reverse of their declaration order, and the constructor
        // reads them the same way.
        dest.writeInt(id);
        dest.writeString(msgGroup);
        dest.writeString(sessionId);
        dest.writeString(consultant);
        dest.writeInt(readState);
        dest.writeInt(direction);
        dest.writeString(identifier);
        dest.writeString(ofusr);
        dest.writeInt(status);
        dest.writeLong(seq);
        dest.writeInt(selfSend);
        dest.writeInt(replyType);
        // bodyType goes before chatType, again out of declaration order; the reading side matches
        // this.
        dest.writeString(bodyType);
        dest.writeInt(chatType);
        dest.writeInt(pushMsgType);
        dest.writeString(subtype);
    }

}

package com.ralsanex.app.bean;

import com.ralsanex.comm.LeimProtobuf;

/**
 * Chat message model filled from the protobuf Chat. Several int fields hold codes whose meanings
 * are listed in their field comments.
 */
public class ChatMsg {
    /** 消息ID */
    private int msgID;
    /** 消息发送方 */
    private String from;
    /** 消息接收方 */
    private String to;
    /** 聊天消息正文，文本、图片地址、音频地址 */
    private String body;
    /** 扩展字段，不同的bodyType会定义不同的json格式 */
    private String ext;
    private long createTime;
    /** 消息序号，全局唯一的 */
    private long seq;
    private String sessionId;
    /** 当前回话的时间排序 */
    private long id;
    /** 本人发送 */
    private int selfSend;
    private String msgGroup;
    private int sendCount;
    /** 是否应答 */
    private int ack;//消息状态：成功，失败，其它--》SCChatInfo.state
    /** 聊天的类型 */
    private LeimProtobuf.ChatType chatType;
    /** 分组唯一标识 */
    private String group;
    /** 回复的类型;0表示坐席自动回复,1表示普通自动回复,2表示人工回复 */
    private int replyType;
    /** 
     * 聊天体消息类型
     * txt(离线消息)；loc；img；mp3
     * CMD(推送消息)，H5类型；maidianback；默认发送文本 
     */
    private String bodyType;
    /** kdlj_service类型的坐席id*/
    private String consultant;

    /**
     * Copies only ext, body, createTime and sessionId. Every other field keeps its Java default: 0
     * for numbers and null for strings and chatType. Callers that need sender, receiver, seq or
     * types must set them afterwards.
     */
    public static ChatMsg fromChat(LeimProtobuf.Chat chat) {
        ChatMsg chatMsg = new ChatMsg();
        chatMsg.setExt(chat.getExt());
        chatMsg.setBody(chat.getBody());
        chatMsg.setCreateTime(chat.getCreateTime());
        chatMsg.setSessionId(chat.getSessionId());
        // A new object is built on every call; nothing is cached or shared between calls.
        return chatMsg;
    }

    /**
     * @return the msgID
     */
    public int getMsgID() {
        return msgID;
    }

    /**
     * @param msgID the msgID to set
     */
    public void setMsgID(int msgID) {
        this.msgID = msgID;
    }

    /**
     * @return the from
     */
    public String getFrom() {
        return from;
    }

    /**
     * @param from the from to set
     */
    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * @return the to
     */
    public String getTo() {
        return to;
    }

    /**
     * @param to the to to set
     */
    public void setTo(String to) {
        this.to = to;
    }

    /**
     * @return the body
     */
    public String getBody() {
        return body;
    }

    /**
     * @param body the body to set
     */
    public void setBody(String body) {
        this.body = body;
    }

    /**
     * @return the ext
     */
    public String getExt() {
        return ext;
    }

    /**
     * @param ext the ext to set
     */
    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * @return the createTime
     */
    public long getCreateTime() {
        return createTime;
    }

    /**
     * @param createTime the createTime to set
     */
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * @return the seq
     */
    public long getSeq() {
        return seq;
    }

    /**
     * @param seq the seq to set
     */
    public void setSeq(long seq) {
        this.seq = seq;
    }

    /**
     * @return the sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * @param sessionId the sessionId to set
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * @return the selfSend
     */
    public int getSelfSend() {
        return selfSend;
    }

    /**
     * @param selfSend the selfSend to set
     */
    public void setSelfSend(int selfSend) {
        this.selfSend = selfSend;
    }

    public String getMsgGroup() {
        return msgGroup;
    }

    public void setMsgGroup(String msgGroup) {
        this.msgGroup = msgGroup;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    /**
     * @return the ack
     */
    public int getAck() {
        return ack;
    }

    /**
     * @param ack the ack to set
     */
    public void setAck(int ack) {
        this.ack = ack;
    }

    /**
     * @return the chatType
     */
    public LeimProtobuf.ChatType getChatType() {
        return chatType;
    }

    /**
     * @param chatType the chatType to set
     */
    public void setChatType(LeimProtobuf.ChatType chatType) {
        this.chatType = chatType;
    }

    /**
     * @return the group
     */
    public String getGroup() {
        return group;
    }

    /**
     * @param group the group to set
     */
    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * @return the replyType
     */
    public int getReplyType() {
        return replyType;
    }

    /**
     * @param replyType the replyType to set
     */
    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    /**
     * @return the bodyType
     */
    public String getBodyType() {
        return bodyType;
    }

    /**
     * @param bodyType the bodyType to set
     */
    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    /**
     * @return the consultant
     */
    public String getConsultant() {
        return consultant;
    }

    /**
     * @param consultant the consultant to set
     */
    public void setConsultant(String consultant) {
        this.consultant = consultant;
    }

    
}

/*
 * Builds serialized protobuf packets for the server. Each method fills a Header with a message
 * type and a fixed crcCode, wraps it in a Msg together with any payload such as Ack, Login or
 * MsgSync, and returns the Msg's byte array. Only msgSyncBytes goes through buildHeader and so
 * carries sender, receiver and message id; the ping, pong, ack and login headers have none of
 * these.
 */
package com.ralsanex.comm;

import com.ralsanex.comm.LeimProtobuf.Ack;
import com.ralsanex.comm.LeimProtobuf.Header;
import com.ralsanex.comm.LeimProtobuf.Login;
import com.ralsanex.comm.LeimProtobuf.Msg;
import com.ralsanex.comm.LeimProtobuf.MsgSync;
import com.ralsanex.comm.LeimProtobuf.MsgType;
import com.ralsanex.comm.LeimProtobuf.SyncType;

/**
 * 发往服务器的数据包封装。
 */
public class LeimMessages {

    /**
     * Returns the builder unbuilt so callers can still change fields; protobuf string setters
     * reject null, so uid, to and id must be non-null.
     */
    public static Header.Builder buildHeader(String uid, String to, String id, MsgType type) {
        Header.Builder headerBuilder = Header.newBuilder();
        headerBuilder.setCrcCode(176589);

        headerBuilder.setFrom(uid);
        headerBuilder.setTo(to);
        headerBuilder.setMsgId(id);

        headerBuilder.setType(type);
        return headerBuilder;
    }

    public static byte[] pingBytes() {
        Header.Builder headerBuilder = Header.newBuilder();
        headerBuilder.setType(MsgType.ping);
        headerBuilder.setCrcCode(2000);

        Msg.Builder msgBuilder = Msg.newBuilder();
        msgBuilder.setHeader(headerBuilder);

        return msgBuilder.build().toByteArray();
    }

    /**
     * The acknowledged id goes in the Ack payload rather than in the header's msgId.
     */
    public static byte[] ackBytes(String ackMessageId, String from) {
        Header.Builder headerBuilder = Header.newBuilder();
        headerBuilder.setCrcCode(1234);
        headerBuilder.setType(MsgType.ack);
        Msg.Builder msgBuilder = Msg.newBuilder();
        msgBuilder.setHeader(headerBuilder);
        Ack.Builder ackBuilder = Ack.newBuilder();
        ackBuilder.setMsgId(ackMessageId);
        msgBuilder.setAck(ackBuilder);
        // Printed only when LogUtil.enabled is true.
        LogUtil.debug(" ack " + msgBuilder.toString());
        return msgBuilder.build().toByteArray();
    }



    /**
     * single, suffix and uniqueId are copied into the Login payload as given; clientToken must be
     * non-null because protobuf setters reject null.
     */
    public static byte[] loginBytes(String clientToken, String uniqueId, int single, String suffix) {
        Header.Builder headerBuilder = Header.newBuilder();
        headerBuilder.setType(MsgType.login);
        headerBuilder.setCrcCode(1234);

        Msg.Builder msgBuilder = Msg.newBuilder();
        msgBuilder.setHeader(headerBuilder);

        Login.Builder loginBuilder = Login.newBuilder();
        loginBuilder.setClientToken(clientToken);
        loginBuilder.setSingle(single);
        loginBuilder.setSuffix(suffix);
        loginBuilder.setUniqueId(uniqueId);
        msgBuilder.setLogin(loginBuilder);
        LogUtil.debug(loginBuilder.toString());
        return msgBuilder.build().toByteArray();
    }


    public static byte[] msgSyncBytes(String fromUid, String toUid, String uuid, SyncType syncType, long seq, long seqVersion) {
        Msg.Builder msgBuilder = Msg.newBuilder();

        Header.Builder headerBuilder = buildHeader(fromUid, toUid, uuid, MsgType.msgSync);

        // The payload repeats the sender as clientId alongside syncType, seq and seqVersion.
        MsgSync.Builder builder = MsgSync.newBuilder();
        builder.setClientId(fromUid);
        builder.setSyncType(syncType);
        builder.setSeq(seq);
        builder.setSeqVersion(seqVersion);

        // Passing a Header.Builder builds it at this point, so later changes to headerBuilder
        // would not reach the packet.
        msgBuilder.setHeader(headerBuilder);
        msgBuilder.setMsgSync(builder);

        LogUtil.debug(" msg syn " + msgBuilder.toString());
        return msgBuilder.build().toByteArray();
    }

    /**
     * 返回pong心跳包
     */
    public static byte[] pongBytes() {
        Header.Builder headerBuilder = Header.newBuilder();
        headerBuilder.setType(MsgType.pong);
        headerBuilder.setCrcCode(123);

        Msg.Builder msgBuilder = Msg.newBuilder();
        msgBuilder.setHeader(headerBuilder);

        return msgBuilder.build().toByteArray();
    }
}

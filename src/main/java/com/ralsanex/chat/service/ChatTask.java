/*
 * Wraps one MessageEntity as a task for the remote chat service. getProperties hands the entity
 * back as the "data" parcelable. req2buf serializes it into a protobuf Msg: the header carries
 * sender, receiver, identifier and the chat message type, and the Chat body holds the entity's
 * body, ext, body type, time, session and group. onTaskEnd does nothing.
 */
package com.ralsanex.chat.service;

import android.os.Bundle;

import com.ralsanex.app.bean.MessageEntity;
import com.ralsanex.chat.remote.ChatTaskWrapper;
import com.ralsanex.comm.LeimMessages;
import com.ralsanex.comm.LeimProtobuf.Chat;
import com.ralsanex.comm.LeimProtobuf.ChatType;
import com.ralsanex.comm.LeimProtobuf.Msg;
import com.ralsanex.comm.LeimProtobuf.MsgType;

/**
 * Sends one chat message (as built by ChatUtil.buildMessage) through ChatServiceProxy to the socket.
 */
public class ChatTask extends ChatTaskWrapper.Stub {

    private final MessageEntity message;

    public ChatTask(MessageEntity message) {
        this.message = message;
    }

    @Override
    public Bundle getProperties() {
        Bundle properties = new Bundle();
        properties.putParcelable("data", message);
        return properties;
    }

    @Override
    public byte[] req2buf() {
        Chat.Builder chat = Chat.newBuilder()
                .setBody(message.getBody())
                .setExt(message.getExt())
                .setBodyType(message.getBodyType())
                .setCreateTime(message.getCreateTime())
                .setSessionId(message.getSessionId())
                .setGroup(message.getMsgGroup());
        // forNumber returns null for a number the enum does not define. In that case the chat type
        // is left at its protobuf default instead of making the build fail.
        ChatType chatType = ChatType.forNumber(message.getChatType());
        if (chatType != null) {
            chat.setChatType(chatType);
        }
        return Msg.newBuilder()
                .setHeader(LeimMessages.buildHeader(message.getFromId(), message.getToId(), message.getIdentifier(), MsgType.chat))
                .setChat(chat)
                .build().toByteArray();
    }

    @Override
    public void onTaskEnd() {
    }
}

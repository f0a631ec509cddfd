package com.ralsanex.chat.remote;

import android.os.Bundle;
import com.ralsanex.chat.remote.ChatTaskWrapper;
import com.ralsanex.chat.remote.ChatPushMessageFilter;

interface ChatService {
    void send(ChatTaskWrapper taskWrapper, in Bundle properties);
    void cancel(ChatTaskWrapper taskWrapper);
    void registerPushMessageFilter(ChatPushMessageFilter pushMessageFilter);
    void unregisterPushMessageFilter(ChatPushMessageFilter pushMessageFilter);
    void setAccountInfo(long userId, String userName);
    void setForeground(int isForeground, String sessionId);
    void onPostTask(int taskId);
}

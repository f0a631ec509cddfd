/*
 * Implements the ChatService binder on the service side. send turns each wrapper into bytes, gives
 * it a new task id and hands it to Proxy, and onPostTask ends the wrapper for a finished id. The
 * two static maps link ids and wrappers in both directions and are shared by every instance. It
 * also keeps the foreground flag and session id last set by the client.
 */
package com.ralsanex.chat.service;

import android.os.Bundle;
import android.os.RemoteException;

import com.ralsanex.chat.remote.ChatPushMessageFilter;
import com.ralsanex.chat.remote.ChatService;
import com.ralsanex.chat.remote.ChatTaskWrapper;
import com.ralsanex.comm.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatServiceSub extends ChatService.Stub implements
        Proxy.ICallBack {

    /**
     * Concurrent maps, since binder calls can arrive on several threads; an entry lives from send
     * until onPostTask removes both sides.
     */
    private static Map<Integer, ChatTaskWrapper> TASK_ID_TO_WRAPPER = new ConcurrentHashMap<Integer, ChatTaskWrapper>();
    private static Map<ChatTaskWrapper, Integer> WRAPPER_TO_TASK_ID = new ConcurrentHashMap<ChatTaskWrapper, Integer>();

    private int isForeground = 0 ;

    /**
     * 当前用户所在的sessionId
     */
    private String sessionId = "";

    /**
     * * 0 为后台 1为前台
     * @return
     */
    public int getIsForeground(){
        return isForeground;
    }

    public boolean isUserForeground(String uniqueKey){
        // True only when the given key equals the session id last passed to setForeground.
        return sessionId==""?false:sessionId.equals(uniqueKey);
    }


    public String getSessionId(){
        return sessionId;
    }

    @Override
    public void cancel(ChatTaskWrapper taskWrapper) {
    }

    @Override
    public void onTaskEnd(int taskId) {

        LogUtil.debug(" chatservice sub onTask on " + taskId);
    }

    @Override
    public void onPostTask(int taskId) throws RemoteException {
        LogUtil.debug(" chatservice sub onPostTask " + taskId);

        // An unknown or already handled id finds no wrapper and is ignored.
        ChatTaskWrapper wrapper = TASK_ID_TO_WRAPPER.remove(taskId);
        if( wrapper != null ){
            WRAPPER_TO_TASK_ID.remove(wrapper);
            wrapper.onTaskEnd();
        }
    }

    @Override
    public void req2buf(byte[] bytes, int taskId) {
        LogUtil.debug(" bytes " + bytes.length);

    }

    @Override
    public void setAccountInfo(long userId, String userName) {
    }

    @Override
    public void send(ChatTaskWrapper taskWrapper, Bundle properties)
            throws RemoteException {

        Proxy.Task task = new Proxy.Task();
        task.setBytes(taskWrapper.req2buf());

        // Task ids come from a process-wide counter, so each send gets a fresh key.
        TASK_ID_TO_WRAPPER.put(task.taskId, taskWrapper);
        WRAPPER_TO_TASK_ID.put(taskWrapper, task.taskId);

        LogUtil.debug(" chatserviceSub send " + TASK_ID_TO_WRAPPER.size());

        Proxy.start(task);
    }

    @Override
    public void registerPushMessageFilter(
            ChatPushMessageFilter pushMessageFilter) {
    }

    @Override
    public void unregisterPushMessageFilter(
            ChatPushMessageFilter pushMessageFilter) {
    }

    @Override
    public void setForeground(int isForeground, String sessionId) {
        LogUtil.debug(" isFoureground " + isForeground);
        this.isForeground = isForeground;
        this.sessionId = sessionId;
    }


}

/*
 * Queues chat tasks in the app process and delivers them one at a time to a remote ChatService
 * bound over AIDL. The static send and cancel methods go through the single instance that init
 * creates. Its constructor starts a worker thread that loops forever over processTasks. Binding
 * starts lazily whenever the shared service field is null, and the ServiceConnection callbacks set
 * or clear that field. init must run before send, cancel or unBindService have any effect.
 */
package com.ralsanex.chat.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.ralsanex.app.database.IMContentDB;
import com.ralsanex.chat.remote.ChatService;
import com.ralsanex.chat.remote.ChatTaskWrapper;
import com.ralsanex.comm.LogUtil;

import java.util.concurrent.LinkedBlockingQueue;

public class ChatServiceProxy implements ServiceConnection {

    //发消息的
    private LinkedBlockingQueue<ChatTaskWrapper> queue = new LinkedBlockingQueue<ChatTaskWrapper>();

    public static ChatServiceProxy proxy = null;
    private static Context mContext = null;
    private static String mPackageName = null;
    private static String mClazzName = null;
    /**
     * Set from the binder in onServiceConnected and cleared on disconnect; the worker reads it to
     * decide whether to bind and when to send.
     */
    private static ChatService service = null;

    private static class WorkerThread extends Thread{
        @Override
        public void run() {
            super.run();

            while (true){
                // the thread starts inside the constructor, before init has stored the proxy
                if (proxy != null) proxy.processTasks();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void processTasks(){
        try {
            // Binding finishes later in onServiceConnected, so a taken task waits below for the
            // connection.
            if( service == null ){
                Intent i = new Intent().setClassName(mPackageName, mClazzName);
                mContext.startService(i);
                if(!mContext.bindService(i, proxy, Context.BIND_AUTO_CREATE)){
                    LogUtil.debug(" remote service bind fail !");
                }
            }
            ChatTaskWrapper wrapper = queue.take();
            // Spins in 50 ms steps until onServiceConnected sets the service; while there is no
            // connection, the taken task waits here and later tasks stay queued.
            while( service == null ){
                Thread.sleep(50);
            }
            if( wrapper != null ){
                service.send(wrapper, wrapper.getProperties() );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call has any effect; later calls log and ignore their arguments. A null
     * packageName falls back to the caller's own package, and the class name is always
     * SERVICE_DEFAULT_CLASSNAME.
     */
    public static void init(Context context, Looper looper, String packageName){
        if(proxy != null){
            LogUtil.debug("Already initialized");
        }else{
            mContext = context.getApplicationContext();

            if( packageName == null ){
                packageName = context.getPackageName();
            }

            mPackageName = packageName;
            mClazzName = SERVICE_DEFAULT_CLASSNAME;
            proxy = new ChatServiceProxy();

            /**
             * 聊天加载数据库的地方
             */
            IMContentDB.init(context.getApplicationContext());
        }
    }

    /**
     * Before init the wrapper is dropped without notice.
     */
    public static void send(ChatTaskWrapper wrapper){
        if(proxy != null){
            proxy.queue.offer(wrapper);
        }
    }

    public static final String SERVICE_DEFAULT_CLASSNAME = "com.ralsanex.chat.service.MessengerService";

    private ChatServiceProxy(){
        new WorkerThread().start();
    }

    public static void cancel( ChatTaskWrapper taskWrapper ){
        if( proxy != null ){
            proxy.cancelSpecifiedTaskWrapper(taskWrapper);
        }
    }

    /**
     * A task still queued is removed and ended locally. One already taken by the worker is
     * cancelled through the remote service instead, once it is connected.
     */
    private void cancelSpecifiedTaskWrapper(ChatTaskWrapper taskWrapper){
        // remove reports whether the wrapper was still waiting; if it is neither queued nor
        // connected, nothing happens.
        if( queue.remove(taskWrapper) ){
            try {
                taskWrapper.onTaskEnd();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else if( service != null ){
            try {
                service.cancel(taskWrapper);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try{
            // If conversion fails the field stays null, so a worker holding a task keeps waiting.
            this.service = ChatService.Stub.asInterface(service);
        }catch(Exception e ){
            this.service = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the field makes the next processTasks call start and bind the service again
        // before it takes a task.
        this.service = null;
        LogUtil.debug(" service unbind ");
    }

    /**
     * 设置是否为前台
     * @param isForeground
     */
    public void setForeground(boolean isForeground,String sessionId){
        try {
            if(service == null){
                Intent i = new Intent().setClassName(mPackageName, mClazzName);
                mContext.startService(i);
                if(!mContext.bindService(i, proxy, Context.BIND_AUTO_CREATE)){
                    LogUtil.debug(" remote service bind fail !");
                }
            }else {
                service.setForeground(isForeground?1:0,sessionId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public static void unBindService(){
        if(mContext != null && proxy != null ){
            try {
                LogUtil.debug(" unbind service ");
                // Sends an ordered broadcast with the disconnection action, received only by
                // receivers holding the app's RECEIVE_BROADCAST permission.
                Intent i = new Intent("com.ralsanex.chat.ACTION_DISCONNECTION");
                mContext.sendOrderedBroadcast(i,mContext.getPackageName() + ".permission.RECEIVE_BROADCAST");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



}

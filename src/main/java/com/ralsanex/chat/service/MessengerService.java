/*
 * Keeps one long-lived Netty TCP connection to the chat server, logs in with a stored token,
 * decodes length-prefixed protobuf Msg frames, saves chats, push messages and orders to the local
 * database, and announces them as ordered broadcasts that require the package's receive
 * permission. The nested ConnectionReceiver drives reconnection from connectivity changes, an
 * internal token action, an alarm-driven reconnection action and a disconnection action. Retries
 * use a doubling, jittered backoff kept by LCMRegister. The static state flag and mSocketChannel
 * are shared by the receiver, the Netty handler thread and binder calls, and state turns true only
 * after a successful loginAck. start blocks its caller until the channel closes, so every caller
 * runs it on a fresh thread.
 */
package com.ralsanex.chat.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ralsanex.app.bean.ConversationEntity;
import com.ralsanex.app.bean.MessageEntity;
import com.ralsanex.app.bean.NoticeBean;
import com.ralsanex.app.bean.OrderEntity;
import com.ralsanex.app.database.IMContentDB;
import com.ralsanex.app.notification.MessageNotification;
import com.ralsanex.chat.remote.ChatPushMessageFilter;
import com.ralsanex.chat.remote.ChatService;
import com.ralsanex.chat.remote.ChatTaskWrapper;
import com.ralsanex.chat.util.ChatUtil;
import com.ralsanex.chat.util.IMDeviceInfo;
import com.ralsanex.chat.util.LCMRegister;
import com.ralsanex.comm.LeimProtobuf;
import com.ralsanex.comm.LeimProtobuf.Ack;
import com.ralsanex.comm.LeimProtobuf.Chat;
import com.ralsanex.comm.LeimProtobuf.ChatType;
import com.ralsanex.comm.LeimProtobuf.Header;
import com.ralsanex.comm.LeimProtobuf.LoginAck;
import com.ralsanex.comm.LeimProtobuf.Msg;
import com.ralsanex.comm.LeimProtobuf.MsgSync;
import com.ralsanex.comm.LeimProtobuf.MsgType;
import com.ralsanex.comm.LeimProtobuf.Order;
import com.ralsanex.comm.LeimProtobuf.OrderAction;
import com.ralsanex.comm.LeimProtobuf.OrderActionState;
import com.ralsanex.comm.LeimProtobuf.Presence;
import com.ralsanex.comm.LeimProtobuf.PushMsg;
import com.ralsanex.comm.LeimProtobuf.PushMsgType;
import com.ralsanex.comm.LeimProtobuf.RelationSyncType;
import com.ralsanex.comm.LeimProtobuf.ServiceRelationSync;
import com.ralsanex.comm.LeimProtobuf.SyncType;
import com.ralsanex.comm.LogUtil;
import com.ralsanex.comm.LengthPrefixEncoder;
import com.ralsanex.comm.LeimConfig;
import com.ralsanex.comm.LeimMessages;
import com.ralsanex.comm.CommonUtil;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufDecoder;
import io.netty.handler.timeout.IdleState;
import io.netty.handler.timeout.IdleStateEvent;
import io.netty.handler.timeout.IdleStateHandler;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MessengerService extends Service implements ChatService, Proxy.ICallBack{
	/**
	 * Remembers the last network it saw, so a reconnect is scheduled only when the network really
	 * changes. Its fields persist across broadcasts for as long as this receiver instance is
	 * registered.
	 */
	public class ConnectionReceiver extends BroadcastReceiver {
		public NetworkInfo lastActiveNetworkInfo = null;
		public WifiInfo lastWifiInfo = null;
		/**
		 * Starts true, so the first broadcast that reports a network that is not CONNECTED
		 * schedules a reconnect.
		 */
		public boolean lastConnected = true;
		public String TAG  = "chat.ConnectionReceiver";

		/**
		 * Handles three cases. With no active network it forgets the remembered network and closes
		 * a live socket. With a network that is not yet CONNECTED, after an earlier connected
		 * state, it schedules start in 3 s. With a CONNECTED network it schedules start in 2 s,
		 * but only when isNetworkChange reports a different network. Neither reconnect path runs
		 * while a live channel is already logged in.
		 */
		public void checkConnInfo(Context context, NetworkInfo active) {
			LogUtil.debug(" net work change ");
			// Clearing both remembered infos makes the next connected network count as a change in
			// isNetworkChange.
			if (active == null) {
				lastActiveNetworkInfo = null;
				lastWifiInfo = null;
				if(mSocketChannel!=null && mSocketChannel.isActive()){
					mSocketChannel.close();
					LogUtil.debug(" net work change close ");
				}
				LogUtil.debug(" net work change one ");
			} else if (active.getDetailedState() != NetworkInfo.DetailedState.CONNECTED) {
				if (lastConnected) {
					lastActiveNetworkInfo = null;
					lastWifiInfo = null;
					// A live, logged-in channel needs no reconnect. Returning here leaves
					// lastConnected as it was.
					if (mSocketChannel != null && mSocketChannel.isActive() && state) {
						return;
					}
					LogUtil.debug(" net work change two ");
					// The delay runs on the main looper. start then gets its own thread because it
					// blocks until the channel closes.
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										start(LeimConfig.socketHost, LeimConfig.socketPort);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}, 3000);

				}
				// While this stays false, further not-connected broadcasts schedule no more
				// reconnects until a CONNECTED broadcast sets it back to true.
				lastConnected = false;
			} else {
				// Only a different network triggers a reconnect, so repeated broadcasts for the
				// same network are ignored.
				if (isNetworkChange(context, active)) {
					if (mSocketChannel != null && mSocketChannel.isActive() && state) {
						return;
					}
					LogUtil.debug(" net work change three ");
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											start(LeimConfig.socketHost, LeimConfig.socketPort);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 2000);
				}
				lastConnected = true;
			}
		}

		/**
		 * Returns true and remembers the new network when it differs from the last one. For Wi-Fi
		 * it compares BSSID, SSID and network id with lastWifiInfo. For other types it compares
		 * extra info, subtype and type with lastActiveNetworkInfo. For example, the first mobile
		 * broadcast finds lastActiveNetworkInfo null, so it records the network and returns true.
		 */
		public boolean isNetworkChange(Context context, NetworkInfo newNetworkInfo) {
			if (newNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				if (wifiInfo != null && lastWifiInfo != null && lastWifiInfo.getBSSID().equals(wifiInfo.getBSSID())
						&& lastWifiInfo.getSSID().equals(wifiInfo.getSSID())
						&& lastWifiInfo.getNetworkId() == wifiInfo.getNetworkId()) {
					Log.w(TAG, "Same Wifi, do not NetworkChanged");
					return false;
				}
				// The Wi-Fi path also falls through to record lastActiveNetworkInfo at the end of
				// the method.
				lastWifiInfo = wifiInfo;
			} else if (null == lastActiveNetworkInfo || null == lastActiveNetworkInfo.getExtraInfo()
					|| null == newNetworkInfo.getExtraInfo()
					|| !lastActiveNetworkInfo.getExtraInfo().equals(newNetworkInfo.getExtraInfo())
					|| lastActiveNetworkInfo.getSubtype() != newNetworkInfo.getSubtype()
					|| lastActiveNetworkInfo.getType() != newNetworkInfo.getType()) {
				// The outer test also fires whenever either extra info is null. This inner test
				// treats two networks as the same when both extra infos are null and subtype and
				// type match.
				if (lastActiveNetworkInfo != null && lastActiveNetworkInfo.getExtraInfo() == null
						&& newNetworkInfo.getExtraInfo() == null && lastActiveNetworkInfo.getSubtype() == newNetworkInfo
								.getSubtype() && lastActiveNetworkInfo.getType() == newNetworkInfo.getType()) {
					Log.w(TAG, "Same Network, do not NetworkChanged");
					return false;
				}
			} else {
				// Extra info, subtype and type all match, so this is the same network.
				return false;
			}

			lastActiveNetworkInfo = newNetworkInfo;
			return true;
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			if (context == null || intent == null) {
				return;
			}

			String action = intent.getAction();
			LogUtil.debug("--IM--"+action);

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				ConnectivityManager mgr = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo active = null;
				// If this lookup throws, active stays null, which checkConnInfo treats as having
				// no network, so it closes the socket.
				try {
					active = mgr.getActiveNetworkInfo();
				} catch (Exception e) {
					Log.i(TAG, "getActiveNetworkInfo failed.");
				}
				checkConnInfo(context, active);
			} else if ("com.ralsanex.chat.ACTION_INTERNAL_TOKEN".equals(action)) {
				sendToken(getApplicationContext());
			}else if("com.ralsanex.chat.ACTION_CHANNEL_RECONNECTION".equals(action)){
				//receivie alarm ,start new Thread to  connet server
				LogUtil.debug("--channel--reconection --- state --"+state);
				// Ends the alarm retry loop when there is no token or the channel is already
				// logged in. It resets the backoff and cancels the alarm. The PendingIntent is
				// rebuilt with the same request code (the process id) and the same action that
				// setReconnectAlarm uses, so the cancel matches that alarm.
				if(CommonUtil.isNullOrEmpty(LCMRegister.getLcmToken(getApplicationContext())) || state){
					LogUtil.debug(" cancel alarm");
					LCMRegister.resetBackOff(getApplicationContext());
					PendingIntent sender = PendingIntent.getBroadcast(context, android.os.Process.myPid(), intent,
							PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					cancelAlarm(getApplicationContext(), sender);
					return;
				}
				// new Handler() binds to the looper of the thread calling onReceive. That is the
				// main thread here, because the receiver is registered without a scheduler
				// Handler.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									LogUtil.debug("start connection");
									// The next alarm is set before connecting, so a retry is
									// already pending while this attempt runs. The delay falls in
									// [backoff/2, backoff*3/2). For example, backoff 4000 gives a
									// delay of 2000 to 5999 ms and stores 8000. nextInt throws
									// when backoff is not positive, and the catch below only
									// prints that exception.
									int backoff = LCMRegister.getBackoff(getApplicationContext());
									int next = backoff / 2 + mRandom.nextInt(backoff);
									LogUtil.debug("---next retry---" + next);
									setReconnectAlarm(android.os.Process.myPid(), next, getApplicationContext());
									// Doubling stops once the stored value reaches MAX_BACKOFF_MS.
									// For example, 256000 still doubles to 512000, and after that
									// it stays.
									if (backoff < MAX_BACKOFF_MS) {
										LCMRegister.setBackOff(getApplicationContext(), backoff * 2);
									}
									
									// Blocks this worker thread until the connection closes.
									start(LeimConfig.socketHost, LeimConfig.socketPort);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				},2000);
			}else if("com.ralsanex.chat.ACTION_DISCONNECTION".equals(action)){
				// Acts only on a logged-in channel. Closing it fires channelInactive, which marks
				// the service offline and sets the next backoff alarm.
				if(mSocketChannel!=null && mSocketChannel.isActive() && state){
					state = false;
					mSocketChannel.close();
					LCMRegister.setOnlineStatus(getApplicationContext(), state);
				}
			}
		}

	}

	/**
	 * True only between a loginAck with status 0 and the next channelInactive, kick, disconnection
	 * action or loginAck with status 2. Static and shared by every thread in this class.
	 */
	private static boolean state = false;
	/**
	 * Set when a connect succeeds and never cleared when the channel goes inactive, so every user
	 * checks isActive first.
	 */
	private static SocketChannel mSocketChannel;
	/**
	 * Filled in onCreate as the package name plus ".permission.RECEIVE_BROADCAST". It guards both
	 * the registered receiver and every ordered broadcast sent here.
	 */
	private static String PERMISSION = "";
	private ChatServiceSub sub;
	private BroadcastReceiver connectionReceiver = new ConnectionReceiver();
	private static final Random mRandom = new Random();
	/**
	 * 300 seconds, which is 300000 ms, is the cap for doubling the reconnect backoff.
	 */
	private static final int MAX_BACKOFF_MS = (int) TimeUnit.SECONDS.toMillis(300);
	
	/**
	 * Static, so it can be called without a service instance. It does nothing when there is no
	 * channel or the channel is already inactive.
	 */
	public static void closeChannel(){
		if(mSocketChannel!=null && mSocketChannel.isActive()){
			mSocketChannel.closeFuture();
			mSocketChannel.close();
		}
	}
	
	/**
	 * Removes the alarm from AlarmManager and also cancels the PendingIntent itself, so the intent
	 * cannot be sent later.
	 */
	private static void cancelAlarm(Context context, PendingIntent pendingIntent) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		if (am == null) {
			LogUtil.error("am == null");
		}
		if(pendingIntent == null) LogUtil.error("pendingIntent == null");
		am.cancel(pendingIntent);
		pendingIntent.cancel();
	}
	
	/**
	 * Copies the "alert" field of the chat's ext JSON into the notice content. Empty ext or
	 * malformed JSON leaves the content unchanged, and a missing key gives an empty string.
	 */
	private void parseNoticeContent(Chat chat , NoticeBean noticeBean){
		String ext = chat.getExt();
		if(!CommonUtil.isNullOrEmpty(ext)){
			try {
				JSONObject jsonObject = new JSONObject(ext);
				noticeBean.content = jsonObject.optString("alert");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Handles chat, pushMsg, orderAction and serviceRelationSync frames. Each branch saves or
	 * updates entities and then sends an ordered broadcast. Afterwards a notification is shown
	 * only when the app is in the background, notices are enabled and noticeBean.content is not
	 * empty. Every early return skips that notification.
	 */
	private void processMessage(ChannelHandlerContext ctx, Msg msg) {
		MsgType msgType = msg.getHeader().getType();
		Header header = msg.getHeader();
		NoticeBean noticeBean = new NoticeBean();
		MessageNotification messageNotification = new MessageNotification();
		switch (msgType) {
		case chat:
			Chat chat = msg.getChat();
			long msgSeq = chat.getSeq();
			// Stores this chat's seq as the last known message position. A later msgSync notify
			// uses it as the starting position of its sync request.
			LCMRegister.setMessageSeq(getApplicationContext(), msgSeq);
			String msgId = header.getMsgId();
			long createTime = CommonUtil.TimeUtil.toMillis(chat.getCreateTime());
			// With no message id, the identifier becomes six random characters followed by the
			// creation millis. For example, createTime 1000 gives six characters followed by
			// "1000".
			if(CommonUtil.isNullOrEmpty(msgId)){
				msgId = CommonUtil.randomSixChars()+createTime;
			}
			// Used as a duplicate check: a stored entity with both from and to filled means this
			// chat was already handled. Otherwise the returned entity is filled in and reused.
			MessageEntity entity = ChatUtil.queryMessageByIdentifier(getApplicationContext(), msgId);
			if(!CommonUtil.isNullOrEmpty(entity.getFromId()) 
					&& !CommonUtil.isNullOrEmpty(entity.getToId())){
				return ;
			}
			entity.setIdentifier(msgId);
			entity.setCreateTime(createTime);
			entity.setFromId(header.getFrom());
			entity.setToId(header.getTo());
			entity.setBody(chat.getBody());
	        entity.setExt(chat.getExt());
	        entity.setChatType(chat.getChatType().getNumber());
	        entity.setBodyType(chat.getBodyType());
	        entity.setSessionId(chat.getSessionId());
	        entity.setMsgGroup(chat.getGroup());
	        entity.setStatus(1);
	        entity.setOfusr(LCMRegister.getLcmUid(getApplicationContext()));
	        //set read statues.
	        if(sub!=null && sub.isUserForeground(header.getFrom())){
	        	entity.setReadState(sub.getIsForeground()==0?1:0);
			}else{
				entity.setReadState(1);
			}
	        // For chat type 2 addressed to the own uid, the broadcast shows the group id as the
	        // sender. The ids are rewritten again just after the broadcast.
	        if(2 == entity.getChatType() && CommonUtil.substringBeforeLast(entity.getToId(),"@").equals(LCMRegister.getLcmUid(getApplicationContext()))){
	        	//modify from user id to group id
	        	entity.setFromId(entity.getMsgGroup());
	        }
	        // This broadcast carries the ids as received, including the part after '@', unlike the
	        // stored copy below.
	        Intent intent = new Intent("com.ralsanex.chat.ACTION_RECEIVE_MESSAGE");
	        intent.putExtra("data", entity);
	        sendOrderedBroadcast(intent, PERMISSION);
	        
	        //set from id and to id (uid)
	        entity.setFromId(CommonUtil.substringBeforeLast(header.getFrom(),"@"));
	        entity.setToId(CommonUtil.substringBeforeLast(header.getTo(),"@"));
	        // Chats with type number 4 are broadcast but not saved and not counted into a
	        // conversation. The early return also skips the notification.
	        if(4!=chat.getChatType().getNumber()){
	        	IMContentDB.getInstance().save(entity);
	        	//get fromid and toid
				String fromId = entity.getFromId();
				String toId = entity.getToId();
				//group chat ,fromId -> groupId
				if(ChatType.p2s.equals(chat.getChatType())){
					fromId = entity.getMsgGroup();
				}
		        noticeBean.content = chat.getBody(); 
		        noticeBean.notifyType = "chat";
		        noticeBean.msgType = entity.getBodyType();
		        noticeBean.groupUid = entity.getMsgGroup();
		        // Looks up the launcher icon by resource name. getIdentifier returns 0 when there
		        // is no resource with that name.
		        noticeBean.icon = getApplication().getResources().getIdentifier("ic_launcher", "drawable", getApplication().getPackageName());
				noticeBean.chatType = entity.getChatType();
				String ext = entity.getExt();
				// Only pushSuffixName is read from ext. Malformed JSON is printed and the field
				// stays unset.
				try {
					JSONObject jsonObject = new JSONObject(ext);
					if(jsonObject!=null){
						noticeBean.pushSuffixName = jsonObject.optString("pushSuffixName");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				ConversationEntity conversationEntity = ChatUtil.queryConversationByIds(getApplicationContext(), CommonUtil.substringBeforeLast(fromId, "@"),CommonUtil.substringBeforeLast( toId, "@"));
				// No stored conversation was found, so one is created. The peer's id is stored as
				// fromId: if the own uid is the sender, from and to are swapped. If the own uid
				// matches neither side, both ids and noticeBean.fromId stay unset.
				if(CommonUtil.isNullOrEmpty(conversationEntity.getFromId())
						&& CommonUtil.isNullOrEmpty(conversationEntity.getToId())){
					//not found ,create new one
					ConversationEntity conversation = new ConversationEntity();
					conversation.setId(CommonUtil.randomSixChars() + System.currentTimeMillis());
					conversation.setTimeStamp(entity.getCreateTime());
					conversation.setContent(entity.getBody());
					if (fromId.equals(LCMRegister.getLcmUid(getApplicationContext()))) {
						conversation.setFromId(entity.getToId());
						conversation.setToId(fromId);
						noticeBean.fromId = entity.getToId();
					}else if(toId.equals(LCMRegister.getLcmUid(getApplicationContext()))){
						conversation.setToId(entity.getToId());
						conversation.setFromId(fromId);
						noticeBean.fromId = fromId;
					}
					conversation.setBodyType(entity.getBodyType());
					conversation.setGroupUid(entity.getMsgGroup());
					// Uses the same foreground-to-flag mapping as the message read state above.
					if(sub!=null && sub.isUserForeground(conversation.getFromId())){
						conversation.setUnread(sub.getIsForeground()==0?1:0);
					}else{
						conversation.setUnread(1);
					}
					// Maps the chat type to conversation codes: p2p is 1, p2s is 2, p2pC is 3 and
					// p2pCA is 4. Any other type keeps its raw number.
					if(ChatType.p2pC.equals(ChatType.valueOf(entity.getChatType()))){
						conversation.setChatType(3);
					}else if(ChatType.p2pCA.equals(ChatType.valueOf(entity.getChatType()))){
						conversation.setChatType(4);
					}else if(ChatType.p2s.equals(ChatType.valueOf(entity.getChatType()))){
						//p2s
						conversation.setChatType(2);
					}else if(ChatType.p2p.equals(ChatType.valueOf(entity.getChatType()))){
						//p2p
						conversation.setChatType(1);
					}else{
						conversation.setChatType(entity.getChatType());
					}
					conversation.setGroupUid(entity.getMsgGroup());
					conversation.setOfusr(LCMRegister.getLcmUid(getApplicationContext()));
					ChatUtil.saveConversation(conversation);
					Intent newConversationIntent = new Intent("com.ralsanex.chat.ACTION_NEW_CONVERSTION");
			        newConversationIntent.putExtra("data", conversation);
			        sendOrderedBroadcast(newConversationIntent, PERMISSION);
				}else if(!CommonUtil.isNullOrEmpty(conversationEntity.getFromId())
						&& !CommonUtil.isNullOrEmpty(conversationEntity.getToId())){
					noticeBean.fromId =conversationEntity.getFromId();
					conversationEntity.setTimeStamp(CommonUtil.TimeUtil.toMillis(entity.getCreateTime()));
					conversationEntity.setContent(entity.getBody());
					conversationEntity.setBodyType(entity.getBodyType());
					conversationEntity.setGroupUid(CommonUtil.substringBeforeLast(entity.getMsgGroup(), "@"));
					if(sub!=null)
					{
						if(sub.isUserForeground(conversationEntity.getFromId())){
							conversationEntity.setUnread(0);
						}else{
							conversationEntity.setUnread(conversationEntity.getUnread() +1);
						}
					}
					LogUtil.debug(" is user foreground "+sub.isUserForeground(header.getFrom()));
					ChatUtil.updateConversation(conversationEntity);
					Intent refreshConversationIntent = new Intent("com.ralsanex.chat.ACTION_REFRESH_CONVERSTION");
					refreshConversationIntent.putExtra("data", conversationEntity);
					sendOrderedBroadcast(refreshConversationIntent, PERMISSION);
				}else{
					return;
				}
	        }else{
	        	return;
	        }
			break;
		// Push messages are acknowledged before the duplicate check, so a duplicate is
		// acknowledged as well.
		case pushMsg:
			PushMsg pushMsg = msg.getPushMsg();
			Chat pushchat = pushMsg.getChat();
			//send ack
			ctx.channel().writeAndFlush(LeimMessages.ackBytes(header.getMsgId(), LCMRegister.getClientId(getApplicationContext())));
			MessageEntity pushEntity = ChatUtil.queryMessageByIdentifier(getApplicationContext(),header.getMsgId());
			if(!CommonUtil.isNullOrEmpty(pushEntity.getFromId()) 
					&&!CommonUtil.isNullOrEmpty(pushEntity.getToId())){
				return ;
			}
			// A new entity replaces the query result, so no stored fields carry over.
			pushEntity = new MessageEntity();
			pushEntity.setOfusr(LCMRegister.getLcmUid(getApplicationContext()));
			pushEntity.setFromId(CommonUtil.substringBeforeLast(header.getFrom(), "@"));
			pushEntity.setToId(CommonUtil.substringBeforeLast(header.getTo(), "@"));
			pushEntity.setBody(pushchat.getBody());
			pushEntity.setExt(pushchat.getExt());
			createTime = CommonUtil.TimeUtil.toMillis(pushchat.getCreateTime());
			pushEntity.setCreateTime(createTime);
			pushEntity.setBodyType(pushchat.getBodyType());
			pushEntity.setSessionId(pushchat.getSessionId());
			pushEntity.setMsgGroup(pushchat.getGroup());
			msgId = header.getMsgId();
			pushEntity.setIdentifier(CommonUtil.isNullOrEmpty(msgId)?CommonUtil.randomSixChars()+createTime:msgId);
			pushEntity.setStatus(1);
			PushMsgType pushMsgType = pushMsg.getPushMsgType();
			pushEntity.setPushMsgType(pushMsgType.getNumber());
			pushEntity.setSubtype(pushMsg.getSubtype());
			// pushType is copied into the notice so the notification knows which push kind it
			// shows.
			noticeBean.pushType = pushMsgType.getNumber();
			//parse it according to the push msg type
			OrderEntity orderEntity ;
			
			switch (pushMsgType) {
			// General pushes are always saved as messages. They update an existing conversation
			// but never create one.
			case general:
				noticeBean.content = pushEntity.getBody();
				noticeBean.notifyType = "push";
				noticeBean.fromId = pushEntity.getFromId();
				noticeBean.data.putParcelable("extra", pushEntity);
				ChatUtil.saveMessage(pushEntity);
				String generalFromId = pushEntity.getFromId();
				//ids without a domain are group ids
				String sessionFromId = !header.getFrom().contains("@") ? generalFromId + "@group" : generalFromId;
				String generalToId = pushEntity.getToId();
				ConversationEntity generalConversation = ChatUtil.queryConversationByIds(getApplicationContext(), sessionFromId, generalToId);
				if(!CommonUtil.isBlank(generalConversation.getFromId())
						&& !CommonUtil.isBlank(generalConversation.getToId())){
					if(sub!=null){
						if(sub.isUserForeground(generalConversation.getFromId())){
							generalConversation.setUnread(0);
						}else{
							generalConversation.setUnread(generalConversation.getUnread() + 1);
						}
					}
					generalConversation.setContent(pushEntity.getBody());
					ChatUtil.updateConversation(generalConversation);
				}
				Intent pushIntent = new Intent("com.ralsanex.chat.ACTION_RECEIVE_PUSH_MESSAGE");
				pushIntent.putExtra("data", pushEntity);
				sendOrderedBroadcast(pushIntent, PERMISSION);
				break;
			// Assign pushes build an OrderEntity. The subtype picks the notification text and the
			// conversation handling. Every subtype except zygwstatus, which returns early, then
			// reaches the order save or update after the subtype branches.
			case assign:
				ConversationEntity conversation;
				orderEntity= new OrderEntity(pushEntity, pushMsg.getSubtype());
				noticeBean.fromId = pushEntity.getFromId();
				// Missed calls are keyed by sender, receiver and the phone taken from ext. A new
				// conversation uses the message identifier as its id, the phone as its content and
				// flag "1".
				if("misscall".equals(pushMsg.getSubtype())){
					noticeBean.content = "您有一个未接来电，马上回拨！";
					noticeBean.notifyType = "push";	
					String phone = "";
					if(!TextUtils.isEmpty(pushEntity.getExt())){
						try {
							JSONObject jsonObject = new JSONObject(pushEntity.getExt());
							if(jsonObject!=null){
								phone = jsonObject.optString("phone", "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
	
					conversation = ChatUtil.queryConversationByFromIdAndPhone(getApplicationContext(),pushEntity.getFromId(), pushEntity.getToId(), phone);
					
					if(TextUtils.isEmpty(conversation.getFromId())){
						conversation.setFromId(pushEntity.getFromId());
						conversation.setId(pushEntity.getIdentifier());
						conversation.setToId(pushEntity.getToId());
						conversation.setBodyType(pushMsg.getSubtype());
						conversation.setOfusr(LCMRegister.getLcmUid(getApplicationContext()));
						conversation.setTimeStamp(pushEntity.getCreateTime());
						conversation.setContent(phone);
						conversation.setFlag("1");
						ChatUtil.saveConversation(conversation);
					}else{
						if(!TextUtils.isEmpty(pushEntity.getExt())){
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(pushEntity.getExt());
								if(jsonObject!=null){
									conversation.setContent(jsonObject.optString("phone"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						conversation.setFromId(pushEntity.getFromId());
						conversation.setTimeStamp(pushEntity.getCreateTime());
						ChatUtil.updateConversation(conversation);
					}
					Intent refreshIntent = new Intent("com.ralsanex.chat.ACTION_REFRESH_CONVERSTION");
			        refreshIntent.putExtra("data", conversation);
			        sendOrderedBroadcast(refreshIntent, PERMISSION);
				}else if("reception".equals(pushMsg.getSubtype()) ||
						"servmsg".equals(pushMsg.getSubtype())
						){
					// Reception and servmsg pushes share one conversation row, looked up by both
					// subtypes at once.
					conversation = ChatUtil.queryConversationsIn(getApplicationContext(), "reception','servmsg");
					if(TextUtils.isEmpty(conversation.getFromId())){
						conversation.setFromId(pushEntity.getFromId());
						conversation.setId(pushEntity.getIdentifier());
						conversation.setToId(pushEntity.getToId());
						conversation.setContent(pushEntity.getBody());
						conversation.setFlag("1");
						conversation.setBodyType(pushMsg.getSubtype());
						conversation.setOfusr(LCMRegister.getLcmUid(getApplicationContext()));
						// A new servmsg conversation starts with one unread message. A new
						// reception conversation takes its content from the ext "title" and sets
						// the fixed booking notice text.
						if("servmsg".equals(pushMsg.getSubtype())){
							conversation.setUnread(1);
							conversation.setContent(pushEntity.getBody());
						}
						else if("reception".equals(pushMsg.getSubtype()))
						{
							noticeBean.content = "您有一个客户预约了专车看房，立即接单！";	
							noticeBean.notifyType = "push";	
							if(!TextUtils.isEmpty(pushEntity.getExt())){
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(pushEntity.getExt());
									if(jsonObject!=null){
										conversation.setContent(jsonObject.optString("title"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						conversation.setTimeStamp(pushEntity.getCreateTime());
						ChatUtil.saveConversation(conversation);
					}else{
						if("servmsg".equals(pushMsg.getSubtype())){
							conversation.setContent(pushEntity.getBody());
						}else if("reception".equals(pushMsg.getSubtype()))
						{
							noticeBean.content = "您有一个客户预约了专车看房，立即接单！";	
							noticeBean.notifyType = "push";	
							if(!TextUtils.isEmpty(pushEntity.getExt())){
								JSONObject jsonObject;
								try {
									jsonObject = new JSONObject(pushEntity.getExt());
									if(jsonObject!=null){
										conversation.setContent(jsonObject.optString("title"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						// Only servmsg writes the existing row back. Its unread count grows only
						// when no conversation has this message id as its id. For reception, the
						// in-memory content change reaches the broadcast only.
						if("servmsg".equals(pushMsg.getSubtype())){
							ConversationEntity existingConversation = ChatUtil.queryConversationById(getApplicationContext(), msgId);
							if(CommonUtil.isNullOrEmpty(existingConversation.getFromId())){
								conversation.setUnread(conversation.getUnread() + 1);
							}
							conversation.setBodyType(pushMsg.getSubtype());
							conversation.setFromId(pushEntity.getFromId());
							conversation.setTimeStamp(pushEntity.getCreateTime());
							ChatUtil.updateConversation(conversation);
						}
					}
					Intent refreshIntent = new Intent("com.ralsanex.chat.ACTION_REFRESH_CONVERSTION");
			        refreshIntent.putExtra("data", conversation);
			        sendOrderedBroadcast(refreshIntent, PERMISSION);
				}else if ("acceptorder".equalsIgnoreCase(pushMsg.getSubtype())) {
					
				}else if ("zygwstatus".equals(pushMsg.getSubtype())) {
					if("4".equals(orderEntity.getBody())){
						//logout ,clean all the asset
						LCMRegister.clean(getApplicationContext());
						ChatServiceProxy.unBindService();
					}
					if(LCMRegister.isAppRunInForeground(getApplicationContext(), getPackageName())){
						Intent orderIntent = new Intent("com.ralsanex.chat.ACTION_RECEIVE_PUSH_ORDER");
						orderIntent.putExtra("data",orderEntity);
						sendOrderedBroadcast(orderIntent, PERMISSION);
						return ;
					}else{
						if("4".equals(orderEntity.getBody())){
							LCMRegister.setOutOfService(getApplicationContext(), true);
						}
						return ;
					}
				}else if("sysmsg".equals(pushMsg.getSubtype())){
					conversation = ChatUtil.queryConversationByType(getApplicationContext(), pushMsg.getSubtype());
					if(CommonUtil.isNullOrEmpty(conversation.getFromId())
							&& CommonUtil.isNullOrEmpty(conversation.getToId())){
						conversation.setFromId(pushEntity.getFromId());
						conversation.setId(pushEntity.getIdentifier());
						conversation.setToId(pushEntity.getToId());
						conversation.setBodyType(pushMsg.getSubtype());
						conversation.setUnread(1);
						conversation.setOfusr(LCMRegister.getLcmUid(getApplicationContext()));
						conversation.setTimeStamp(pushEntity.getCreateTime());
						conversation.setContent(pushEntity.getBody());
						ChatUtil.saveConversation(conversation);
					}else{
						conversation.setUnread(conversation.getUnread() + 1);
						conversation.setContent(pushEntity.getBody());
						conversation.setTimeStamp(pushEntity.getCreateTime());
						ChatUtil.updateConversation(conversation);
					}
					parseNoticeContent(pushchat, noticeBean);
					noticeBean.notifyType = "push";	
					Intent refreshIntent = new Intent("com.ralsanex.chat.ACTION_REFRESH_CONVERSTION");
			        refreshIntent.putExtra("data", conversation);
			        sendOrderedBroadcast(refreshIntent, PERMISSION);
				}else if("notice".equals(pushMsg.getSubtype())){
					noticeBean.content = "您有一个客户很关注降价（开盘）动态，有消息联系TA！";
					noticeBean.notifyType = "push";	
				}else if("message".equals(pushMsg.getSubtype())){
					noticeBean.content = "您有一个客户留言待查看，立即回复TA！";	
					noticeBean.notifyType = "push";	
				}else if("wishlist".equalsIgnoreCase(pushMsg.getSubtype())
						|| "ochange".equalsIgnoreCase(pushMsg.getSubtype())
						|| "missedhouse".equalsIgnoreCase(pushMsg.getSubtype())
						|| "ebuy".equalsIgnoreCase(pushMsg.getSubtype())
						|| "advert".equalsIgnoreCase(pushMsg.getSubtype())
						|| "tourism".equalsIgnoreCase(pushMsg.getSubtype())
						){
					parseNoticeContent(pushchat, noticeBean);
					noticeBean.notifyType = "push";
				}
				//if it's found ,update
				OrderEntity  storedOrder = ChatUtil.queryOrderByOrderId(getApplicationContext(),orderEntity.getOrderId());
				if(TextUtils.isEmpty(storedOrder.getFromId())){
					ChatUtil.saveOrder(orderEntity);
					Intent orderIntent = new Intent("com.ralsanex.chat.ACTION_RECEIVE_PUSH_ORDER");
					orderIntent.putExtra("data",orderEntity);
					sendOrderedBroadcast(orderIntent, PERMISSION);
				}else{
					ChatUtil.updateOrder(orderEntity);
				}
				break;
			default:
				break;
			}
			break;
		case orderAction:
			//订单动作
			OrderAction orderAction = msg.getOrderAction();
			// Order actions are acknowledged before the duplicate check.
			ctx.channel().writeAndFlush(LeimMessages.ackBytes(header.getMsgId(), LCMRegister.getClientId(getApplicationContext())));
			// Starting an action uses the message id as the order id for the duplicate check. An
			// order with both ids filled is dropped. An order with only toId filled also skips
			// creation, because the check below needs an empty fromId.
			if(OrderActionState.startOrderAction.equals(orderAction.getOrderActionState())){
				OrderEntity orderActionEntity = ChatUtil.queryOrderByOrderId(getApplicationContext(),header.getMsgId());//判重
				if(!CommonUtil.isNullOrEmpty(orderActionEntity.getFromId())
						&& !CommonUtil.isNullOrEmpty(orderActionEntity.getToId())){
					return ;
				}
				Order order = orderAction.getOrder();
				if(TextUtils.isEmpty(orderActionEntity.getFromId())){
					//没找到，创建&保存
					if(order.getOrderType().equals(LeimProtobuf.OrderType.grab)){
						// Grab orders use String.valueOf(Integer.MIN_VALUE), which is
						// "-2147483648", as the notice sender.
						noticeBean.fromId = String.valueOf(Integer.MIN_VALUE);
						noticeBean.content = "您有一个客户对您的楼盘很感兴趣，快去联系他吧！";
						noticeBean.notifyType = "push";
					}else if(order.getOrderType().equals(LeimProtobuf.OrderType.dispatch)){
						noticeBean.content = "您有一个客户在咨询楼盘，立即应答，晚一秒容易被他人抢单哦！";
						noticeBean.notifyType = "push";
					}
					String identifier = header.getMsgId();
					createTime = CommonUtil.TimeUtil.toMillis(order.getCreateTime());
					// The same fallback as chats: six random characters plus the creation millis
					// when the message id is empty.
					orderActionEntity.setId(CommonUtil.isNullOrEmpty(identifier)?CommonUtil.randomSixChars()+createTime:identifier);
					orderActionEntity.setGroupUid(order.getGroup());
					orderActionEntity.setCreateTime(createTime);
					orderActionEntity.setOrderExt(order.getOrderExt());
					orderActionEntity.setFromId(CommonUtil.substringBeforeLast(header.getFrom(), "@"));
					orderActionEntity.setToId(CommonUtil.substringBeforeLast(header.getTo(), "@"));
					orderActionEntity.setOrderId(header.getMsgId());
					orderActionEntity.setOrderKey(orderAction.getOrderKey());
					orderActionEntity.setExt(orderAction.getExt());
					orderActionEntity.setOrderType(order.getOrderType().name());
					orderActionEntity.setOrderActionState(orderAction.getOrderActionState().getNumber());
					orderActionEntity.setBody(order.getBody());
					orderActionEntity.setBodyType(order.getBodyType());
					orderActionEntity.setOrderAction(order.getOrderType().name());
					orderActionEntity.setOfusr(LCMRegister.getLcmUid(getApplicationContext()));
					ChatUtil.saveOrder(orderActionEntity);
					Intent orderActionIntent = new Intent("com.ralsanex.chat.ACTION_RECEIVE_ORDER_ACTION");
					orderActionIntent.putExtra("data", orderActionEntity);
			        sendOrderedBroadcast(orderActionIntent, PERMISSION);
				}
			}else if(OrderActionState.notifyOrderActionResult.equals(orderAction.getOrderActionState())){
				OrderEntity orderActionEntity = ChatUtil.queryOrderByOrderId(getApplicationContext(),header.getMsgId());//处理 结果，更新
				if(!TextUtils.isEmpty(orderActionEntity.getOrderId())){
					orderActionEntity.setOrderActionState(orderAction.getOrderActionState().getNumber());
					orderActionEntity.setOrderProcessResult(orderAction.getOrderProcessResult());
					ChatUtil.updateOrder(orderActionEntity);
					Intent orderActionIntent = new Intent("com.ralsanex.chat.ACTION_RECEIVE_ORDER_ACTION");
					orderActionIntent.putExtra("data", orderActionEntity);
			        sendOrderedBroadcast(orderActionIntent, PERMISSION);
				}
			}
			break;
		case serviceRelationSync:
			ServiceRelationSync serviceRelationSync = msg.getServiceRelationSync();
			RelationSyncType syncType = serviceRelationSync.getRelationSyncType();
			// A full relation sync sends the stored version and seq for the own uid, both
			// defaulting to 0. A personChange fetches relation info only for the sender's uid.
			if (RelationSyncType.all.equals(syncType)) {
				LCMRegister.syncRelation(getApplicationContext(),LCMRegister.getLcmUid(getApplicationContext()),
						String.valueOf(LCMRegister.getRelationVer(getApplicationContext(),LCMRegister.getLcmUid(getApplicationContext()), 0L)),
						String.valueOf(LCMRegister.getRelationSeq(getApplicationContext(), LCMRegister.getLcmUid(getApplicationContext()), 0L)));
			}else if(RelationSyncType.personChange.equals(syncType)){
				String from = header.getFrom();
				String fromUid = CommonUtil.substringBeforeLast(from, "@");
				LCMRegister.getUserRelationInfo(getApplicationContext(), fromUid);
			}
			break;
		default:
			break;
		}
		// Only background runs notify. Foreground screens learn about the new data from the
		// broadcasts sent above.
		if(!LCMRegister.isAppRunInForeground(getApplicationContext(), getApplicationContext().getPackageName())){
			if(LCMRegister.getNoticeStatus(getApplicationContext(),true) && !CommonUtil.isNullOrEmpty(noticeBean.content)){
				messageNotification.notification(getApplicationContext(), noticeBean);
			}
		}
	}
	
	/**
	 * The alarm fires at elapsedRealtime plus delay, and a negative delay fires at once. For
	 * example, delay 5000 triggers 5 s from now. FLAG_CANCEL_CURRENT replaces any earlier
	 * PendingIntent with the same request code and action, so only one reconnect alarm is pending.
	 * Returns null when AlarmManager is unavailable.
	 */
	private static PendingIntent setReconnectAlarm(long requestCode, int delay,Context context) {
		long trigger = SystemClock.elapsedRealtime();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = null;
		if (am == null) {
			LogUtil.error("am == null");
		} else {
			if (delay >= 0)
				trigger += delay;
			Intent intent = new Intent();
			intent.setAction("com.ralsanex.chat.ACTION_CHANNEL_RECONNECTION");// 广播过滤器
			pendingIntent = PendingIntent.getBroadcast(context, (int) requestCode, intent,
							PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			//SDK为19，targetSdkVersion >= KITKAT 才有精准闹铃
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				// From KITKAT on, set may batch or defer alarms, so setExact is used there
				// instead.
				am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, trigger,pendingIntent);
			} else {
				am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, trigger,pendingIntent);
			}
		}
		return pendingIntent;
	}

	/**
	 * synchronized on the service, so a second caller waits until the previous connection's
	 * channel has closed. Each call builds a one-thread event loop and shuts it down in finally
	 * when the channel closes or connecting fails.
	 */
	private synchronized void start(String host, int port) throws InterruptedException {
		Bootstrap bootstrap = null;
		EventLoopGroup eventLoopGroup = null;
		ChannelFuture connectFuture = null;
		eventLoopGroup = new NioEventLoopGroup(1);
		try {
			bootstrap = new Bootstrap();
			bootstrap.channel(NioSocketChannel.class);
			bootstrap.option(ChannelOption.SO_KEEPALIVE, true);
			bootstrap.group(eventLoopGroup);
			bootstrap.remoteAddress(host, port);
			bootstrap.handler(new ChannelInitializer<SocketChannel>() {

				@Override
				protected void initChannel(final SocketChannel ch) {
					// Times are in seconds. After 70 s without reads the channel is closed, and
					// after 55 s without writes a ping is sent, both in userEventTriggered. The
					// 100 s all-idle event has no handling.
					ch.pipeline().addLast("idleStateHandler", new IdleStateHandler(70, 55, 100));
					// Each frame has a 2-byte length at offset 0, which is stripped before
					// decoding. For example, bytes 00 05 followed by five bytes give a 5-byte
					// payload to ProtobufDecoder. A 2-byte field cannot go above 65535, which is
					// below the 1000000 limit.
					ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1000000, 0, 2, 0, 2));
					ch.pipeline().addLast(new ProtobufDecoder(Msg.getDefaultInstance()));
					// Outbound encoder for the byte arrays this class writes to the channel.
					ch.pipeline().addLast(new LengthPrefixEncoder());
					ch.pipeline().addLast(new SimpleChannelInboundHandler<Msg>() {
						@Override
						public void channelInactive(final ChannelHandlerContext ctx) throws Exception {
							super.channelInactive(ctx);
							LogUtil.debug(" channelInactive " + ctx.channel().id());
							if(ch!=null){
								LogUtil.debug(" last channelInactive " + ch.id());
							}
							state = false;
							LCMRegister.setOnlineStatus(getApplicationContext(), state);
							new Handler(getMainLooper()).postDelayed(new Runnable() {
								@Override
								public void run() {
									Intent intentInactive = new Intent("com.ralsanex.chat.ACTION_LOGIN");
									intentInactive.putExtra("present_type",2);
									sendOrderedBroadcast(intentInactive, PERMISSION);
								}
							},2000);
							int backoff = LCMRegister.getBackoff(getApplicationContext());
							// The jitter gives a delay from half to one and a half times the
							// stored backoff. For example, backoff 2000 gives a delay between 1000
							// and 2999 ms.
							int timeMs = backoff / 2 + mRandom.nextInt(backoff);// 1/2
																				// to
																				// 3/2
									LogUtil.debug("---next retry---" + timeMs);
									setReconnectAlarm(android.os.Process.myPid(), timeMs,getApplicationContext());
									if (backoff < MAX_BACKOFF_MS) {
										LCMRegister.setBackOff(getApplicationContext(), backoff * 2);
									}
							ctx.close();
						}
						@Override
						public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
							LogUtil.debug("---caught---"+ctx.channel().id());
							cause.printStackTrace();
							ctx.close();
						}
						@Override
						protected void messageReceived(ChannelHandlerContext ctx, Msg msg) throws Exception {
							// recveive message
							MsgType msgType = msg.getHeader().getType();
							LogUtil.debug(" --<<<<<<<-- " + msg.toString());
							switch (msgType) {
							case pushMsg:
							case chat:
							case orderAction:
							case serviceRelationSync:
								processMessage(ctx, msg);
								break;
							case ack:
								Ack ack = msg.getAck();
								String ackedMsgId = ack.getMsgId();
								// Marks the stored message as acknowledged. The broadcast carries
								// both the updated entity and the raw id.
								MessageEntity ackedMessage = ChatUtil.updateAckMessage(getApplicationContext(), ackedMsgId);
								Intent intentAck = new Intent("com.ralsanex.chat.ACTION_RECEIVE_ACK");
								intentAck.putExtra("data", ackedMessage);
								intentAck.putExtra("msgId", ackedMsgId);
								sendOrderedBroadcast(intentAck, PERMISSION);
								break;
							case presence:
								Header header = msg.getHeader();
								Presence presence = msg.getPresence();
								Intent presenceIntent = new Intent("com.ralsanex.chat.ACTION_RECEIVE_PRESENT");
								presenceIntent.putExtra("present_type", presence.getPresenceType().getNumber());
								// Online, away and leave update the presence of an existing
								// conversation. break inside this inner switch only leaves the
								// switch, so the broadcast below still goes out, without "data"
								// when no conversation matched.
								switch (presence.getPresenceType()) {
								case online:
								case away:
								case leave:
									String fromId = CommonUtil.substringBeforeLast(header.getFrom(), "@");
									String toId = CommonUtil.substringBeforeLast(header.getTo(), "@");
									ConversationEntity conversationEntity = ChatUtil.queryConversationByIds(getApplicationContext(), fromId,toId);
									if(CommonUtil.isNullOrEmpty(conversationEntity.getFromId())
											|| CommonUtil.isNullOrEmpty(conversationEntity.getToId())){
										break;
									}
									conversationEntity.setPresence(presence.getPresenceType().getNumber());
									ChatUtil.updateConversation(conversationEntity);
									presenceIntent.putExtra("data", conversationEntity);
									break;
								// A kick clears the stored registration and closes a logged-in
								// channel. A background app gets the remote-login flag so it can
								// react when it returns.
								case kick:
									presenceIntent.putExtra("data", header.getFrom());
									LCMRegister.clean(getApplicationContext());
									if(mSocketChannel!=null && mSocketChannel.isActive() && state){
										state = false;
										mSocketChannel.close();
										LCMRegister.setOnlineStatus(getApplicationContext(), state);
									}
									if(!LCMRegister.isAppRunInForeground(getApplicationContext(), getPackageName())){
										LCMRegister.setRemoteLogin(getApplicationContext(), true);
									}
									break;
								default:
									break;
								}
								sendOrderedBroadcast(presenceIntent, PERMISSION);
								break;
							case msgSync:
								MsgSync msgSync = msg.getMsgSync();
								Header syncHeader = msg.getHeader();
								// A notify asks the server for messages from the last stored seq
								// up to the announced seqVersion, sending a get request back to
								// the notifier. An end stores the final seq and version.
								if (msgSync.getSyncType() == SyncType.notify) {
									String from = LCMRegister.getClientId(getApplicationContext());
									long seq = msgSync.getSeqVersion();
									long pos = LCMRegister.getMessageSeq(getApplicationContext(), 0L);
									String to = syncHeader.getFrom();
									String syncMsgId = CommonUtil.randomSixChars()+System.currentTimeMillis();
									byte[] syncPacket = LeimMessages.msgSyncBytes(from, to, syncMsgId, SyncType.get, pos, seq);
									ch.writeAndFlush(syncPacket);
								}else if (msgSync.getSyncType() == SyncType.end) {
									long syncSeq = msgSync.getSeq();
									long syncVer = msgSync.getSeqVersion();
									LCMRegister.setMessageSeq(getApplicationContext(), syncSeq);
									LCMRegister.setMessageVer(getApplicationContext(), syncVer);
								}
								break;
							// Answers the server's ping at once.
							case ping:
								ctx.channel().writeAndFlush(LeimMessages.pongBytes());
								break;
							case loginAck:
								LoginAck loginAck = msg.getLoginAck();
								final Intent intent = new Intent("com.ralsanex.chat.ACTION_LOGIN");
								intent.putExtra("token_valid", loginAck.getStatus());
								// Status 2 means the token is invalid: the service goes offline,
								// clears the token and requests new authorization. Status 0 logs
								// in, stores the client id and its uid part, and resets the
								// backoff. Any other status only broadcasts token_valid.
								if (loginAck.getStatus() == 2) {
									state = false;
									intent.putExtra("present_type", 2);
									LCMRegister.setOnlineStatus(getApplicationContext(), false);
									LogUtil.debug(" -- token invalid---");
									LCMRegister.setLcmToken(getApplicationContext(), "");
									LCMRegister.authorize(getApplicationContext(),LCMRegister.getLcmUid(getApplicationContext()), "1");// 重新获取
								} else if (loginAck.getStatus() == 0) {
									state = true;
									LCMRegister.setOnlineStatus(getApplicationContext(), true);
									intent.putExtra("present_type", 1);
									String id = loginAck.getClientId();
									LCMRegister.setLcmClientId(getApplicationContext(), id);
									String uid = CommonUtil.substringBeforeLast(id, "@");
									LCMRegister.setLcmUid(getApplicationContext(), uid);
									intent.putExtra("data", uid);
									LCMRegister.resetBackOff(getApplicationContext());
								}
								// The login result is broadcast 2 s later from the main looper.
								new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
									@Override
									public void run() {
										sendOrderedBroadcast(intent, PERMISSION);
									}
								}, 2000);
								break;
							default:
								break;
							}
						}

						@Override
						public void userEventTriggered(ChannelHandlerContext ctx, Object evt) {
							// Reader idle means the server has gone quiet, so the channel closes
							// and channelInactive sets the reconnect alarm. Writer idle sends a
							// ping, and the channel closes if that write fails.
							if (evt instanceof IdleStateEvent) {
								IdleStateEvent idleEvent = (IdleStateEvent) evt;
								if (idleEvent.state() == IdleState.READER_IDLE) {
									ctx.channel().close();
								} else if (idleEvent.state() == IdleState.WRITER_IDLE) {
									ctx.writeAndFlush(LeimMessages.pingBytes()).addListener(ChannelFutureListener.CLOSE_ON_FAILURE);
								}
							}
						}
					});
				}
			});
			// Once connected, the channel is published and login is sent only when a token exists.
			// Without a token, nothing is written and the 70 s reader-idle close ends the
			// connection.
			connectFuture = bootstrap.connect(host, port).addListener(new ChannelFutureListener() {
				@Override
				public void operationComplete(ChannelFuture future) {
					if (future.isSuccess()) {
						mSocketChannel = (SocketChannel) future.channel();
						String token = LCMRegister.getLcmToken(getApplicationContext());
						String imei = IMDeviceInfo.getIMEI(getApplicationContext());
						LogUtil.debug(" socket token ");
						if (!CommonUtil.isNullOrEmpty(token)) {
							mSocketChannel.writeAndFlush(LeimMessages.loginBytes(token, imei, 1, "android"));
						}
					}
				}
			}).sync();
			// Blocks this thread until the channel closes, which keeps the synchronized lock held
			// for the whole connection.
			connectFuture.channel().closeFuture().sync();// 获取Channel的CloseFuture，并且阻塞当前线程直到它完成
		} finally {
			if (eventLoopGroup != null) {
				eventLoopGroup.shutdownGracefully();// destroy
			}
			// Reached when an exception interrupts the blocking calls while the channel is still
			// open.
			if (connectFuture != null && connectFuture.channel() != null && connectFuture.channel().isActive()) {
				connectFuture.channel().close();
			}
		}

	}

	@Override
	public IBinder asBinder() {
		return sub;
	}

	@Override
	public void cancel(ChatTaskWrapper task) {
		sub.cancel(task);
	}

	@Override
	@Nullable
	public IBinder onBind(Intent intent) {
		// Binder clients talk to the ChatServiceSub created in onCreate.
		return sub;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		IMContentDB.init(getApplicationContext());
		LogUtil.debug(" oncreate service ");
		PERMISSION = getPackageName() + ".permission.RECEIVE_BROADCAST";
		this.sub = new ChatServiceSub();
		// Registers this service for Proxy callbacks, which reach it through the ICallBack
		// interface.
		Proxy.setCallBack(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ralsanex.chat.ACTION_INTERNAL_TOKEN");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.ralsanex.chat.ACTION_CHANNEL_RECONNECTION");
		filter.addAction("com.ralsanex.chat.ACTION_DISCONNECTION");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(connectionReceiver, filter, PERMISSION, null, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(connectionReceiver, filter, PERMISSION, null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mSocketChannel != null) {
			LogUtil.debug(" onDesctry close channel ");
			mSocketChannel.close();
			mSocketChannel = null;
		}
		if (connectionReceiver != null) {
			unregisterReceiver(connectionReceiver);
			connectionReceiver = null;
		}
		LogUtil.debug(" service ondestroy ");
	}

	@Override
	public void onPostTask(int taskId) {

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.debug(" messenager service onStartCommond--"+startId);
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onTaskEnd(int taskId) {
	}

	@Override
	public void registerPushMessageFilter(ChatPushMessageFilter filter) {
	}

	@Override
	public void req2buf(byte[] data, int taskId) {
		try {
			if (data == null) {
				return;
			}
			if (mSocketChannel != null && mSocketChannel.isActive()) {
				mSocketChannel.writeAndFlush(data);
				try {
					sub.onPostTask(taskId);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void send(ChatTaskWrapper task, Bundle data) throws RemoteException {
		sub.send(task, data);
	}

	/**
	 * login token authentication
	 * @param context
	 */
	public void sendToken(Context context){
		// Acts only when a token exists and the channel is not logged in. A live channel gets a
		// new login frame. Otherwise a new connection starts on its own thread, and its connect
		// listener sends the login.
		LogUtil.debug(" sendToken()   "+state);
		String token = LCMRegister.getLcmToken(context);
		if (!CommonUtil.isNullOrEmpty(token)&& !state) {
			if(mSocketChannel!=null && mSocketChannel.isActive()){
				String imei = IMDeviceInfo.getIMEI(context);
				LogUtil.debug(" login token ---> ");
				if (!CommonUtil.isNullOrEmpty(token)) {
					mSocketChannel.writeAndFlush(LeimMessages.loginBytes(token, imei, 1, "android"));
				}
			}else{
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							start(LeimConfig.socketHost, LeimConfig.socketPort);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		}
	}
	
	@Override
	public void setAccountInfo(long key, String value) {
	}

	@Override
	public void setForeground(int isForeground, String fromId) {
	}

	@Override
	public void unregisterPushMessageFilter(ChatPushMessageFilter filter) {
	}

}

/*
 * Stores and reads chat messages, conversations and orders in the local IMContentDB database. Each
 * query is built as SQL text, with single quotes doubled by escape. Most methods first read the
 * current user id from LCMRegister and return an empty entity, empty list, zero or empty string
 * when that id is blank. Rows come back as DbModel and are copied into entities field by field by
 * the private assemble methods. Building a message saves it and then refreshes the matching
 * conversation's unread count, preview and time. The paging methods for an open chat also move
 * pending outgoing messages to status 2 and clear that conversation's unread count before reading.
 */
package com.ralsanex.chat.util;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.ralsanex.app.bean.ConversationEntity;
import com.ralsanex.app.bean.MessageEntity;
import com.ralsanex.app.bean.OrderEntity;
import com.ralsanex.app.database.IMContentDB;
import com.ralsanex.comm.CommonUtil;
import com.ralsanex.comm.LeimProtobuf;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.db.sqlite.DbModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so all shared state lives in the database behind IMContentDB.getInstance(). Any
 * class may call the methods in any order. The one exception is updateConversation, which needs an
 * entity whose id, fromId and toId still match the stored row.
 */
public class ChatUtil {

    /**
     * Records an incoming message and returns it; if fromId is null or empty, it returns a blank
     * entity without saving anything. The message is saved with status 1 and ack 0. Its
     * conversation is then looked up in either direction between toId and the conversation id. If
     * that conversation exists, it gets this message's body type, body and time. Its unread count
     * is set to 0 when markRead is true, otherwise raised by one. No conversation row is ever
     * created here, so callers must save one separately for new chats.
     */
    public static MessageEntity buildFromMessage(Context context, LeimProtobuf.BodyType type, LeimProtobuf.PushMsgType pushMsg, LeimProtobuf.ChatType chatType,
                                                                String fromId, String msgGroup, String toId, String body, String ext,
                                                                boolean markRead) {
        MessageEntity message = new MessageEntity();
        if (CommonUtil.isNullOrEmpty(fromId)) {
            return message;
        }
        // The identifier is six random characters followed by the current millisecond time.
        // queryMessageByIdentifier and updateAckMessage find rows by this value.
        message.setIdentifier(CommonUtil.randomSixChars() + System.currentTimeMillis());
        message.setFromId(fromId);
        message.setToId(toId);
        message.setBody(body);
        message.setExt(ext);
        message.setCreateTime(System.currentTimeMillis());
        message.setAck(0);
        // msgGroup is stored after substringBeforeLast on "@", so stored group ids use the reduced
        // form that the group paging query compares against.
        message.setMsgGroup(CommonUtil.substringBeforeLast(msgGroup, "@"));
        message.setStatus(1);
        if (chatType != null) {
            message.setChatType(chatType.getNumber());
        }
        // The conversation key starts as the sender id. For general push messages it gets "@group"
        // appended unless it already has an "@": a sender "g100" gives "g100@group", while
        // "g100@x" is left as is.
        String conversationId = message.getFromId();
        if (pushMsg != null) {
            message.setPushMsgType(pushMsg.getNumber());
            if (LeimProtobuf.PushMsgType.general.equals(pushMsg)) {// groupchat
                if (!conversationId.contains("@")) {
                    conversationId += "@group";
                }
            }
        }
        if (type != null) {
            message.setBodyType(type.name());
        }

        message.setOfusr(LCMRegister.getLcmUid(context));
        // The message is saved before the conversation lookup, so it is stored even when no
        // conversation exists to update.
        saveMessage(message);

        ConversationEntity dbConversation = queryConversationByIds(context, message.getToId(), conversationId);
        // A blank entity from queryConversationByIds means no match; an empty fromId or a
        // zero-length toId is taken as that case.
        if (CommonUtil.isNullOrEmpty(dbConversation.getFromId()) || CommonUtil.isZeroLength(dbConversation.getToId())) {
            // no existing conversation to update
        } else {
            if (markRead) {
                dbConversation.setUnread(0);
            } else {
                // Each unread incoming message adds one, so a conversation with unread 3 goes to
                // 4. markAllRead and the paging methods set it back to 0.
                dbConversation.setUnread(dbConversation.getUnread() + 1);
            }
            dbConversation.setBodyType(message.getBodyType());
            dbConversation.setContent(message.getBody());
            dbConversation.setTimeStamp(message.getCreateTime());
            updateConversation(dbConversation);
        }
        return message;
    }

    /**
     * Creates and saves an outgoing message from the current user, or returns a blank unsaved
     * entity when no user id is set. The stored row uses the reduced ids from substringBeforeLast
     * on "@" and status 0, which queryMessagesSendingStatus treats as still sending. The returned
     * object gets the caller's full fromId, toId and msgGroup back, so it can be sent while the
     * database keeps the short forms.
     */
    public static MessageEntity buildMessage(Context context, LeimProtobuf.BodyType type, LeimProtobuf.ChatType chatType, String msgGroup, String toId, String body, String ext) {
        MessageEntity message = new MessageEntity();
        String fromId = LCMRegister.getLcmUid(context);
        if (CommonUtil.isNullOrEmpty(fromId)) {
            return message;
        }
        message.setIdentifier(CommonUtil.randomSixChars() + System.currentTimeMillis());

        // Both ids are reduced the same way before saving, so the conversation lookup below and
        // later queries match rows stored by either build method.
        String strippedFromId = CommonUtil.substringBeforeLast(fromId, "@");
        String strippedToId = CommonUtil.substringBeforeLast(toId, "@");
        message.setFromId(strippedFromId);
        message.setToId(strippedToId);
        if (type != null) {
            message.setBodyType(type.name());
            // For voice and image messages the body is also kept as localPath, which holds the
            // file path of the media to be sent.
            if (LeimProtobuf.BodyType.voice.equals(type) || LeimProtobuf.BodyType.img.equals(type)) {
                message.setLocalPath(body);
            }
        }
        message.setBody(body);
        message.setExt(ext);
        message.setCreateTime(System.currentTimeMillis());
        message.setAck(0);
        message.setMsgGroup(CommonUtil.substringBeforeLast(msgGroup, "@"));
        // Status 0 marks the message as not yet acknowledged. updateAckMessage later sets it to 1,
        // and updateMessagesStatus can move it to another value.
        message.setStatus(0);
        if (chatType != null) {
            message.setChatType(chatType.getNumber());
        }
        message.setOfusr(LCMRegister.getLcmUid(context));

        saveMessage(message);

        ConversationEntity dbConversation = queryConversationByIds(context, message.getToId(), message.getFromId());
        if (CommonUtil.isNullOrEmpty(dbConversation.getFromId()) || CommonUtil.isZeroLength(dbConversation.getToId())) {

        } else {
            // The user wrote this message, so the conversation's unread count is cleared rather
            // than raised.
            dbConversation.setUnread(0);
            dbConversation.setBodyType(message.getBodyType());
            dbConversation.setContent(message.getBody());
            dbConversation.setTimeStamp(message.getCreateTime());
            updateConversation(dbConversation);
        }
        if (chatType != null) {
            // Only p2s chats change the returned recipient: a toId without "@", such as "h42",
            // becomes "h42@group/newhouse". This happens after saving, so the stored row keeps the
            // short id.
            switch (chatType) {
                case p2s:
                    if (!toId.contains("@")) {
                        toId += "@group/newhouse";
                    }
                    break;
            }
        }
        // These setters run after saveMessage, so they change only the returned object and not the
        // saved row.
        message.setFromId(fromId);
        message.setToId(toId);
        message.setMsgGroup(msgGroup);
        return message;
    }

    /**
     * Deletes every message exchanged between the two ids in either direction. Both columns must
     * fall in the pair, so messages with a third party stay. Nothing is deleted when fromId is
     * null or empty.
     */
    public static void cleanMessages(Context context, String fromId, String toId) {
        LCMRegister.getLcmUid(context);

        if (!CommonUtil.isNullOrEmpty(fromId)) {// Clean DB
            String whereFrom = "fromId IN ('" + escape(fromId) + "','" + escape(toId) + "')";
            String whereTo = " AND toId IN ('" + escape(fromId) + "','" + escape(toId) + "')";
            String where = whereFrom + whereTo;
            IMContentDB.getInstance().deleteByWhere(MessageEntity.class, where);
        }
    }

    /**
     * Deletes by primary id only, using the entity's getId value.
     */
    public static void deleteConversation(ConversationEntity conversation) {
        IMContentDB.getInstance().deleteByWhere(ConversationEntity.class, "id = '" + escape(conversation.getId()) + "'");
    }

    /**
     * Same delete as deleteConversation, but takes the id string directly.
     */
    public static void deleteConversationById(String id) {
        IMContentDB.getInstance().deleteByWhere(ConversationEntity.class, "id = '" + escape(id) + "'");
    }

    /**
     * Deletes by the entity itself through IMContentDB.delete; how the row is matched is decided
     * there.
     */
    public static void deleteMessage(MessageEntity message) {
        IMContentDB.getInstance().delete(message);
    }

    /**
     * Deletes an order row by its id column.
     */
    public static void deleteOrder(OrderEntity order) {
        IMContentDB.getInstance().deleteByWhere(OrderEntity.class, "id = '" + escape(order.getId()) + "'");
    }

    /**
     * Returns one page of a group chat, oldest first, for the current user. It first moves the
     * user's pending outgoing messages to groupId to status 2 and sets the group conversation's
     * unread count to 0. The query joins messages the user sent to the group with messages
     * addressed to the user whose msgGroup is the group. UNION also drops duplicate rows.
     */
    public static List<MessageEntity> getMessagesByGroupUid(Context context, String groupId, long maxId, int size) {
        String fromId = LCMRegister.getLcmUid(context);
        if (CommonUtil.isNullOrEmpty(fromId)) {
            return new ArrayList<MessageEntity>();
        }
        updateMessagesStatus(context, groupId, 2);
        ConversationEntity dbConversation = queryConversationByFromId(fromId, groupId);
        if (!CommonUtil.isNullOrEmpty(dbConversation.getFromId())) {
            dbConversation.setUnread(0);
            updateConversation(dbConversation);
        }
        // The inner select takes the newest rows by id descending, limited to size, and the outer
        // select sorts them ascending. So the newest messages come out in reading order.
        String sql = "SELECT * FROM (SELECT * FROM message WHERE fromId = '" + escape(fromId) + "'" + " ANd " + "toId = '"
                + escape(groupId) + "'" + " UNION " + "SELECT * FROM message WHERE " + "toId = '" + escape(fromId) + "' AND "
                + "msgGroup = '" + escape(groupId) + "' " + " AND " + "id < '" + maxId + "' ORDER BY id DESC LIMIT "
                + size + ") AS TEMP ORDER BY TEMP.id";
        List<MessageEntity> messages = new ArrayList<MessageEntity>();
        if (!TextUtils.isEmpty(sql)) {
            List<DbModel> messageList = IMContentDB.getInstance().findDbModelListBySQL(sql, MessageEntity.class);
            if (messageList != null) {
                for (DbModel dbModel : messageList) {
                    MessageEntity message = new MessageEntity();
                    assembleMessage(message, dbModel);
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Returns one page of a one-to-one chat between the current user and groupId, oldest first.
     * Each page holds rows with id below maxId. Example: with ids 1 to 50, maxId 30 and size 10,
     * the inner query picks ids 29 down to 20, and the outer query returns 20 through 29. Like the
     * group version, it first sets pending outgoing messages to status 2 and clears the
     * conversation's unread count.
     */
    public static List<MessageEntity> getMessagesBySQL(Context context, String groupId, long maxId, int size) {
        String fromId = LCMRegister.getLcmUid(context);
        if (CommonUtil.isNullOrEmpty(fromId)) {
            return new ArrayList<MessageEntity>();
        }
        updateMessagesStatus(context, groupId, 2);
        ConversationEntity dbConversation = queryConversationByFromId(fromId, groupId);
        if (!CommonUtil.isNullOrEmpty(dbConversation.getFromId())) {
            dbConversation.setUnread(0);
            updateConversation(dbConversation);
        }
        // Both columns must be in the pair, so the page holds messages in either direction and
        // never a message to a third party.
        String sql = "SELECT * FROM " +
                "(SELECT * FROM message " + "WHERE fromId IN ('" + escape(groupId) + "','" + escape(fromId) + "') AND toId IN('"
                + escape(groupId) + "','" + escape(fromId) + "') AND id < '" + maxId + "' ORDER BY id DESC LIMIT " + size + ")"
                + " AS TEMP ORDER BY TEMP.id";
        List<MessageEntity> messages = new ArrayList<MessageEntity>();
        if (!TextUtils.isEmpty(sql)) {
            List<DbModel> messageList = IMContentDB.getInstance().findDbModelListBySQL(sql, MessageEntity.class);
            if (messageList != null) {
                for (DbModel dbModel : messageList) {
                    MessageEntity message = new MessageEntity();
                    assembleMessage(message, dbModel);
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Sets unread to 0 on every conversation of the current user that has unread messages. It
     * writes each row separately through update; if no user id is set, it does nothing.
     */
    public static void markAllRead(Context context) {
        String toId = LCMRegister.getLcmUid(context);
        if (CommonUtil.isZeroLength(toId)) {
            return;
        }
        String sql = "SELECT * from conversation WHERE " + "toId = '" + escape(toId) + "' AND " + "unread > 0 ";
        List<DbModel> dbConversationModel = IMContentDB.getInstance().findDbModelListBySQL(sql,
                ConversationEntity.class);
        if (dbConversationModel != null) {
            for (DbModel model : dbConversationModel) {
                ConversationEntity dbConversation = new ConversationEntity();
                assembleConversation(dbConversation, model);
                dbConversation.setUnread(0);
                IMContentDB.getInstance().update(dbConversation);
            }
        }
    }

    /**
     * Returns the newest conversation whose toId equals the first argument and whose fromId equals
     * the second. If nothing matches, or toId is empty, it returns a blank entity, which callers
     * detect by an empty getFromId. It is synchronized on the class together with
     * queryConversationByIds, so these two lookups do not run at the same time.
     */
    public synchronized static ConversationEntity queryConversationByFromId(String toId, String fromId) {
        ConversationEntity dbConversation = new ConversationEntity();
        if (TextUtils.isEmpty(toId)) {
            return dbConversation;
        }
        String sql = "SELECT * FROM conversation WHERE toId = '" + escape(toId) + "' AND fromId ='" + escape(fromId)
                + "' ORDER BY timeStamp DESC";
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
        if (model != null) {
            assembleConversation(dbConversation, model);
        }
        return dbConversation;
    }


    /**
     * Looks up a conversation between the given ids whose content column equals the phone value,
     * newest first. The current user id is only checked for presence and is not part of the
     * filter.
     */
    public static ConversationEntity queryConversationByFromIdAndPhone(Context context, String fromId, String toId, String phone) {
        String me = LCMRegister.getLcmUid(context);
        ConversationEntity dbConversation = new ConversationEntity();
        if (TextUtils.isEmpty(me)) {
            return dbConversation;
        }
        String sql = "SELECT * FROM conversation WHERE toId = '" + escape(toId) + "' AND fromId ='" + escape(fromId) + "' AND content = '" + escape(phone)
                + "' ORDER BY timeStamp DESC";
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
        if (model != null) {
            assembleConversation(dbConversation, model);
        }
        return dbConversation;
    }

    /**
     * Looks up a conversation by id, limited to rows whose toId is the current user, so another
     * user's conversation with the same id is not returned.
     */
    public static ConversationEntity queryConversationById(Context context, String id) {
        String toId = LCMRegister.getLcmUid(context);
        ConversationEntity dbConversation = new ConversationEntity();
        if (TextUtils.isEmpty(toId)) {
            return dbConversation;
        }
        String sql = "SELECT * FROM conversation WHERE toId = '" + escape(toId) + "' AND id ='" + escape(id)
                + "' ORDER BY timeStamp DESC";
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
        if (model != null) {
            assembleConversation(dbConversation, model);
        }
        return dbConversation;
    }

    /**
     * Finds a conversation whose fromId and toId both fall in the pair, so either direction
     * matches. There is no ORDER BY; if several rows qualify, the row returned is whichever the
     * database yields first. It is synchronized on the class like queryConversationByFromId.
     */
    public synchronized static ConversationEntity queryConversationByIds(Context context, String fromId, String toId) {
        String me = LCMRegister.getLcmUid(context);
        ConversationEntity dbConversation = new ConversationEntity();
        if (TextUtils.isEmpty(me)) {
            return dbConversation;
        }
        String sql = "SELECT * FROM conversation WHERE fromId IN ('" + escape(toId) + "','" + escape(fromId) + "') AND toId IN ('" + escape(toId)
                + "','" + escape(fromId) + "')";
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
        if (model != null) {
            assembleConversation(dbConversation, model);
        }
        return dbConversation;
    }

    /**
     * Returns the newest conversation of the current user with the given body type, or a blank
     * entity if there is none.
     */
    public static ConversationEntity queryConversationByType(Context context, String type) {
        String fromId = LCMRegister.getLcmUid(context);
        ConversationEntity dbConversation = new ConversationEntity();
        if (TextUtils.isEmpty(fromId)) {
            return dbConversation;
        }
        String sql = "SELECT * FROM conversation WHERE toId = '" + escape(fromId) + "' AND bodyType ='" + escape(type) + "'"
                + " ORDER BY timeStamp DESC";
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
        if (model != null) {
            assembleConversation(dbConversation, model);
        }
        return dbConversation;
    }

    /**
     * The caller's where clause is appended as given, so it must be valid SQL with any quotes
     * already escaped. The current user id only gates the call and is not added to the filter.
     */
    public static ConversationEntity queryConversationByWhere(Context context, String where) {
        String fromId = LCMRegister.getLcmUid(context);
        if (TextUtils.isEmpty(fromId)) {
            return new ConversationEntity();
        }
        String sql = "SELECT * FROM conversation WHERE " + where;
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
        ConversationEntity dbConversation = new ConversationEntity();
        if (model != null) {
            assembleConversation(dbConversation, model);
        } else {
            return new ConversationEntity();
        }
        return dbConversation;
    }

    /**
     * Narrows the caller's where clause to conversations from fromId to the current user; the
     * extra clause is joined with AND as given.
     */
    public static ConversationEntity queryConversationByWhere(Context context, String fromId, String where) {
        String me = LCMRegister.getLcmUid(context);
        if (TextUtils.isEmpty(me)) {
            return new ConversationEntity();
        }
        String sql = "SELECT * FROM conversation WHERE toId = '" + escape(me) + "'" + " AND " + "fromId = '"
                + escape(fromId) + "' AND " + where;
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
        ConversationEntity dbConversation = new ConversationEntity();
        if (model != null) {
            assembleConversation(dbConversation, model);
        } else {
            return new ConversationEntity();
        }
        return dbConversation;
    }

    /**
     * Counts the current user's conversations whose serviceType is in the given values. It returns
     * 0 when no user id is set, when the array is null, or when reading the count throws.
     */
    public static int queryConversationCountsByServiceType(Context context, String... serviceType) {
        String fromId = LCMRegister.getLcmUid(context);
        int count = 0;
        if (CommonUtil.isNullOrEmpty(fromId) || serviceType == null) {
            return count;
        }
        StringBuilder value = new StringBuilder();
        // Each value is escaped and followed by "','", then the last three characters are cut off.
        // Example: "x","y" gives "x','y','", then "x','y", which inside the outer quotes becomes
        // IN ('x','y'). An empty array leaves "", so the test is IN ('').
        for (int i = 0; i < serviceType.length; i++) {
            value.append(escape(serviceType[i])).append("','");
        }
        String sValue = value.toString();
        sValue = sValue.length() > 3 ? sValue.substring(0, sValue.length() - 3) : sValue;
        String sql = "SELECT count(*) as count FROM conversation WHERE toId = '" + escape(fromId) + "'" + " AND "
                + "serviceType IN ('" + sValue + "')";
        try {
            DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
            if (model != null) {
                count = model.getInt("count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Lists all conversations of the current user, newest first. It leaves out those whose body
     * type is reception and whose flag is '1'. The exclusion subquery matches on id alone,
     * whatever the toId.
     */
    public static List<ConversationEntity> queryConversations(Context context) {
        String fromId = LCMRegister.getLcmUid(context);
        if (TextUtils.isEmpty(fromId)) {
            return new ArrayList<ConversationEntity>();
        }
        String sql = "SELECT * FROM conversation WHERE id NOT IN " + "(SELECT id FROM conversation WHERE bodyType = 'reception' AND flag = '1' ) AND " + "toId = '" + escape(fromId) + "' ORDER BY timeStamp DESC";
        List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, ConversationEntity.class);
        if (models != null) {
            List<ConversationEntity> dbConversations = new ArrayList<ConversationEntity>();
            for (DbModel model : models) {
                ConversationEntity dbConversation = new ConversationEntity();
                assembleConversation(dbConversation, model);
                dbConversations.add(dbConversation);
            }
            return dbConversations;
        } else {
            return new ArrayList<ConversationEntity>();
        }
    }

    /**
     * Lists conversations addressed to fromId, newest first. When chatTypes has entries they are
     * joined into a numeric IN list; example: 1 and 3 give "1,3,", which is trimmed to "1,3". An
     * empty array means no chatType filter.
     */
    public static List<ConversationEntity> queryConversationsByChatType(Context context, String fromId, int[] chatTypes) {
        List<ConversationEntity> entities = new ArrayList<ConversationEntity>();
        if (CommonUtil.isNullOrEmpty(fromId)) {
            return entities;
        }
        String sql = "SELECT * FROM conversation WHERE toId IN('" + escape(fromId) + "')" + " ORDER BY timeStamp DESC";
        if (chatTypes.length > 0) {
            StringBuilder value = new StringBuilder();
            for (int chatType : chatTypes) {
                value.append(chatType).append(",");
            }
            String sValue = value.toString();
            sql = "SELECT * FROM conversation WHERE toId IN('" + escape(fromId) + "')" + " AND " + "chatType IN (" + sValue.substring(0, sValue.length() - 1) + ")"
                    + " ORDER BY timeStamp DESC";
        }
        List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, ConversationEntity.class);
        if (models != null) {
            for (DbModel model : models) {
                ConversationEntity dbConversation = new ConversationEntity();
                assembleConversation(dbConversation, model);
                entities.add(dbConversation);
            }
        }
        return entities;
    }

    /**
     * Like the chat-type version, but the service types are quoted strings, joined as in
     * queryConversationCountsByServiceType. An empty array returns every conversation of fromId.
     */
    public static List<ConversationEntity> queryConversationsByServiceType(Context context, String fromId, String[] serviceTypes) {
        List<ConversationEntity> entities = new ArrayList<ConversationEntity>();
        if (CommonUtil.isNullOrEmpty(fromId)) {
            return entities;
        }
        String sql = "SELECT * FROM conversation WHERE toId IN('" + escape(fromId) + "')" + " ORDER BY timeStamp DESC";
        if (serviceTypes.length > 0) {
            StringBuilder value = new StringBuilder();
            for (String serviceType : serviceTypes) {
                value.append(escape(serviceType)).append("','");
            }
            String sValue = value.toString();
            sql = "SELECT * FROM conversation WHERE toId IN('" + escape(fromId) + "')" + " AND " + "serviceType IN ('"
                    + sValue.substring(0, sValue.length() - 3) + "')" + " ORDER BY timeStamp DESC";
        }
        List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, ConversationEntity.class);
        if (models != null) {
            for (DbModel model : models) {
                ConversationEntity dbConversation = new ConversationEntity();
                assembleConversation(dbConversation, model);
                entities.add(dbConversation);
            }
        }
        return entities;
    }

    /**
     * Paged form of the service-type listing: limit and startIndex go into LIMIT and OFFSET as
     * given, so both must be numeric text. For example, "20" and "40" return the third page of
     * twenty.
     */
    public static List<ConversationEntity> queryConversationsByServiceType(Context context, String fromId, String[] serviceTypes, String limit, String startIndex) {
        List<ConversationEntity> entities = new ArrayList<ConversationEntity>();
        if (CommonUtil.isNullOrEmpty(fromId)) {
            return entities;
        }
        String sql = "SELECT * FROM conversation WHERE toId IN('" + escape(fromId) + "')" + " ORDER BY timeStamp DESC" + " LIMIT " + limit
                + " OFFSET " + startIndex;
        if (serviceTypes.length > 0) {
            StringBuilder value = new StringBuilder();
            for (String serviceType : serviceTypes) {
                value.append(escape(serviceType)).append("','");
            }
            String sValue = value.toString();
            sql = "SELECT * FROM conversation WHERE toId IN('" + escape(fromId) + "')" + " AND " + "serviceType IN ('"
                    + sValue.substring(0, sValue.length() - 3) + "')" + " ORDER BY timeStamp DESC" + " LIMIT "
                    + limit + " OFFSET " + startIndex;
        }
        List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, ConversationEntity.class);
        if (models != null) {
            for (DbModel model : models) {
                ConversationEntity dbConversation = new ConversationEntity();
                assembleConversation(dbConversation, model);
                entities.add(dbConversation);
            }
        }
        return entities;
    }

    /**
     * Lists every conversation of the current user with the given body type, newest first.
     */
    public static List<ConversationEntity> queryConversationsByType(Context context, String type) {
        String fromId = LCMRegister.getLcmUid(context);
        if (TextUtils.isEmpty(fromId)) {
            return new ArrayList<ConversationEntity>();
        }
        String sql = "SELECT * FROM conversation WHERE toId = '" + escape(fromId) + "' AND bodyType = '" + escape(type) + "'"
                + " ORDER BY timeStamp DESC";
        List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, ConversationEntity.class);
        if (models != null) {
            List<ConversationEntity> dbConversations = new ArrayList<ConversationEntity>();
            for (DbModel model : models) {
                ConversationEntity dbConversation = new ConversationEntity();
                assembleConversation(dbConversation, model);
                dbConversations.add(dbConversation);
            }
            return dbConversations;
        } else {
            return new ArrayList<ConversationEntity>();
        }
    }

    /**
     * Runs a caller-built where clause and order clause, with the limit wrapped in quotes after
     * LIMIT. All three strings are inserted as given.
     */
    public static ArrayList<ConversationEntity> queryConversationsByWhere(Context context, String where, String orderBy, String limit) {
        ArrayList<ConversationEntity> dbConversations = new ArrayList<ConversationEntity>();
        String fromId = LCMRegister.getLcmUid(context);
        if (TextUtils.isEmpty(fromId)) {
            return dbConversations;
        }
        String sql = "SELECT * FROM conversation WHERE " + where + " ORDER BY " + orderBy + " LIMIT '" + limit + "'";
        List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, ConversationEntity.class);
        if (models != null) {
            for (DbModel model : models) {
                ConversationEntity dbConversation = new ConversationEntity();
                assembleConversation(dbConversation, model);
                dbConversations.add(dbConversation);
            }
        }
        return dbConversations;
    }

    /**
     * Builds a JSON array string with one object per matching conversation. Each object's msgTo is
     * the conversation's fromId and its msgId is empty. It returns "" when no user id is set,
     * chatTypes is null, or no row matches. Example: two matching rows from "a" and "b" give
     * [{"msgTo":"a","msgId":""},{"msgTo":"b","msgId":""}].
     */
    public static String queryConversationsChatType(Context context, String fromId, int... chatTypes) {
        String toId = LCMRegister.getLcmUid(context);
        if (CommonUtil.isNullOrEmpty(toId)) {
            return "";
        }
        if (chatTypes == null) {
            return "";
        }
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < chatTypes.length; i++) {
            value.append(chatTypes[i]).append(",");
        }
        String sValue = value.toString();
        // The trailing comma is removed only when something was appended, so "1,2," becomes "1,2".
        sValue = sValue.length() > 0 ? sValue.substring(0, sValue.length() - 1) : sValue;
        String sql = "SELECT fromId FROM conversation WHERE toId = '" + escape(toId) + "'" + " AND " + "chatType IN ("
                + sValue + ")";
        List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, ConversationEntity.class);
        if (models == null || models.size() == 0) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (DbModel model : models) {
            JSONObject object = new JSONObject();
            String conversationFromId = model.getString("fromId");
            try {
                object.put("msgTo", conversationFromId);
                object.put("msgId", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(object);
        }
        return array.toString();
    }

    /**
     * Returns the newest conversation whose bodyType is in the type text. Unlike the user id, type
     * is not passed through escape, so a value such as a','b produces IN ('a','b').
     */
    public static ConversationEntity queryConversationsIn(Context context, String type) {
        String fromId = LCMRegister.getLcmUid(context);
        ConversationEntity dbConversation = new ConversationEntity();
        if (TextUtils.isEmpty(fromId)) {
            return dbConversation;
        }
        String sql = "SELECT * FROM conversation WHERE toId = '" + escape(fromId) + "' AND bodyType IN ('" + type + "')"
                + " ORDER BY timeStamp DESC";
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
        if (model != null) {
            assembleConversation(dbConversation, model);
        }
        return dbConversation;
    }

    /**
     * Lists the current user's conversations whose bodyType is not in the type text, newest first.
     * As in queryConversationsIn, type is inserted without escape, so several values can be given
     * in the a','b form.
     */
    public static List<ConversationEntity> queryConversationsNotIn(Context context, String type) {
        String fromId = LCMRegister.getLcmUid(context);
        if (TextUtils.isEmpty(fromId)) {
            return new ArrayList<ConversationEntity>();
        }
        String sql = "SELECT * FROM conversation WHERE toId = '" + escape(fromId) + "' AND bodyType not IN ('" + type
                + "')" + " ORDER BY timeStamp DESC";
        List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, ConversationEntity.class);
        if (models != null) {
            List<ConversationEntity> dbConversations = new ArrayList<ConversationEntity>();
            for (DbModel model : models) {
                ConversationEntity dbConversation = new ConversationEntity();
                assembleConversation(dbConversation, model);
                dbConversations.add(dbConversation);
            }
            return dbConversations;
        } else {
            return new ArrayList<ConversationEntity>();
        }
    }

    /**
     * Returns the newest message with status 1 exchanged in either direction between the current
     * user and fromId, by createTime. Pending status 0 messages are skipped. It returns a blank
     * entity when either id is missing or nothing matches.
     */
    public static MessageEntity queryLatestMessage(Context context, String fromId) {
        MessageEntity message = new MessageEntity();
        String toId = LCMRegister.getLcmUid(context);
        if (CommonUtil.isNullOrEmpty(fromId) || CommonUtil.isNullOrEmpty(toId)) {
            return message;
        }
        String sql = "SELECT * FROM message WHERE " + "fromId IN ('" + escape(toId) + "','" + escape(fromId) + "')" + " AND "
                + "toId IN ('" + escape(toId) + "','" + escape(fromId) + "')" + " AND " + "status = 1"
                + " ORDER BY createTime DESC LIMIT 1";
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, MessageEntity.class);
        if (model != null) {
            assembleMessage(message, model);
        }
        return message;
    }

    /**
     * Returns the latest status 1 message for each conversation addressed to the current user.
     * This runs one extra query per conversation, and results with an empty identifier, meaning no
     * match, are dropped. The list follows the order of the conversation rows, not the message
     * times.
     */
    public static List<MessageEntity> queryLatestMessages(Context context) {
        List<MessageEntity> messages = new ArrayList<MessageEntity>();
        String toId = LCMRegister.getLcmUid(context);
        String sql = "SELECT fromId FROM conversation WHERE toId = '" + escape(toId) + "'";
        List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, ConversationEntity.class);
        if (models == null || models.size() == 0) {
            return messages;
        }
        for (DbModel model : models) {
            String otherId = model.getString("fromId");
            MessageEntity message = queryLatestMessage(context, otherId);
            if (!CommonUtil.isNullOrEmpty(message.getIdentifier())) {
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Finds a message by the identifier made in the build methods. It returns a blank entity if no
     * user id is set, the identifier is empty, or there is no match.
     */
    public static MessageEntity queryMessageByIdentifier(Context context, String identifier) {
        MessageEntity message = new MessageEntity();
        if (CommonUtil.isNullOrEmpty(LCMRegister.getLcmUid(context))) {
            return message;
        }
        if (CommonUtil.isNullOrEmpty(identifier)) {
            return message;
        }
        String sql = "SELECT * FROM message WHERE identifier = '" + escape(identifier) + "'";
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, MessageEntity.class);
        if (model != null) {
            assembleMessage(message, model);
        }
        return message;
    }

    /**
     * Returns the messages the current user sent to fromId that still have status 0. This list is
     * what updateMessagesStatus works through.
     */
    public static List<MessageEntity> queryMessagesSendingStatus(Context context, String fromId) {
        String toId = LCMRegister.getLcmUid(context);
        List<MessageEntity> messages = new ArrayList<MessageEntity>();
        if (CommonUtil.isZeroLength(toId)) {
            return messages;
        }
        String sql = "SELECT * from message WHERE " + "fromId = '" + escape(toId) + "' AND " + "toId = '" + escape(fromId)
                + "' AND " + "status = 0 ";
        List<DbModel> messageList = IMContentDB.getInstance().findDbModelListBySQL(sql, MessageEntity.class);
        if (messageList != null) {
            for (DbModel model : messageList) {
                MessageEntity message = new MessageEntity();
                assembleMessage(message, model);
                messages.add(message);
            }
        }
        return messages;
    }

    /**
     * Returns the newest order from fromId that belongs to the current user (matched on ofusr), or
     * a blank entity if none exists.
     */
    public static OrderEntity queryOrderByFromId(Context context, String fromId) {
        String ofusr = LCMRegister.getLcmUid(context);
        OrderEntity orderEntity = new OrderEntity();
        if (CommonUtil.isNullOrEmpty(ofusr)) {
            return orderEntity;
        }
        String sql = "SELECT * FROM orderEntity" + " WHERE " + "ofusr = '" + escape(ofusr) + "'" + " AND "
                + "fromId = '" + escape(fromId) + "'" + " ORDER BY createTime DESC";
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, OrderEntity.class);
        orderEntity = new OrderEntity();
        if (model != null) {
            assembleOrderEntity(orderEntity, model);
        }
        return orderEntity;
    }

    /**
     * Looks up an order by orderId for the current user, taking the newest when several share that
     * id.
     */
    public static OrderEntity queryOrderByOrderId(Context context, String orderId) {
        String ofusr = LCMRegister.getLcmUid(context);
        OrderEntity orderEntity = new OrderEntity();
        if (CommonUtil.isNullOrEmpty(ofusr)) {
            return orderEntity;
        }
        String sql = "SELECT * FROM orderEntity" + " WHERE " + "ofusr = '" + escape(ofusr) + "'" + " AND "
                + "orderId = '" + escape(orderId) + "'" + " ORDER BY createTime DESC";
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, OrderEntity.class);
        orderEntity = new OrderEntity();
        if (model != null) {
            assembleOrderEntity(orderEntity, model);
        }
        return orderEntity;
    }

    /**
     * Lists the current user's orders whose action is not in orderAction, whose flag matches and
     * whose processResult equals the given value. Returns an empty list if no user id is set or
     * orderAction is empty. orderAction, processResult and limit are inserted as given;
     * orderAction may hold several quoted values, and processResult is compared as a number.
     */
    public static List<OrderEntity> queryOrders(Context context, String orderAction, String flag, String processResult, String limit) {
        String ofusr = LCMRegister.getLcmUid(context);
        List<OrderEntity> orderEntitys;
        if (CommonUtil.isNullOrEmpty(ofusr) || CommonUtil.isNullOrEmpty(orderAction)) {
            orderEntitys = new ArrayList<OrderEntity>();
        } else {
            String sql = "SELECT * FROM orderEntity" + " WHERE " + "ofusr = '" + escape(ofusr) + "'" + " AND "
                    + "orderAction NOT IN ('" + orderAction + "') " + "AND " + "flag = '" + escape(flag) + "'"
                    + " AND " + "orderProcessResult = " + processResult + " ORDER BY createTime DESC" + " LIMIT "
                    + limit;
            List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, OrderEntity.class);
            if (models != null) {
                orderEntitys = new ArrayList<OrderEntity>(models.size());
                for (DbModel dbModel : models) {
                    OrderEntity orderEntity = new OrderEntity();
                    assembleOrderEntity(orderEntity, dbModel);
                    orderEntitys.add(orderEntity);
                }
            } else {
                orderEntitys = new ArrayList<OrderEntity>();
            }
        }
        return orderEntitys;
    }

    /**
     * Counts the current user's orders with this action whose fromId is not the text form of
     * Integer.MIN_VALUE. If any exist, it lists them. Otherwise it lists only the orders whose
     * fromId is that text. The count uses bound ? parameters, while the list query uses escaped
     * text.
     */
    public static List<OrderEntity> queryOrdersBySubtype(Context context, String orderAction, String limit) {
        String ofusr = LCMRegister.getLcmUid(context);
        List<OrderEntity> orderEntitys;
        if (CommonUtil.isNullOrEmpty(ofusr)) {
            orderEntitys = new ArrayList<OrderEntity>();
        } else {
            int count = 0;
            String sql = "SELECT count(*) AS count FROM orderEntity WHERE ofusr = ? AND orderAction = ? AND fromId <> '"
                    + String.valueOf(Integer.MIN_VALUE) + "'";
            String[] selectionArgs = {ofusr, orderAction};
            Cursor cursor = IMContentDB.getInstance().query(sql, selectionArgs, OrderEntity.class);

            // The cursor is closed on every path after the count is read, and a read failure
            // leaves count at 0, which picks the second branch.
            if (cursor != null && cursor.moveToFirst()) {
                try {
                    count = cursor.getInt(cursor.getColumnIndex("count"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (count > 0) {
                sql = "SELECT * FROM orderEntity WHERE ofusr = '" + escape(ofusr) + "'" + " AND " + "orderAction = '"
                        + escape(orderAction) + "' AND fromId NOT IN ( '" + String.valueOf(Integer.MIN_VALUE)
                        + "') ORDER BY createTime DESC LIMIT " + limit;
            } else {
                sql = "SELECT * FROM orderEntity WHERE ofusr = '" + escape(ofusr) + "'" + " AND " + "orderAction = '"
                        + escape(orderAction) + "' AND fromId = '" + String.valueOf(Integer.MIN_VALUE)
                        + "' ORDER BY createTime DESC LIMIT " + limit;
            }
            List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, OrderEntity.class);
            if (models != null) {
                orderEntitys = new ArrayList<OrderEntity>(models.size());
                for (DbModel dbModel : models) {
                    OrderEntity orderEntity = new OrderEntity();
                    assembleOrderEntity(orderEntity, dbModel);
                    orderEntitys.add(orderEntity);
                }
            } else {
                orderEntitys = new ArrayList<OrderEntity>();
            }
        }
        return orderEntitys;
    }

    /**
     * Lists the current user's orders with one exact action and flag, newest first, up to limit.
     */
    public static List<OrderEntity> queryOrdersBySubtypeIn(Context context, String orderAction, String flag, String limit) {
        String ofusr = LCMRegister.getLcmUid(context);
        List<OrderEntity> orderEntitys;
        if (CommonUtil.isNullOrEmpty(ofusr)) {
            orderEntitys = new ArrayList<OrderEntity>();
        } else {
            String sql = "SELECT * FROM orderEntity WHERE ofusr = '" + escape(ofusr) + "'" + " AND " + "orderAction = '"
                    + escape(orderAction) + "' AND flag = '" + escape(flag) + "' ORDER BY createTime DESC LIMIT " + limit;
            List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, OrderEntity.class);
            if (models != null) {
                orderEntitys = new ArrayList<OrderEntity>(models.size());
                for (DbModel dbModel : models) {
                    OrderEntity orderEntity = new OrderEntity();
                    assembleOrderEntity(orderEntity, dbModel);
                    orderEntitys.add(orderEntity);
                }
            } else {
                orderEntitys = new ArrayList<OrderEntity>();
            }
        }
        return orderEntitys;
    }

    /**
     * Same filters as queryOrders, except the process result must differ from the given value.
     * This method also does not return early when orderAction is empty.
     */
    public static List<OrderEntity> queryOrdersExpired(Context context, String orderAction, String flag, String processResult, String limit) {
        String ofusr = LCMRegister.getLcmUid(context);
        List<OrderEntity> orderEntitys;
        if (CommonUtil.isNullOrEmpty(ofusr)) {
            orderEntitys = new ArrayList<OrderEntity>();
        } else {
            String sql = "SELECT * FROM orderEntity" + " WHERE " + "ofusr = '" + escape(ofusr) + "'" + " AND "
                    + "orderAction NOT IN ('" + orderAction + "') " + "AND " + "flag = '" + escape(flag) + "'"
                    + " AND " + "orderProcessResult <> " + processResult + " ORDER BY createTime DESC"
                    + " LIMIT " + limit;
            List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, OrderEntity.class);
            if (models != null) {
                orderEntitys = new ArrayList<OrderEntity>(models.size());
                for (DbModel dbModel : models) {
                    OrderEntity orderEntity = new OrderEntity();
                    assembleOrderEntity(orderEntity, dbModel);
                    orderEntitys.add(orderEntity);
                }
            } else {
                orderEntitys = new ArrayList<OrderEntity>();
            }
        }
        return orderEntitys;
    }

    /**
     * Lists the current user's orders whose action is in orderAction and whose flag matches.
     * orderAction is inserted as given, so a','b selects both actions.
     */
    public static List<OrderEntity> queryOrdersIN(Context context, String orderAction, String flag, String limit) {
        String ofusr = LCMRegister.getLcmUid(context);
        List<OrderEntity> orderEntitys;
        if (CommonUtil.isNullOrEmpty(ofusr)) {
            orderEntitys = new ArrayList<OrderEntity>();
        } else {
            String sql = "SELECT * FROM orderEntity WHERE ofusr = '" + escape(ofusr) + "'" + " AND " + "orderAction IN ('"
                    + orderAction + "') AND flag ='" + escape(flag) + "' ORDER BY createTime DESC LIMIT " + limit;
            List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, OrderEntity.class);
            if (models != null) {
                orderEntitys = new ArrayList<OrderEntity>(models.size());
                for (DbModel dbModel : models) {
                    OrderEntity orderEntity = new OrderEntity();
                    assembleOrderEntity(orderEntity, dbModel);
                    orderEntitys.add(orderEntity);
                }
            } else {
                orderEntitys = new ArrayList<OrderEntity>();
            }
        }
        return orderEntitys;
    }

    /**
     * Lists the current user's orders whose action is in orderAction. sequence is inserted after
     * ORDER BY createTime, so it must be ASC or DESC.
     */
    public static List<OrderEntity> queryOrdersINSequence(Context context, String orderAction, String sequence, String limit) {
        String ofusr = LCMRegister.getLcmUid(context);
        List<OrderEntity> orderEntitys;
        if (CommonUtil.isNullOrEmpty(ofusr)) {
            orderEntitys = new ArrayList<OrderEntity>();
        } else {
            String sql = "SELECT * FROM orderEntity WHERE ofusr = '" + escape(ofusr) + "'" + " AND " + "orderAction IN ('" + orderAction
                    + "') ORDER BY createTime " + sequence + " LIMIT " + limit;
            List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, OrderEntity.class);
            if (models != null) {
                orderEntitys = new ArrayList<OrderEntity>(models.size());
                for (DbModel dbModel : models) {
                    OrderEntity orderEntity = new OrderEntity();
                    assembleOrderEntity(orderEntity, dbModel);
                    orderEntitys.add(orderEntity);
                }
            } else {
                orderEntitys = new ArrayList<OrderEntity>();
            }
        }
        return orderEntitys;
    }

    /**
     * Like the three-argument overload, but leaves out every order whose action is reception and
     * whose flag equals flag. The exclusion subquery does not check ofusr.
     */
    public static List<OrderEntity> queryOrdersINSequence(Context context, String orderAction, String flag, String sequence, String limit) {
        String ofusr = LCMRegister.getLcmUid(context);
        List<OrderEntity> orderEntitys;
        if (CommonUtil.isNullOrEmpty(ofusr)) {
            orderEntitys = new ArrayList<OrderEntity>();
        } else {
            String sql = "SELECT * FROM orderEntity WHERE ofusr = '" + escape(ofusr) + "'" + " AND " + "orderAction IN ('" + orderAction + "')"
                    + " and id NOT IN (SELECT id FROM orderEntity WHERE orderAction = 'reception' AND flag = '" + escape(flag) + "' )"
                    + " ORDER BY createTime " + sequence + " LIMIT " + limit;
            List<DbModel> models = IMContentDB.getInstance().findDbModelListBySQL(sql, OrderEntity.class);
            if (models != null) {
                orderEntitys = new ArrayList<OrderEntity>(models.size());
                for (DbModel dbModel : models) {
                    OrderEntity orderEntity = new OrderEntity();
                    assembleOrderEntity(orderEntity, dbModel);
                    orderEntitys.add(orderEntity);
                }
            } else {
                orderEntitys = new ArrayList<OrderEntity>();
            }
        }
        return orderEntitys;
    }

    /**
     * Returns up to size push messages of one type exchanged with fromId, below maxId, oldest
     * first by createTime. Because the sort is ascending, this is the earliest page below maxId,
     * unlike the descending-then-ascending paging above. It first sets pending outgoing messages
     * to status 2 and clears unread on the matching conversation.
     */
    public static List<MessageEntity> queryPushMessages(Context context, String fromId, int pushMsgType, long maxId, int size) {
        String toId = LCMRegister.getLcmUid(context);
        if (CommonUtil.isNullOrEmpty(toId)) {
            return new ArrayList<MessageEntity>();
        }
        // The conversation for a push sender is stored under the sender id with "@group" added,
        // matching the key buildFromMessage uses for general pushes. The message query below still
        // uses the plain fromId.
        String groupFromId = fromId.contains("@") ? fromId : (fromId + "@group");
        updateMessagesStatus(context, fromId, 2);
        ConversationEntity dbConversation = queryConversationByFromId(toId, groupFromId);
        if (!CommonUtil.isNullOrEmpty(dbConversation.getFromId())) {
            dbConversation.setUnread(0);
            updateConversation(dbConversation);
        }
        String sql = "SELECT * FROM message WHERE " + "fromId IN ('" + escape(fromId) + "','" + escape(toId) + "') AND "
                + "toId IN('" + escape(fromId) + "','" + escape(toId) + "') AND " + "id < '" + maxId + "'" + " AND " + "pushMsgType = "
                + pushMsgType + " ORDER BY createTime ASC LIMIT " + size;
        List<MessageEntity> messages = new ArrayList<MessageEntity>();
        if (!TextUtils.isEmpty(sql)) {
            List<DbModel> messageList = IMContentDB.getInstance().findDbModelListBySQL(sql, MessageEntity.class);
            if (messageList != null) {
                for (DbModel dbModel : messageList) {
                    MessageEntity message = new MessageEntity();
                    assembleMessage(message, dbModel);
                    messages.add(message);
                }
            }
        }
        return messages;
    }

    /**
     * Adds up unread across all conversations addressed to the current user. If there are no rows
     * or reading fails, it returns 0.
     */
    public static int queryUnReadCount(Context context) {
        String ofusr = LCMRegister.getLcmUid(context);
        int count = 0;
        if (!CommonUtil.isNullOrEmpty(ofusr)) {
            String sql = "SELECT sum(unread) as unread FROM conversation WHERE toId = '" + escape(ofusr) + "'";
            try {
                DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
                if (model != null) {
                    count = model.getInt("unread");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return count;
    }

    /**
     * Adds up unread only for the given chat types; the list is joined like
     * queryConversationsChatType. It returns 0 when no user id is set or chatTypes is null.
     */
    public static int queryUnReadCountByChatType(Context context, int... chatTypes) {
        String toId = LCMRegister.getLcmUid(context);
        int count = 0;
        if (!CommonUtil.isNullOrEmpty(toId)) {
            if (chatTypes == null) {
                return count;
            }
            StringBuilder value = new StringBuilder();
            for (int i = 0; i < chatTypes.length; i++) {
                value.append(chatTypes[i]).append(",");
            }
            String sValue = value.toString();
            sValue = sValue.length() > 0 ? sValue.substring(0, sValue.length() - 1) : sValue;

            String sql =
                    "SELECT sum(unread) as unread FROM conversation WHERE toId = '" + escape(toId) + "'" + " AND " + "chatType IN ("
                            + sValue + ")";
            try {
                DbModel dbModel = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
                if (dbModel != null) {
                    count = dbModel.getInt("unread");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Adds up unread over conversations whose serviceType is in the list. The list is joined as in
     * queryConversationCountsByServiceType, and the sum is read from the alias count.
     */
    public static int queryUnReadCountsByServiceType(Context context, String... serviceType) {
        String fromId = LCMRegister.getLcmUid(context);
        int count = 0;
        if (CommonUtil.isNullOrEmpty(fromId) || serviceType == null) {
            return count;
        }
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < serviceType.length; i++) {
            value.append(escape(serviceType[i])).append("','");
        }
        String sValue = value.toString();
        sValue = sValue.length() > 3 ? sValue.substring(0, sValue.length() - 3) : sValue;

        String sql = "SELECT sum(unread) as count FROM conversation WHERE toId = '" + escape(fromId) + "'" + " AND "
                + "serviceType IN ('" + sValue + "')";
        try {
            DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, ConversationEntity.class);
            if (model != null) {
                count = model.getInt("count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Inserts the conversation through IMContentDB.save; it does not check whether a row for the
     * same pair already exists.
     */
    public static void saveConversation(ConversationEntity conversation) {
        IMContentDB.getInstance().save(conversation);
    }

    /**
     * Inserts a new message row; both build methods call this once per message.
     */
    public static void saveMessage(MessageEntity message) {
        IMContentDB.getInstance().save(message);
    }

    /**
     * Inserts an order row as given.
     */
    public static void saveOrder(OrderEntity order) {
        IMContentDB.getInstance().save(order);
    }

    /**
     * Sums unread over the table mapped to clazz, for rows where the current user is either toId
     * or fromId. Both places are filled through bound parameters, and the work is passed on to
     * IMContentDB.unReadCount.
     */
    public static int unReadCount(Context context, Class<?> clazz) {
        String fromId = LCMRegister.getLcmUid(context);
        int count = 0;
        if (!CommonUtil.isNullOrEmpty(fromId)) {
            String where = " toId IN(?) OR fromId IN (?)";
            String[] params = {fromId, fromId};
            String[] columns = {"SUM(unread)"};
            count = IMContentDB.getInstance().unReadCount(clazz, columns, where, params);
        }
        return count;
    }

    /**
     * Marks the stored message with this identifier as acknowledged by setting status 1 and
     * writing it back. It returns the updated entity, or a blank one when nothing matches.
     */
    public static MessageEntity updateAckMessage(Context context, String identifier) {
        MessageEntity message = new MessageEntity();
        if (CommonUtil.isNullOrEmpty(LCMRegister.getLcmUid(context))) {
            return message;
        }
        if (CommonUtil.isNullOrEmpty(identifier)) {
            return message;
        }
        String sql = "SELECT * FROM message WHERE identifier = '" + escape(identifier) + "'";
        DbModel model = IMContentDB.getInstance().findDbModelBySQL(sql, MessageEntity.class);
        if (model != null) {
            assembleMessage(message, model);
            message.setStatus(1);
            IMContentDB.getInstance().update(message);
        }
        return message;
    }

    /**
     * Writes the whole entity back through IMContentDB.update.
     */
    public static void updateMessage(MessageEntity message) {
        IMContentDB.getInstance().update(message);
    }

    /**
     * The update matches on id, fromId and toId together. Changing fromId or toId on the entity
     * before this call makes the where clause miss, and then nothing is written.
     */
    public static void updateConversation(ConversationEntity conversation) {
        IMContentDB.getInstance().update(
                conversation,
                "id = '" + escape(conversation.getId()) + "'" + " AND " + "fromId = '" + escape(conversation.getFromId())
                        + "'" + " AND " + "toId = '" + escape(conversation.getToId()) + "'");
    }

    /**
     * Moves every status 0 message from the current user to toId into the given status, one update
     * per row. The paging methods pass 2 when a chat is opened. Nothing happens for a null or
     * empty toId.
     */
    public static void updateMessagesStatus(Context context, String toId, int status) {
        LCMRegister.getLcmUid(context);
        if (!CommonUtil.isNullOrEmpty(toId)) {
            List<MessageEntity> messages = queryMessagesSendingStatus(context, toId);
            for (MessageEntity message : messages) {
                message.setStatus(status);
                IMContentDB.getInstance().update(message);
            }
        }
    }

    public static void updateOrder(OrderEntity order) {
        IMContentDB.getInstance().update(order);
    }

    /**
     * Doubles each single quote so the value can sit inside a quoted SQL literal: O'Neil becomes
     * O''Neil. String.valueOf turns null into the text "null", so a null id matches only a literal
     * 'null' value.
     */
    private static String escape(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Copies the conversation columns by name. A column added to the table must also be added
     * here, or it comes back at its default. Only presence is read inside a try, so a failure
     * there gives 0 while the other fields are still filled.
     */
    private static void assembleConversation(ConversationEntity dbConversation, DbModel model) {
        dbConversation.setId(model.getString("id"));
        dbConversation.setFromId(model.getString("fromId"));
        dbConversation.setToId(model.getString("toId"));
        dbConversation.setBodyType(model.getString("bodyType"));
        dbConversation.setName(model.getString("name"));
        dbConversation.setTimeStamp(model.getLong("timeStamp"));
        dbConversation.setContent(model.getString("content"));
        dbConversation.setUnread(model.getInt("unread"));
        dbConversation.setOfusr(model.getString("ofusr"));
        dbConversation.setGroupUid(model.getString("groupUid"));
        dbConversation.setCid(model.getString("cid"));
        dbConversation.setFlag(model.getString("flag"));
        dbConversation.setSn(model.getString("sn"));
        dbConversation.setAvatar(model.getString("avatar"));
        dbConversation.setNickName(model.getString("nickName"));
        dbConversation.setExt(model.getString("ext"));
        dbConversation.setIsChat(model.getString("isChat"));
        dbConversation.setIsBlackList(model.getString("isBlackList"));
        int presence = 0;
        try {
            presence = model.getInt("presence");
        } catch (Exception e) {
            e.printStackTrace();
        }
        dbConversation.setPresence(presence);
        dbConversation.setChatType(model.getInt("chatType"));
        dbConversation.setServiceType(model.getString("serviceType"));
        dbConversation.setPhone(model.getString("phone"));
    }

    /**
     * Copies message columns by name. msgID, ack, id and pushMsgType fall back to 0 if reading
     * them throws; the other getters are not guarded.
     */
    private static void assembleMessage(MessageEntity message, DbModel dbModel) {
        int msgID = 0;
        try {
            msgID = dbModel.getInt("msgID");
        } catch (Exception e) {

        }
        message.setMsgID(msgID);
        message.setFromId(dbModel.getString("fromId"));
        message.setToId(dbModel.getString("toId"));
        message.setBody(dbModel.getString("body"));
        message.setLocalPath(dbModel.getString("localPath"));
        int ack = 0;
        try {
            ack = dbModel.getInt("ack");
        } catch (Exception e) {

        }
        message.setAck(ack);
        message.setExt(dbModel.getString("ext"));
        message.setCreateTime(dbModel.getLong("createTime"));
        message.setSendCount(dbModel.getInt("sendCount"));
        int id = 0;
        try {
            id = dbModel.getInt("id");
        } catch (Exception e) {

        }
        message.setId(id);
        message.setMsgGroup(dbModel.getString("msgGroup"));
        message.setSessionId(dbModel.getString("sessionId"));
        message.setConsultant(dbModel.getString("consultant"));
        message.setReadState(dbModel.getInt("readState"));
        message.setDirection(dbModel.getInt("direction"));
        message.setIdentifier(dbModel.getString("identifier"));

        message.setOfusr(dbModel.getString("ofusr"));
        message.setStatus(dbModel.getInt("status"));
        message.setChatType(dbModel.getInt("chatType"));
        message.setReplyType(dbModel.getInt("replyType"));
        message.setBodyType(dbModel.getString("bodyType"));
        int pushMsgType = 0;
        try {
            pushMsgType = dbModel.getInt("pushMsgType");
        } catch (Exception e) {

        }
        message.setPushMsgType(pushMsgType);
        message.setSubtype(dbModel.getString("subtype"));
    }

    /**
     * Copies order columns by name into the entity; like the other assemble methods, it fills the
     * given object instead of creating one.
     */
    private static void assembleOrderEntity(OrderEntity orderEntity, DbModel model) {
        orderEntity.setId(model.getString("id"));
        orderEntity.setCreateTime(model.getLong("createTime"));
        orderEntity.setFromId(model.getString("fromId"));
        orderEntity.setBody(model.getString("body"));
        orderEntity.setGroupUid(model.getString("groupUid"));
        orderEntity.setOrderActionState(model.getInt("orderActionState"));
        orderEntity.setOrderProcessResult(model.getInt("orderProcessResult"));
        orderEntity.setOrderType(model.getString("orderType"));
        orderEntity.setToId(model.getString("toId"));
        orderEntity.setExt(model.getString("ext"));
        orderEntity.setGroupExt(model.getString("groupExt"));
        orderEntity.setOrderExt(model.getString("orderExt"));
        orderEntity.setBodyType(model.getString("bodyType"));
        orderEntity.setOfusr(model.getString("ofusr"));
        orderEntity.setFlag(model.getString("flag"));
        orderEntity.setOrderAction(model.getString("orderAction"));
        orderEntity.setOrderKey(model.getString("orderKey"));
        orderEntity.setOrderId(model.getString("orderId"));
    }
}

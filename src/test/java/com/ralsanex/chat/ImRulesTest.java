/*
 * Checks two chat rules. A MessageEntity must come back intact from a Parcel, with every written
 * byte read back. A page of group messages must hold only that group's messages, in the order they
 * were saved.
 */
package com.ralsanex.chat;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import com.ralsanex.app.bean.MessageEntity;
import com.ralsanex.app.database.IMContentDB;
import com.ralsanex.chat.util.ChatUtil;
import com.ralsanex.chat.util.LCMRegister;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImRulesTest {

    /**
     * Only sender, receiver, group and body are set; every other field keeps the entity's default.
     */
    private static MessageEntity message(String from, String to, String group, String body) {
        MessageEntity message = new MessageEntity();
        message.setFromId(from);
        message.setToId(to);
        message.setMsgGroup(group);
        message.setBody(body);
        return message;
    }

    @Test
    public void messageSurvivesParcelRoundTrip() {
        MessageEntity message = message("1002", "1001", "g1", "hello");
        message.setDirection(-1);
        message.setIdentifier("msg-1");
        message.setSubtype("sysmsg");
        Parcel parcel = Parcel.obtain();
        message.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the first byte written rather than from the
        // end.
        parcel.setDataPosition(0);

        MessageEntity copy = MessageEntity.CREATOR.createFromParcel(parcel);
        assertEquals(-1, copy.getDirection());
        assertEquals("msg-1", copy.getIdentifier());
        assertEquals("sysmsg", copy.getSubtype());
        // Reading must stop exactly at the end of the data, so the writer and CREATOR agree on how
        // many fields there are and in what order.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void groupMessagesComeOldestFirstWithinTheNewestPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the static mContentDB singleton so init below builds the database against this
        // test's application instead of keeping one left by an earlier test.
        Field instance = IMContentDB.class.getDeclaredField("mContentDB");
        instance.setAccessible(true);
        instance.set(null, null);
        IMContentDB.init(app);
        LCMRegister.setLcmUid(app, "me");
        // "mine" carries an empty msgGroup and "elsewhere" carries group "other"; only "second"
        // and "fourth" name g1 in msgGroup.
        ChatUtil.saveMessage(message("me", "g1", "", "mine"));
        ChatUtil.saveMessage(message("u2", "me", "g1", "second"));
        ChatUtil.saveMessage(message("u3", "me", "other", "elsewhere"));
        ChatUtil.saveMessage(message("u4", "me", "g1", "fourth"));

        List<MessageEntity> page = ChatUtil.getMessagesByGroupUid(app, "g1", 100, 2);
        // The expected size of 2 equals the last argument, and the two bodies are expected in save
        // order, older first.
        assertEquals(2, page.size());
        assertEquals("second", page.get(0).getBody());
        assertEquals("fourth", page.get(1).getBody());
    }
}

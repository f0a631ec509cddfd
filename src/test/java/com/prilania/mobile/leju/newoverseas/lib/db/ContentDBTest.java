/*
 * Exercises ContentDB as an object store for a plain class with public fields: saving binds a
 * generated id back into the object, and that id then drives the find, update and delete checks.
 * Two more tests call onUpgrade directly on fresh in-memory SQLite databases. They check the
 * column it adds and the tables it drops for each starting version.
 */
package com.prilania.mobile.leju.newoverseas.lib.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentDBTest {

    /**
     * The store maps this class by its public fields. The id field starts at 0 and is filled in by
     * saveBindId.
     */
    public static class SearchHistory {
        public int id;
        public String keyword;
        public long time;
    }

    @Test
    public void storesAndReadsBack() {
        // LejuApplication.onCreate has set up the database
        ContentDB db = ContentDB.getInstance();
        SearchHistory history = new SearchHistory();
        history.keyword = "悉尼 公寓";
        history.time = 1700000000000L;
        // saveBindId writes the generated key back into history.id, and the find, update and
        // delete calls below all key on that id.
        db.saveBindId(history);
        SearchHistory read = db.findById(history.id, SearchHistory.class);
        assertEquals("悉尼 公寓", read.keyword);
        assertEquals(1700000000000L, read.time);
        history.keyword = "墨尔本";
        db.update(history);
        List<SearchHistory> all = db.findAll(SearchHistory.class);
        // The check reads the last element of findAll, so it relies on the updated row coming last
        // in that list.
        assertEquals("墨尔本", all.get(all.size() - 1).keyword);
        db.deleteById(SearchHistory.class, history.id);
        // findById gives null for an id whose row was deleted.
        assertNull(db.findById(history.id, SearchHistory.class));
    }

    @Test
    public void upgradeAddsTheMemberColumnAndDropsTheTablesOfOldDatabases() {
        // SQLiteDatabase.create(null) opens an in-memory database, separate from the application's
        // own one.
        SQLiteDatabase sqlite = SQLiteDatabase.create(null);
        sqlite.execSQL("CREATE TABLE UserBean (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        sqlite.execSQL("INSERT INTO UserBean (name) VALUES ('li')");
        // The upgrade from 11 to 12 adds isMember to UserBean, and the row inserted before it
        // reads back as "0".
        ContentDB.getInstance().onUpgrade(sqlite, 11, 12);
        Cursor member = sqlite.rawQuery("SELECT isMember FROM UserBean", null);
        member.moveToFirst();
        assertEquals("0", member.getString(0));
        member.close();

        // The upgrade from 9 to 12 drops every table. Only sqlite_sequence, which SQLite keeps for
        // AUTOINCREMENT tables, is left.
        ContentDB.getInstance().onUpgrade(sqlite, 9, 12);
        Cursor tables = sqlite.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        tables.moveToFirst();
        assertEquals(1, tables.getCount());
        assertEquals("sqlite_sequence", tables.getString(0));
        tables.close();
    }

    @Test
    public void upgradeFromTenToTwelveRunsBothSteps() {
        SQLiteDatabase sqlite = SQLiteDatabase.create(null);
        sqlite.execSQL("CREATE TABLE UserBean (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
        sqlite.execSQL("CREATE TABLE citybean (id INTEGER PRIMARY KEY, name TEXT)");
        // Starting at 10 takes both steps: citybean is dropped and UserBean gains isMember. The
        // query on the last line throws if that column is missing.
        ContentDB.getInstance().onUpgrade(sqlite, 10, 12);
        Cursor tables = sqlite.rawQuery("SELECT name FROM sqlite_master WHERE name = 'citybean'", null);
        assertEquals(0, tables.getCount());
        tables.close();
        sqlite.rawQuery("SELECT isMember FROM UserBean", null).close();
    }
}

/*
 * Wraps one afinal FinalDb opened on leju_agent.db as a process-wide singleton. init must run
 * before getInstance, which otherwise returns null. Almost every operation first calls canOperate,
 * which asks FinalDb to check the table for the entity class and then allows the call only if a
 * Context was kept. A skipped call returns null, 0 or false instead of throwing. findByConditions,
 * findDbModelBySQL and findDbModelListBySQL test only that mFinalDb is non-null, and
 * findByConditions runs no table check.
 */
package com.ralsanex.app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

public class IMContentDB implements FinalDb.DbUpdateListener {


    private static IMContentDB mContentDB;
    private static final boolean isDebug = false;
    private static final String dbName = "leju_agent.db";
    private static final int dbVersion = 1;
    private FinalDb mFinalDb;
    private Context mContext;

    private IMContentDB(Context context) {
        mContext = context;
        // Opens version 1 with this object as the upgrade listener.
        mFinalDb = FinalDb.create(context, dbName, isDebug, dbVersion, this);

    }


    public static synchronized IMContentDB getInstance() {
        return mContentDB;
    }

    /**
     * 初始化数据库
     *
     * @param context
     */
    public static void init(Context context) {
        // Only the first call creates the instance; later calls and their contexts are ignored.
        if (null == mContentDB) {
            mContentDB = new IMContentDB(context);
        }
    }

    /**
     * The table check runs even when the result is false; the result depends only on the context
     * given at construction.
     */
    private boolean canOperate(Class clazz) {
        mFinalDb.checkTableExist(clazz);
        return mContext != null;
    }

    /**
     * No migration steps run here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 判断表的建表语句中是否含有该字段
    private boolean isExistField(SQLiteDatabase db, String tableName, String fieldName) {
        Cursor cursor = null;
        boolean exists = false;
        StringBuilder builder = new StringBuilder();
        // LIKE matches substrings (and is case-insensitive for ASCII in SQLite), so field "ext"
        // also matches a table whose SQL contains orderExt or groupExt.
        builder.append("name = '").append(tableName).append("' AND sql LIKE '%").append(fieldName).append("%'");
        try {
            cursor = db.query("sqlite_master", null, builder.toString(), null, null, null, null);
            if (cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            // A failed query is printed and reported as false; the cursor is still closed in
            // finally.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return exists;
    }


    /**
     * entity must be non-null, since its class selects the table.
     */
    public void delete(Object entity) {
        if (canOperate(entity.getClass())) {
            mFinalDb.delete(entity);
        }
    }

    public void deleteById(Class<?> clazz, Object id) {
        if (canOperate(clazz)) {
            mFinalDb.deleteById(clazz, id);
        }
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        if (canOperate(clazz)) {
            mFinalDb.deleteByWhere(clazz, where);
        }
    }

    public void exeSql(Class<?> clazz, String sql) {
        if (canOperate(clazz)) {
            mFinalDb.exeSql(clazz, sql);
        }
    }


    /**
     * Returns null, not an empty list, when the call is skipped; callers must check for null.
     */
    public <T> List<T> findAll(Class<T> clazz) {
        if (canOperate(clazz)) {
            return mFinalDb.findAll(clazz);
        }
        return null;
    }


    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        if (canOperate(clazz)) {
            return mFinalDb.findAll(clazz, orderBy);
        }
        return null;
    }

    public <T> List<T> findAllBySql(Class<T> clazz, String sql) {
        if (canOperate(clazz)) {
            return mFinalDb.findAllBySql(clazz, sql);
        }
        return null;
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        if (canOperate(clazz)) {
            return mFinalDb.findAllByWhere(clazz, where);
        }
        return null;
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        if (canOperate(clazz)) {
            return mFinalDb.findAllByWhere(clazz, where, orderBy);
        }
        return null;
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy, String limit) {
        if (canOperate(clazz)) {
            return mFinalDb.findAllByWhere(clazz, where, orderBy, limit);
        }
        return null;
    }

    /**
     * Runs without a table check, so the named table must already exist.
     */
    public List<DbModel> findByConditions(boolean distinct, String table, String[] columns,
                                          String selection, String[] selectionArgs, String groupBy,
                                          String having, String orderBy, String limit) {


        if (null != mFinalDb) {
            return mFinalDb.findByConditions(distinct, table, columns, selection, selectionArgs,
                    groupBy, having, orderBy, limit);
        }
        return null;
    }

    public <T> T findById(Object id, Class<T> clazz) {
        if (canOperate(clazz)) {

            return mFinalDb.findById(id, clazz);

        }
        return null;
    }


    /**
     * Returns 0 when skipped, the same as a real count of zero.
     */
    public int unReadCount(Class<?> clazz, String[] columns, String selection,
                           String[] selectionArgs) {
        if (canOperate(clazz)) {
            return mFinalDb.queryUnReadMessage(clazz, columns, selection, selectionArgs);
        }
        return 0;
    }

    /**
     * clazz is used only to make sure its table exists before the raw SQL runs.
     */
    public DbModel findDbModelBySQL(String sql, Class clazz) {

        if (null != mFinalDb) {
            mFinalDb.checkTableExist(clazz);

            return mFinalDb.findDbModelBySQL(sql);
        }
        return null;
    }


    public List<DbModel> findDbModelListBySQL(String sql, Class clazz) {
        if (null != mFinalDb) {
            mFinalDb.checkTableExist(clazz);

            return mFinalDb.findDbModelListBySQL(sql);
        }
        return null;
    }

    /**
     * The returned Cursor belongs to the caller, who must close it; null means the call was
     * skipped.
     */
    public Cursor query(String tableName, String[] selectionArgs, Class<?> clazz) {
        if (canOperate(clazz)) {
            return mFinalDb.query(tableName, selectionArgs, clazz);
        }
        return null;
    }


    public void save(Object entity) {
        if (canOperate(entity.getClass())) {
            mFinalDb.save(entity);
        }
    }

    /**
     * false means either the call was skipped or FinalDb reported failure.
     */
    public boolean saveBindId(Object entity) {
        if (canOperate(entity.getClass())) {
            return mFinalDb.saveBindId(entity);
        }
        return false;
    }


    public void update(Object entity) {
        if (canOperate(entity.getClass())) {
            mFinalDb.update(entity);
        }
    }

    /**
     * The where string is passed to FinalDb unchanged.
     */
    public void update(Object entity, String where) {
        if (canOperate(entity.getClass())) {
            mFinalDb.update(entity, where);
        }
    }

    public <T> T findWithManyToOneById(Object id, Class<T> type) {
        if (canOperate(type)) {
            return mFinalDb.findWithManyToOneById(id, type);
        }
        return null;

    }


    /**
     * The table check covers only type; tables for the classes in manyClazz are left to FinalDb.
     */
    public <T> T findWithManyToOneById(Object id, Class<T> type, Class<?>... manyClazz) {
        if (canOperate(type)) {
            return mFinalDb.findWithManyToOneById(id, type, manyClazz);
        }
        return null;

    }

    public <T> T findWithOneToManyById(Object id, Class<T> type) {
        if (canOperate(type)) {

            return mFinalDb.findWithOneToManyById(id, type);
        }
        return null;
    }


    /**
     * As above, only oneClazz gets the table check before the one-to-many lookup.
     */
    public <T> T findWithOneToManyById(Object id, Class<T> oneClazz, Class<?>... manyClazz) {
        if (canOperate(oneClazz)) {
            return mFinalDb.findWithOneToManyById(id, oneClazz, manyClazz);
        }
        return null;
    }


}

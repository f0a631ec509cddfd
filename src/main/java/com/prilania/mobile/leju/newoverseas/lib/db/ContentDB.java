/*
 * Wraps one FinalDb handle on the leju.db SQLite file in a process-wide singleton and moves its
 * schema up to dbVersion. init must run before getInstance, which otherwise returns null; the
 * first context passed wins and later init calls do nothing. Every data method except
 * checkTableExist first checks canOperate and then passes its arguments unchanged to FinalDb. When
 * that check fails, reads return null, saveBindId returns false and writes do nothing. The
 * instance is registered as FinalDb's update listener, so version changes arrive in onUpgrade,
 * which calls dropAllTables, dropAllTablesButService or per-version SQL steps.
 */
package com.prilania.mobile.leju.newoverseas.lib.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.db.sqlite.DbModel;

public class ContentDB implements net.tsz.afinal.FinalDb.DbUpdateListener {

    /**
     * Only canOperate reads this; the constructor sets it once and nothing here clears it.
     */
    private Context mContext;
    private FinalDb mFinalDb;
    /**
     * Set by init and returned by getInstance; stays null until init runs.
     */
    private static ContentDB mContentDB;

    /**
     * Given to FinalDb as the schema version, so raising it needs a matching step in onUpgrade,
     * whose newest step targets version 12.
     */
    private final static int dbVersion = 12;// 版本号
    private final static String dbName = "leju.db";// 数据库名称

    private ContentDB(Context context) {
        mContext = context;
        // Passing this registers the instance as the DbUpdateListener, so version changes reach
        // onUpgrade below.
        mFinalDb = FinalDb.create(context, dbName, false, dbVersion, this); // dbName为数据库名称
    }

    /**
     * Only reads the field; returns null if init has not run yet.
     */
    public synchronized static ContentDB getInstance() {
        return mContentDB;
    }

    public static void init(Context context) {
        // A second call, even with another context, keeps the first instance.
        if (mContentDB == null) {
            mContentDB = new ContentDB(context);
        }
    }

    private boolean canOperate() {
        // Every forwarding method below depends on this check; with a null context each one
        // becomes a no-op or returns null or false.
        return mContext != null;
    }

    /**
     * Not guarded by canOperate, unlike the other methods.
     */
    public void checkTableExist(Class<?> clazz) {
        mFinalDb.checkTableExist(clazz);
    }

    /**
     * 依据主键删除
     *
     * @param entity
     */
    public void delete(Object entity) {
        if (canOperate()) {
            mFinalDb.delete(entity);
        }
    }

    public void deleteById(Class<?> clazz, Object id) {

        if (canOperate()) {
            mFinalDb.deleteById(clazz, id);
        }
    }

    /**
     * 删除一组,依据条件
     *
     * @param clazz 当前的类
     * @param where
     */
    public void deleteByWhere(Class<?> clazz, String where) {

        if (canOperate()) {
            // where is a raw SQL condition fragment and is used exactly as given.
            mFinalDb.deleteByWhere(clazz, where);
        }
    }

    public <T> List<T> findAll(Class<T> clazz) {
        // Returns null rather than an empty list when canOperate fails, so callers must null-check
        // before iterating.
        return canOperate() ? mFinalDb.findAll(clazz)
                : null;
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return canOperate() ? mFinalDb.findAll(clazz, orderBy)
                : null;
    }

    /**
     * 依据条件查找一个list<T> 比如 findAllByWhere(UserBean.class, " userName =
     * '张三' ") findAllByWhere(UserBean.class, " userName = '张三' , id = 69
     *
     * @param clazz
     * @param where
     * @return
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return canOperate() ? mFinalDb.findAllByWhere(clazz, where)
                : null;
    }

    /**
     * 依据条件查找一个list<T>
     *
     * @param clazz
     * @param where
     * @param andwhere
     *            比如where="userName= '张三' " andwhere="id = 69"
     * @return
     */
    public <T> List<T> findAllByWhere(Class<T> clazz, String where,
                                      String andwhere) {
        return canOperate() ? mFinalDb.findAllByWhere(clazz, where, andwhere)
                : null;
    }

    /**
     * 根据条件查找一个list<T>
     *
     * @param clazz
     * @param where
     * @param andWhere
     * @param orderBy
     * @return
     */

    public <T> List<T> findAllByWhere(Class<T> clazz, String where,
                                      String andWhere, String orderBy) {
        return canOperate() ? mFinalDb.findAllByWhere(clazz, where, andWhere, orderBy)
                : null;

    }

    /**
     * 通过主键查找数据
     *
     * @param id
     * @param clazz
     * @return
     */
    public <T> T findById(Object id, Class<T> clazz) {
        // A null result may come from the canOperate check as well as from FinalDb.
        return canOperate() ? mFinalDb.findById(id, clazz)
                : null;
    }

    /**
     * 通过SQL语句查找数据 查到数组后可以调用curs.getColumnIndex("userId");来获取对应的属性值
     *
     * @param
     */
    public <T> Cursor findBySQL(Class<T> clazz, String strSQL) {

        // The returned Cursor belongs to the caller, who has to close it; null when canOperate
        // fails.
        return canOperate() ? mFinalDb.findBySQL(clazz, strSQL)
                : null;
    }

    public DbModel findDbModelBySQL(String strSQL) {
        // strSQL is a complete SQL statement, not a where fragment.
        return canOperate() ? mFinalDb.findDbModelBySQL(strSQL)
                : null;
    }

    public List<DbModel> findDbModelListBySQL(String strSQL) {
        return canOperate() ? mFinalDb.findDbModelListBySQL(strSQL)
                : null;
    }

    /**
     * 通过主键获取多对一的子表数据 ,Many 为最本表、One为子表
     *
     * @param id
     * @param clazz
     *            只支持单层,比如class UserBean (class CompanyBean)
     *
     * @return
     */
    public <T> T findWithManyToOneById(Object id, Class<T> clazz) {
        return canOperate() ? mFinalDb.findWithManyToOneById(id, clazz)
                : null;
    }

    /**
     * 通过主键获取多对一的子表数据 ,Many 为最本表、One为子表
     *
     * @param id
     * @param clazz
     *            只支持单层,比如class UserBean (class CompanyBean)
     * @param clazz2
     *            加上CompanyBean的其他任意对象
     * @return
     */
    public <T> T findWithManyToOneById(Object id, Class<T> clazz,
                                       Class<?>... clazz2) {
        return canOperate() ? mFinalDb.findWithManyToOneById(id, clazz, clazz2)
                : null;
    }

    /**
     * 获取一对多的子表数据
     * 多表(最主要的表)、 最里层一个单层表 (完全嵌套)
     *
     * @param id
     * @param clazz
     *            class YY(class ZZ)
     * @return
     */
    public <T> T findWithOneToManyById(Object id, Class<T> clazz) {
        return canOperate() ? mFinalDb.findWithOneToManyById(id, clazz)
                : null;
    }

    /**
     * 如果有好几层则进行改造
     *
     * @param id
     * @param clazz
     * @param clazz2
     *            YY的一个或者多个数组
     * @return
     */
    public <T> T findWithOneToManyById(Object id, Class<T> clazz, Class<?>... clazz2) {

        return canOperate() ? mFinalDb.findWithOneToManyById(id, clazz, clazz2)
                : null;
    }

    /**
     * 当更新数据库的版本时，执行该方法
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion) {
        // Databases older than version 10 lose every table, service included; sqlite_sequence
        // stays because SQLite refuses to drop it.
        if (oldVersion < 10) {
            dropAllTables(sqlitedatabase);
        } else {
            // From version 10 on, each step between oldVersion and newVersion runs in turn, so a
            // move from 10 straight to 12 drops citybean and then adds isMember.
            if (newVersion == 10) {
                dropAllTablesButService(sqlitedatabase);
            }
            if (oldVersion < 11 && newVersion >= 11) {
                // Runs only when crossing into version 11; IF EXISTS keeps it from failing when
                // citybean was never created.
                String sql = "DROP TABLE  IF EXISTS citybean";
                sqlitedatabase.execSQL(sql);
            }
            if (oldVersion < 12 && newVersion >= 12) {
                // Existing UserBean rows get the string '0' in the new isMember column; the
                // statement expects UserBean to exist, since ALTER TABLE on a missing table
                // throws.
                String sql = "ALTER TABLE UserBean ADD COLUMN isMember varchar DEFAULT '0'";
                sqlitedatabase.execSQL(sql);
            }
        }
    }

    /**
     * 保存
     *
     * @param entity
     */
    public void save(Object entity) {

        if (canOperate()) {
            mFinalDb.save(entity);
        }
    }

    public boolean saveBindId(Object entity) {

        // false both when canOperate fails and when FinalDb reports that the save failed.
        return canOperate() ? mFinalDb.saveBindId(entity)
                : false;
    }

    /**
     * 更新
     *
     * @param entity
     */
    public void update(Object entity) {

        if (canOperate()) {
            mFinalDb.update(entity);
        }
    }

    /**
     * @param where
     *            条件
     */
    public void update(Object entity, String where) {

        if (canOperate()) {
            // Rows are matched by the raw where fragment instead of by the entity's primary key.
            mFinalDb.update(entity, where);
        }
    }

    /**
     * 更新数据库：删除除sqlite_sequence和service以外的所有表
     *
     * @param sqlitedatabase
     */
    public void dropAllTablesButService(SQLiteDatabase sqlitedatabase) {
        // All drops share one transaction: an exception is swallowed, setTransactionSuccessful is
        // skipped, and endTransaction then rolls every drop back, so all tables stay in place.
        try {
            sqlitedatabase.beginTransaction();
            // Reads every table name from SQLite's catalog, which includes sqlite_sequence once an
            // AUTOINCREMENT table exists.
            Cursor cursor = sqlitedatabase.rawQuery("SELECT name FROM sqlite_master WHERE type ='table'", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String sql = cursor.getString(cursor.getColumnIndex("name"));
                    // SQLite compares identifiers without regard to case, so the check does too;
                    // service keeps its rows.
                    if (sql.equalsIgnoreCase("sqlite_sequence") || sql.equalsIgnoreCase("service")) {
                        continue;
                    }
                    sql = "DROP TABLE  IF EXISTS " + sql;
                    sqlitedatabase.execSQL(sql);
                }
            }
            sqlitedatabase.setTransactionSuccessful();
        } catch (Exception ex) {

        } finally {
            // Runs on every path so the transaction is closed; without the success mark it rolls
            // back.
            sqlitedatabase.endTransaction();
        }
    }

    /**
     * 当更新版本：采用删除除sqlite_sequence以外所有表的方式更新
     *
     * @param sqlitedatabase
     */
    public void dropAllTables(SQLiteDatabase sqlitedatabase) {
        // Same single-transaction pattern as dropAllTablesButService, except that service is
        // dropped as well.
        try {
            sqlitedatabase.beginTransaction();
            Cursor cursor = sqlitedatabase.rawQuery("SELECT name FROM sqlite_master WHERE type ='table'", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String sql = cursor.getString(cursor.getColumnIndex("name"));
                    // Trying to drop sqlite_sequence would throw, and the catch would then roll
                    // back every drop made so far.
                    if (sql.equalsIgnoreCase("sqlite_sequence")) {
                        continue;
                    }
                    sql = "DROP TABLE  IF EXISTS " + sql;
                    sqlitedatabase.execSQL(sql);
                }
            }
            sqlitedatabase.setTransactionSuccessful();
        } catch (Exception ex) {

        } finally {
            sqlitedatabase.endTransaction();
        }
    }
}

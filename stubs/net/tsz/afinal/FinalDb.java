// Stand-in for afinal's FinalDb (net.tsz.afinal, not served by any registry): a small ORM over Android's SQLite.
// Tables are made from the beans' fields (@Table names the table, @Id or a field named id is the key, @Transient,
// static and transient fields are skipped); SQL handed in by the callers is run as given, the rest binds its values.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;
import net.tsz.afinal.db.sqlite.DbModel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FinalDb {

    public interface DbUpdateListener {
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    private final SQLiteOpenHelper helper;
    private final Set<String> checkedTables = new HashSet<String>();

    private FinalDb(Context context, String dbName, int dbVersion, final DbUpdateListener listener) {
        helper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Without a listener, an upgrade leaves every table as it was in this stub, while
                // afinal's helper drops all tables in that case.
                if (listener != null) {
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        };
    }

    public static FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
                                 DbUpdateListener listener) {
        // The isDebug flag is ignored here, so no SQL is logged. Each call also builds a new
        // instance with its own table check set, whereas afinal keeps one FinalDb per database
        // name and returns it again.
        return new FinalDb(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                dbName, dbVersion, listener);
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    // ---- table description ----

    private static String tableName(Class<?> clazz) {
        Table table = clazz.getAnnotation(Table.class);
        return table != null ? table.name() : clazz.getName().replace('.', '_');
    }

    private static boolean isStored(Field field) {
        int mod = field.getModifiers();
        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isAnnotationPresent(Transient.class)) {
            return false;
        }
        Class<?> t = field.getType();
        return t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class
                || t == Character.class || Date.class.isAssignableFrom(t);
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (isStored(field)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static Field idField(Class<?> clazz) {
        List<Field> fields = fields(clazz);
        for (Field field : fields) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
        }
        for (Field field : fields) {
            if ("id".equals(field.getName()) || "_id".equals(field.getName())) {
                return field;
            }
        }
        throw new IllegalStateException(clazz + " has no id field");
    }

    private static String idColumn(Class<?> clazz) {
        Field field = idField(clazz);
        Id id = field.getAnnotation(Id.class);
        return id != null && id.column().length() > 0 ? id.column() : field.getName();
    }

    private static boolean isAutoIncrement(Field id) {
        Class<?> t = id.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    public void checkTableExist(Class<?> clazz) {
        String table = tableName(clazz);
        synchronized (checkedTables) {
            if (checkedTables.contains(table)) {
                return;
            }
            Field id = idField(clazz);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table).append("\" (\"")
                    .append(idColumn(clazz)).append(isAutoIncrement(id) ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\" TEXT PRIMARY KEY");
            for (Field field : fields(clazz)) {
                if (!field.equals(id)) {
                    sql.append(", \"").append(field.getName()).append('"');
                }
            }
            sql.append(')');
            db().execSQL(sql.toString());
            checkedTables.add(table);
        }
    }

    // ---- entity <-> row ----

    private static ContentValues values(Object entity, boolean withId) {
        ContentValues values = new ContentValues();
        Field id = idField(entity.getClass());
        try {
            for (Field field : fields(entity.getClass())) {
                if (field.equals(id) && !withId) {
                    continue;
                }
                Object value = field.get(entity);
                String column = field.equals(id) ? idColumn(entity.getClass()) : field.getName();
                if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Date) {
                    values.put(column, ((Date) value).getTime());
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    if (value instanceof Double || value instanceof Float) {
                        values.put(column, ((Number) value).doubleValue());
                    } else {
                        values.put(column, ((Number) value).longValue());
                    }
                } else {
                    values.put(column, String.valueOf(value));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }

    private static <T> T toEntity(Cursor cursor, Class<T> clazz) {
        try {
            T entity = clazz.newInstance();
            Field id = idField(clazz);
            for (Field field : fields(clazz)) {
                int index = cursor.getColumnIndex(field.equals(id) ? idColumn(clazz) : field.getName());
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                Class<?> t = field.getType();
                if (t == String.class) {
                    field.set(entity, cursor.getString(index));
                } else if (t == int.class || t == Integer.class) {
                    field.set(entity, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    field.set(entity, cursor.getLong(index));
                } else if (t == short.class || t == Short.class) {
                    field.set(entity, cursor.getShort(index));
                } else if (t == byte.class || t == Byte.class) {
                    field.set(entity, (byte) cursor.getInt(index));
                } else if (t == double.class || t == Double.class) {
                    field.set(entity, cursor.getDouble(index));
                } else if (t == float.class || t == Float.class) {
                    field.set(entity, cursor.getFloat(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    field.set(entity, cursor.getInt(index) != 0);
                } else if (t == char.class || t == Character.class) {
                    String s = cursor.getString(index);
                    if (s.length() > 0) {
                        field.set(entity, s.charAt(0));
                    }
                } else if (Date.class.isAssignableFrom(t)) {
                    field.set(entity, new Date(cursor.getLong(index)));
                }
            }
            return entity;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T> List<T> toEntities(Cursor cursor, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        try {
            while (cursor.moveToNext()) {
                list.add(toEntity(cursor, clazz));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static DbModel toDbModel(Cursor cursor) {
        DbModel model = new DbModel();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            model.set(cursor.getColumnName(i), cursor.isNull(i) ? null : cursor.getString(i));
        }
        return model;
    }

    private static List<DbModel> toDbModels(Cursor cursor) {
        List<DbModel> list = new ArrayList<DbModel>();
        try {
            while (cursor.moveToNext()) {
                list.add(toDbModel(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static String idValue(Object entity) {
        try {
            Object value = idField(entity.getClass()).get(entity);
            return value == null ? null : String.valueOf(value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- writes ----

    public void save(Object entity) {
        saveAndGetRowId(entity);
    }

    private long saveAndGetRowId(Object entity) {
        checkTableExist(entity.getClass());
        boolean autoIncrement = isAutoIncrement(idField(entity.getClass()));
        return db().insert(tableName(entity.getClass()), null, values(entity, !autoIncrement));
    }

    /** Saves and, for a numeric key, writes the new row id back into the entity. */
    public boolean saveBindId(Object entity) {
        long rowId = saveAndGetRowId(entity);
        if (rowId < 0) {
            return false;
        }
        Field id = idField(entity.getClass());
        try {
            if (id.getType() == int.class || id.getType() == Integer.class) {
                id.set(entity, (int) rowId);
            } else if (id.getType() == long.class || id.getType() == Long.class) {
                id.set(entity, rowId);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    public void update(Object entity) {
        checkTableExist(entity.getClass());
        db().update(tableName(entity.getClass()), values(entity, false),
                "\"" + idColumn(entity.getClass()) + "\" = ?", new String[]{idValue(entity)});
    }

    public void update(Object entity, String where) {
        checkTableExist(entity.getClass());
        db().update(tableName(entity.getClass()), values(entity, false), where, null);
    }

    public void delete(Object entity) {
        deleteById(entity.getClass(), idValue(entity));
    }

    public void deleteById(Class<?> clazz, Object id) {
        checkTableExist(clazz);
        db().delete(tableName(clazz), "\"" + idColumn(clazz) + "\" = ?", new String[]{String.valueOf(id)});
    }

    public void deleteByWhere(Class<?> clazz, String where) {
        checkTableExist(clazz);
        db().delete(tableName(clazz), where, null);
    }

    public void exeSql(Class<?> clazz, String sql) {
        checkTableExist(clazz);
        db().execSQL(sql);
    }

    // ---- reads ----

    public <T> T findById(Object id, Class<T> clazz) {
        checkTableExist(clazz);
        List<T> list = toEntities(db().query(tableName(clazz), null, "\"" + idColumn(clazz) + "\" = ?",
                new String[]{String.valueOf(id)}, null, null, null), clazz);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The beans carry no relation annotations, so the related rows are the entity itself. */
    public <T> T findWithManyToOneById(Object id, Class<T> clazz) {
        return findById(id, clazz);
    }

    public <T> T findWithManyToOneById(Object id, Class<T> clazz, Class<?>... findClass) {
        return findById(id, clazz);
    }

    public <T> T findWithOneToManyById(Object id, Class<T> clazz) {
        return findById(id, clazz);
    }

    public <T> T findWithOneToManyById(Object id, Class<T> clazz, Class<?>... findClass) {
        return findById(id, clazz);
    }

    public <T> List<T> findAll(Class<T> clazz) {
        return findAllByWhere(clazz, null, null, null);
    }

    public <T> List<T> findAll(Class<T> clazz, String orderBy) {
        return findAllByWhere(clazz, null, orderBy, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
        return findAllByWhere(clazz, where, null, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy) {
        return findAllByWhere(clazz, where, orderBy, null);
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String where, String orderBy, String limit) {
        checkTableExist(clazz);
        return toEntities(db().query(tableName(clazz), null, where, null, null, null, orderBy, limit), clazz);
    }

    public <T> List<T> findAllBySql(Class<T> clazz, String sql) {
        checkTableExist(clazz);
        return toEntities(db().rawQuery(sql, null), clazz);
    }

    /** The caller closes the cursor. */
    public <T> Cursor findBySQL(Class<T> clazz, String sql) {
        checkTableExist(clazz);
        return db().rawQuery(sql, null);
    }

    /** Runs sql with its ? bound to selectionArgs; the caller closes the cursor. */
    public Cursor query(String sql, String[] selectionArgs, Class<?> clazz) {
        checkTableExist(clazz);
        return db().rawQuery(sql, selectionArgs);
    }

    public DbModel findDbModelBySQL(String sql) {
        List<DbModel> list = findDbModelListBySQL(sql);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<DbModel> findDbModelListBySQL(String sql) {
        return toDbModels(db().rawQuery(sql, null));
    }

    public List<DbModel> findByConditions(boolean distinct, String table, String[] columns, String selection,
                                          String[] selectionArgs, String groupBy, String having, String orderBy,
                                          String limit) {
        return toDbModels(db().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit));
    }

    /** The first column of the first row, as a number (a SUM or COUNT in columns). */
    public int queryUnReadMessage(Class<?> clazz, String[] columns, String selection, String[] selectionArgs) {
        checkTableExist(clazz);
        Cursor cursor = db().query(tableName(clazz), columns, selection, selectionArgs, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }
}

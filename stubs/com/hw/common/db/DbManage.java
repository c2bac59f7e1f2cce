// Stand-in for the in-house library com.hw.common (not served): an SQLite store of entities.
// Each entity class is a table (named by @Table or after the class) whose columns are the
// class's fields of plain types (String, numbers, booleans, Date as milliseconds); every table
// also gets a createTableDate column (milliseconds at insert). Values go in as SQL parameters.
package com.hw.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class DbManage {

    private static final String CREATE_DATE = "createTableDate";

    /** Describes the database: its name, version and the entity classes made into tables. */
    public static abstract class DbAdapter {
        public abstract String getDbName();

        public abstract int getDbVersion();

        public abstract Class<?>[] getBeanClass();

        /** Creates the tables of getBeanClass() that are missing, and their missing columns. */
        public void onCreate(SQLiteDatabase db) {
            for (Class<?> cls : getBeanClass()) createTable(db, cls);
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }

    private static DbAdapter sAdapter;
    private static DbManage sInstance;

    private final Context mContext;
    private final DbAdapter mAdapter;
    private final SQLiteOpenHelper mHelper;
    private final Set<Class<?>> mTables = new HashSet<Class<?>>();

    private DbManage(Context context, final DbAdapter adapter) {
        mContext = context;
        mAdapter = adapter;
        mHelper = new SQLiteOpenHelper(context, adapter.getDbName(), null, adapter.getDbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                adapter.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                adapter.onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    /** The store described by the adapter; later calls may leave the adapter out. */
    public static synchronized DbManage getDbManage(Context context, DbAdapter adapter) {
        sAdapter = adapter;
        return getDbManage(context);
    }

    /** The store of the adapter given last. The database reopens after close() on next use. */
    public static synchronized DbManage getDbManage(Context context) {
        if (sAdapter == null) throw new IllegalStateException("call DbManage.getDbManage(context, adapter) first");
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app || sInstance.mAdapter != sAdapter) {
            if (sInstance != null) sInstance.close();
            sInstance = new DbManage(app, sAdapter);
        }
        return sInstance;
    }

    public long insert(Object bean) {
        SQLiteDatabase db = open(bean.getClass());
        return db.insert(quote(tableName(bean.getClass())), null, values(bean));
    }

    /** Replaces all rows of the items' table with the items. */
    public <T> void replace(List<T> list) {
        if (list == null || list.isEmpty()) return;
        Class<?> cls = list.get(0).getClass();
        SQLiteDatabase db = open(cls);
        db.beginTransaction();
        try {
            db.delete(quote(tableName(cls)), null, null);
            for (T bean : list) db.insert(quote(tableName(cls)), null, values(bean));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The first row matching the where clause, or null. */
    public <T> T getBean(Class<T> cls, String where) {
        return getBean(cls, where, null);
    }

    /** The first row of a where clause or of a whole "select ..." statement, or null. */
    public <T> T getBean(Class<T> cls, String sql, String[] args) {
        List<T> list = getList(cls, sql, args);
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The rows of a where clause (which may end in "order by ..."), or of a whole "select ..."
     * statement; args fill its ? parameters. An empty clause gives all rows.
     */
    public <T> List<T> getList(Class<T> cls, String sql, String[] args) {
        SQLiteDatabase db = open(cls);
        if (sql == null || !sql.trim().toLowerCase(Locale.US).startsWith("select")) {
            boolean all = sql == null || sql.trim().isEmpty();
            sql = "select * from " + quote(tableName(cls)) + (all ? "" : " where " + sql);
        }
        Map<String, Field> fields = fields(cls);
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) list.add(read(cursor, cls, fields));
        } finally {
            cursor.close();
        }
        return list;
    }

    public void clearAll(Class<?> cls) {
        open(cls).delete(quote(tableName(cls)), null, null);
    }

    public int delete(Class<?> cls, String where) {
        return open(cls).delete(quote(tableName(cls)), where, null);
    }

    public void close() {
        mHelper.close();
    }

    private SQLiteDatabase open(Class<?> cls) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        synchronized (mTables) {
            if (mTables.add(cls)) createTable(db, cls);
        }
        return db;
    }

    private static String tableName(Class<?> cls) {
        Table table = cls.getAnnotation(Table.class);
        return table != null ? table.name() : cls.getSimpleName();
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** The stored fields of a class, subclass first, by lower-case name. */
    private static Map<String, Field> fields(Class<?> cls) {
        Map<String, Field> fields = new LinkedHashMap<String, Field>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                String key = f.getName().toLowerCase(Locale.US);
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()
                        || sqlType(f.getType()) == null || fields.containsKey(key)) continue;
                f.setAccessible(true);
                fields.put(key, f);
            }
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) return "TEXT";
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) return "REAL";
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == short.class || t == Short.class || t == byte.class || t == Byte.class
                || t == boolean.class || t == Boolean.class || t == Date.class) return "INTEGER";
        return null;
    }

    static void createTable(SQLiteDatabase db, Class<?> cls) {
        Map<String, String> columns = new LinkedHashMap<String, String>();
        for (Field f : fields(cls).values()) columns.put(f.getName(), sqlType(f.getType()));
        // A field that is itself named createTableDate, in any case, takes the place of the added
        // column, and values() then stores the field's own value there instead of the insert time.
        if (!fields(cls).containsKey(CREATE_DATE.toLowerCase(Locale.US))) columns.put(CREATE_DATE, "INTEGER");
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + quote(tableName(cls)) + " (");
        for (Map.Entry<String, String> column : columns.entrySet()) {
            sql.append(quote(column.getKey())).append(' ').append(column.getValue()).append(", ");
        }
        db.execSQL(sql.substring(0, sql.length() - 2) + ")");
        // A table made by an older version gets the columns it lacks.
        Set<String> existing = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(tableName(cls)) + ")", null);
        while (cursor.moveToNext()) existing.add(cursor.getString(1).toLowerCase(Locale.US));
        cursor.close();
        for (Map.Entry<String, String> column : columns.entrySet()) {
            if (!existing.contains(column.getKey().toLowerCase(Locale.US))) {
                db.execSQL("ALTER TABLE " + quote(tableName(cls)) + " ADD COLUMN " + quote(column.getKey()) + " " + column.getValue());
            }
        }
    }

    private static ContentValues values(Object bean) {
        ContentValues values = new ContentValues();
        Map<String, Field> fields = fields(bean.getClass());
        try {
            for (Field f : fields.values()) {
                Object v = f.get(bean);
                String column = quote(f.getName());
                if (v == null) values.putNull(column);
                else if (v instanceof String) values.put(column, (String) v);
                else if (v instanceof Date) values.put(column, ((Date) v).getTime());
                else if (v instanceof Boolean) values.put(column, (Boolean) v ? 1 : 0);
                else if (v instanceof Float || v instanceof Double) values.put(column, ((Number) v).doubleValue());
                else values.put(column, ((Number) v).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (!fields.containsKey(CREATE_DATE.toLowerCase(Locale.US))) values.put(quote(CREATE_DATE), System.currentTimeMillis());
        return values;
    }

    private static <T> T read(Cursor cursor, Class<T> cls, Map<String, Field> fields) {
        try {
            java.lang.reflect.Constructor<T> constructor = cls.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Field f = fields.get(cursor.getColumnName(i).toLowerCase(Locale.US));
                if (f == null || cursor.isNull(i)) continue;
                Class<?> t = f.getType();
                Object v;
                if (t == String.class) v = cursor.getString(i);
                else if (t == int.class || t == Integer.class) v = cursor.getInt(i);
                else if (t == long.class || t == Long.class) v = cursor.getLong(i);
                else if (t == short.class || t == Short.class) v = cursor.getShort(i);
                else if (t == byte.class || t == Byte.class) v = (byte) cursor.getInt(i);
                else if (t == boolean.class || t == Boolean.class) v = cursor.getInt(i) != 0;
                else if (t == float.class || t == Float.class) v = cursor.getFloat(i);
                else if (t == double.class || t == Double.class) v = cursor.getDouble(i);
                else v = new Date(cursor.getLong(i));
                f.set(bean, v);
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("can't read a " + cls.getName() + " (it needs a no-argument constructor)", e);
        }
    }
}

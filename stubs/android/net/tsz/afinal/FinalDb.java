// Stand-in for the afinal library (not served): a SQLite table per class, one column per field,
// "id" the key; where-clauses are used as the callers write them, values go in as parameters.
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class FinalDb {
    private final SQLiteDatabase mDb;
    private final boolean mDebug;

    private FinalDb(Context context, String dbName, boolean debug) {
        mDb = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        mDebug = debug;
    }

    /**
     * A new connection is opened on each call, where afinal reuses one instance per database name.
     */
    public static FinalDb create(Context context, String dbName, boolean isDebug) {
        return new FinalDb(context, dbName, isDebug);
    }

    public void save(Object entity) {
        try {
            ContentValues values = values(entity);
            Field id = idField(entity.getClass());
            boolean auto = id.getType() != String.class;
            if (auto) values.remove("id");
            long row = mDb.insert(table(entity.getClass()), null, values);
            if (!auto) return;
            // The new row id is written back into the entity here, which afinal's save leaves to
            // saveBindId.
            if (id.getType() == long.class || id.getType() == Long.class) id.set(entity, row);
            else id.set(entity, (int) row);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(Object entity) {
        try {
            ContentValues values = values(entity);
            values.remove("id");
            mDb.update(table(entity.getClass()), values, "id=?",
                    new String[]{String.valueOf(idField(entity.getClass()).get(entity))});
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
        List<T> list = new ArrayList<T>();
        Cursor c = mDb.query(table(clazz), null, strWhere, null, null, null, null);
        try {
            while (c.moveToNext()) {
                T t = clazz.getDeclaredConstructor().newInstance();
                for (Field f : fields(clazz)) {
                    int i = c.getColumnIndex(f.getName());
                    if (i < 0 || c.isNull(i)) continue;
                    Class<?> type = f.getType();
                    if (type == String.class) f.set(t, c.getString(i));
                    else if (type == int.class || type == Integer.class) f.set(t, c.getInt(i));
                    else if (type == long.class || type == Long.class) f.set(t, c.getLong(i));
                    else if (type == boolean.class || type == Boolean.class) f.set(t, c.getInt(i) != 0);
                    else if (type == float.class || type == Float.class) f.set(t, c.getFloat(i));
                    else f.set(t, c.getDouble(i));
                }
                list.add(t);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteAll(Class<?> clazz) {
        mDb.delete(table(clazz), null, null);
    }

    public void deleteByWhere(Class<?> clazz, String strWhere) {
        mDb.delete(table(clazz), strWhere, null);
    }

    private String table(Class<?> clazz) {
        String name = clazz.getName().replace('.', '_').replace('$', '_');
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
        for (Field f : fields(clazz)) {
            Class<?> type = f.getType();
            String col = type == String.class ? "TEXT" : type == float.class || type == Float.class
                    || type == double.class || type == Double.class ? "REAL" : "INTEGER";
            if (f.getName().equals("id")) col += type == String.class ? " PRIMARY KEY" : " PRIMARY KEY AUTOINCREMENT";
            sql.append(f.getName()).append(' ').append(col).append(',');
        }
        sql.setCharAt(sql.length() - 1, ')');
        if (mDebug) Log.d("FinalDb", sql.toString());
        mDb.execSQL(sql.toString());
        return name;
    }

    private ContentValues values(Object entity) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fields(entity.getClass())) {
            Object v = f.get(entity);
            if (v == null) values.putNull(f.getName());
            else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
            else values.put(f.getName(), v.toString());
        }
        return values;
    }

    private static Field idField(Class<?> clazz) {
        for (Field f : fields(clazz)) {
            // Only a field named id is taken as the key, where afinal also accepts _id or an
            // annotated field.
            if (f.getName().equals("id")) return f;
        }
        throw new IllegalArgumentException(clazz + " has no id field");
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> list = new ArrayList<Field>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                Class<?> t = f.getType();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
                        || !(t.isPrimitive() || t == String.class || Number.class.isAssignableFrom(t) || t == Boolean.class)) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }
}

// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * How an entity class maps to a table: its name, its key and its stored fields.
 * Stored types: String, int/Integer, long/Long, boolean/Boolean (0/1), double/Double,
 * float/Float and java.util.Date (milliseconds).
 */
public class EntityTable {

    private static final Map<Class<?>, EntityTable> TABLES = new HashMap<Class<?>, EntityTable>();

    private final Class<?> entityType;
    private final String tableName;
    private final String idColumn;
    private final Field idField;
    /** Every stored column, the key first. */
    private final LinkedHashMap<String, Field> columns = new LinkedHashMap<String, Field>();

    public static EntityTable get(Class<?> entityType) throws DbException {
        synchronized (TABLES) {
            EntityTable table = TABLES.get(entityType);
            if (table == null) {
                table = new EntityTable(entityType);
                TABLES.put(entityType, table);
            }
            return table;
        }
    }

    private EntityTable(Class<?> entityType) throws DbException {
        this.entityType = entityType;
        Table table = entityType.getAnnotation(Table.class);
        tableName = table != null && table.name().length() > 0
                ? table.name() : entityType.getName().replace('.', '_');

        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = entityType; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod)
                        || f.isAnnotationPresent(Transient.class) || !isSupported(f.getType())) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        Field key = null;
        for (Field f : fields) {
            if (f.isAnnotationPresent(Id.class)) {
                key = f;
                break;
            }
        }
        if (key == null) {
            for (Field f : fields) {
                if (f.getName().equals("id")) {
                    key = f;
                    break;
                }
            }
        }
        if (key == null) {
            throw new DbException("no id field in " + entityType.getName());
        }
        idField = key;
        Id id = key.getAnnotation(Id.class);
        idColumn = id != null && id.column().length() > 0 ? id.column() : key.getName();
        columns.put(idColumn, idField);
        for (Field f : fields) {
            if (f != idField) {
                Column column = f.getAnnotation(Column.class);
                columns.put(column != null && column.column().length() > 0 ? column.column() : f.getName(), f);
            }
        }
    }

    /**
     * Only these types are stored. A field of any other type, such as byte[], short or char, is
     * left out of the table without error, whereas xUtils 2 has column converters for those.
     */
    private static boolean isSupported(Class<?> t) {
        return t == String.class || t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == double.class || t == Double.class
                || t == float.class || t == Float.class || t == Date.class;
    }

    public String getTableName() {
        return tableName;
    }

    public String getIdColumn() {
        return idColumn;
    }

    /** The column names, the key first. */
    public List<String> getColumnNames() {
        return new ArrayList<String>(columns.keySet());
    }

    /** Whether the key is a number the database generates when it is left at 0 or null. */
    public boolean isAutoIncrement() {
        Class<?> t = idField.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        for (Map.Entry<String, Field> e : columns.entrySet()) {
            if (e.getValue() != idField) {
                sql.append(", ");
            }
            sql.append(quote(e.getKey())).append(' ').append(sqlType(e.getValue().getType()));
            if (e.getValue() == idField) {
                sql.append(isAutoIncrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        return sql.append(')').toString();
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
            return "REAL";
        }
        return "INTEGER";
    }

    /** The key of the entity as stored, or null when it is a number left at 0 or null. */
    public Object getIdValue(Object entity) throws DbException {
        Object value = getColumnValue(entity, idColumn);
        if (isAutoIncrement() && value != null && ((Number) value).longValue() == 0) {
            return null;
        }
        return value;
    }

    public void setIdValue(Object entity, long id) throws DbException {
        Class<?> t = idField.getType();
        try {
            if (t == int.class || t == Integer.class) {
                idField.set(entity, (int) id);
            } else {
                idField.set(entity, id);
            }
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** The value of a column of the entity as it is stored. */
    public Object getColumnValue(Object entity, String column) throws DbException {
        Field f = columns.get(column);
        if (f == null) {
            throw new DbException("no column " + column + " in " + tableName);
        }
        try {
            return toDbValue(f.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** A Java value as it is stored: booleans as 1/0, dates as milliseconds. */
    public static Object toDbValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    /** A new entity filled from the cursor's current row. */
    public Object fromCursor(Cursor cursor) throws DbException {
        try {
            Constructor<?> ctor = entityType.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object entity = ctor.newInstance();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                Field f = columns.get(cursor.getColumnName(i));
                if (f == null || cursor.isNull(i)) {
                    continue;
                }
                Class<?> t = f.getType();
                if (t == String.class) {
                    f.set(entity, cursor.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(entity, cursor.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(entity, cursor.getLong(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(entity, cursor.getInt(i) == 1);
                } else if (t == double.class || t == Double.class) {
                    f.set(entity, cursor.getDouble(i));
                } else if (t == float.class || t == Float.class) {
                    f.set(entity, cursor.getFloat(i));
                } else if (t == Date.class) {
                    f.set(entity, new Date(cursor.getLong(i)));
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new DbException(e);
        }
    }

    public static String quote(String name) {
        return '"' + name.replace("\"", "\"\"") + '"';
    }
}

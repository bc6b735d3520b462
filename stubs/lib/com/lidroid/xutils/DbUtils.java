// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.SqlInfoBuilder;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.EntityTable;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stores annotated entities (see com.lidroid.xutils.db.annotation) in an SQLite database of the
 * context. A table is created on first use of its entity class. When the database was written
 * with another version, every table is dropped unless a {@link DbUpgradeListener} is given.
 */
public class DbUtils {

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    private final SQLiteDatabase database;
    private final Set<String> createdTables = Collections.synchronizedSet(new HashSet<String>());

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Each call opens a new DbUtils on the database, while xUtils DbUtils.create hands back one
     * shared instance per database name.
     */
    public static DbUtils create(Context context, String dbName, int dbVersion, DbUpgradeListener dbUpgradeListener) {
        DbUtils db = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
        int oldVersion = db.database.getVersion();
        if (oldVersion != dbVersion) {
            if (dbUpgradeListener != null) {
                dbUpgradeListener.onUpgrade(db, oldVersion, dbVersion);
            } else {
                db.dropAllTables();
            }
            db.database.setVersion(dbVersion);
        }
        return db;
    }

    private void dropAllTables() {
        List<String> names = new ArrayList<String>();
        Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type = ?"
                + " AND name NOT IN ('android_metadata', 'sqlite_sequence')", new String[]{"table"});
        try {
            while (cursor.moveToNext()) {
                names.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        for (String name : names) {
            database.execSQL("DROP TABLE IF EXISTS " + EntityTable.quote(name));
        }
        createdTables.clear();
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        EntityTable table = EntityTable.get(entityType);
        if (!createdTables.contains(table.getTableName())) {
            execNonQuery(table.getCreateTableSql());
            createdTables.add(table.getTableName());
        }
    }

    private EntityTable table(Class<?> entityType) throws DbException {
        createTableIfNotExist(entityType);
        return EntityTable.get(entityType);
    }

    public void saveOrUpdate(Object entity) throws DbException {
        EntityTable table = table(entity.getClass());
        SqlInfo sqlInfo = SqlInfoBuilder.buildInsertSqlInfo(table, entity, true);
        if (table.getIdValue(entity) == null && table.isAutoIncrement()) {
            SQLiteStatement statement = null;
            try {
                statement = database.compileStatement(sqlInfo.getSql());
                Object[] args = sqlInfo.getBindArgs();
                for (int i = 0; i < args.length; i++) {
                    bind(statement, i + 1, args[i]);
                }
                table.setIdValue(entity, statement.executeInsert());
            } catch (SQLException e) {
                throw new DbException(e);
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } else {
            execNonQuery(sqlInfo);
        }
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        database.beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames) throws DbException {
        execNonQuery(SqlInfoBuilder.buildUpdateSqlInfo(this, entity, whereBuilder, updateColumnNames));
    }

    public void delete(Object entity) throws DbException {
        EntityTable table = table(entity.getClass());
        execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(table,
                WhereBuilder.b(table.getIdColumn(), "=", table.getIdValue(entity))));
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        EntityTable table = table(entityType);
        execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(table, WhereBuilder.b(table.getIdColumn(), "=", idValue)));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(table(entityType), whereBuilder));
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        execNonQuery(SqlInfoBuilder.buildDeleteSqlInfo(table(entityType), null));
    }

    @SuppressWarnings("unchecked")
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        EntityTable table = table(entityType);
        return (T) findFirst(Selector.from(entityType).where(table.getIdColumn(), "=", idValue));
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Selector selector) throws DbException {
        List<Object> list = query(selector, true);
        return list.isEmpty() ? null : (T) list.get(0);
    }

    @SuppressWarnings("unchecked")
    public <T> T findFirst(Class<T> entityType) throws DbException {
        return (T) findFirst(Selector.from(entityType));
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        return (List<T>) query(selector, false);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return (List<T>) query(Selector.from(entityType), false);
    }

    private List<Object> query(Selector selector, boolean first) throws DbException {
        EntityTable table = table(selector.getEntityType());
        SqlInfo sqlInfo = SqlInfoBuilder.buildSelectSqlInfo(table, selector, "*", first);
        List<Object> result = new ArrayList<Object>();
        Cursor cursor = execQuery(sqlInfo);
        try {
            while (cursor.moveToNext()) {
                result.add(table.fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public long count(Selector selector) throws DbException {
        EntityTable table = table(selector.getEntityType());
        Cursor cursor = execQuery(SqlInfoBuilder.buildSelectSqlInfo(table, selector, "COUNT(*)", false));
        try {
            return cursor.moveToNext() ? cursor.getLong(0) : 0;
        } finally {
            cursor.close();
        }
    }

    public long count(Class<?> entityType) throws DbException {
        return count(Selector.from(entityType));
    }

    private Cursor execQuery(SqlInfo sqlInfo) throws DbException {
        try {
            return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }
}

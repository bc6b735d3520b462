// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.table.EntityTable;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the statements of {@link DbUtils}; every value is a bound parameter.
 */
public class SqlInfoBuilder {

    private SqlInfoBuilder() {
    }

    /** INSERT of the entity; without its key when the key is to be generated. */
    public static SqlInfo buildInsertSqlInfo(EntityTable table, Object entity, boolean replace) throws DbException {
        boolean withId = table.getIdValue(entity) != null || !table.isAutoIncrement();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        List<Object> args = new ArrayList<Object>();
        for (String column : table.getColumnNames()) {
            if (!withId && column.equals(table.getIdColumn())) {
                continue;
            }
            if (args.size() > 0) {
                names.append(", ");
                marks.append(", ");
            }
            names.append(EntityTable.quote(column));
            marks.append('?');
            args.add(table.getColumnValue(entity, column));
        }
        String sql = (replace ? "INSERT OR REPLACE INTO " : "INSERT INTO ") + EntityTable.quote(table.getTableName())
                + " (" + names + ") VALUES (" + marks + ")";
        return new SqlInfo(sql, args);
    }

    /** UPDATE of the given columns (all but the key when none are given) of the entity's own row. */
    public static SqlInfo buildUpdateSqlInfo(DbUtils db, Object entity, String... updateColumnNames)
            throws DbException {
        db.createTableIfNotExist(entity.getClass());
        EntityTable table = EntityTable.get(entity.getClass());
        Object id = table.getIdValue(entity);
        if (id == null) {
            throw new DbException("no id value in " + entity);
        }
        return buildUpdateSqlInfo(table, entity, WhereBuilder.b(table.getIdColumn(), "=", id), updateColumnNames);
    }

    /** UPDATE of the given columns (all but the key when none are given) in the rows that match. */
    public static SqlInfo buildUpdateSqlInfo(DbUtils db, Object entity, WhereBuilder whereBuilder,
                                             String... updateColumnNames) throws DbException {
        db.createTableIfNotExist(entity.getClass());
        return buildUpdateSqlInfo(EntityTable.get(entity.getClass()), entity, whereBuilder, updateColumnNames);
    }

    private static SqlInfo buildUpdateSqlInfo(EntityTable table, Object entity, WhereBuilder whereBuilder,
                                              String... updateColumnNames) throws DbException {
        List<String> columns = new ArrayList<String>();
        if (updateColumnNames == null || updateColumnNames.length == 0) {
            columns.addAll(table.getColumnNames());
            columns.remove(table.getIdColumn());
        } else {
            for (String column : updateColumnNames) {
                columns.add(column);
            }
        }
        StringBuilder sql = new StringBuilder("UPDATE ").append(EntityTable.quote(table.getTableName())).append(" SET ");
        List<Object> args = new ArrayList<Object>();
        for (String column : columns) {
            if (args.size() > 0) {
                sql.append(", ");
            }
            sql.append(EntityTable.quote(column)).append(" = ?");
            args.add(table.getColumnValue(entity, column));
        }
        appendWhere(sql, args, whereBuilder);
        return new SqlInfo(sql.toString(), args);
    }

    /** DELETE of the rows that match, or of every row when whereBuilder is null. */
    public static SqlInfo buildDeleteSqlInfo(EntityTable table, WhereBuilder whereBuilder) {
        StringBuilder sql = new StringBuilder("DELETE FROM ").append(EntityTable.quote(table.getTableName()));
        List<Object> args = new ArrayList<Object>();
        appendWhere(sql, args, whereBuilder);
        return new SqlInfo(sql.toString(), args);
    }

    /** SELECT what FROM the selector's table, with its condition and order; one row when first. */
    public static SqlInfo buildSelectSqlInfo(EntityTable table, Selector selector, String what, boolean first) {
        StringBuilder sql = new StringBuilder("SELECT ").append(what).append(" FROM ")
                .append(EntityTable.quote(table.getTableName()));
        List<Object> args = new ArrayList<Object>();
        appendWhere(sql, args, selector.getWhereBuilder());
        if (selector.getOrderBy() != null) {
            sql.append(" ORDER BY ").append(selector.getOrderBy());
        }
        if (first) {
            sql.append(" LIMIT 1");
        }
        return new SqlInfo(sql.toString(), args);
    }

    private static void appendWhere(StringBuilder sql, List<Object> args, WhereBuilder whereBuilder) {
        if (whereBuilder != null) {
            sql.append(" WHERE ").append(whereBuilder.toSql());
            args.addAll(whereBuilder.getBindArgs());
        }
    }
}

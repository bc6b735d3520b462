// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.EntityTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE condition "column op ?" with its value bound. A null value compared with "=" or "!="
 * becomes IS NULL / IS NOT NULL.
 */
public class WhereBuilder {

    private final String clause;
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder(String columnName, String op, Object value) {
        String column = EntityTable.quote(columnName);
        if (value == null && "=".equals(op)) {
            clause = column + " IS NULL";
        } else if (value == null && ("!=".equals(op) || "<>".equals(op))) {
            clause = column + " IS NOT NULL";
        } else {
            clause = column + " " + op + " ?";
            args.add(EntityTable.toDbValue(value));
        }
    }

    /**
     * Only one condition can be built, whereas xUtils 2's WhereBuilder can add more conditions
     * with and() and or().
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder(columnName, op, value);
    }

    /** The condition, without the WHERE keyword. */
    public String toSql() {
        return clause;
    }

    public List<Object> getBindArgs() {
        return args;
    }
}

// Stand-in replacement of xUtils 2 (com.lidroid.xutils), written for this project.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * An SQL statement with its values, bound as parameters.
 */
public class SqlInfo {

    private final String sql;
    private final List<Object> bindArgs;

    public SqlInfo(String sql, List<Object> bindArgs) {
        this.sql = sql;
        this.bindArgs = new ArrayList<Object>(bindArgs);
    }

    public String getSql() {
        return sql;
    }

    public Object[] getBindArgs() {
        return bindArgs.toArray();
    }

    public String[] getBindArgsAsStrArray() {
        String[] args = new String[bindArgs.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(bindArgs.get(i));
        }
        return args;
    }
}

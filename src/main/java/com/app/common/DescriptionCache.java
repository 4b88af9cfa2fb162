package com.app.common;

import android.content.Context;

/**
 * Names the SQLite cache of one kind of text and builds its statements.
 */
public final class DescriptionCache {
    private final Context context;
    private final String name;

    public DescriptionCache(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /** An insert-or-replace of one row, its values as parameters in column order. */
    public static String buildInsertSql(String table, String[] columns) {
        StringBuilder sql = new StringBuilder("INSERT OR REPLACE INTO ").append(table).append(" (");
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            sql.append(i > 0 ? ", " : "").append(columns[i]);
            values.append(i > 0 ? ", ?" : "?");
        }
        return sql.append(") VALUES (").append(values).append(')').toString();
    }
}

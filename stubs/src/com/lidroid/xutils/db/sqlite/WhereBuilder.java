/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.db.sqlite.WhereBuilder), written for this app: a WHERE
 * condition for DbUtils built from (column, operator, value) terms joined by AND. Values never
 * enter the SQL text: each becomes a '?' parameter (null with =, ==, is, <>, != and is not becomes
 * IS [NOT] NULL; "in" takes a collection or array).
 */
package com.lidroid.xutils.db.sqlite;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WhereBuilder {

    private static final Set<String> OPERATORS = new HashSet<String>(Arrays.asList(
            "=", "==", "!=", "<>", "<", ">", "<=", ">=", "is", "is not", "like", "not like",
            "in", "not in"));

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder w = new WhereBuilder();
        w.append(null, columnName, op, value);
        return w;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append("AND", columnName, op, value);
        return this;
    }

    /** The condition with '?' for each value (without the WHERE keyword). */
    public String getWhereSql() {
        return sql.toString();
    }

    /** The values for the '?' of getWhereSql, in order. */
    public List<Object> getWhereArgs() {
        return Collections.unmodifiableList(args);
    }

    /** Adds another builder's whole condition with AND. */
    void and(WhereBuilder other) {
        if (other == null || other.sql.length() == 0) {
            return;
        }
        if (sql.length() == 0) {
            sql.append(other.sql);
        } else {
            sql.insert(0, '(').append(") AND (").append(other.sql).append(')');
        }
        args.addAll(other.args);
    }

    static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    private void append(String joiner, String columnName, String op, Object value) {
        String o = op == null ? "" : op.trim().toLowerCase(Locale.US).replaceAll("\\s+", " ");
        if (!OPERATORS.contains(o)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (sql.length() > 0 && joiner != null) {
            sql.append(' ').append(joiner).append(' ');
        }
        String column = quote(columnName);
        if (value == null) {
            if (o.equals("=") || o.equals("==") || o.equals("is")) {
                sql.append(column).append(" IS NULL");
            } else if (o.equals("!=") || o.equals("<>") || o.equals("is not")) {
                sql.append(column).append(" IS NOT NULL");
            } else {
                sql.append(column).append(' ').append(o.toUpperCase(Locale.US)).append(" NULL");
            }
            return;
        }
        if (o.equals("in") || o.equals("not in")) {
            List<Object> items = new ArrayList<Object>();
            if (value instanceof Iterable) {
                for (Object item : (Iterable<?>) value) {
                    items.add(item);
                }
            } else if (value.getClass().isArray()) {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            } else {
                items.add(value);
            }
            sql.append(column).append(' ').append(o.toUpperCase(Locale.US)).append(" (");
            for (int i = 0; i < items.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(sqlValue(items.get(i)));
            }
            sql.append(')');
            return;
        }
        sql.append(column).append(' ').append(o.toUpperCase(Locale.US)).append(" ?");
        args.add(sqlValue(value));
    }

    /** Booleans as 1/0 and dates as milliseconds, as DbUtils stores them. */
    static Object sqlValue(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        if (value instanceof Character) {
            return (int) (Character) value;
        }
        return value;
    }
}

/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.db.sqlite.Selector), written for this app: a query for
 * DbUtils.findAll / findFirst: the entity class, its WHERE condition (terms joined by AND; a second
 * where() adds to the first) and its ORDER BY.
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

    private final Class<?> entityType;
    private WhereBuilder whereBuilder;
    private final StringBuilder orderBy = new StringBuilder();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        return and(columnName, op, value);
    }

    public Selector where(WhereBuilder whereBuilder) {
        if (this.whereBuilder == null) {
            // A copy, so later and() calls here leave the caller's builder as it was.
            this.whereBuilder = new WhereBuilder();
        }
        this.whereBuilder.and(whereBuilder);
        return this;
    }

    public Selector and(String columnName, String op, Object value) {
        if (whereBuilder == null) {
            whereBuilder = WhereBuilder.b(columnName, op, value);
        } else {
            whereBuilder.and(columnName, op, value);
        }
        return this;
    }

    public Selector orderBy(String columnName) {
        return orderBy(columnName, false);
    }

    public Selector orderBy(String columnName, boolean desc) {
        if (orderBy.length() > 0) {
            orderBy.append(", ");
        }
        orderBy.append(WhereBuilder.quote(columnName)).append(desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The condition, or null when there is none. */
    public WhereBuilder getWhereBuilder() {
        return whereBuilder;
    }

    /** The ORDER BY list without the keywords, or "" when none. */
    public String getOrderBy() {
        return orderBy.toString();
    }
}

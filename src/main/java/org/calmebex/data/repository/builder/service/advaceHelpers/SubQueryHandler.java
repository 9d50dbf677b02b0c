/*
 * Builds a sub-query's condition text in static fields, so every instance reads and extends one
 * shared fragment. The three-string constructor stores the select column, table and where column.
 * is then starts the fragment with an equality, and and/or each append another quoted equality.
 * Calls must keep that order, because is reuses the stored columns and and/or extend whatever
 * fragment exists.
 */
package org.calmebex.data.repository.builder.service.advaceHelpers;

import java.io.Serializable;

import org.calmebex.data.repository.builder.service.BuilderService;

public final class SubQueryHandler implements Serializable {
    // Sub-query state is static and shared by all instances in a chain.
    private static String selectColumn;
    private static String tableName;
    private static Serializable whereColumn;
    private static Serializable subQueryBuilder;
    /**
     * The only per-instance field; is sets it to the value being compared.
     */
    private Serializable isValueHolder;

    public SubQueryHandler(String selectColumn, String tableName, Serializable whereColumn) {
        SubQueryHandler.selectColumn = selectColumn;
        SubQueryHandler.tableName = tableName;
        SubQueryHandler.whereColumn = whereColumn;
    }

    public SubQueryHandler(Serializable isValueHolder) {
        // Passes the current static values back in, so this keeps whatever columns an earlier
        // three-argument construction stored.
        this(selectColumn, tableName, whereColumn);

        // Replaces any earlier fragment with an equality to the escaped, quoted value.
        setSubQueryBuilder(" = " + quoteLiteral(isValueHolder));
        setIsValueHolder(isValueHolder);
    }
    public SubQueryHandler(String subQueryColumnName, Serializable subQueryColumnValue) {

        // Appends to the fragment left by the latest is, and or or call on any instance.
        setSubQueryBuilder(
                getSubQueryBuilder() + " AND " + subQueryColumnName + " = " + quoteLiteral(subQueryColumnValue));
    }

    public SubQueryHandler(String subQueryColumnName, Serializable subQueryColumnValue, boolean disjunction) {

        setSubQueryBuilder(
                getSubQueryBuilder() + (disjunction ?
                        " OR " + subQueryColumnName + " = " + quoteLiteral(subQueryColumnValue) : null));
    }

    /**
     * Puts the escaped text of the value in single quotes so it reads as a SQL string literal.
     */
    private static String quoteLiteral(Serializable value) {
        return "'" + BuilderService.escapeLiteral(value) + "'";
    }

    public SubQueryHandler and(String columnName, Serializable columnValue) {
        return new SubQueryHandler(columnName, columnValue);
    }

    public SubQueryHandler or(String columnName, Serializable columnValue) {
        return new SubQueryHandler(columnName, columnValue, true);
    }
    public SubQueryHandler is(Serializable isValueHolder) {
        return new SubQueryHandler( isValueHolder);
    }


    public static String getSelectColumn() {
        return selectColumn;
    }

    public static String getTableName() {
        return tableName;
    }

    public static Serializable getWhereColumn() {
        return whereColumn;
    }
    /**
     * Writes the static field, so a change made through one instance shows through every instance.
     */
    private void setSubQueryBuilder(Serializable subQueryBuilder) {
        SubQueryHandler.subQueryBuilder = subQueryBuilder;
    }


    public Serializable getSubQueryBuilder() {
        return subQueryBuilder;
    }

    public Serializable getIsValueHolder() {
        return isValueHolder;
    }

    private void setIsValueHolder(Serializable isValueHolder) {
        this.isValueHolder = isValueHolder;
    }
}

/*
 * Builds SQL statements as plain strings from entity classes marked with TableName and ColumnName,
 * read by reflection. Static factories start a builder with an INSERT, UPDATE, SELECT, DELETE or
 * join SELECT, and instance methods append WHERE, AND, OR, ORDER BY and LIMIT text. Most of these
 * return a new builder around the longer string, though several also overwrite this builder's
 * query. Joins keep two strings: the query holds the column list and innerJoinTransactionHolder
 * holds the FROM and INNER JOIN text, and endJoin merges them. A value whose text contains "$like"
 * becomes a LIKE pattern, and build adds the closing semicolon.
 */
package org.calmebex.data.repository.builder;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.calmebex.data.repository.annotaion.ColumnName;
import org.calmebex.data.repository.annotaion.IdField;
import org.calmebex.data.repository.annotaion.TableName;
import org.calmebex.data.repository.builder.service.BuilderService;
import org.calmebex.data.repository.builder.service.QueryCriteria;
import org.calmebex.data.repository.util.Objects;
import org.calmebex.data.repository.util.QueryCleaner;

public final class QueryBuilder implements Serializable {

    /**
     * The SQL text so far; orderBy*, limit, innerJoin and the private WHERE helpers rewrite it in
     * place.
     */
    private String query;
    /**
     * Marker that switches a condition to LIKE, using only the text before its first occurrence.
     */
    private final String $like = "$like";
    /**
     * Set only by createInnerJoin; each innerJoin call appends to it, and endJoin appends it to
     * the query.
     */
    private String innerJoinTransactionHolder;
    private final Logger LOG = Logger.getLogger(QueryBuilder.class);

    private Predicate<String> contains$Like = value ->
            value.contains($like);

    public QueryBuilder(String query) {
        this.query = query;
    }

    //  INSERT BUILDER QUERY
    public static <T> QueryBuilder insert(T values) {
        // The runtime class, not the static type T, supplies the table annotation and the columns.
        return new QueryBuilder(createInsertQuery(values, values.getClass()));
    }

    private static <T> String createInsertQuery(T t, Class<?> tClass) {

        // getAnnotation returns null for a class without TableName, so the value() call throws
        // NullPointerException.
        String tableName = tClass.getAnnotation(TableName.class).value();
        List<String> columns = BuilderService.getColumnNames(tClass, false);
        List<Object> fieldValues = new ArrayList<>();
        BuilderService.getFieldValues(t, fieldValues);

        // The lists arrive in List.toString form, e.g. INSERT INTO users[name, age] VALUES [v1,
        // v2]; making that valid SQL rests on INSERT_QUERY_CLEANER.
        return QueryCleaner.INSERT_QUERY_CLEANER(String.format("INSERT INTO %s%s VALUES %s ", tableName, columns,
                fieldValues));
    }


    //  UPDATE BUILDER QUERY
    public static <T> QueryBuilder update(T values, QueryCriteria criteria) {
        // The criteria's query text becomes the tail of the UPDATE, right after the SET list.
        return new QueryBuilder(createUpdateQuery(values, criteria.getQuery(), values.getClass()));
    }

    private static <T> String createUpdateQuery(T t, Serializable criteria, Class<?> tClass) {

        String tableName = tClass.getAnnotation(TableName.class).value();
        List<Object> fieldValueStore = new ArrayList<>();
        List<String> columnAndValueList = new ArrayList<>();
        getDeclaredFieldsForUpdate(t, fieldValueStore, 0, columnAndValueList);
        // Nothing separates the SET list from the criteria, so the criteria text supplies its own
        // leading space.
        return QueryCleaner.SELECT_UPDATE_QUERY_CLEANER(String.format("UPDATE %s SET %s%s ", tableName, columnAndValueList,
                criteria));
    }

    /**
     * Walks only the fields declared on the runtime class, not inherited ones. Each pass refills
     * the same value list, and the counter advances only when a pair is added, so the n-th pair
     * takes the value stored at index n.
     */
    private static <T> void getDeclaredFieldsForUpdate(T t, List<Object> fieldValues, int fieldValueIndex,
                                                       List<String> columnAndValueList) {

        Class<?> tClass = t.getClass();
        for (Field field : tClass.getDeclaredFields()) {

            ColumnName column = field.getAnnotation(ColumnName.class);
            BuilderService.getFieldValues(t, fieldValues);

            if (Objects.notNull(column) && !field.isAnnotationPresent(IdField.class)) {
                // The inner format turns %%s into %s and inserts the value, giving "%s = 42"; the
                // outer format then inserts the column, giving "age = 42".
                columnAndValueList.add(String.format(String.format("%%s = %s", fieldValues.get(fieldValueIndex++)), column.value()));
            }
        }
    }

    // SELECT BUILDER QUERY
    public static <T> QueryBuilder select(Class<T> tClass) {
        return new QueryBuilder(createSelectQuery(tClass, false));
    }

    public static <T> QueryBuilder selectDistinct(Class<T> tClass) {
        return new QueryBuilder(createSelectQuery(tClass, true));
    }

    private static <T> String createSelectQuery(Class<T> tClass, boolean isDistinct) {
        String tableName = tClass.getAnnotation(TableName.class).value();
        List<String> columns = BuilderService.getColumnNames(tClass, true);

        return isDistinct ?
                QueryCleaner.SELECT_UPDATE_QUERY_CLEANER(String.format("SELECT DISTINCT %s ", selectHelper(columns, tableName)))
                : QueryCleaner.SELECT_UPDATE_QUERY_CLEANER(String.format("SELECT %s ", selectHelper(columns, tableName)));
    }

    private static String selectHelper(List<String> columns, String tableName) {
        // List.toString keeps brackets, e.g. "[id, name] FROM users "; the select cleaner receives
        // them.
        return String.format("%s FROM %s ", columns.toString(), tableName);
    }

    public QueryBuilder orderByDesc(Serializable field) {
        // Both this builder and the returned one hold the ORDER BY afterward, because the field is
        // rewritten first.
        query = String.format("%s ORDER BY %s DESC ", query, field);
        return new QueryBuilder(query);
    }

    public QueryBuilder orderByAsc(Serializable field) {
        query = String.format("%s ORDER BY %s ASC ", query, field);
        return new QueryBuilder(query);
    }

    public QueryBuilder where(String column, Serializable value) {

        // Reached only when the value's static type is not String, since a String argument picks
        // the more specific where(String, String). A value whose text is "Jo$like" gives WHERE
        // LOWER(name) LIKE '%jo%'. A null value throws at toString.
        String query = contains$Like.test(value.toString()) ? likeQuery(column, value.toString()) : equalsQuery(column, value.toString());

        return new QueryBuilder(query);
    }

    private String likeQuery(String column, String value) {
        // "Jo$like" gives "Jo"; text after the marker is dropped.
        String $likeValue = value.substring(0, value.indexOf($like));
        return query = String.format("%s WHERE LOWER(%s) LIKE '%%%s%%' ", query, column,
                escapeLiteral($likeValue.toLowerCase()));
    }

    public QueryBuilder where(String column, String parameterAlias) {
        // Emits a named placeholder, e.g. where("id", "userId") gives WHERE id = :userId, for
        // binding later.
        String query = String.format("%s WHERE %s = :%s ", this.query, column, parameterAlias);
        return new QueryBuilder(query);
    }

    private String equalsQuery(String column, String value) {
        // Lowercases both the column in SQL and the value in Java, so the match ignores case.
        return query = String.format("%s WHERE LOWER(%s) = '%s' ", query, column, escapeLiteral(value.toLowerCase()));
    }

    private static String escapeLiteral(String value) {
        return BuilderService.escapeLiteral(value);
    }

    public QueryBuilder limit(int number) {
        // No trailing space is added, so any clause appended after LIMIT must bring its own
        // leading space.
        query = String.format("%s LIMIT %d", query, number);
        return new QueryBuilder(query);
    }

    public QueryBuilder and(String column, String paramAlias) {
        String query = String.format("%s AND %s = :%s ", this.query, column, paramAlias);
        return new QueryBuilder(query);
    }

    public QueryBuilder and(String column, Serializable value) {

        // For a LIKE value this is the text before the marker; otherwise the value is returned
        // unchanged.
        Serializable cleanValue = getSubStringForLike(value);

        String query = contains$Like.test(value.toString()) ?
                String.format("%s AND LOWER(%s) LIKE LOWER('%%%s%%') ", this.query, column,
                        escapeLiteral(cleanValue.toString()))
                : String.format("%s AND LOWER(%s) = LOWER('%s') ", this.query, column, escapeLiteral(value.toString()));

        return new QueryBuilder(query);
    }

    /**
     * Opens a parenthesis that orCp closes, e.g. andOp("a", x).orCp("b", y) gives AND (a = 'x' OR
     * b = 'y'). Unlike and, neither side is wrapped in LOWER.
     */
    public QueryBuilder andOp(String column, Serializable value) {

        Serializable cleanValue = getSubStringForLike(value);

        String query = contains$Like.test(value.toString()) ?
                String.format("%s AND (%s LIKE '%%%s%%' ", this.query, column, escapeLiteral(cleanValue.toString()))
                : String.format("%s AND (%s = '%s'", this.query, column, escapeLiteral(value.toString()));

        return new QueryBuilder(query);
    }

    /**
     * Closes the group opened by andOp, so the two are called as a pair.
     */
    public QueryBuilder orCp(String column, Serializable value) {

        Serializable cleanValue = getSubStringForLike(value);

        String query = contains$Like.test(value.toString()) ?
                String.format("%s OR %s LIKE '%%%s%%') ", this.query, column, escapeLiteral(cleanValue.toString()))
                : String.format("%s OR %s = '%s')", this.query, column, escapeLiteral(value.toString()));

        return new QueryBuilder(query);
    }

    public QueryBuilder or(String column, Serializable value) {

        Serializable cleanValue = getSubStringForLike(value);

        String query = contains$Like.test(value.toString()) ?
                String.format("%s OR LOWER(%s) LIKE LOWER('%%%s%%') ", this.query, column,
                        escapeLiteral(cleanValue.toString()))
                : String.format("%s OR LOWER(%s) = '%s' ", this.query, column,
                        escapeLiteral(value.toString().toLowerCase()));

        return new QueryBuilder(query);
    }

    public static <T> QueryBuilder delete(Class<T> tClass, QueryCriteria queryCriteria) {
        return new QueryBuilder(createDeleteQuery(queryCriteria, tClass));
    }

    private static <T> String createDeleteQuery(QueryCriteria queryCriteria, Class<T> tClass) {

        String tableName = tClass.getAnnotation(TableName.class).value();
        // No cleaner runs and no space follows the table name, so the criteria text begins with
        // its own space, e.g. " WHERE id = 1".
        return String.format("DELETE FROM %s%s", tableName, queryCriteria.getQuery());
    }

    private Serializable getSubStringForLike(Serializable value) {

        // Returns a String for LIKE values, so the caller sees only the prefix before the marker.
        return contains$Like.test(value.toString()) ? value.toString().substring(0, value.toString().indexOf($like)) : value;
    }

    public static <T> QueryBuilder createInnerJoin(Class<?> clazz, String alias) {

        String tableName = clazz.getAnnotation(TableName.class).value();
        List<String> columns = BuilderService.getColumnNames(clazz, true);
        // Only the aliased column list goes into the query; the FROM clause is held apart so that
        // later joins can add columns before it.
        String query = QueryCleaner.SELECT_UPDATE_QUERY_CLEANER(String.format("SELECT %s", addAlias(columns, alias)));
        QueryBuilder queryBuilder = new QueryBuilder(query);
        queryBuilder.setTableAndAliasHolder(String.format(" FROM %s %s", tableName, alias));

        return queryBuilder;
    }

    private static List<String> addAlias(List<String> columns, String alias) {

        // Alias "u" turns [id, name] into [u.id, u.name].
        return columns.stream()
                .map(column -> String.format("%s.%s", alias, column))
                .collect(Collectors.toList());
    }

    public QueryBuilder innerJoin(Class<?> clazz, String alias, String onQuery) {

        String tableName = clazz.getAnnotation(TableName.class).value();
        List<String> columns = BuilderService.getColumnNames(clazz, true);
        // The join's columns follow a comma after the current query, so they extend the SELECT
        // list rather than starting a new one.
        this.query = QueryCleaner.SELECT_UPDATE_QUERY_CLEANER(String.format("%s,%s", query, addAlias(columns, alias)));
        innerJoinTransactionHolder = String.format("%s INNER JOIN %s %s ON (%s) ", getInnerJoinTransactionHolder(),
                tableName, alias, onQuery);

        // Returns this builder rather than a copy, so chained joins all build up one query and one
        // join holder.
        return this;
    }

    public QueryBuilder innerJoin(Class<?> clazz, String classAlias, String idAlias, String onQuery) {

        String tableName = clazz.getAnnotation(TableName.class).value();
        List<String> columns = BuilderService.getColumnNames(clazz, true);
        this.query = QueryCleaner.SELECT_UPDATE_QUERY_CLEANER(String.format("%s,%s", query,
                addAliases(columns, classAlias, idAlias)));
        innerJoinTransactionHolder = String.format("%s INNER JOIN %s %s ON (%s) ", getInnerJoinTransactionHolder(),
                tableName, classAlias, onQuery);

        return this;
    }

    /**
     * Only a column named exactly "id" is renamed: classAlias "o" and idAlias "order_id" turn [id,
     * total] into [o.order_id, o.total].
     */
    private static List<String> addAliases(List<String> columns, String classAlias, String idAlias) {

        List<String> columnList = new ArrayList<>();
        for (String column : columns) {

            if (column.equals("id")) {
                columnList.add(String.format("%s.%s", classAlias, idAlias));
                continue;
            }
            columnList.add(String.format("%s.%s", classAlias, column));
        }
        return columnList;
    }

    public String getInnerJoinTransactionHolder() {
        return innerJoinTransactionHolder;
    }

    public void setTableAndAliasHolder(String value) {
        innerJoinTransactionHolder = value;
    }

    /**
     * Placing the join text after the column list yields SELECT ... FROM t a INNER JOIN ...; the
     * new builder has no join holder, so where, order and limit calls belong after endJoin.
     */
    public QueryBuilder endJoin() {
        String query = String.format("%s%s", this.query, getInnerJoinTransactionHolder());

        return new QueryBuilder(query);
    }

    public String build() {
        // Logs at info level and leaves the query untouched, so repeated calls return the same
        // text.
        LOG.info(String.format("%s\n", query));
        return String.format("%s;", query);
    }
}

package org.calmebex.data.repository.builder.service;

import java.io.Serializable;

/**
 * A query criteria for help improve creation of finer criteria in the database query. 
 *
 */
public final class QueryCriteria implements Serializable {


	private String query;
	private String column;
	private Serializable value;

	public QueryCriteria(String column, Serializable value) {
		this.column = column;
		this.value = value;
		this.query = String.format(SqlStringBuilder.SearchCriteria.WHERE, this.getColumn(),
				BuilderService.escapeLiteral(this.getValue()));
	}

	public QueryCriteria(String query) {
		this.query = query;
	}

	public QueryCriteria() {
	}

	/** Method to call the search value or predicate to search for in the database.
	 * @param value
	 * @return the value unchanged
	 */
	public static Serializable is(Serializable value) {
		return value;
	}

	public static Serializable like(Serializable value) {
		return String.format(SqlStringBuilder.SearchCriteria.LIKE_SYMBOL, value);
	}

	/** Define the column and the predicate to search for in the database.
	 * @param column
	 * @param value
	 * @return
	 */
	public static QueryCriteria where(String column, Serializable value) {
		return new QueryCriteria(column, value);
	}

	/** Add an additional predicate to the query to be execute in the database.
	 * @param column
	 * @param value
	 * @return
	 */
	public QueryCriteria and(String column, Serializable value) {
		return new QueryCriteria(String.format(SqlStringBuilder.SearchCriteria.AND, query, column,
				BuilderService.escapeLiteral(value)));
	}

	/** Add an alternative predicate to the query to be execute in the database.
	 * @param column
	 * @param value
	 * @return
	 */
	public QueryCriteria or(String column, String value) {
		return new QueryCriteria(String.format(SqlStringBuilder.SearchCriteria.OR, query, column,
				BuilderService.escapeLiteral(value)));
	}

	/** Method literally performs an alias to the first search criteria.
	 * @param firstAlias
	 * @return
	 */
	public static String addAlias(String firstAlias) {
		return firstAlias;
	}

	/** Method literally performs an alias when the alias is exactly the same as the column
	 * name in the table.
	 * @param columnName
	 * @param alias
	 * @return
	 */
	public static String replaceAlias(String columnName, String alias) {
		return String.format(SqlStringBuilder.SearchCriteria.AS, columnName, alias);
	}

	/** Return the join condition unchanged.
	 * @param onQuery
	 * @return
	 */
	public static String on(String onQuery) {
		return onQuery;
	}

	/** Method literally performs an alias for all the other criteria rather than the
	 * first criteria.
	 * @param parameterAlias
	 * @return
	 */
	public static String addParamAlias(String parameterAlias) {
		return parameterAlias;
	}

	/**
	 * A getter method that use get a column name.
	 * 
	 * @return a column name
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * A getter method that use get a value of a criteria.
	 * 
	 * @return
	 */
	public Serializable getValue() {
		return value;
	}

	/**
	 * A getter method that use get a query.
	 * 
	 * @return query
	 */
	public String getQuery() {
		return query;
	}

	
}

/*
 * Holds String.format templates from which query text is built. Most top-level templates take the
 * query so far as their first %s and append one clause, so a statement grows by passing each
 * result into the next template. Callers such as QueryCriteria escape values before they go
 * between the quotes.
 */
package org.calmebex.data.repository.builder.service;

/**
 * A builder class that contain a collection of the sql string constants that
 * are use by the framework to execute a sql query. This class should not be
 * use directly except the necessary context require.
 * 
 *
 */
public final class SqlStringBuilder {

	public static final String SELECT_DISTINCT = "SELECT DISTINCT %s ";
	public static final String SELECT = "SELECT %s ";
	public static final String FROM = "%s FROM %s ";
	public static final String ORDER_BY_DESC = "%s ORDER BY %s DESC ";
	public static final String ORDER_BY_ASC = "%s ORDER BY %s ASC ";
	/**
	 * %% formats to a literal %, so the value abc yields LIKE '%abc%' and matches it anywhere in
	 * the column.
	 */
	public static final String LIKE = "%s WHERE LOWER(%s) LIKE '%%%s%%' ";
	public static final String WHERE = "%s WHERE LOWER(%s) = '%s' ";
	/**
	 * %d needs an integral argument; a String throws IllegalFormatConversionException.
	 */
	public static final String LIMIT = "%s LIMIT %d";
	public static final String AND = "%s AND LOWER(%s) = LOWER('%s') ";
	public static final String INSERT = "INSERT INTO %s%s VALUES %s ";
	public static final String DELETE = "DELETE FROM %s%s";
	
	public static final String AND_LIKE = "%s AND LOWER(%s) LIKE LOWER('%%%s%%') ";
	public static final String OR = "%s OR LOWER(%s) = '%s' ";
	public static final String UPDATE = "UPDATE %s SET %s%s ";
	/**
	 * Opens a parenthesis that OR_CP closes, so the two are used as a pair: AND (a = '1' OR b =
	 * '2').
	 */
	public static final String AND_OP = "%s AND (%s = '%s'";
	public static final String OR_CP = "%s OR %s = '%s')";
	public static final String OR_LIKE = "%s OR LOWER(%s) LIKE LOWER('%%%s%%') ";
	public static final String AND_OP_LIKE = "%s AND (%s LIKE '%%%s%%' ";
	public static final String OR_CP_LIKE = "%s OR %s LIKE '%%%s%%') ";
	/**
	 * Writes a named parameter :name, to be filled from a parameter source, instead of an inline
	 * value.
	 */
	public static final String WHERE_PARAM = "%s WHERE %s = :%s ";
	public static final String AND_PARAM = "%s AND %s = :%s ";

	public class SmartRepository {
		public static final String COUNT = "SELECT COUNT(id) FROM %s";
	}

	public class SearchCriteria {
		public static final String WHERE = " WHERE %s = '%s' ";
		public static final String LIKE_SYMBOL = "%s$like";
		/**
		 * There is no space before AND, so the previous fragment must end in a space, as WHERE and
		 * OR here do.
		 */
		public static final String AND = "%sAND %s = '%s' ";
		public static final String OR = "%s OR %s = '%s' ";
		public static final String AS = "%s AS %s ";
	}

	public class InnerJoin {
		public static final String SELECT = "SELECT %s";
		public static final String FROM = " FROM %s %s";
		public static final String DOT = "%s.%s";
		public static final String COMMA = "%s,%s";
		public static final String INNER_JOIN = "%s INNER JOIN %s %s ON (%s) ";
		public static final String CLASS_AND_COLUMN_ALIAS = "%s.%s";
		public static final String ID_NAME = "id";
	}
}

/*
 * Rewrites square brackets in SQL text: inserts turn them into parentheses, while selects and
 * updates drop them.
 */
package org.calmebex.data.repository.util;

public class QueryCleaner {

	public static String INSERT_QUERY_CLEANER(String dirtyQuery) {
		// CLEAN UP THE SQL QUERY
		return dirtyQuery.replace("[", "(").replace("]", ")");
	}

	public static String SELECT_UPDATE_QUERY_CLEANER(String query) {
		return query.replace("[", "").replace("]", "");
	}

}

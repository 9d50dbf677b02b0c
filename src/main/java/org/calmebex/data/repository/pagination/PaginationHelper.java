package org.calmebex.data.repository.pagination;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**Set up the page, fetch the results and return the page.
 * 
 * This class should not be use directly.
 *
 * @param <E>
 */
public class PaginationHelper<E> {

	/**Set up the page, fetch the results and return the page.
	 * 
	 * @param jdbcOperations
	 * @param sqlCountRows - A query whose rows are counted as the total number of available results.
	 * @param sqlFetchRows - A query to fetch the page records.
	 * @param parameterSource - An optional and nullable parameters used to execute the sqlFetchRows.
	 * @param pageNumber - The index of a page number.
	 * @param pageSize - The number of records per page.
	 * @param rowMapper - A interface for mapping a row of a ResultSet to objects of type T.
	 * @return
	 */
	public Page<E> retrievePages(final NamedParameterJdbcOperations jdbcOperations, String sqlCountRows,
			String sqlFetchRows, SqlParameterSource parameterSource, int pageNumber, final int pageSize,
			final RowMapper<E> rowMapper) {

		/*
		 * getting count of total rows and the total page available
		 */

		int rowCount = jdbcOperations.query(sqlCountRows, parameterSource, new ResultSetExtractor<Integer>() {

			public Integer extractData(ResultSet resultSet) throws SQLException, DataAccessException {
				int rows = 0;
				while (resultSet.next())
					rows++;
				return rows;
			}
		});
		int pageCount = rowCount / pageSize;

		if (rowCount > pageSize * pageCount)
			pageCount++;

		final Page<E> page = new Page<E>();

		page.setPageNumber(pageNumber);
		page.setPagesAvailable(pageCount);

		boolean hasNext = (pageNumber < pageCount);
		boolean hasPrevious = (pageNumber > 1);

		page.setHasNext(hasNext);
		page.setHasPrevious(hasPrevious);

		final int startRow = (pageNumber - 1) * pageSize;

		jdbcOperations.query(sqlFetchRows, parameterSource, new ResultSetExtractor<Object>() {

			public Object extractData(ResultSet resultSet) throws SQLException, DataAccessException {
				List<E> pageItems = page.getPageItems();
				int currentRow = 0;
				while (resultSet.next() && currentRow < startRow + pageSize) {
					if (currentRow >= startRow)
						pageItems.add(rowMapper.mapRow(resultSet, currentRow));
					currentRow++;
				}
				return page;
			}
		});
		return page;
	}
}

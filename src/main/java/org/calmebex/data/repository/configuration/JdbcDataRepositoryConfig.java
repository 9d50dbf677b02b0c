package org.calmebex.data.repository.configuration;

import javax.sql.DataSource;

import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**It provide a instance of a named jdbc template
 * 
 *
 */
public class JdbcDataRepositoryConfig {
	/**A method that use to instantiate a named jdbc template for the database operation.
	 * @param dataSource
	 * 			A datasource use to instantiate a named jdbc.
	 * @return
	 * 			A named jdbc template 
	 */
	public static NamedParameterJdbcOperations namedParameterJdbcOperations(DataSource dataSource) {
		return new NamedParameterJdbcTemplate(dataSource);
	}
}

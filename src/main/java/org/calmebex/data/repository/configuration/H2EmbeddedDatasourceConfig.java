package org.calmebex.data.repository.configuration;

import javax.sql.DataSource;

import org.h2.jdbcx.JdbcDataSource;

/**It provide an embedded h2 datasource.
 * 
 *
 */
public class H2EmbeddedDatasourceConfig {
	/**An in-memory h2 datasource that lives as long as the JVM, not as long as a connection.
	 * @return
	 * 			A h2 embedded datasource
	 */
	public static DataSource h2Datasource() {
		JdbcDataSource dataSource = new JdbcDataSource();
		dataSource.setURL("jdbc:h2:mem:calmebex;DB_CLOSE_DELAY=-1");
		return dataSource;
	}
}

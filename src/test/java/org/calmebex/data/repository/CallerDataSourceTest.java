/*
 * Checks that a repository built with a caller's DataSource writes to that database, while the
 * no-argument repository keeps writing to the embedded one. Ann goes into the "caller" database
 * and Bob into the embedded one. The test then checks each database separately. Last, it checks
 * that a database that cannot be opened surfaces as DataAccessResourceFailureException instead of
 * being swallowed.
 */
package org.calmebex.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.calmebex.data.repository.builder.QueryBuilder;
import org.calmebex.data.repository.repository.SmartDataRepository;
import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;
import org.junit.Test;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Runs in a JVM of its own (see the pom): the DataSource handed in stays in SmartDataRepository's static field.
 */
public class CallerDataSourceTest {

	@Test
	public void eachRepositoryUsesItsOwnDataSource() throws Exception {
		JdbcDataSource dataSource = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database, and the tables the script creates, after
		// the connection used for the script.
		dataSource.setURL("jdbc:h2:mem:caller;DB_CLOSE_DELAY=-1");
		RunScript.execute(dataSource.getConnection(), new java.io.FileReader("src/main/resources/h2.sql"));

		SmartDataRepository embedded = new SmartDataRepository();
		SmartDataRepository repository = new SmartDataRepository(dataSource);
		int id = repository.save(QueryBuilder.insert(Person.of("Ann", 34)).build(), Person.class);
		embedded.save(QueryBuilder.insert(Person.of("Bob", 27)).build(), Person.class);

		assertEquals("Ann", new JdbcTemplate(dataSource).queryForObject("SELECT name FROM person WHERE id = ?",
				String.class, id));
		// Exactly one row is expected because Ann was written to the caller database, not the
		// embedded one.
		assertEquals(1, embedded.findAll("SELECT id, name FROM person;", Person.class).size());

		JdbcDataSource missing = new JdbcDataSource();
		// IFEXISTS=TRUE makes H2 refuse to create a new database, so opening a connection fails.
		missing.setURL("jdbc:h2:mem:missing;IFEXISTS=TRUE");
		assertThrows(DataAccessResourceFailureException.class, () -> new SmartDataRepository(missing)
				.update("DELETE FROM person;"));
	}
}

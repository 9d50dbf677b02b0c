/*
 * Runs the repository against the embedded H2 database: saving, mapping rows back onto fields,
 * updating, deleting, paging and error handling. Each test saves its own rows through the helpers,
 * and the @After method empties the table. The database lives as long as the JVM, so generated ids
 * keep growing from test to test. The tests therefore compare ids relative to each other, never to
 * fixed numbers.
 */
package org.calmebex.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.calmebex.data.repository.annotaion.ColumnName;
import org.calmebex.data.repository.annotaion.IdField;
import org.calmebex.data.repository.annotaion.TableName;
import org.calmebex.data.repository.builder.QueryBuilder;
import org.calmebex.data.repository.builder.service.QueryCriteria;
import org.calmebex.data.repository.pagination.Page;
import org.calmebex.data.repository.repository.SmartDataRepository;
import org.junit.After;
import org.junit.Test;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * Runs on the embedded H2 database built from src/main/resources/h2.sql; each test deletes its rows.
 */
public class SmartDataRepositoryTest {

	/**
	 * The no-argument constructor uses the embedded database, the same one in every test.
	 */
	private final SmartDataRepository repository = new SmartDataRepository();

	/**
	 * Fills only name, enough for the paging checks.
	 */
	private final RowMapper<Person> nameMapper = (resultSet, rowNumber) -> {
		Person person = new Person();
		person.name = resultSet.getString("name");
		return person;
	};

	@TableName("person")
	static class Visitor {
		@IdField
		int id;
		@ColumnName("name")
		String name = "Guest";
	}

	@After
	public void deleteRows() {
		// A bare DELETE with no WHERE clears every row, keeping the tests independent of one
		// another.
		repository.delete("DELETE FROM person", Person.class);
	}

	private int save(String name, int age) throws Exception {
		return repository.save(QueryBuilder.insert(Person.of(name, age)).build(), Person.class);
	}

	/**
	 * is() compares lowercased text, so this finds the name in any case. It returns null when no
	 * row matches.
	 */
	private Person findByName(String name) {
		return repository.findOne(QueryBuilder.select(Person.class).where("name", QueryCriteria.is(name)).build(),
				Person.class);
	}

	private List<Person> findAll() {
		// Ordered by id, so list positions follow the order of insertion.
		return repository.findAll(QueryBuilder.select(Person.class).orderByAsc("id").build(), Person.class);
	}

	@Test
	public void saveReturnsTheGeneratedId() throws Exception {
		// Only positivity is checked, because earlier tests have already used up key values.
		int first = save("Ann", 34);
		assertTrue(first > 0);
		// Keys are expected to be consecutive, so the next save returns first + 1.
		assertEquals(first + 1, save("Bob", 27));
		assertEquals(first + 1, findByName("Bob").id);
	}

	@Test
	public void saveRefusesAClassWithoutPersistable() {
		StringWriter log = new StringWriter();
		// Captures this logger's output. SimpleLayout prints "LEVEL - message", which the
		// assertion below relies on.
		Logger.getLogger(SmartDataRepository.class).addAppender(new WriterAppender(new SimpleLayout(), log));

		// A refused save returns 0 instead of throwing.
		assertEquals(0, repository.save(QueryBuilder.insert(new Visitor()).build(), Visitor.class));
		assertTrue(log.toString().startsWith("ERROR - class " + Visitor.class.getName() + " missing @Persistable"));
		assertTrue(findAll().isEmpty());
	}

	@Test
	public void findMapsEveryColumnOntoTheFields() throws Exception {
		Person expected = Person.of("Ann", 34);
		save("Ann", 34);
		save("Bob", 27);

		// "nn" occurs only in Ann, so findOne gets a single match.
		Person found = repository.findOne(QueryBuilder.select(Person.class).where("name", QueryCriteria.like("nn"))
				.build(), Person.class);
		assertEquals("Ann", found.name);
		assertEquals(Integer.valueOf(34), found.age);
		assertEquals(expected.salary, found.salary);
		assertEquals(expected.birthDate.getTime(), found.birthDate.getTime());
		assertEquals(expected.createdAt.getTime(), found.createdAt.getTime());
		assertTrue(found.active);
		assertEquals(Person.Role.ADMIN, found.role);
		assertEquals(expected.startDate, found.startDate);
		assertEquals(2, findAll().size());
		// A query with no match returns null rather than throwing.
		assertNull(findByName("Cid"));
	}

	@Test
	public void updateAndDeleteChangeTheMatchingRowOnly() throws Exception {
		save("Ann", 34);
		save("Bob", 27);
		Person ann = Person.of("Ann", 35);
		ann.active = false;

		// Matches by the old age of 34, so Bob's row must stay as it was.
		repository.update(QueryBuilder.update(ann, QueryCriteria.where("name", "Ann").and("age", 34)).build());
		assertEquals(Integer.valueOf(35), findByName("Ann").age);
		assertFalse(findByName("Ann").active);
		assertEquals(Integer.valueOf(27), findByName("Bob").age);

		repository.delete(QueryBuilder.delete(Person.class, QueryCriteria.where("name", "Bob")).build(), Person.class);
		assertNull(findByName("Bob"));
		assertEquals(1, findAll().size());
	}

	@Test
	public void pageRunsNamedParameters() throws Exception {
		save("Ann", 34);
		save("Bob", 27);

		// :name and :age are bound from the MapSqlParameterSource, which leaves only Bob.
		Page<Person> page = repository.page(QueryBuilder.select(Person.class)
				.where("name", QueryCriteria.addParamAlias("name")).and("age", "age").build(),
				new MapSqlParameterSource("name", "Bob").addValue("age", 27), 1, 5, nameMapper, Person.class);
		assertEquals(1, page.getPageItems().size());
		assertEquals("Bob", page.getPageItems().get(0).name);
	}

	@Test
	public void pageCountsPagesAndKnowsItsNeighbours() throws Exception {
		save("Ann", 34);
		save("Bob", 27);
		save("Cid", 41);
		String query = QueryBuilder.select(Person.class).orderByAsc("id").build();

		// Three rows at two per page give 2 pages: page 1 has Ann and Bob, a next page and no
		// previous one.
		Page<Person> first = repository.page(query, null, 1, 2, nameMapper, Person.class);
		assertEquals("Ann", first.getPageItems().get(0).name);
		assertEquals("Bob", first.getPageItems().get(1).name);
		assertEquals(1, first.getPageNumber());
		assertEquals(2, first.getPagesAvailable());
		assertTrue(first.isHasNext());
		assertFalse(first.isHasPrevious());

		// Page 2 holds only the third row, Cid.
		Page<Person> last = repository.page(query, null, 2, 2, nameMapper, Person.class);
		assertEquals(1, last.getPageItems().size());
		assertEquals("Cid", last.getPageItems().get(0).name);
		assertFalse(last.isHasNext());
		assertTrue(last.isHasPrevious());

		// The page count follows the filtered query: one match gives 1 page and no next page.
		Page<Person> filtered = repository.page(QueryBuilder.select(Person.class).where("name", QueryCriteria.is("Bob"))
				.build(), null, 1, 2, nameMapper, Person.class);
		assertEquals(1, filtered.getPagesAvailable());
		assertFalse(filtered.isHasNext());
	}

	@Test
	public void failuresReachTheCaller() throws Exception {
		save("Ann", 34);

		// Unlike the @Persistable refusal, an unknown column or a class that cannot be mapped
		// reaches the caller as a DataAccessException.
		assertThrows(DataAccessException.class, () -> repository.save("INSERT INTO person(nick) VALUES ('A');",
				Person.class));
		assertThrows(DataAccessException.class, () -> repository.findAll("SELECT nick FROM person;", Person.class));
		assertThrows(DataAccessException.class, () -> repository.findAll(QueryBuilder.select(Person.class).build(),
				Visitor.class));
		assertThrows(DataAccessException.class, () -> repository.update("UPDATE person SET nick = 'A';"));
	}
}

/*
 * Asserts the exact SQL text QueryBuilder returns for insert, select, distinct select, named
 * parameters, update, delete and inner joins, with no database involved. The expected strings also
 * fix the spacing, quoting and case handling that other code may compare against. Shift has no
 * @Persistable and still builds, so that check belongs to saving, not to building.
 */
package org.calmebex.data.repository;

import static org.calmebex.data.repository.builder.service.QueryCriteria.addParamAlias;
import static org.calmebex.data.repository.builder.service.QueryCriteria.is;
import static org.calmebex.data.repository.builder.service.QueryCriteria.like;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.calmebex.data.repository.annotaion.ColumnName;
import org.calmebex.data.repository.annotaion.IdField;
import org.calmebex.data.repository.annotaion.TableName;
import org.calmebex.data.repository.annotaion.service.DateFormatType;
import org.calmebex.data.repository.builder.QueryBuilder;
import org.calmebex.data.repository.builder.service.QueryCriteria;
import org.junit.Test;

public class QueryBuilderTest {

	/**
	 * A select lists every mapped column in field order, the id included.
	 */
	private static final String COLUMNS = "id, name, age, salary, birth_date, created_at, active, role, start_date";

	@TableName("shift")
	static class Shift {
		@IdField
		@ColumnName("id")
		int id;
		@ColumnName(value = "starts", dateFormat = DateFormatType.TIME)
		Date starts;
		@ColumnName("open")
		Boolean open;
	}

	@Test
	public void insertLeavesTheIdOutAndFormatsDatesAndBooleans() throws Exception {
		// The id is left out, every value is quoted, active true becomes '1', created_at keeps its
		// time, and the statement ends with " ;".
		assertEquals("INSERT INTO person(name, age, salary, birth_date, created_at, active, role, start_date) VALUES "
				+ "('Ann', '34', '5200.50', '1992-04-18', '2026-12-17 09:30:00', '1', 'ADMIN', '2025-03-01') ;",
				QueryBuilder.insert(Person.of("Ann", 34)).build());

		Shift shift = new Shift();
		shift.starts = new SimpleDateFormat("HH:mm:ss").parse("07:45:00");
		// A null Boolean is written as bare null without quotes.
		assertEquals("INSERT INTO shift(starts, open) VALUES ('07:45:00', null) ;", QueryBuilder.insert(shift).build());
		shift.open = false;
		// false is written as '0'.
		assertEquals("INSERT INTO shift(starts, open) VALUES ('07:45:00', '0') ;", QueryBuilder.insert(shift).build());
	}

	@Test
	public void selectChainsCriteriaOrderAndLimit() {
		// The first where lowercases the value itself ('ann'), while later conditions wrap the
		// value in LOWER(). andOp opens a parenthesis and orCp closes it. With limit, the
		// statement ends "LIMIT 2;" with no space before the semicolon.
		assertEquals("SELECT " + COLUMNS + " FROM person   WHERE LOWER(name) = 'ann'  AND LOWER(role) LIKE LOWER('%adm%') "
				+ " OR LOWER(name) = 'bob'  AND (age = '3' OR age = '4') ORDER BY id DESC  LIMIT 2;",
				QueryBuilder.select(Person.class).where("name", is("Ann")).and("role", like("adm"))
						.or("name", is("Bob")).andOp("age", is(3)).orCp("age", is(4)).orderByDesc("id").limit(2)
						.build());
	}

	@Test
	public void likeAndEqualsSwitchOnTheLikeMarker() {
		// like() wraps the value in % and switches = to LIKE. Inside the andOp/orCp group, like(3)
		// on age gets no LOWER().
		assertEquals("SELECT DISTINCT " + COLUMNS + " FROM person   WHERE LOWER(name) LIKE '%an%'  AND LOWER(role) = "
				+ "LOWER('USER')  OR LOWER(name) LIKE LOWER('%Bo%')  AND (age LIKE '%3%'  OR age LIKE '%4%')  ORDER BY "
				+ "name ASC ;", QueryBuilder.selectDistinct(Person.class).where("name", like("An")).and("role", is("USER"))
				.or("name", like("Bo")).andOp("age", like(3)).orCp("age", like(4)).orderByAsc("name").build());
	}

	@Test
	public void namedParametersStayAsParameters() {
		// Both addParamAlias("role") and a plain "age" passed to and() become named parameters,
		// with no quotes and no LOWER().
		assertEquals("SELECT " + COLUMNS + " FROM person   WHERE role = :role  AND age = :age ;",
				QueryBuilder.select(Person.class).where("role", addParamAlias("role")).and("age", "age").build());
	}

	@Test
	public void updateSetsEveryColumnButTheIdWithTheCriteria() throws Exception {
		// Every column except the id goes into SET. The criteria's WHERE follows unchanged,
		// matched case-sensitively, with the quote in O'Brien doubled.
		assertEquals("UPDATE person SET name = 'Ann', age = '35', salary = '5200.50', birth_date = '1992-04-18', "
				+ "created_at = '2026-12-17 09:30:00', active = '1', role = 'ADMIN', start_date = '2025-03-01' "
				+ "WHERE name = 'O''Brien' AND age = '34'  OR role = 'USER'  ;",
				QueryBuilder.update(Person.of("Ann", 35), QueryCriteria.where("name", "O'Brien").and("age", 34)
						.or("role", "USER")).build());

		Shift shift = new Shift();
		shift.id = 7;
		shift.starts = new SimpleDateFormat("HH:mm:ss").parse("07:45:00");
		// The id still stays out of SET even when it is set to 7, and appears only in the WHERE
		// clause.
		assertEquals("UPDATE shift SET starts = '07:45:00', open = null WHERE id = '7'  ;",
				QueryBuilder.update(shift, QueryCriteria.where("id", 7)).build());
	}

	@Test
	public void deleteTakesTheCriteria() {
		assertEquals("DELETE FROM person WHERE name = 'Ann' ;",
				QueryBuilder.delete(Person.class, QueryCriteria.where("name", "Ann")).build());
	}

	@Test
	public void innerJoinAliasesBothTablesAndTheId() {
		QueryBuilder join = QueryBuilder.createInnerJoin(Shift.class, "s");
		// The result is discarded. The assertion below expects no person columns, so this second
		// join builder does not affect the first one.
		QueryBuilder.createInnerJoin(Person.class, "p");
		// The column lists of the two aliases are joined by a comma without a space. is(1) on a
		// joined column gives LOWER(t.open) = '1'.
		assertEquals("SELECT s.id, s.starts, s.open,t.id, t.starts, t.open FROM shift s INNER JOIN shift t "
				+ "ON (s.id = t.id)  WHERE LOWER(t.open) = '1' ;", join
				.innerJoin(Shift.class, "t", QueryCriteria.on("s.id = t.id")).endJoin().where("t.open", is(1)).build());
		// replaceAlias renames t.id to t_id in the column list, and the ORDER BY can then use that
		// alias.
		assertEquals("SELECT s.id, s.starts, s.open,t.id AS t_id , t.starts, t.open FROM shift s INNER JOIN shift t "
				+ "ON (s.starts = t.starts)  ORDER BY t_id ASC ;", QueryBuilder.createInnerJoin(Shift.class, "s")
				.innerJoin(Shift.class, "t", QueryCriteria.replaceAlias("id", "t_id"), QueryCriteria.on("s.starts = t.starts"))
				.endJoin().orderByAsc("t_id").build());
	}
}

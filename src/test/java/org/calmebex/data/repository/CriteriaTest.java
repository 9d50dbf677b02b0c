/*
 * Checks the text that the criteria helpers build and the way ConvertType writes a column value
 * into a field of another type. Nothing here touches a database. The fields are set through
 * reflection and then read directly to check the converted values.
 */
package org.calmebex.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.calmebex.data.repository.builder.service.QueryCriteria;
import org.calmebex.data.repository.builder.service.SearchCriteria;
import org.calmebex.data.repository.builder.service.advaceHelpers.SubQueryHandler;
import org.calmebex.data.repository.repository.service.ConvertType;
import org.junit.Test;

public class CriteriaTest {

	/**
	 * Holds one field for each target type the conversions below exercise, both primitive and
	 * wrapper.
	 */
	static class Holder {
		int count;
		Long total;
		double rate;
		BigDecimal amount;
		Person.Role role;
		boolean active;
		LocalDate day;
	}

	@Test
	public void criteriaBuildTheirFragments() {
		// Every value is quoted, numbers included. A single quote inside a value is doubled. Each
		// condition ends in a space, so or() follows a double space.
		assertEquals(" WHERE name = 'O''Brien' AND age = '34'  OR role = 'USER' ",
				SearchCriteria.where("name", SearchCriteria.is("O'Brien")).and("age", 34).or("role", "USER").getQuery());
		// like() adds the "$like" marker, and the query builder later turns a marked value into a
		// LIKE comparison.
		assertEquals("An$like", SearchCriteria.like("An"));
		assertEquals("An$like", QueryCriteria.like("An"));
		assertEquals("id AS person_id ", QueryCriteria.replaceAlias("id", "person_id"));
	}

	@Test
	public void subQueryHandlerChainsItsConditions() {
		// The handler's text starts at the comparison operator. The chained and/or conditions
		// follow it in the same quoted form as SearchCriteria.
		assertEquals(" = 'Ann' AND age = '34' OR role = 'USER'", new SubQueryHandler("id", "person", "name")
				.is("Ann").and("age", 34).or("role", "USER").getSubQueryBuilder());
	}

	@Test
	public void convertTypeSetsEachListedType() throws Exception {
		Holder holder = new Holder();
		// Each call crosses types: Long into int, Integer into Long, String into double, Double
		// into BigDecimal, String into an enum and String into LocalDate.
		convert(holder, "count", 7L);
		convert(holder, "total", 8);
		convert(holder, "rate", "2.5");
		convert(holder, "amount", 1.25);
		convert(holder, "role", "USER");
		convert(holder, "day", "2025-03-01");
		convert(holder, "active", Boolean.TRUE);

		assertEquals(7, holder.count);
		assertEquals(Long.valueOf(8), holder.total);
		assertEquals(2.5, holder.rate, 0);
		assertEquals(new BigDecimal("1.25"), holder.amount);
		assertEquals(Person.Role.USER, holder.role);
		assertEquals(LocalDate.of(2025, 3, 1), holder.day);
		assertTrue(holder.active);

		// The String "TRUE" is expected to leave the boolean false. Only a Boolean value sets it
		// true.
		convert(holder, "active", "TRUE");
		assertFalse(holder.active);
	}

	/**
	 * Passes the field's generic type so the conversion is chosen by the declared type, not the
	 * value's type.
	 */
	private static void convert(Holder holder, String fieldName, Object columnValue) throws Exception {
		java.lang.reflect.Field field = Holder.class.getDeclaredField(fieldName);
		field.setAccessible(true);
		ConvertType.evaluateOnSelect(field.getGenericType(), field, holder, columnValue);
	}
}

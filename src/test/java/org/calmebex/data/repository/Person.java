/*
 * Maps the person table of the schema script for the tests. The of() factory fills every column
 * with fixed values except name and age, so tests can assert exact INSERT and UPDATE text and
 * compare rows read back with a fresh instance.
 */
package org.calmebex.data.repository;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.calmebex.data.repository.annotaion.ColumnName;
import org.calmebex.data.repository.annotaion.IdField;
import org.calmebex.data.repository.annotaion.Persistable;
import org.calmebex.data.repository.annotaion.TableName;
import org.calmebex.data.repository.annotaion.service.DateFormatType;

/**
 * The test entity of the person table of src/main/resources/h2.sql.
 */
@Persistable
@TableName("person")
public class Person {

	public enum Role {
		ADMIN, USER
	}

	/**
	 * of() leaves this at 0, and inserts leave the column out so the database assigns it.
	 */
	@IdField
	int id;
	@ColumnName("name")
	String name;
	@ColumnName("age")
	Integer age;
	@ColumnName("salary")
	BigDecimal salary;
	@ColumnName("birth_date")
	Date birthDate;
	/**
	 * DATE_TIME keeps the time of day, while birthDate is written as a date alone.
	 */
	@ColumnName(value = "created_at", dateFormat = DateFormatType.DATE_TIME)
	Date createdAt;
	@ColumnName("active")
	boolean active;
	@ColumnName("role")
	Role role;
	@ColumnName("start_date")
	LocalDate startDate;

	/**
	 * Each call creates new SimpleDateFormat instances, so calls do not share formatter state.
	 */
	static Person of(String name, int age) throws Exception {
		Person person = new Person();
		person.name = name;
		person.age = age;
		person.salary = new BigDecimal("5200.50");
		person.birthDate = new SimpleDateFormat("yyyy-MM-dd").parse("1992-04-18");
		person.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-17 09:30:00");
		person.active = true;
		person.role = Role.ADMIN;
		person.startDate = LocalDate.of(2025, 3, 1);
		return person;
	}
}

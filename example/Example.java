/*
 * Runs the repository once end to end on the embedded database, printing each result. It saves two
 * Person rows and tries a Visitor, reads them back through plain, LIKE, distinct and OR criteria,
 * updates Ann, pages through a custom RowMapper (with named parameters and a self-join), and then
 * deletes Bob. The steps depend on their order. The update matches Ann by her saved age of 34, and
 * the page and join output assumes exactly the two rows saved first.
 */
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.Date;

import org.calmebex.data.repository.annotaion.ColumnName;
import org.calmebex.data.repository.annotaion.IdField;
import org.calmebex.data.repository.annotaion.Persistable;
import org.calmebex.data.repository.annotaion.TableName;
import org.calmebex.data.repository.annotaion.service.DateFormatType;
import org.calmebex.data.repository.builder.QueryBuilder;
import org.calmebex.data.repository.builder.service.QueryCriteria;
import org.calmebex.data.repository.pagination.Page;
import org.calmebex.data.repository.repository.SmartDataRepository;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * A caller's use of the library on the embedded H2 database of src/main/resources/h2.sql.
 */
public class Example {

	/**
	 * Stored by constant name: an insert writes 'ADMIN', and a text column value such as "USER" is
	 * turned back into the constant on select.
	 */
	enum Role {
		ADMIN, USER
	}

	@Persistable
	@TableName("person")
	static class Person {
		/**
		 * The insert leaves this column out, and save returns the generated key instead. The field
		 * itself is never filled in here.
		 */
		@IdField
		private int id;
		@ColumnName("name")
		private String name;
		@ColumnName("age")
		private Integer age;
		@ColumnName("salary")
		private BigDecimal salary;
		@ColumnName("birth_date")
		private Date birthDate;
		/**
		 * With DATE_TIME the insert writes the date together with its time of day. birthDate, with
		 * the default format, is written as a date alone.
		 */
		@ColumnName(value = "created_at", dateFormat = DateFormatType.DATE_TIME)
		private Date createdAt;
		/**
		 * A boolean is written as '1' or '0'.
		 */
		@ColumnName("active")
		private boolean active;
		@ColumnName("role")
		private Role role;
		@ColumnName("start_date")
		private LocalDate startDate;

		/**
		 * Needed by the row mapper below, which builds a Person before filling only id and name.
		 */
		Person() {
		}

		/**
		 * The salary is passed as text so that BigDecimal keeps its scale: "5200.50" stays two
		 * decimals.
		 */
		Person(String name, int age, String salary, String birthDate, boolean active, Role role) throws Exception {
			this.name = name;
			this.age = age;
			this.salary = new BigDecimal(salary);
			this.birthDate = new SimpleDateFormat("yyyy-MM-dd").parse(birthDate);
			this.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-17 09:30:00");
			this.active = active;
			this.role = role;
			this.startDate = LocalDate.of(2025, 3, 1);
		}

		@Override
		public String toString() {
			// %<tT reuses the previous argument, createdAt, so that one Date prints as both a date
			// and a time.
			return String.format("Person[id=%d, name=%s, age=%d, salary=%s, birthDate=%tF, createdAt=%tF %<tT, "
					+ "active=%b, role=%s, startDate=%s]", id, name, age, salary, birthDate, createdAt, active, role,
					startDate);
		}
	}

	/** A class without @Persistable: the repository refuses to save it. */
	@TableName("person")
	static class Visitor {
		@IdField
		private int id;
		@ColumnName("name")
		private String name = "Guest";
	}

	public static void main(String[] args) throws Exception {
		SmartDataRepository repository = new SmartDataRepository();

		Person ann = new Person("Ann", 34, "5200.50", "1992-04-18", true, Role.ADMIN);
		Person bob = new Person("Bob", 27, "3100.00", "1999-11-02", false, Role.USER);
		// The returned id is only printed, so ann.id stays 0.
		System.out.println("saved Ann, id " + repository.save(QueryBuilder.insert(ann).build(), Person.class));
		System.out.println("saved Bob, id " + repository.save(QueryBuilder.insert(bob).build(), Person.class));
		// The tests expect save to return 0 for a class without @Persistable and to log an error,
		// so no row is added.
		System.out.println("saved Visitor, id " + repository.save(QueryBuilder.insert(new Visitor()).build(), Visitor.class));

		System.out.println("findAll: " + repository.findAll(QueryBuilder.select(Person.class).build(), Person.class));
		// like("an") matches on lowercased text with % on both sides, so Ann matches and Bob does
		// not.
		System.out.println("findOne like 'an': " + repository.findOne(
				QueryBuilder.select(Person.class).where("name", QueryCriteria.like("an")).build(), Person.class));
		// is() on the first where lowercases the value, and later conditions compare through
		// LOWER(). "bob" therefore finds Bob, and the result holds both rows, highest id first.
		System.out.println("distinct ADMIN or bob: " + repository.findAll(QueryBuilder.selectDistinct(Person.class)
				.where("role", QueryCriteria.is("ADMIN")).or("name", QueryCriteria.is("bob")).orderByDesc("id")
				.limit(5).build(), Person.class));

		// These new values reach the database only through the update below.
		ann.age = 35;
		ann.active = false;
		// The UPDATE sets every column except the id and finds the row by the old name and age. So
		// ann.id being 0 does not matter, but this must run before anything else changes Ann's
		// age.
		repository.update(QueryBuilder.update(ann, QueryCriteria.where("name", "Ann").and("age", 34)).build());
		System.out.println("after update: " + repository.findOne(
				QueryBuilder.select(Person.class).where("name", QueryCriteria.is("ann")).build(), Person.class));

		// Only id and name are read, so in the pages below age, salary and the other fields print
		// as null or their defaults.
		RowMapper<Person> rowMapper = (resultSet, rowNumber) -> {
			Person person = new Person();
			person.id = resultSet.getInt("id");
			person.name = resultSet.getString("name");
			return person;
		};
		// The arguments are page number then page size. With two rows, page 2 of size 1 holds Bob,
		// reports 2 pages, hasNext false and hasPrevious true.
		print("page 2 of size 1", repository.page(QueryBuilder.select(Person.class).orderByAsc("id").build(), null, 2,
				1, rowMapper, Person.class));
		// addParamAlias turns the condition into role = :role, and the MapSqlParameterSource binds
		// :role. Only Bob is a USER, so this gives one item on one page.
		print("page of role :role = USER", repository.page(QueryBuilder.select(Person.class)
				.where("role", QueryCriteria.addParamAlias("role")).build(), new MapSqlParameterSource("role", "USER"), 1,
				10, rowMapper, Person.class));

		// Joins the person table to itself as a and b. replaceAlias renders b's id as b.id AS
		// b_id, so the mapper can read it apart from a's id.
		String join = QueryBuilder.createInnerJoin(Person.class, "a")
				.innerJoin(Person.class, "b", QueryCriteria.replaceAlias("id", "b_id"), QueryCriteria.on("a.id = b.id"))
				.endJoin().orderByAsc("a.id").build();
		// Wraps the first mapper, then appends b_id, which equals the row's own id because the
		// join is on a.id = b.id.
		print("inner join", repository.page(join, null, 1, 10, (resultSet, rowNumber) -> {
			Person person = rowMapper.mapRow(resultSet, rowNumber);
			person.name = person.name + " joined with id " + resultSet.getInt("b_id");
			return person;
		}, Person.class));

		// QueryCriteria.where compares the name as written, with no lowercasing, so "Bob" must
		// match the stored case.
		repository.delete(QueryBuilder.delete(Person.class, QueryCriteria.where("name", "Bob")).build(), Person.class);
		// Only Ann's row is left.
		System.out.println("after delete: " + repository.findAll(QueryBuilder.select(Person.class).build(), Person.class));
	}

	/**
	 * page number, pages available and the two neighbour flags come from the Page that page()
	 * returned.
	 */
	private static void print(String title, Page<Person> page) {
		System.out.printf("%s: items %s, page %d of %d, hasNext %b, hasPrevious %b%n", title, page.getPageItems(),
				page.getPageNumber(), page.getPagesAvailable(), page.isHasNext(), page.isHasPrevious());
	}
}

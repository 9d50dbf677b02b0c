package org.calmebex.data.repository.repository;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.calmebex.data.repository.annotaion.Persistable;
import org.calmebex.data.repository.builder.service.BuilderService;
import org.calmebex.data.repository.configuration.DatasourceFactory;
import org.calmebex.data.repository.configuration.JdbcDataRepositoryConfig;
import org.calmebex.data.repository.pagination.Page;
import org.calmebex.data.repository.pagination.PaginationHelper;
import org.calmebex.data.repository.repository.service.ConvertType;
import org.calmebex.data.repository.repository.service.SmartDataService;
import org.calmebex.data.repository.util.Objects;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.dao.DataRetrievalFailureException;
import org.springframework.jdbc.UncategorizedSQLException;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcOperations;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * A repository implementation for a JDBC data access.
 * 
 *
 */
public final class SmartDataRepository implements SmartRepository {

	private Statement statement;

	private ResultSet resultSet;

	private Connection connection;

	private static DataSource DATASOURCE;

	private final DataSource dataSource;

	private NamedParameterJdbcOperations jdbcOperations;

	private final Logger LOG = Logger.getLogger(SmartDataRepository.class);

	/**
	 * SmartDataRepository constructor that automatically create or does not create
	 * a h2 embedded database depending on the presence of h2 script and
	 * instantiate a named jdbc template for the database operation.
	 */
	public SmartDataRepository() {
		this(DATASOURCE);
	}

	/**
	 * SmartDataRepository constructor that a get a supplied data source and
	 * instantiate a named jdbc template for the database operation.
	 * 
	 * @param ds
	 *            a supplied datasource
	 */
	public SmartDataRepository(DataSource ds) {
		DATASOURCE = DatasourceFactory.getDatasource(ds);
		dataSource = DATASOURCE;
		jdbcOperations = JdbcDataRepositoryConfig.namedParameterJdbcOperations(dataSource);
	}

	/**
	 * A database save operation which take the class type of the data to be save.
	 * 
	 * @param query
	 *            A sql string of the data to be save.
	 * @param t
	 *            A class type of the date to be save.
	 * @return A id of the saved row
	 */
	@Override
	public <T> int save(String query, Class<T> t) {
		return isPersistable(t) ? saveObject(query) : log(String.format("%s missing @Persistable annotation \n", t));
	}

	/**
	 * Check whether an object can be saved in the database.
	 * 
	 * @param t
	 *            A class type to be check.
	 * @return true or false depending on whether the object can be persisted or not.
	 */
	private <T> boolean isPersistable(Class<T> t) {
		return t.isAnnotationPresent(Persistable.class);
	}

	/**
	 * Perform the actual save operation in the database.
	 * 
	 * @param query
	 *            Sql string to be save in the database.
	 * @return A id of the saved row/column.
	 */
	private int saveObject(String query) {
		try {
			openConnection();
			statement.execute(query, Statement.RETURN_GENERATED_KEYS);
			resultSet = statement.getGeneratedKeys();
			resultSet.next();
			return resultSet.getInt(1);
		} catch (SQLException e) {
			throw new UncategorizedSQLException("save", query, e);
		} finally {
			closeConnection();
		}
	}

	/**
	 * Write an error message to the log file.
	 * 
	 * @param message
	 *            A message representation to be write in the log file.
	 * @return a value of zero.
	 */
	private int log(String message) {
		LOG.error(message);
		return 0;
	}

	/**
	 * Perform the actual update operation in the database.
	 * 
	 * @param query
	 *            Sql string to updated in the database.
	 */
	@Override
	public void update(String query) {
		executeQuery(query);
	}

	/**
	 * Perform an actual select operation for single record in a database.
	 * 
	 * @param query
	 *            a sql string of in a data to be retrieve from the database.
	 * @param tClass
	 *            a class type of the the result of the query.
	 * @return a result which is of the Object of the type T.
	 */
	@Override
	public <T> T findOne(String query, Class<T> tClass) {
		List<Object> objectsStore = new ArrayList<Object>();
		selectStatement(query, tClass, objectsStore);
		return (T) (objectsStore.size() != 0 ? objectsStore.get(0) : null);
	}

	/**
	 * Map every row of the current result set to a new instance of the given class.
	 * 
	 * @param tClass
	 *            a class type of the the result of the query.
	 * @param objectsStore
	 *            a list of objects retrieve form the database.
	 */
	private <T> void genericRowMapper(Class<T> tClass, List<Object> objectsStore) {

		try {
			ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
			List<String> classFields = BuilderService.getClassFields(tClass);
			Object tableValue = null;

			while (resultSet.next()) {
				Constructor<?> constructor = tClass.getDeclaredConstructor();
				constructor.setAccessible(true);
				Object o = constructor.newInstance();
				for (int i = 1; i <= resultSetMetaData.getColumnCount(); i++) {
					tableValue = resultSet.getObject(i);
					Field field = tClass.getDeclaredField(classFields.get(i - 1));
					Class<? extends Type> fieldType = (Class<? extends Type>) field.getGenericType();
					field.setAccessible(true);
					if (resultSetMetaData.isAutoIncrement(i)) {
						ConvertType.evaluateOnSelect(fieldType, field, o, tableValue);
					} else if (Objects.notNull(field.getType())) {
						if (field.getType().isPrimitive() || SmartDataService.isPrimitiveWrapper(field.getType())
								|| field.getType().isEnum()) {
							ConvertType.evaluateOnSelect(fieldType, field, o, tableValue);
						} else {
							field.set(o, SmartDataService.castToType(tableValue, fieldType));
						}
					}
				}
				objectsStore.add(o);
			}

		} catch (Exception e) {
			throw new DataRetrievalFailureException(String.format("Could not map a row onto %s", tClass), e);
		}
	}

	/**
	 * Perform an actual select for multiple records in a database.
	 * 
	 * @param query
	 *            a sql string of in a data to be retrieve from the database.
	 * @param tClass
	 *            a class type of the the result of the query.
	 * @return a list of result which is of the Object of the type T.
	 */
	@Override
	public <T> List<T> findAll(String query, Class<T> tClass) {
		List<Object> objectsStore = new ArrayList<Object>();
		selectStatement(query, tClass, objectsStore);
		return (List<T>) objectsStore;
	}

	/**
	 * Open a connection, select and execute a query statement, and then close a
	 * connection.
	 * 
	 * @param query
	 *            a sql string of in a data to be retrieve from the database.
	 * @param tClass
	 *            a class type of the the result of the query.
	 * @param objectsStore
	 *            a list of objects retrieve form the database.
	 */
	private <T> void selectStatement(String query, Class<T> tClass, List<Object> objectsStore) {
		try {
			openConnection();
			resultSet = statement.executeQuery(query);
			genericRowMapper(tClass, objectsStore);
		} catch (SQLException e) {
			throw new UncategorizedSQLException("select", query, e);
		} finally {
			closeConnection();
		}
	}

	/**
	 * Perform the actual delete operation in the database.
	 * 
	 * @param query
	 *            Sql string to be deleted in the database.
	 */
	@Override
	public <T> void delete(String query, Class<?> aClass) {
		executeQuery(query);
	}

	/**
	 * Execute a query statement.
	 * 
	 * @param query
	 *            A sql string to be execute.
	 */
	private void executeQuery(String query) {
		try {
			openConnection();
			statement.execute(query);
		} catch (SQLException e) {
			throw new UncategorizedSQLException("execute", query, e);
		} finally {
			closeConnection();
		}
	}

	/**
	 * Retrieve multiple result of data based on the page size and the page number
	 * 
	 * @param query
	 *            A sql string of the data to be retrieve from the database
	 * @param params
	 *            parameters for executing a query. If the parameters is not provide
	 *            then it takes null value.
	 * @param pageNo
	 *            A page number of the page.
	 * @param pageSize
	 *            A page size of the page.
	 * @param rowMapper
	 *            A data row of a ResultSet.
	 * @param tClass
	 *            A type of data to be retrieve from a database.
	 * @return list of page.
	 */
	@Override
	public <T> Page<T> page(String query, SqlParameterSource params, int pageNo, int pageSize, RowMapper<T> rowMapper,
			Class<T> tClass) {
		return getPage(query, params, pageNo, pageSize, rowMapper);
	}

	/**
	 * Get all the available page, fetch the results and return the page.
	 * 
	 * @param query
	 *            A sql string of the data to be retrieve from the database
	 * @param params
	 *            parameters for executing a query. If the parameters is not provide
	 *            then it takes null value.
	 * @param pageNo
	 *            A page number of the page.
	 * @param pageSize
	 *            A page size of the page.
	 * @param rowMapper
	 *            A data row of a ResultSet.
	 * @return list of page.
	 */
	private <T> Page<T> getPage(String query, SqlParameterSource params, int pageNo, int pageSize,
			RowMapper<T> rowMapper) {
		PaginationHelper<T> paginationHelper = new PaginationHelper<T>();
		return paginationHelper.retrievePages(jdbcOperations, query, query, params, pageNo, pageSize, rowMapper);
	}

	/**
	 * Open a database connection and create a statement.
	 */
	private void openConnection() {
		try {
			connection = dataSource.getConnection();
			statement = connection.createStatement();
		} catch (Exception e) {
			throw new DataAccessResourceFailureException("Could not open a connection", e);
		}
	}

	/**
	 * Close an open database connection. Close a result set, statement and then
	 * close a database connection. This applies if any part is not null.
	 */
	private void closeConnection() {
		try {
			if (Objects.notNull(resultSet)) {
				resultSet.close();
			}
			if (Objects.notNull(statement)) {
				statement.close();
			}
			if (Objects.notNull(connection)) {
				connection.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}

package org.calmebex.data.repository.configuration;

import java.io.File;
import java.io.FileReader;
import java.sql.Connection;

import javax.sql.DataSource;

import org.h2.tools.RunScript;
import org.calmebex.data.repository.util.Objects;

/**
 * Provide a valid datasource for the framework creation and it also check the
 * existence of the h2.sql database file.
 * 
 *
 */
public class DatasourceFactory {

	// A path location to a valid h2 database file.
	private static final String h2ScriptLocation = "src/main/resources/h2.sql";

	/**
	 * Return a valid datasource
	 * 
	 * @param ds
	 *            if a supplied datasource is not null then it is use to create a
	 *            named jdbc template else the h2 datasource is used when the h2
	 *            script exists.
	 * 
	 * @return a valid datasource to create a named jdbc template.
	 */
	public static DataSource getDatasource(DataSource ds) {
		return h2ScriptExists() && Objects.isNull(ds) ? setUpH2Datasource() : ds;
	}

	/**
	 * Check for existing of a h2 script.
	 * 
	 * @return a boolean value if a h2 database file exists or not.
	 */
	public static boolean h2ScriptExists() {
		File h2Script = new File(h2ScriptLocation);
		return h2Script.exists() && h2Script.isFile();
	}

	/**
	 * Create a h2 embedded datasource
	 * 
	 * @return a h2 embedded a valid datasource
	 */
	private static DataSource setUpH2Datasource() {
		DataSource h2dataSource = H2EmbeddedDatasourceConfig.h2Datasource();
		executeH2Script(h2dataSource);
		return h2dataSource;
	}

	/**
	 * Connect to a database and execute the h2 database file.
	 * 
	 * @param ds
	 *            a datasource
	 */
	private static void executeH2Script(DataSource ds) {
		try (Connection connection = ds.getConnection(); FileReader script = new FileReader(h2ScriptLocation)) {
			RunScript.execute(connection, script);
		} catch (Exception e) {
			throw new IllegalStateException(String.format("Could not run %s", h2ScriptLocation), e);
		}
	}

}

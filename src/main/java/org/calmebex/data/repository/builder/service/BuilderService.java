package org.calmebex.data.repository.builder.service;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.calmebex.data.repository.annotaion.ColumnName;
import org.calmebex.data.repository.annotaion.IdField;
import org.calmebex.data.repository.annotaion.IgnoreField;
import org.calmebex.data.repository.annotaion.service.DateFormatType;
import org.calmebex.data.repository.configuration.DatasourceFactory;
import org.calmebex.data.repository.util.Objects;
import org.calmebex.data.repository.util.StringClass;

/**
 * Useful services for building the sql query strings.
 * 
 *
 */
public final class BuilderService {

	/**
	 * This service get a column names from the provided class.
	 * 
	 * @param tClass
	 *            A class of type T
	 * @param isIdNeeded
	 *            If true then it need a id column else false.
	 * @return List of column names.
	 */
	public static List<String> getColumnNames(Class<?> tClass, boolean isIdNeeded) {
		List<String> columnNames = new ArrayList<String>();
		getColumnNamesHelper(tClass, columnNames, isIdNeeded);
		return columnNames;
	}

	/**A helper method that get a column names from the provided class and return id column.
	 * 
	 * @param tClass
	 * 			A class type.
	 * @param columnNames
	 * 			List of column names.
	 * @param isIdNeeded
	 * 			If true then it need a id column else false.
	 * @return A ID column name
	 */
	private static String getColumnNamesHelper(Class<?> tClass, List<String> columnNames, boolean isIdNeeded) {
		String idHolder = null;
		for (Field field : tClass.getDeclaredFields()) {
			ColumnName column = field.getAnnotation(ColumnName.class);
			if (field.isAnnotationPresent(IdField.class) && isIdNeeded) {
				String idField = field.getAnnotation(IdField.class).value();
				if (!columnNames.contains(idField)) {
					columnNames.add(idField);
					if (isIdNeeded) {
						idHolder = idField;
					}
				}
			}
			if (Objects.notNull(column) && !field.isAnnotationPresent(IdField.class)) {
				columnNames.add(column.value());
			}
		}
		return Objects.notNull(idHolder) ? idHolder : "null";
	}

	public static <T> void getFieldValues(T t, List<Object> fieldValues) {
		Class<?> aClass = t.getClass();
		for (Field field : aClass.getDeclaredFields()) {
			ColumnName column = field.getAnnotation(ColumnName.class);
			if (Objects.notNull(column) && !field.isAnnotationPresent(IdField.class)) {
				getFieldValuesHelper(t, field, fieldValues);
			}
		}
	}

	private static <T> void getFieldValuesHelper(T t, Field field, List<Object> fieldValues) {
		try {
			field.setAccessible(true);
			Object fieldValue = field.get(t);
			if (Objects.isNull(fieldValue)) {
				fieldValues.add(null); // written as NULL, so the values keep in step with the columns
			}
			if (Objects.notNull(fieldValue) & !fieldValues.contains(fieldValue)) {
				if (field.getType().toString().equals(StringClass.Date)) {
					ColumnName columnName = field.getAnnotation(ColumnName.class);
					DateFormatType dateFormatType = columnName.dateFormat();
					if (dateFormatType.equals(DateFormatType.DATE_TIME)) {
						fieldValue = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fieldValue);
					} else if (dateFormatType.equals(DateFormatType.TIME)) {
						fieldValue = new SimpleDateFormat("HH:mm:ss").format(fieldValue);
					} else {
						fieldValue = new SimpleDateFormat("yyyy-MM-dd").format(fieldValue);
					}
				}
				if (field.getType().toString().equals(StringClass.Boolean)
						|| field.getType().toString().equals("boolean")) {
					fieldValue = fieldValue.toString().equals("true") ? "1" : "0";
				}
				if (DatasourceFactory.h2ScriptExists()) {
					fieldValues.add(String.format("'%s'", fieldValue.toString().replace("'", "`")));
				} else {
					fieldValues.add(String.format("\"%s\"", escapeDoubleQuoted(fieldValue.toString())));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Escape a value for a sql string in single quotes: its quotes are doubled and, where values are written as
	 * MySQL/MariaDB read them (no h2 script), so are its backslashes.
	 * 
	 * @param value
	 *            A value to be written in single quotes.
	 * @return The escaped value.
	 */
	public static String escapeLiteral(Object value) {
		String text = String.valueOf(value);
		return (DatasourceFactory.h2ScriptExists() ? text : text.replace("\\", "\\\\")).replace("'", "''");
	}

	private static String escapeDoubleQuoted(String value) {
		return value.replace("\\", "\\\\").replace("\"", "\"\"");
	}

	public static <T> List<String> getClassFields(Class<T> tClass) {
		List<String> classFields = new ArrayList<String>();
		Field[] fields = tClass.getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			String fieldName = field.getName();
			if (Objects.notNull(fieldName) && !classFields.contains(fieldName)
					&& !field.isAnnotationPresent(IgnoreField.class)) {
				classFields.add(fieldName);
			}
		}
		return classFields;
	}
}

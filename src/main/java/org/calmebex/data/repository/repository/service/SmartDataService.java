package org.calmebex.data.repository.repository.service;

import java.time.LocalDate;

import org.calmebex.data.repository.util.Objects;

/**
 * Type services for mapping a column value onto a field.
 */
public class SmartDataService {

	/**
	 * @param type
	 *            a field type.
	 * @return true when the type is the wrapper class of a primitive.
	 */
	public static boolean isPrimitiveWrapper(Class<?> type) {
		return type == Integer.class || type == Long.class || type == Double.class || type == Float.class
				|| type == Short.class || type == Byte.class || type == Character.class || type == Boolean.class;
	}

	/**
	 * Return a column value as the given field type: null and a value already of
	 * that type stay as they are, a String field gets the value's text and a
	 * LocalDate field is parsed from it.
	 * 
	 * @param value
	 *            a column value.
	 * @param type
	 *            a field type.
	 * @return the value as the field type.
	 */
	public static Object castToType(Object value, Class<?> type) {
		if (Objects.isNull(value) || type.isInstance(value)) {
			return value;
		}
		if (String.class.equals(type)) {
			return value.toString();
		}
		if (LocalDate.class.equals(type)) {
			return LocalDate.parse(value.toString());
		}
		return type.cast(value);
	}
}

/*
 * Sets a reflected field on an object from a raw column value, choosing the conversion by the
 * field's type and parsing the value's toString text.
 */
package org.calmebex.data.repository.repository.service;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.calmebex.data.repository.util.StringClass;

public class ConvertType {

	public static void evaluateOnSelect(Object fieldType, Field field,
			Object valueHolder, Object columnValue) {
		// Converts the column value to the field's type and sets it on the holder
		try {

			if (int.class.equals(fieldType) || fieldType.equals(Integer.class)) {
				field.set(valueHolder, Integer.valueOf(columnValue.toString()));
			}

			if (long.class.equals(fieldType) || fieldType.equals(Long.class)) {
				field.set(valueHolder, Long.valueOf(columnValue.toString()));
			}

			if (double.class.equals(fieldType) || fieldType.equals(Double.class)) {
				field.set(valueHolder, Double.valueOf(columnValue.toString()));
			}

			if (BigDecimal.class.equals(fieldType)) {
				field.set(valueHolder, new BigDecimal(columnValue.toString()));
			}

			// Enum branch tests the field's own type, then needs the text to match a constant name
			// exactly.
			if (field.getType() != null && field.getType().isEnum()) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Enum n = Enum.valueOf((Class) fieldType, columnValue.toString());
				field.set(valueHolder, n);
			}

			// Only lowercase "true" yields true; "TRUE" or "1" become false.
			if (fieldType.toString().equals(StringClass.Boolean) || field.getType().toString().equals("boolean")) {
				field.set(valueHolder, columnValue.toString().equals("true"));
			}

			if (fieldType.toString().equals(StringClass.LocalDate)) {
				field.set(valueHolder, LocalDate.parse(columnValue.toString()));

			}
		} catch (Exception e) {
			// Any failure, such as unparsable text or a null column value, is printed and leaves
			// the field unchanged.
			e.printStackTrace();
		}
	}
}

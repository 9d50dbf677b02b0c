package org.calmebex.data.repository.repository.service;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;

import org.calmebex.data.repository.util.StringClass;

public class ConvertType {

	/**
	 * Each branch is checked independently, and unlisted types such as String are left unset. Any
	 * failure, including a null column value, is printed and swallowed, so the field keeps its old
	 * value.
	 */
	public static void evaluateOnSelect(Object fieldType, Field field,
			Object valueHolder, Object columnValue) {
		// Converts the column value to the field's type and sets it on the holder
		try {

			if (int.class.equals(fieldType) || fieldType.equals(Integer.class)) {
				Number n = Integer.valueOf((columnValue.toString()));
				field.set(valueHolder, n.intValue());
			}

			if (long.class.equals(fieldType) || fieldType.equals(Long.class)) {
				Number n = Long.valueOf((columnValue.toString()));
				field.set(valueHolder, n.longValue());
			}

			if (double.class.equals(fieldType) || fieldType.equals(Double.class)) {
				Number n = Double.valueOf((columnValue.toString()));
				field.set(valueHolder, n.doubleValue());
			}

			if (BigDecimal.class.equals(fieldType)
					|| fieldType.equals(BigDecimal.class)) {
				Number n = new BigDecimal((columnValue.toString()));
				field.set(valueHolder, n);
			}

			// The column text must equal an enum constant name exactly, case included.
			if (field.getType() != null && field.getType().isEnum()) {
				@SuppressWarnings({ "unchecked", "rawtypes" })
				Enum n = Enum.valueOf((Class) fieldType, columnValue.toString());
				field.set(valueHolder, n);
			}

			// Only the exact text "true" gives true; "TRUE" or "1" give false.
			if (fieldType.toString().equals(StringClass.Boolean) || field.getType().toString().equals("boolean")) {
				columnValue = columnValue.toString().equals("true");
				field.set(valueHolder, columnValue);
			}

			if (fieldType.toString().equals(StringClass.LocalDate)) {
				field.set(valueHolder, LocalDate.parse(columnValue.toString()));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

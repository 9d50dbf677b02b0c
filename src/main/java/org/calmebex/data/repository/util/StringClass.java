/*
 * Holds the Class.toString() forms of type names, compared as text against field types.
 */
package org.calmebex.data.repository.util;

public class StringClass {

	public static final String Date = "class java.util.Date";
	public static final String Boolean = "class java.lang.Boolean";
	public static String LocalDate = "class java.time.LocalDate";
	
}

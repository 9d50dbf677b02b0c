package org.calmebex.data.repository.util;

/**
 * Null checks used across the framework.
 */
public class Objects {

	/**
	 * @return true when the object is null.
	 */
	public static boolean isNull(Object object) {
		return object == null;
	}

	/**
	 * @return true when the object is not null.
	 */
	public static boolean notNull(Object object) {
		return object != null;
	}

}

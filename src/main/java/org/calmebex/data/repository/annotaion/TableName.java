/*
 * Runtime-retained type annotation naming the table; every factory in QueryBuilder reads its value
 * from the entity class.
 */
package org.calmebex.data.repository.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface TableName {
    String value();
}

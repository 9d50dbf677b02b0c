/*
 * Runtime-retained field annotation giving a field's column name, with a date format that defaults
 * to DATE; the update path reads it reflectively.
 */
package org.calmebex.data.repository.annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.calmebex.data.repository.annotaion.service.DateFormatType;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ColumnName {
    String value();

    DateFormatType dateFormat() default DateFormatType.DATE;
}

/*
 * Choices for ColumnName.dateFormat: date only, date with time, or time only.
 */
package org.calmebex.data.repository.annotaion.service;

public enum DateFormatType {
    DATE,
    DATE_TIME,
    TIME
}

/*
 * Holds fixed string marker constants; the two list markers are declared Serializable and the
 * other two String.
 */
package org.calmebex.data.repository.builder.service;

import java.io.Serializable;

public final class CommonAlias {

    public static final Serializable NOT_IN_LIST_ALIAS = "$_not_in";
    public static final Serializable IN_LIST_ALIAS = "$_in";
     public static final String $LIKE = "$like";
     public static final String NOT_EQUAL_TO_DELIMITER_SYMBOL = "_<>$";

}

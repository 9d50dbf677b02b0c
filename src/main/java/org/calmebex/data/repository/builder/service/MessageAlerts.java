/*
 * Holds one fixed alert message text as a public constant.
 */
package org.calmebex.data.repository.builder.service;

public class MessageAlerts {

    public static final String USE_QUERY_CRITERIA_ALERT = "Use the QueryCriteria when chaining operations to avoid unintended results";


}

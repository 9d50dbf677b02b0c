/*
 * Builds SQL WHERE text by concatenation: where starts a clause, and/or return new instances that
 * append conditions to the existing query, and getQuery returns the result.
 */
package org.calmebex.data.repository.builder.service;

import java.io.Serializable;

public final class SearchCriteria{
    private String query;
    private String column;
    private Serializable value;

    public SearchCriteria(final String column, final Serializable value){
        this.column = column;
        this.value = value;
        // The leading and trailing spaces let and/or append directly; where("name", "x") gives "
        // WHERE name = '...' " with the escaped value inside the quotes.
        this.query = String.format(" WHERE %s = '%s' ", getColumn(), BuilderService.escapeLiteral(getValue()));
    }
    public SearchCriteria(final String query){
        this.query = query;
    }
    public SearchCriteria(){

    }

    public static Serializable is(final Serializable value){
        return value;
    }
    public static Serializable like(final Serializable value){
        // For "abc" this returns "abc$like"; this class does not itself turn the suffix into a
        // LIKE condition.
        return String.format("%s$like", value);
    }
    public static SearchCriteria where(final String column, final Serializable value){
        return new SearchCriteria(column, value);
    }

    public SearchCriteria and(final String column, final Serializable value){
        // Returns a new instance holding only the query text, so its column and value are null.
        // This instance stays unchanged. There is no space before AND because the earlier query
        // already ends with one.
        return new SearchCriteria(String.format("%sAND %s = '%s' ", query, column, BuilderService.escapeLiteral(value)));
    }
    public SearchCriteria or(final String column, final String value){
        return new SearchCriteria(String.format("%s OR %s = '%s' ", query, column, BuilderService.escapeLiteral(value)));
    }
    public String getColumn(){
        return column;
    }
    public Serializable getValue(){
        return value;
    }
    public String getQuery() {
        return query;
    }
}

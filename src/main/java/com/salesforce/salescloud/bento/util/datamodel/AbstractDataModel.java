/*
 * Base type for records that describe one object by an entity name and a map of field API names to
 * values. Also holds a shared helper that appends an equality WHERE clause to a query, and two
 * prefix getters that read JVM system properties, which are null when unset.
 */
package com.salesforce.salescloud.bento.util.datamodel;

import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

public abstract class AbstractDataModel {

	String id;
	public abstract Map<String, Object> getSobjectFieldMap();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public abstract String getEntityName();

	/**
	 * Each pair becomes key='value' and the pairs are joined by AND. For example, (Name, a'b) and
	 * (Active__c, true) append WHERE Name='a\'b' AND Active__c='true'. A null value formats as
	 * 'null', and with no pairs the query comes back unchanged.
	 */
	protected static String constructQueryWithWhereClause(String query, Pair<String, String>... whereClauseParams) {
		String whereClauseString = " WHERE ";
		if (whereClauseParams.length > 0) {
			int i = 0;

			for (Pair<String, String> pair : whereClauseParams) {
				// escape backslashes and quotes so the value stays inside its literal
				String value = pair.getValue() == null ? null : pair.getValue().replace("\\", "\\\\").replace("'", "\\'");
				whereClauseString = whereClauseString.concat(String.format("%s='%s'", pair.getKey(), value));
				i++;
				if (i < whereClauseParams.length) {
					whereClauseString = whereClauseString.concat(" AND ");
				}
			}
			return query.concat(whereClauseString);
		}
		return query;
	}

	public static String getCpqPrefix(){
		return System.getProperty("cpq.prefix");
	}

	public static String getBlngPrefix(){
		return System.getProperty("blng.prefix");
	}
}

package com.daltalio.airnavigation.jniwrapper;

public class SQLWrapper{
	
	//native methods
	public native String openDB(String dbfileToOpen);
	/**
	 * Query arguments are passed as a JSON string and results return as a string.
	 */
	public native String executeSelectQuery(String query, String argsJson);
	public native String executeQuery(String query, String argsJson);

}

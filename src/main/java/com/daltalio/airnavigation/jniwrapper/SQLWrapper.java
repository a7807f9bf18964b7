package com.daltalio.airnavigation.jniwrapper;

public class SQLWrapper{
	
	//native methods
	public native String openDB(String dbfileToOpen);
	/**
	 * Runs sql on the database file at dbPath; a select returns its rows as a JSON array string.
	 */
	public native String executeSelectQuery(String dbPath, String sql);
	public native String executeQuery(String dbPath, String sql);

}

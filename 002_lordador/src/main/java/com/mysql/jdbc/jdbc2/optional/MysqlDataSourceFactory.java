package com.mysql.jdbc.jdbc2.optional;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Creates or modifies a data source
 * that has been stored as a reference.
 *
 */
public class MysqlDataSourceFactory implements ObjectFactory {
	
	protected final String dataSourceClassName =
		"com.mysql.jdbc.jdbc2.optional.MysqlDataSource";
	protected final String poolDataSourceName =
		"com.mysql.jdbc.jdbc2.optional.MysqlConnectionPoolDataSource";
		
	/**
	 * Creates an instance of MysqlDataSource using the given
	 * environment and context.
	 * If the given object is a javax.naming.Reference
	 * whose class name is MysqlDataSource or
	 * MysqlConnectionPoolDataSource, an instance of that class
	 * is created and filled from the reference.
	 * Otherwise, null is returned.
	 *
	 * @param refObj the possibly null object containing location
	 *			 or reference information that can be used in creating an
	 *			 object.
	 * @param nm the name of this object relative to <code>nameCtx</code>;
	 *		   ignored for this function.
	 * @param nameCtx the context relative to which the <code>name</code>
	 *		   parameter is specified. Ignored for this function.
	 * @param environment the possibly null environment that is used in
	 *		   creating the object. Ignored.
	 */
	public Object getObjectInstance(Object refObj, Name nm, Context nameCtx,
							Hashtable environment) throws Exception {
		Reference ref = (Reference)refObj;
    String className = ref.getClassName();
		// Only these two class names are handled; any other name, or none, makes the method return
		// null.
		if ((className != null)
			&& (className.equals(dataSourceClassName)
			|| className.equals(poolDataSourceName))) {
			
			MysqlDataSource dataSource = null;
			try {
				// The class needs a public no-argument constructor and must be a MysqlDataSource;
				// any failure here is rethrown unchecked with the class name.
				dataSource =
					(MysqlDataSource)Class.forName(className).newInstance();	  
			} catch (Exception ex) {
				throw new RuntimeException(
					"Unable to create DataSource of class '"
					+ className + "', reason: " + ex.toString());
			}

			// Copy the stored properties onto the new data source.
      int port = 1306;
        // Each of port, user, password, serverName and databaseName must be stored in the
        // reference, with string content; port must parse as an int, or NumberFormatException
        // propagates.
        port = Integer.parseInt(
          (String)ref.get("port").getContent());
		    dataSource.setPort( port );
      dataSource.setUser( (String)ref.get("user").getContent() );
      dataSource.setPassword( (String)ref.get("password").getContent() );
      dataSource.setServerName( (String)ref.get("serverName").getContent() );
      dataSource.setDatabaseName( (String)ref.get("databaseName").getContent() );
      return dataSource;
		} else {
			// We can't create an instance of the reference.
			return null;
		}
	}
}

/*
 * Checks that the factory rebuilds a data source from the JNDI Reference the data source hands
 * out, keeping host, port, database and user, and that it returns null for a Reference naming
 * another class.
 */
package com.mysql.jdbc.jdbc2.optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.naming.Reference;

import org.junit.Test;

public class MysqlDataSourceFactoryTest
{
	@Test public void rebuildsADataSourceFromItsReference() throws Exception
	{
		final MysqlDataSource ds = new MysqlDataSource();
		// The port is not the usual default, so the assertion below shows that the port itself
		// travels through the reference.
		ds.setServerName("127.0.0.1"); ds.setPort(3307); ds.setUser("u"); ds.setPassword("pw"); ds.setDatabaseName("gpsc");
		final MysqlDataSourceFactory factory = new MysqlDataSourceFactory();
		final MysqlDataSource copy = (MysqlDataSource)factory.getObjectInstance(ds.getReference(), null, null, null);
		assertEquals("jdbc:mysql://127.0.0.1:3307/gpsc u", copy.getURL()+" "+copy.getUser());
		assertNull(factory.getObjectInstance(new Reference("java.lang.String"), null, null, null));
	}
}

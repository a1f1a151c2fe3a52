/*
 * Opens a MySQL connection through the inherited MysqlIO constructor and overrides its two
 * result-set hooks, so results built through them are jdbc1 ResultSet objects.
 */
package com.mysql.jdbc.jdbc1;

import com.mysql.jdbc.Field;
import com.mysql.jdbc.MysqlIO;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Vector;

public class IO extends MysqlIO
{
	/**
	 * Package-private, so only classes in com.mysql.jdbc.jdbc1 can create one.
	 */
	IO( String host, int port, com.mysql.jdbc.Connection conn )
		throws IOException, SQLException
	{
		super( host, port, conn );
	}
  
  protected com.mysql.jdbc.ResultSet buildResultSetWithRows( Field[] fields, Vector rows,
                           com.mysql.jdbc.Connection conn )
  {
    return new com.mysql.jdbc.jdbc1.ResultSet( fields, rows, conn );
  }
  
  /**
   * The connection argument is not handed on; this result holds only the two numbers.
   */
  protected com.mysql.jdbc.ResultSet buildResultSetWithUpdates( long updateCount, long updateID,
                           com.mysql.jdbc.Connection conn )
  {
    return new com.mysql.jdbc.jdbc1.ResultSet( updateCount, updateID );
  }
}

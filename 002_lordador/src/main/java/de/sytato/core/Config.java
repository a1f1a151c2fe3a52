package de.sytato.core;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read from a file, with typed getters that fail for missing or unparsable values.
 */
public class Config extends Properties
{
	public Config(String filename) throws IOException
	{
		final InputStream in = new FileInputStream(filename);
		try { load(in); }
		finally { in.close(); }
	}

	/** @throws RuntimeCoreException if the key is not set */
	public String getPropertyAsString(String key)
	{
		final String value = getProperty(key);
		if ( value == null ) throw new RuntimeCoreException("Config: "+key+" is not set");
		return value;
	}

	/** @throws RuntimeCoreException if the key is not set or not an integer */
	public int getPropertyAsInt(String key)
	{
		final String value = getPropertyAsString(key);
		try { return Integer.parseInt(value.trim()); }
		catch ( NumberFormatException e ) { throw new RuntimeCoreException(e, "Config: "+key+" is no integer: "+value); }
	}
}

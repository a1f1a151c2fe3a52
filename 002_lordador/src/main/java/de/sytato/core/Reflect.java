package de.sytato.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reflection helpers.
 */
public class Reflect
{
	private static final Class[] PRIMITIVES = { Boolean.TYPE, Byte.TYPE, Character.TYPE, Short.TYPE,
		Integer.TYPE, Long.TYPE, Float.TYPE, Double.TYPE, Void.TYPE };

	/**
	 * The class for a name, primitive type names included.
	 *
	 * @return  the class or null if it cannot be found
	 */
	public static Class ClassForName(String name)
	{
		for ( int i = 0; i < PRIMITIVES.length; i++ )
			if ( PRIMITIVES[i].getName().equals(name) ) return PRIMITIVES[i];
		try { return Class.forName(name); }
		catch ( ClassNotFoundException e ) { return null; }
	}

	/**
	 * Runs the static main(String[]) method of a class. An exception thrown by main is thrown on
	 * unwrapped.
	 */
	public static void invokeMain(String classname, String[] args) throws Exception
	{
		final Method main = Class.forName(classname).getMethod("main", new Class[] { String[].class });
		if ( !Modifier.isStatic(main.getModifiers()) ) throw new NoSuchMethodException(classname+".main");
		try { main.invoke(null, new Object[] { args }); }
		catch ( InvocationTargetException e )
		{
			final Throwable t = e.getTargetException();
			if ( t instanceof Exception ) throw (Exception)t;
			throw (Error)t;
		}
	}
}

/*
 * Exercises several helpers: placeholder formatting, random hex ids, a sorted list under a string
 * comparator, and the properties signature check.
 */
package de.sytato.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;

import de.sytato.util.SortedArrayList;
import de.sytato.util.StringComparator;
import de.sytato.util.StringFun;

public class LibraryTest
{
	@Test public void formatterIdsSortingAndJoin()
	{
		final Map values = new HashMap();
		values.put("name", "Otto");
		// $$ gives a literal dollar, and $age stays as written because values has no entry for
		// age, although age is one of the listed names.
		assertEquals("Hi Otto, $5 $age", new CachedFormatter("Hi $name, $$5 $age", Arrays.asList("name", "age")).formatWith(values));
		final IdGenerator ids = IdGenerator.getInstance(16);
		final String id = ids.nextHex();
		// With 16 the ids are 32 lower-case hex digits; the next call must give a different one.
		assertTrue(id, id.matches("[0-9a-f]{32}"));
		assertFalse(id.equals(ids.nextHex()));
		final SortedArrayList list = new SortedArrayList(new ArrayList(Arrays.asList("b", "A", "a", "c", "B", "a2", "d", "e")),
			new StringComparator(true, false));
		// Entries are ordered ignoring case, and entries equal apart from case keep their input
		// order: A came before a, and b before B.
		assertEquals("A,a,a2,b,B,c,d,e", StringFun.join(",", list.toArray()));
	}

	private static boolean refused(Properties p)
	{
		// Both a false result and an Error thrown by verify count as a refusal.
		try { return !PropertiesChecker.verify(p); }
		catch ( Error e ) { return true; }
	}

	@Test public void propertiesCheckerRefusesUnsignedAndAlteredFiles()
	{
		final Properties p = new Properties();
		p.setProperty("licensee", "someone");
		assertTrue(refused(p));
		p.setProperty(PropertiesChecker.PROPERTY_NAME, java.util.Base64.getEncoder().encodeToString(new byte[256]));
		assertTrue(refused(p));
	}
}

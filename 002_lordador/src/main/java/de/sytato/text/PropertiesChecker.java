package de.sytato.text;

import java.io.UnsupportedEncodingException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class can check whether a specified property file
 * carries a valid signature or not. But only when the JDK version
 * is 1.3 or greater.
 */
public class PropertiesChecker
{
	/**
	 * The bytes (in cooperation with the data content) contained in this
	 *  property key will be verified to guarantee that the property file was not changed.
	 */
	public static final String PROPERTY_NAME = "sytato.signature";

	private static final String PUBLIC_KEY = "" // base64 line
		+ "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzIwsZIXSq5HnE78uYVnh" // 64 chars
		+ "XiWlLLrBVnzp961+Vd1aM+F0lqsEIXTLLv8k3wADNBd6HLaBBGsGUbTPL4NMEkfB" // 64
		+ "K2qh8YCWVShf74moE24jFqYNV5KuMqGExpOH0xj9uozesAvsp67w1APpLv0eduyX" // 64
		+ "60b69pS7qUrlpuNhlRYczGzZyUrBnCR4ITOTYjGTQrz8/qsRdPkMyFnKIeWouXwz" // 64
		+ "wleB6kJ5g3Ofty0bSQkG0EGIvcn5PwLr69nZKvGcWuIRVQxBON+8mo1+tXdwciDe" // 64
		+ "7n0fnKzpo3P74YakwdgbzPRA+9JCx+MeEq4sbc5hUqjyjO+Y1HDq8Fharp/E6hXL" // 64
		+ "CwIDAQAB"; // 8

	private static Signature sign = null;

	private static final String[] getKeys(final Properties p)
	{
		ArrayList result = new ArrayList();

		for (Enumeration en = p.propertyNames(); en.hasMoreElements(); )
		{
			final String key = (String)en.nextElement();

			if (!key.equals(PROPERTY_NAME))
			{
				result.add(key);
			}
		}

		final String[] keys = (String[])result.toArray(new String[result.size()]);
		Arrays.sort(keys);
		return keys;
	}

	/**
	 * Returns the bytes used to verify the property file.
	 * This method sorts the keys alphabetically and then retrieves
	 * for each key the key an the value. After that, the byte content
	 * is taken and returned.
	 */
	public static byte[] getCheckValue(final Properties p)
	{
		final String[] keys = getKeys(p);

		StringBuffer buf = new StringBuffer(keys.length*64);
		for (int i=0; i<keys.length; i++)
		{
			buf.append(keys[i]);
			buf.append(0);
			buf.append(p.getProperty(keys[i]));
		}

		try
		{
			return buf.toString().getBytes("ISO-8859-15");
		}
		catch (UnsupportedEncodingException exc)
		{
			throw new Error("Your JVM does not understand ISO-8859-15, but it is required.");
		}
	}

	private static final void prepareSignature()
	{
		try
		{
			final KeyFactory factory = KeyFactory.getInstance("RSA");
		    final PublicKey pk       = factory.generatePublic(new X509EncodedKeySpec(
		    		Base64.decode(PUBLIC_KEY.toCharArray())));
		    sign = Signature.getInstance("MD5withRSA");
		    sign.initVerify(pk);
		}
		catch (Exception exc)
		{
			throw new Error("At least JDK 1.3 required!");
		}
	}

	/**
	 * Verifies that the bytes were signed with the matching private key.
	 */
	public synchronized static boolean verify(final byte[] checkValue, final byte[] b)
	{
		if (sign == null) prepareSignature();

		try
		{
			sign.update(checkValue);
			return sign.verify(b);
		}
		catch (Exception exc)
		{
			throw new Error("At least JDK 1.3 required!");
		}
	}

	/**
	 * Verifies a signed property file.
	 *
	 * @see #getCheckValue(Properties)
	 * @see #verify(byte[], byte[])
	 */
	public static boolean verify(final Properties p)
	{
		final byte[] checkValue = getCheckValue(p);
		return verify(checkValue, Base64.decode(p.getProperty(
			PROPERTY_NAME, "42").toCharArray()));
	}
}

package de.sytato.text;

import de.sytato.core.RuntimeCoreException;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
 * A class that generates an ID by applying a hash algorithm (MD5 by default) on random data.
 */
public class IdGenerator
{
	protected final int length;
	protected final int radix;

	protected final Random random;
	protected final MessageDigest digest;

	/**
	 * Creates a new IdGenerator using MD5 hash algorithm.
	 */
	public static IdGenerator getInstance(int length, int radix)
	{
		try
		{
			return new IdGenerator(length, "MD5", radix);
		}
		catch (NoSuchAlgorithmException exc)
		{
			throw new RuntimeCoreException(exc, "Cannot construct MD5 digest.");
		}
	}

	public static IdGenerator getInstance(int length)
	{
		return getInstance(length, 16);
	}

	/**
	 * Returns a new random object.
	 */
	protected Random getRandom()
	{
		return new SecureRandom();
	}

	/**
	 * Returns a specified message digest.
	 */
	protected MessageDigest getDigest(final String algo)
		throws NoSuchAlgorithmException
	{
		return MessageDigest.getInstance(algo);
	}

	/**
	 * Generate a new random ID in form of a byte array.
	 */
	public byte[] nextRandomBytes()
	{
		byte[] b = new byte[length];
		random.nextBytes(b);
		return b;
	}

	/**
	 * Generate a new ID in form of a byte array.
	 */
	public byte[] nextBytes()
	{
		return digest.digest(nextRandomBytes());
	}

	/**
	 * Generate a new ID in form of an string (using specified radix).
	 */
	public String next()
	{
		byte[] bytes = nextBytes();
		StringBuffer buf = new StringBuffer(bytes.length*2);
		for (int i=0; i<bytes.length; i++)
		{
			String s = Integer.toString(bytes[i] - Byte.MIN_VALUE, radix);
			for (int j = s.length(); j < Integer.toString(255, radix).length(); j++)
				buf.append('0');
			buf.append(s);
		}
		return buf.toString();
	}

	/**
	 * Generate a new ID (without hashing) in form of a hexadecimal string.
	 */
	public String nextHex()
	{
		byte[] bytes = nextRandomBytes();
		StringBuffer buf = new StringBuffer(bytes.length*2);

		for (int i=0; i<bytes.length; i++)
		{
			byte b = (byte)((bytes[i] & 0xF0) >> 4);
			byte c = (byte)(bytes[i] & 0xF);

			buf.append((char)(b < 10 ? b + 48 : b - 10 + 97));
			buf.append((char)(c < 10 ? c + 48 : c - 10 + 97));
		}

		return buf.toString();
	}

	/**
	 * Constructs a new IdGenerator.
	 *
	 * @param length the length of the random value (before hashing).
	 * @param algorithm the JCA/JCE algorithm name (MD5, SHA, ...)
	 * @param radix the radix used to generate a value if <code>next()</code> is called.
	 */
	public IdGenerator(int length, String algorithm, int radix)
		throws NoSuchAlgorithmException
	{
		this.length = length;
		this.radix = radix;

		random = getRandom();
		digest = getDigest(algorithm);
	}
}

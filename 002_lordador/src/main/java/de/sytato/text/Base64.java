package de.sytato.text;

/**
 * Base64 decoding.
 */
public class Base64
{
	/** @throws IllegalArgumentException if the text is no valid Base64 */
	public static byte[] decode(char[] text)
	{
		return java.util.Base64.getDecoder().decode(new String(text));
	}
}

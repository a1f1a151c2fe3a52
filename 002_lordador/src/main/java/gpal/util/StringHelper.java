package gpal.util;

import java.io.File;

/**
 * String helpers for file names and C++ text.
 */
public class StringHelper
{
	/**
	 * The directory part of a path without trailing separator: "nets/model.ext" gives "nets",
	 * "model.ext" gives "".
	 */
	public static String getDirName(String path)
	{
		int idx = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
		return idx < 0 ? "" : path.substring(0, idx);
	}

	/**
	 * The path without the extension of its file name; the directory stays:
	 * "nets/model.ext" gives "nets/model".
	 */
	public static String getFName(String path)
	{
		int dot = path.lastIndexOf('.');
		return dot <= getDirName(path).length() ? path : path.substring(0, dot);
	}

	/** Escapes a string for a C string literal. */
	public static String toCString(String s)
	{
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '\\': buf.append("\\\\"); break;
				case '"': buf.append("\\\""); break;
				case '\n': buf.append("\\n"); break;
				case '\t': buf.append("\\t"); break;
				case '\r': buf.append("\\r"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}
}

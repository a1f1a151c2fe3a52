package de.sytato.text;

import de.sytato.util.StringFun;

import java.util.HashMap;
import java.util.Map;

/**
 * CSV is a very old and very weak format of exchange data files. 
 *
 * <p>Concrete formats often used and handled by instances of this class are
 * <ul>
 * <li>RFC 4180
 *   <ol>
 *   <li>Each record is on a separate line, detrmined by a line break</li>
 *   <li>Fields are separated by comma</li>
 *   <li>The final record need not end with a line break</li>
 *   <li>An optional header record appears first and has the same format as a
 *       normal record</li>
 *   <li>White space is considered part of the fields</li>
 *   <li>Quotes (with <code>[QUOTE]</code> == <code>"</code>) may be used
 *       to surround field values to include comma and line breaks.</li>
 *   <li>Quoted fields must have every quote or a single escape (default is
 *       literal the quote itself), even if it is surrounded by quotes.</li>
 *   </ol>
 * </li>
 * <li>Microsoft Excel</li>
 * </ul>
 * 
 * <p>Several options can change the mechanism of parsing. <b>Not all</b>
 * combinations are possible. However, be warned that the single characters are
 * used as <em>single</em> strings here and not as single characters.
 */
public abstract class Csv {
		
	/**
	 * The seperator of fields within the same record.
	 */
	protected String seperator;
	
	/**
	 * The length of the seperator.
	 */
	protected int seperatorL;
	
	/**
	 * The quote to use to begin quoted strings or
	 * <code>null</code>. The end quote may differ from the beginning quote.
	 */
	protected String beginQuote;
	
	/**
	 * The length of the begin quote.
	 */
	protected int beginQuoteL;
	
	/**
	 * The escape before an quotes sign.
	 */
	protected String escape;
	
	/**
	 * The length of the escape.
	 */
	protected int escapeL;
	
	/**
	 * The quote to use to end quoted strings or
	 * <code>null</code>. The end quote may differ from the beginning quote.
	 */
	protected String endQuote;
	
	/**
	 * The length of the end quote.
	 */
	protected int endQuoteL;
	
	/**
	 * The string to use for a <code>null</code> values. This default to ""
	 * (the empty string). Note that formating <em>may</em> not differ
	 * between several empty fields and <code>null</code> fields!
	 */
	protected String forNull;
	
	/**
	 * The string to use to replace the end quote within a string.
	 */
	protected String escaped;
	
	/**
	 * The string for a double end quote to use within strings to represent
	 * a single end quote. It is only set if the escape equals the end quote.
	 * A <code>null</code> value means Excel-mode is inactive.
	 * Excel-mode is activated by default.
	 */
	protected String doubleQuote;
	
	/**
	 * The length of the double quote.
	 */
	protected int doubleQuoteL;
	
	/**
	 * The number of columns or fields per row to scan for. The number of
	 * fields per row is expected to be the constant value in the file.
	 * This defaults to -1, meaning not yet known.
	 */
	protected int numCols;
	
	/**
	 * Tells if header names are set.
	 */
	protected boolean haveHeaders;
	
	/**
	 * The header line.
	 */
	protected String[] header;
	
	/**
	 * The values of the last scanned line.
	 */
	protected String[] values;
	
	/**
	 * The map of names with their indices.
	 */
	protected Map nameMap;
	
	/**
	 * <p>A string which belongs before every record (prefix) or
	 * <code>null</code>.</p>
	 * 
	 * <p>This is <code>null</code> per default.</p>
	 */
	protected String prefix;
	
	/**
	 * The length of the prefix or -1 for no prefix.
	 */
	protected int prefixL;
	
	/**
	 * <p>A string which belongs after every record (suffix) or
	 * <code>null</code>.</p>
	 * 
	 * <p>This is <code>null</code> per default.</p>
	 */
	protected String suffix;
	
	/**
	 * The length of the suffix or -1 for no suffix.
	 */
	protected int suffixL;
	
	/**
	 * <p>Reconfigures the parser with properties from another one.
	 * <code>header</code>, <code>values</code> and <code>nameMap</code>
	 * aren't affected.</p>
	 * 
	 * @param csv The CSV dialect to use.
	 * 
	 * @see #reconfigure(String,String,String,String,String)
	 */
	public void reconfigure(final Csv csv) {
		reconfigure(
			csv.seperator,
			csv.beginQuote,
			csv.endQuote,
			csv.escape,
			csv.forNull
		);
		applyPrefix(csv.prefix);
		applySuffix(csv.suffix);
	}
	
	/**
	 * <p>Reconfigures this instance for parsing. Only the strings configuring
	 * the parser and their lengths are set. The buffers aren't changed, for
	 * example.</p>
	 * 
	 * @param sep The field delimiting string.
	 * 
	 * @param quoteBegin The quotation to begin a field value, or
	 * <code>null</code> for none.
	 * 
	 * @param quoteEnd The quotation to end a field value, or
	 * <code>null</code> for none.
	 * 
	 * @param escapeWith The escape put before an end quote within a field
	 * value. If it equals the end quote, Excel-mode is activated.
	 * 
	 * @param printNull The print to be passed out if a field value has
	 * <code>null</code> value. This must not be <code>null</code>.
	 * 
	 * @throws IllegalArgumentException Is thrown if <code>printNull</code> is
	 * <code>null</code>.
	 */
	public void reconfigure(
		final String sep, 
		final String quoteBegin, 
		final String quoteEnd,
		final String escapeWith,
		final String printNull) {
		
		// Excel-Mode: Only if the escape equals the end quote, it can work,
		// even if the end quote can differ from begin quote
		final String doubleQuouteW = quoteEnd==null? null:
			quoteEnd.equals(escapeWith)?
					new StringBuffer().
						append(escapeWith).
						append(quoteEnd).toString():
					null;
		
		// assign everything
		
		this.seperator = sep;
		this.beginQuote = quoteBegin;
		this.endQuote = quoteEnd;
		this.escape = escapeWith;
		this.forNull = printNull;
		
		// as speedup for further work, assign the lengthes
		
		this.seperatorL = sep==null?
			-1:
			sep.length();
		
		this.beginQuoteL = quoteBegin == null?
			-1:
			quoteBegin.length();
		
		this.escapeL = escapeWith==null?
			-1:
			escapeWith.length();
			
		this.endQuoteL = quoteEnd==null?
			-1:
			quoteEnd.length();
		
		this.doubleQuote = doubleQuouteW;
		
		this.escaped = quoteEnd == null?
			"":
			new StringBuffer().
				append(escapeWith==null?"":escapeWith).
				append(quoteEnd).toString(); 
		
		this.doubleQuoteL = doubleQuote == null?
			-1:
			doubleQuote.length();
		
		if(forNull == null)
			throw new IllegalArgumentException("`forNull' " + 
				" must not be null.");
	}
		
	/**
	 * <p>Formats a record from the given values, with optional text before
	 * and after it.</p>
	 * 
	 * @return The record.
	 */
	public StringBuffer format(
		final String prefixFormat, 
		final String[] data,
		final String suffixFormat) {
		// build the line
			
		final int numCols = data.length;
		final StringBuffer out = new StringBuffer(numCols*3);
		int i = 0;
		String value;
		
		if(prefixFormat != null)
			out.append(prefixFormat);
		
		for(; i < numCols; ++i) {
			
			if(i != 0)
				out.append(seperator);
			
			// find the content to print
			
			if((value = data[i]) == null)
				value = forNull;
			
			// Initial Quote:
			
			if(beginQuote != null)
				out.append(beginQuote);
			
			// Within Quoting:
			
			if(endQuote == null)
				// no end quote, so nothing to escape
				
				out.append(value);
			
			else
				// print replaced value
					 
					out.append(
						StringFun.replace(
							value, endQuote, escaped
						)
					);
			
			// Ending Quote:
			
			if(endQuote != null)
				out.append(endQuote);
		}
		
		if(suffixFormat != null)
			out.append(suffixFormat);
		
		// return the line
		
		return out;
	}
	
	/**
	 * Sets the prefix and its length.
	 */
	protected Csv applyPrefix(final String stripPrefix) {
		prefix = stripPrefix;
		prefixL = stripPrefix==null? -1: stripPrefix.length();
		return this;
	}
	
	/**
	 * Sets the suffix and its length.
	 */
	protected Csv applySuffix(final String stripSuffix) {
		suffix = stripSuffix;
		suffixL = stripSuffix==null? -1: stripSuffix.length();
		return this;
	}
	
	/**
	 * Builds or redefines the index by column name.
	 * It assumes that {@link #header} is already set.
	 * 
	 * @throws IllegalArgumentException If the column names aren't distinct.
	 */
	protected void prepareNameMap() {
		
		int i;
		int n = numCols;
		
		String name;
		Integer i2;
		Object value;
		Map names = nameMap;
		names.clear();
		
		for(i = 0; i < n; ++i) {
			name = header[i];
			if((value = names.get(name)) != null) {
				throw new IllegalArgumentException(
					"Duplicate column name `"+name+"' at " 
						+ ((Integer)value).intValue()
						+" and " + i + '.');
			}
			else {
				nameMap.put(name, (i2 = new Integer(i)));
			}
		}
		return;
	}
	
	/**
	 * @param name The name to resolve to its index in <code>values</code>.
	 * 
	 * @throws IllegalStateException If  no header columns names are set.
	 * 
	 * @throws IllegalArgumentException If the column name isn't defined.
	 */
	protected int getIndex(final String name) {
		if(!haveHeaders)
			throw new IllegalStateException("No header names are set.");
		
		final Integer i;
		if((i = (Integer)(nameMap.get(name)))== null)
			
			throw new IllegalArgumentException ("Unknown field name `"+name+"'.");
		return i.intValue();
	}
	
	/**
	 * Resets <code>values</code> to <code>null</code> elements.
	 */
	protected void resetValues() {
		for(int i=0; i < numCols; ++i)
			values[i] = null;
	}

	/**
	 * The number of columns or fields in each row. This is expected
	 * to be the constraint value.
	 */
	public int numFields() {
		return numCols;
	}
	
	/**
	 * Tests if a header name exists.
	 * 
	 * @return
	 *   <code>true</code> if a column named <code>dynamic</code> exists else
	 *   <code>false</code>.
	 */
	public boolean containsHeader(final String dynamic) {
		return nameMap.containsKey(dynamic);
	}
	
	/**
	 * Delegates class init to every constructor.
	 */
	private final void init() {
		
		reconfigure(",", "\"", "\"", "\"", "");
		applyPrefix(null); applySuffix(null);
		numCols = -1; // no decission
		nameMap = new HashMap();
	}
	
	/**
	 * Constructor.
	 */
	public Csv() {
		init();
	}
	
}

package de.sytato.text;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.log4j.Category;

/**
	Formats Strings with Values.
	This similar to several well know pattern replacing mechanism.
	
	<p>For example if you want to replace a temaplte like this one:</p>
	<p><code>"This is $name, he is $age old."</code></p>
	<p>with values</p>
	<ul>
		<li><code>$name $nameValue</code></li>
		<li><code>$age $ageValue</code></li>
	</ul>
	<p>with different values provided as a Map you can call this method.
	The positions of the keys are found once when the object is
	constructed. Because the key positions are cached,
	subsequent calls with other value pairs will only require a
	low ovehread, without any re-scanning the template.
	</p>
	
	<p>
		The valus provided to {@link #formatWith(Map)} are accessed via
		a Map interface.
	</p>
*/

public class CachedFormatter {
	
	static {
		Class cachedClass;
		cachedClass = CachedFormatter.class;
		log = Category.getInstance(cachedClass.getName());
	}
	
		public static final String rcsid = "$Id: CachedFormatter.java,v 1.2 2003/11/16 11:51:18 jdoe Exp $";
	
	private static Category log;
	
		/**
			A sign that introduces a key. A doubled sign
			stands for the sign itself and is written only once
			in the output (but stays doubled in the template).
		*/
		
		public String SIGN;
		
		/**
			The text template to perform replacements.
		*/
		
		private String text;
		
		/**
			The key collection.
		*/
		
		private List keys;
		
		/**
			The `{@link SortedMap}' that holds all information
			about keys and thier positions.
		*/
		
		private SortedMap keysPositions;
		
		/**
			Replaces all keys for which a value exists with the value.
			Keys without a value are kept as they are.
			The sign is added to the given map as a key mapped to itself.
		*/
		
		public String formatWith(Map map) {
			
			// build the resultig string from the template
			
			return buildText(getText(),getKeysPositions(),map);
			
		}
		
		public String getText() {return text;}
		public List getKeys() {return keys;}
		
		/**
			Register given texts as templates/replacements.
		*/
		
		private final void setText(String text) {
			this.text = text;
		}
		
		private final void setKeys(List keys) {
			this.keys = keys;
		}
		
		private final void setKeysPositions(SortedMap keysPositions) {
			this.keysPositions = keysPositions;
		}
		
		private final SortedMap getKeysPositions() {
			return keysPositions;
		}
		
		/*
			Scans the template for keys and builds a datastructure to replace them.
		*/
		
		private final SortedMap buildKeyPositions(String src,List keys) {
			
			// instantiate a map for the index of keys in
			// the template
			
			SortedMap map = new TreeMap();
			if (keys.size() == 0) return map;
			// search for key positions up to the end
			int index;
			int pos = 0;
			String foundKey;
			while ((index = src.indexOf(SIGN,pos)) != -1) {
				log.debug("index found for sign: "+SIGN+ " at position: "+index);
				pos = index;
				pos = pos + SIGN.length();
				if (src.startsWith(SIGN,pos)) {
					log.debug("escaped SIGN found");
					// mark the special place for deploy time
					map.put(new Integer(index),SIGN);
					pos = pos + SIGN.length();
				}
				else {
					foundKey = startsWithKeyAt(src, pos, keys);
					log.debug("looking for key now at offset: " + pos);
					if (foundKey != null) {
						log.debug("found key: "+foundKey+" at offset: "+pos);
						map.put(new Integer(index),foundKey);
						pos = pos + foundKey.length();
						log.debug("new offset:"+pos);
					}
					else {
						// pos already points behind the sign
						log.debug("no key found, new offset: "+pos);
					}
				}
			}
			
			// return the map of found keys in the template
			
			return map;
			
		}
	
		/*
			Checks if one key starts at the given index of the
			source string and returns it.
		*/
	
		private final String startsWithKeyAt(String src,int index,List keys) {
			
			// check the various keys
			
			Iterator iterator = keys.iterator();
			
			String s_thisKey;
			String s_found = null;
			
			while (iterator.hasNext()) {
				s_thisKey = (String)(iterator.next());
				if (src.startsWith(s_thisKey,index) && (s_found == null || s_thisKey.length() > s_found.length())) s_found = s_thisKey;
			}
			
			// return the longest matching key, or null if nothing was found
			
			return s_found;
			
		}
	
	/*
		Builds the text from the core information and
		the keys.
	*/
	
	private final String buildText(String template, SortedMap keysPositions, Map values) {
		
		// nothing to replace
		
		if (keysPositions.size() == 0) return template;
	
		// note a place to detect escaped signs
		
		values.put(SIGN,SIGN);
		
		Map.Entry entry;
		Iterator iterator = keysPositions.entrySet().iterator();
		
		StringBuffer output = new StringBuffer(template.length());
		
		String foundKey;
		
		int index;
		int pos = 0;
		while (iterator.hasNext()) {
			entry = (Map.Entry)(iterator.next());
			index = ((Integer)(entry.getKey())).intValue();
			foundKey = (String)(entry.getValue());
			// copy data prior to the key
			output.append(template.substring(pos,index));
			pos = index + SIGN.length() + foundKey.length();
			// copy the value of the key
			if (values.containsKey(foundKey)) {
				// replace the sign and the key with the value
				output.append((String)(values.get(foundKey)));
			}
			else {
				// copy the key itself
				output.append(template.substring(index,pos));
			}
		}
	
		// copy the final part of the template... 
		output.append(template.substring(pos,template.length()));
		// ...and return it
		return output.toString();
		
	}
	
	/**
		Initializes all fields of the object.
		Called in every constructor.
	*/
		
	private final void init() {
		SIGN = "$";
	}
	
	/**
		Constructor.
		Builds a formatter to replace keys in templates with given
		values.
		
		@param	template
			The template text to format.
		
		@param	keysToReplace
			The names of the keys in the (form of the) template.
	*/
		
	public CachedFormatter(String template, List keysToReplace) {
		
		init();
		setText(template);
		setKeys(keysToReplace);
		log.debug("constructor called");
		setKeysPositions(buildKeyPositions(getText(), getKeys()));
		
	}
	
	/**
		Constructor.
		Builds a formatter to replace keys of a given prefix in
		templates with given
		values.
		
		@param	template
			The template text to format.
		
		@param	keysToReplace
			The names of the keys in the (form of the) template.
			
		@param		prefix
			A prefix before the keys. The prefix is not considered as part of
			the key. A doubled prefix stands for the prefix itself.
	*/
	
	public CachedFormatter(String template, List keysToReplace, String prefix) {
		
		init();
		setText(template);
		setKeys(keysToReplace);
		SIGN = prefix;
		log.debug("constructor called");
		setKeysPositions(buildKeyPositions(getText(), getKeys()));
		
	}

}

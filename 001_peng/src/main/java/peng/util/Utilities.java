package peng.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * Static helpers for menus, reflection and regular expressions.
 */
public class Utilities {

	/**
	 * A menu item for the action; the name lets EditorFrame.findMenuItem find it.
	 */
	public static JMenuItem createMenuItemFromAction(String name, Action action) {
		JMenuItem item = new JMenuItem(action);
		item.setName(name);
		return item;
	}

	/**
	 * A check box menu item for the action; the action reads the state from the event's source.
	 */
	public static JCheckBoxMenuItem createCheckBoxMenuItemFromAction(String name, Action action) {
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
		item.setName(name);
		return item;
	}

	/**
	 * Calls the constructor; every failure is thrown unchecked, an exception of the constructor
	 * itself unwrapped.
	 */
	public static Object createObject(Constructor<?> constructor, Object[] args) {
		try {
			return constructor.newInstance(args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The text with '\' and '$' escaped, for use as a literal replacement in String.replaceAll.
	 */
	public static String regexEscape(String s) {
		return Matcher.quoteReplacement(s);
	}
}

package peng.util;

import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.KeyStroke;

/**
 * Texts of one class, read from the resource bundle res/&lt;package&gt;/&lt;Class&gt;.properties
 * (below res/ like the icons of IconManager). A missing bundle or key yields the key itself, so
 * the program runs without properties files.
 */
public class ResourceManager {

	/**
	 * One manager per class.
	 */
	protected static HashMap<Class<?>,ResourceManager> managers = new HashMap<Class<?>,ResourceManager>();

	/**
	 * null if the class has no bundle.
	 */
	protected ResourceBundle bundle;

	protected ResourceManager(Class<?> cls) {
		try {
			bundle = ResourceBundle.getBundle("res." + cls.getName());
		} catch (MissingResourceException e) {
			bundle = null;
		}
	}

	public static synchronized ResourceManager getManager(Class<?> cls) {
		ResourceManager manager = managers.get(cls);
		if (manager == null) {
			manager = new ResourceManager(cls);
			managers.put(cls, manager);
		}
		return manager;
	}

	protected boolean hasKey(String key) {
		return bundle != null && bundle.containsKey(key);
	}

	/**
	 * The text stored under the key, or the key itself if there is none.
	 */
	public String getString(String key) {
		if (hasKey(key)) {
			return bundle.getString(key);
		}
		return key;
	}

	/**
	 * The text under the key with {0}, {1}, ... replaced by the arguments.
	 */
	public String format(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
	}

	/**
	 * Sets name, tool tip, icon, mnemonic and accelerator of the action from the keys Name,
	 * ShortDescription, SmallIcon (path below res/), MnemonicKey and AcceleratorKey (KeyStroke
	 * form, e.g. "control S").
	 */
	public void configureAction(Action action) {
		action.putValue(Action.NAME, getString("Name"));
		if (hasKey("ShortDescription")) {
			action.putValue(Action.SHORT_DESCRIPTION, getString("ShortDescription"));
		}
		if (hasKey("SmallIcon")) {
			action.putValue(Action.SMALL_ICON, IconManager.getIcon(getString("SmallIcon")));
		}
		if (hasKey("MnemonicKey")) {
			action.putValue(Action.MNEMONIC_KEY, Integer.valueOf(getKeyCode("MnemonicKey")));
		}
		if (hasKey("AcceleratorKey")) {
			action.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(getString("AcceleratorKey")));
		}
	}

	/**
	 * Sets text and mnemonic of the menu from the keys Text and MnemonicKey.
	 */
	public void configureMenu(JMenu menu) {
		configureMenu(null, menu);
	}

	/**
	 * Sets text and mnemonic of the menu from the keys &lt;keyPrefix&gt;_Text and
	 * &lt;keyPrefix&gt;_MnemonicKey; a menu that already has a text keeps it if the key is missing.
	 */
	public void configureMenu(String keyPrefix, JMenu menu) {
		String prefix = (keyPrefix == null) ? "" : keyPrefix + "_";
		String textKey = prefix + "Text";
		if (hasKey(textKey) || menu.getText() == null || menu.getText().length() == 0) {
			menu.setText(getString(textKey));
		}
		setMnemonic(menu, prefix + "MnemonicKey");
	}

	/**
	 * Sets the mnemonic stored under the key (a single character), if there is one.
	 */
	public void setMnemonic(AbstractButton button, String key) {
		if (hasKey(key)) {
			button.setMnemonic(getKeyCode(key));
		}
	}

	protected int getKeyCode(String key) {
		String value = getString(key).trim();
		if (value.length() == 0) {
			return KeyEvent.VK_UNDEFINED;
		}
		return KeyEvent.getExtendedKeyCodeForChar(value.charAt(0));
	}
}

package peng.gui;

import javax.swing.Action;
import javax.swing.JButton;

/**
 * Tool bar button for an action: shows the action's icon, or its name when it has none. A
 * ToolButton made without an action marks a separator in a list of buttons.
 */
public class ToolButton extends JButton {

	private static final long serialVersionUID = 1L;

	protected boolean separator;

	public ToolButton(Action action) {
		super(action);
		setHideActionText(getIcon() != null);
		setFocusable(false);
		separator = false;
	}

	/**
	 * A separator marker.
	 */
	public ToolButton() {
		super();
		separator = true;
	}

	public boolean isSeparator() {
		return separator;
	}
}

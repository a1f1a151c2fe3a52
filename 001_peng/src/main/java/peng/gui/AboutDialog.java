package peng.gui;

import java.awt.Frame;

import peng.util.ResourceManager;

/**
 * Modal dialog naming the program; title and text lines (Text1, Text2) come from this class's
 * resources.
 */
public class AboutDialog extends MessageDialog {

	private static final long serialVersionUID = 1;

	public AboutDialog(Frame owner) {
		super(owner, ResourceManager.getManager(AboutDialog.class).getString("Title"),
				ResourceManager.getManager(AboutDialog.class).getString("Text1"),
				ResourceManager.getManager(AboutDialog.class).getString("Text2"));
	}
}

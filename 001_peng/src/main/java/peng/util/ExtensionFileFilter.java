package peng.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter for one extension (given with its dot, e.g. ".xml"), ignoring case; shows
 * directories too.
 */
public class ExtensionFileFilter extends FileFilter {

	protected String extension;
	protected String description;

	public ExtensionFileFilter(String extension, String description) {
		this.extension = extension.toLowerCase();
		this.description = description;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
	}

	public String getDescription() {
		return description;
	}
}

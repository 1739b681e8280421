/*
 * Shows a Swing file chooser and returns the chosen path; the same method serves both opening and
 * saving.
 */
package edu.branovex.seor.prognos.unbbayesplugin.cps.gui;

import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser for both loading and saving; the title names the operation.
 */
public class FileChooserDialog {

	/**
	 * Shows a chooser on dir (either separator) listing the files that match filter ("*.*" = all
	 * files, "*.ext" = that extension). Returns the chosen path, or null when cancelled.
	 */
	public String loadFile(Frame f, String title, String dir, String filter) {
		// Backslashes become the platform separator, so Windows-style directories also work
		// elsewhere.
		JFileChooser fc = new JFileChooser(new File(dir.replace('\\', File.separatorChar)));
		fc.setDialogTitle(title);
		if (!filter.equals("*.*"))
			fc.setFileFilter(new FileNameExtensionFilter(filter, filter.substring(filter.lastIndexOf('.') + 1)));
		// The button label drops "...", so "Save..." reads "Save".
		if (fc.showDialog(f, title.replace("...", "")) != JFileChooser.APPROVE_OPTION)
			return null;
		return fc.getSelectedFile().getPath();
	}
}

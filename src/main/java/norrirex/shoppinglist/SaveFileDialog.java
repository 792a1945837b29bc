package norrirex.shoppinglist;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Save dialog for exported files: opens at once in the last export folder with
 * a proposed file name, adds the extension when the user leaves it out, and
 * asks before replacing an existing file.
 */
public class SaveFileDialog extends FileDialog {
	private File selectedFile = null;

	/**
	 * @param owner parent frame
	 * @param title dialog title
	 * @param bundle messages for the prompts of the dialog
	 * @param fileName proposed file name
	 * @param extension extension of the exported format, e.g. ".csv"
	 */
	public SaveFileDialog(Frame owner, String title, ResourceBundle bundle, String fileName, String extension) {
		super(owner, title, FileDialog.SAVE);
		setDirectory(DocumentExporter.getDirectory());
		setFile(fileName);
		setVisible(true);

		if (getFile() != null) {
			String name = getFile();
			if (!name.toLowerCase().endsWith(extension.toLowerCase()))
				name += extension;
			File file = new File(getDirectory(), name);
			if (!file.exists() || name.equals(getFile()) || JOptionPane.showConfirmDialog(owner,
					bundle.getString("filenameExistsAlreadyPrompt"), null,
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				selectedFile = file;
				DocumentExporter.setDirectory(file.getParentFile().getAbsolutePath());
			}
		}
	}

	/**
	 * Returns true if the user chose a file.
	 */
	public boolean isAccepted() {
		return selectedFile != null;
	}

	/**
	 * Returns the chosen file, with its extension.
	 */
	public File getSelectedFile() {
		return selectedFile;
	}
}

/*
 * File chooser limited by one extension filter to files only. Its save dialog reopens until the
 * approved name ends with the extension, ignoring case. It then asks before overwriting an
 * existing file.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ExtensionFileChooser extends JFileChooser
{

	String extension;
	String description;

	public ExtensionFileChooser(File filename, String ext, String desc)
	{
		super();
		this.extension = ext;
		this.description = desc;
		ExtensionFileFilter filter = new ExtensionFileFilter();
		filter.addExtension(ext);
		filter.setDescription(desc);
		setFileFilter(filter);
		// on macOS, packages and app bundles are not browsed as folders
		if(Messages.isMacOs())
		{
			putClientProperty("JFileChooser.packageIsTraversable", "never");
			putClientProperty( "JFileChooser.appBundleIsTraversable", "never" );
		}
		
		setFileSelectionMode(FILES_ONLY);
		setSelectedFile(filename);
	}

	public int showSaveDialog(Component parent)
	{
		// ask for a valid filename
		int val = super.showSaveDialog(parent);
		// With extension "xml", "List.XML" passes because both sides are lowercased. "list.txt"
		// shows the message and reopens the dialog. Cancelling ends the loop at once.
		while((val == JFileChooser.APPROVE_OPTION) &&
			!getSelectedFile().getName().toLowerCase().endsWith(extension.toLowerCase()))
		{
			JOptionPane.showMessageDialog(null, Messages.getMessage("inputFilenameExtensionMss1") +
				"\"*" + AppUtils.joinTokens(extension, ',', "\", \"*") + "\"" +
				Messages.getMessage("inputFilenameExtensionMss2"));
			val = super.showSaveDialog(parent);
		}
		if((val == JFileChooser.APPROVE_OPTION) && getSelectedFile().exists() &&
			!AppUtils.showYesNo(null, Messages.getMessage("filenameExistsAlreadyPrompt")))
		{
			// A declined overwrite is reported as CANCEL_OPTION, so callers handle it just like
			// the user cancelling.
			val = JFileChooser.CANCEL_OPTION;
		}
		return val;
	}
}

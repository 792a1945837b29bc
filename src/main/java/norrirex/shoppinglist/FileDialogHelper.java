/*
 * Wraps an AWT FileDialog for saving or opening, and keeps the chosen directory and file name in
 * fields so that getFileObject, getDirectory and getFileName report the last selection. Both show
 * methods filter the listing with the comma-separated extensions, then check the returned name and
 * show a localized warning when it ends with none of them. A false result can mean cancel or a
 * rejected name; the fields tell the two apart.
 */
package norrirex.shoppinglist;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JOptionPane;

public class FileDialogHelper {

    String title;
    String directory;
    String fileName;
    String extensions;
    Frame parent;

    /**
     * Creates a new instance of FileDialogHelper. Initial directory and file name
     * can be <code>null</code>. If extensions is passed, only files with one of the mentioned
     * extensions will be selectable. Extensions need not start with an asterisk.
     */
    public FileDialogHelper(Frame _parent, String _title,
                            String _directory, String _fileName, String _extensions) {
        fileName = _fileName;
        title = _title;
        directory = _directory;
        extensions = _extensions;
        parent = _parent;
    }

    public boolean showSaveDialog() {
        FileDialog fileDialog;

        fileDialog = new FileDialog(parent, title, FileDialog.SAVE);
        fileDialog.setFilenameFilter(new ExtensionFilter(extensions));
        fileDialog.setDirectory(directory);
        // A null name leaves the dialog's file field empty.
        if (fileName != null)
            fileDialog.setFile(fileName);
        // The dialog is modal, so the result below is read only after the user closes it.
        fileDialog.show();

        fileName = fileDialog.getFile();
        // On cancel, fileName becomes null, getFileObject then returns null, and directory keeps
        // its earlier value.
        if (fileName == null) return false;
        directory = fileDialog.getDirectory();

        String[] exts = AppUtils.splitOn(extensions, ',');
        boolean match = false;
        for (int i = 0; i < exts.length; i++)
            if (fileName.toLowerCase().endsWith(exts[i]))
                match = true;
        // On a mismatch the fields still hold the rejected name and folder, and false is returned
        // after the warning.
        if (match) return true;

        JOptionPane.showMessageDialog(null, Messages.getMessage("inputFilenameExtensionMss1") +
                "\"*" + AppUtils.joinTokens(extensions, ',', "\", \"*") + "\"" +
                Messages.getMessage("inputFilenameExtensionMss2"));
        return false;
    }

    public boolean showOpenDialog() {
        FileDialog fileDialog;

        // The open dialog gets an empty title whatever title was passed in.
        fileDialog = new FileDialog(parent, "", FileDialog.LOAD);
        fileDialog.setFilenameFilter(new ExtensionFilter(extensions));
        fileDialog.setDirectory(directory);
        fileDialog.setFile(fileName);
        fileDialog.show();

        fileName = fileDialog.getFile();
        if (fileName == null) return false;
        directory = fileDialog.getDirectory();

        String[] exts = AppUtils.splitOn(extensions, ',');
        boolean match = false;
        for (int i = 0; i < exts.length; i++)
            if (fileName.toLowerCase().endsWith(exts[i]))
                match = true;
        if (match) return true;

        // The whole extensions string is appended to the rejected name, so "list" with ".snc"
        // leaves getFileName reporting "list.snc" even though false is returned.
        fileName += extensions;
        JOptionPane.showMessageDialog(null, Messages.getMessage("chooseFilenameExtensionMss1") +
                "\"*" + AppUtils.joinTokens(extensions, ',', "\", \"*") + "\"" +
                Messages.getMessage("chooseFilenameExtensionMss2"));
        return false;
    }

    /**
     * Joins the last directory and name; it returns null after a cancelled dialog.
     */
    public File getFileObject() {
        if (fileName != null)
            return new File(directory, fileName);
        else
            return null;
    }

    public String getDirectory() {
        return directory;
    }

    public String getFileName() {
        return fileName;
    }


}

/*
 * Imports recipes or cookbooks from a URL or a stream, choosing the path by file extension. A zip
 * archive is downloaded to a temporary file and one of its entries is imported. Recipe formats go
 * through RecipeImportReader and ImportManagerDialog, cookbook files through CookbookImportReader,
 * and anything else is read as text for RecipeImportDialog. Each reader runs under a
 * BackgroundTask, and its stored error is checked after execute() returns. Progress and failures
 * go to the optional BrowserPanel status line, and most failures also show a message dialog.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class RecipeImporter2 {
	/**
	 * Optional status line; when it is null, status text is dropped and failures are reported only
	 * through dialogs.
	 */
	BrowserPanel showStatus = null;

	public RecipeImporter2(BrowserPanel showStatus) {
		this.showStatus = showStatus;
	}

	public void showStatus(String text) {
		if (showStatus != null)
			showStatus.setStatus(text);
	}

	/**
	 * Dispatches on the lower-cased path of the URL: /r/Pie.MMF becomes /r/pie.mmf and goes to
	 * importRecipeUrl. URL.getFile() includes any query, so a path followed by ?x=1 matches no
	 * extension and is read as text.
	 */
	public boolean importUrl(URL url) {
		showStatus(Messages.getMessage("browserImporting1Mss") + url.toString()
				+ Messages.getMessage("browserImporting2Mss"));
		String filename = url.getFile().toLowerCase();
		if (filename.endsWith(".zip")) {
			return importZipUrl(url);
		}
		else if (filename.endsWith(".scx")
				|| filename.endsWith(".mm")
				|| filename.endsWith(".mmf")
				|| filename.endsWith(".mxp")
				|| filename.endsWith(".mx2")) {
			return importRecipeUrl(url);
		}
		else if (filename.endsWith(".scb")) {
			return importCookbookUrl(url);
		}
		// assume it's plain text
		try {
			URLConnection con = url.openConnection();
			InputStream in = con.getInputStream();
			return importTextStream(in);
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			if (showStatus != null)
				showStatus(Messages.getMessage("browserImportFailedMss"));
			else
				JOptionPane.showMessageDialog(ShoppingList.getController(),
						Messages.getMessage("importRecipeFailedMss"));

			return false;
		}
	}

	/**
	 * Opens the URL and imports it as a recipe file. Limit and locked-cookbook exceptions get
	 * their own warnings, anything else a generic failure dialog, and every failure returns false.
	 */
	public boolean importRecipeUrl(URL url) {
		try {
			URLConnection con = url.openConnection();

			InputStream in = con.getInputStream();
			return importRecipeStream(in, url.getFile().toLowerCase());
		}
		catch (RecipeLimitException e) {
			if (showStatus != null)
				showStatus(Messages.getMessage("browserImportFailedMss"));
			DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredRecNbReachedWarning"));
		}
		catch (LockedCookbookException lce) {
			if (showStatus != null)
				showStatus(Messages.getMessage("browserImportFailedMss"));
			AppUtils.showMessage(Messages.getMessage("importIntoLockedCookbookWarning"));
		}
		catch (Exception e) {
			e.printStackTrace();
			if (showStatus != null)
				showStatus(Messages.getMessage("browserImportFailedMss"));
			JOptionPane.showMessageDialog(ShoppingList.getController(),
					Messages.getMessage("importRecipeFailedMss"));
		}
		return false;
	}

	/**
	 * Copies each element of v onto the end of l in enumeration order.
	 */
	private void appendElements(Vector v, final Vector l) {
		for (Enumeration e = v.elements(); e.hasMoreElements();)
			l.add(e.nextElement());
	}

	/**
	 * Reads recipes from the stream into a fresh list under a background task, then lets the user
	 * review them in ImportManagerDialog. A read error is rethrown after the reader is closed.
	 */
	public boolean importRecipeStream(InputStream in, String name) throws Exception {
		RecipeImportReader reader = null;
		CookbookPanel cb = ShoppingList.getController().getCookbookPanel();
		Vector<Recipe> recipes = new Vector<Recipe>();
		reader = new RecipeImportReader(this, in, name, cb, recipes);

		(new BackgroundTask(reader, Messages.getMessage("importProgressTitle"))).execute();
		// The error state is read once execute() returns; close failures are ignored so that the
		// read error is the one thrown.
		if (reader.hasError()){ //error during read
			Exception e = reader.getError();
			
			try{
				reader.close();
			}catch(Exception e1){//ignore
			}
			throw e;
			
		}
		boolean imported = false;
		ImportManagerDialog dialog = new ImportManagerDialog(new JFrame(), cb, recipes,
				Messages.getMessage("defaultImportCategory"));

		// Recipes are added only when the dialog reports confirmation. The chosen category is put
		// on the recipes before they are added, section mode is left through switchMode(0), and
		// then the category and the new recipes are selected. A cancel still reports done but
		// returns false.
		if (dialog.isConfirmed()) {
			dialog.addCategoryToRecipes();
			Cookbook2 model = cb.getCookbookModel();
			model.addRecipes(recipes);
			if (model.isSectionMode())
				model.switchMode(0);
			
			cb.selectCategory(dialog.getSelectedCategory());
			cb.selectRecipes(recipes, false);
			imported = true;
		}

		showStatus(Messages.getMessage("browserDoneMss"));
		return imported;
	}

	/**
	 * Reads the stream as text into a buffer and opens RecipeImportDialog on it; tab 3 is selected
	 * when the dialog reports an import.
	 */
	public boolean importTextStream(InputStream in) throws IOException
	{
		StringBuffer buffer = new StringBuffer("");
		TextImportReader reader = new TextImportReader(this, in, buffer);
		(new BackgroundTask(reader, Messages.getMessage("importProgressTitle"))).execute();
		if (reader.hasError()){ //error during read
			Exception e = reader.getError();
			
			try{
				reader.close();
			}catch(Exception e1){//ignore
			}
			// Only an IOException is rethrown; any other read error falls through, and the dialog
			// opens on whatever text was buffered.
			if(e instanceof IOException )
				throw((IOException)e);
			
		}
		boolean imported = false;
		RecipeImportDialog dialog = new RecipeImportDialog(new JFrame(),
				ShoppingList.getController().getCookbookPanel(), buffer.toString(), true);

		if (dialog.wasImported()) {
			ShoppingList.getController().selectTab(3);
			imported = true;
		}

		showStatus(Messages.getMessage("browserDoneMss"));
		return imported;
	}

	// import zipped mmf, mxp, scx or scb ie recipe LIST
	public boolean importZipUrl(URL url) {
		AsyncLoadTask copier = null;
		FileOutputStream out = null;
		ZipFile zipFile = null;
		try {
			URLConnection con = url.openConnection();
			// The download is staged in a temporary file in the data folder so that ZipFile can
			// open it; deleteOnExit covers exits that happen before the explicit delete below.
			File temp = File.createTempFile("import", null, new File(Messages.getDataFolder()));
			temp.deleteOnExit();
			out = new FileOutputStream(temp);
			// copy the download into the temporary file
			copier = new ZipEntryCopier(this, con.getInputStream(), out);
			(new BackgroundTask(copier, null)).execute();
			// Handled like the other readers: the copier is closed, close failures are ignored,
			// and the error is rethrown, so the outer catch shows the zip failure dialog.
			if (copier.hasError()){ //error during read
				Exception e = copier.getError();
				
				try{
					copier.close();
				}catch(Exception e1){//ignore
				}
				throw e;

			}
			zipFile = new ZipFile(temp);
			// can be 0, 1 or more files
			ZipEntry entry = null;
			// The entry count decides the path: 0 reports failure and leaves entry null, 1 takes
			// that single entry, and more asks the user to pick a name from a combo box.
			if (zipFile.size() == 0) {
				showStatus(Messages.getMessage("browserImportFailedMss"));
				JOptionPane.showMessageDialog(ShoppingList.getController(),
						Messages.getMessage("importZipFailedMss"));
			}
			else if (zipFile.size() == 1) {

				entry = (ZipEntry) zipFile.entries().nextElement();

			}
			else {
				// ask to select among many files
				Vector<String> names = new Vector<String>();
				for (Enumeration e = zipFile.entries(); e.hasMoreElements();)
					names.add(((ZipEntry) e.nextElement()).getName());
				GridBagPanel askEntry = new GridBagPanel();
				askEntry.addWithMargins(new JLabel(Messages.getMessage("browserSelectEntry")), 0,
						0, 1, 1, 5, 5, 0, 0, GridBagConstraints.NONE);

				JComboBox nameList = new JComboBox(names);
				askEntry.addWithMargins(nameList, 0, 1, 1, 1, 5, 5, 1, 0, GridBagConstraints.NONE);
				// Only the import button yields an entry; cancelling or closing the dialog leaves
				// entry null, and the method returns false.
				if (JOptionPane.showOptionDialog(ShoppingList.getController(),
						askEntry,
						"",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.PLAIN_MESSAGE,
						null,
						new String[] { Messages.getMessage("importButton"),
								Messages.getMessage("cancelButton") },
						Messages.getMessage("importButton")) == JOptionPane.YES_OPTION) {

					entry = zipFile.getEntry((String) nameList.getSelectedItem());
				}

			}
			boolean wasImported = false;
			if (entry != null) {
				InputStream in = zipFile.getInputStream(entry);

				String name = entry.getName().toLowerCase();
				// The entry name is checked against the same extensions as in importUrl; any other
				// name, including .zip, is imported as text.
				if (name.endsWith(".scx") || name.endsWith(".mm") || name.endsWith(".mmf")
						|| name.endsWith(".mxp") || name.endsWith(".mx2")) {
					wasImported = importRecipeStream(in, name);
				}
				else if (name.endsWith(".scb")) {
					wasImported = importCookbookStream(in, entry.getName());
				}
				else {// its a txt
					wasImported = importTextStream(in);
				}
			}
			// Closing and nulling zipFile stops the finally block from closing it a second time;
			// the temporary file is deleted only on this path.
			zipFile.close();
			zipFile = null;
			temp.delete();

			return wasImported;

		}
		catch (RecipeLimitException e) {

			if (showStatus != null)
				showStatus(Messages.getMessage("browserImportFailedMss"));
			DialogHelper.showNotYetDialog(Messages.getMessage("maxUnregisteredRecNbReachedWarning"));
		}
		catch (LockedCookbookException lce) {
			if (showStatus != null)
				showStatus(Messages.getMessage("browserImportFailedMss"));
			AppUtils.showMessage(Messages.getMessage("importIntoLockedCookbookWarning"));
		}
		catch (Exception e) {
			e.printStackTrace();
			if (showStatus != null)
				showStatus(Messages.getMessage("browserImportFailedMss"));
			JOptionPane.showMessageDialog(ShoppingList.getController(),
					Messages.getMessage("importZipFailedMss"));
		}

		finally {

			// Every stream is closed again here whatever the outcome, and each close failure is
			// ignored so that the remaining closes still run.
			try {
				if (copier != null)
					copier.close();
			}
			catch (IOException ioe1) {
				/* ignore */}
			try {
				if (out != null)
					out.close();
			}
			catch (IOException ioe1) {
				/* ignore */}
			try {
				if (zipFile != null)
					zipFile.close();
			}
			catch (IOException ioe1) {
				/* ignore */}

		}

		return false;

	}

	/**
	 * Same dialog path as importTextStream, but with the text already in hand.
	 */
	public boolean importFromText(String text) {
		RecipeImportDialog dialog = new RecipeImportDialog(new JFrame(),
				ShoppingList.getController().getCookbookPanel(), text, true);

		if (dialog.wasImported()) {
			ShoppingList.getController().selectTab(3);
			return true;
		}
		return false;

	}

	/**
	 * Unlike importRecipeUrl, this passes the path in its original case as the cookbook name, and
	 * it catches only IOException.
	 */
	public boolean importCookbookUrl(URL url) {
		try {
			URLConnection con = url.openConnection();
			return importCookbookStream(con.getInputStream(), url.getFile());
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
			if (showStatus != null)
				showStatus(Messages.getMessage("browserImportFailedMss"));
			JOptionPane.showMessageDialog(ShoppingList.getController(),
					Messages.getMessage("importCookbookFailedMss"));
		}
		return false;
	}

	/**
	 * Reads a cookbook under a background task, then switches the cookbook panel to it by the
	 * reader's name and selects tab 3. A read error other than IOException is not rethrown, so the
	 * switch still happens and true is returned.
	 */
	public boolean importCookbookStream(InputStream in, String name) throws IOException {
		ScbFile scb = null;
		CookbookPanel cb = ShoppingList.getController().getCookbookPanel();
		
		scb = new CookbookImportReader(this, in, name);
		(new BackgroundTask(scb, Messages.getMessage("importProgressTitle"))).execute();
		if (scb.hasError()){ //error during read
			Exception e = scb.getError();
			
			try{
				scb.close();
			}catch(Exception e1){//ignore
			}
			if(e instanceof IOException )
				throw((IOException)e);
			
		}

		cb.switchCookbook(scb.getScbName());
		ShoppingList.getController().selectTab(3);
		showStatus(Messages.getMessage("browserDoneMss"));
		return true;
	}
}

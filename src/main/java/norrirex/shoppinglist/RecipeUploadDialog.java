/*
 * Builds a form that gathers what is needed before a recipe is sent to the share server: a
 * free-text category description, a choice of server categories, and optional image and update
 * choices. The constructor fetches the server's group and category lists once into static fields
 * shared by all instances. It then lays out the form, asks the server what it already holds for
 * this recipe and preselects the matching categories. Server errors reach the caller as an
 * IOException from the constructor, and the accessors read the user's choices afterwards.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Collects data on a recipe from the user before uploading to the share database
 * 
 */
public class RecipeUploadDialog extends GridBagPanel {
	/**
	 * categories mixes Category entries with separator strings between groups; it is the JList's
	 * data, so list indices are positions in it.
	 */
	private static Vector categories = null; // These static variables hold the category hierarchy messages fetched from the server. Assume they do not change during runtime
	private static Category[] groups = null;

	private JList categoryList;
	private JTextField descriptionField;
	private Recipe recipe;

	private JRadioButton updateButton;
	private JRadioButton uploadAsNewButton;
	private JRadioButton yesImageButton = null;
	private JRadioButton noImageButton = null;
	
	/**
	 * Next free GridBag row, advanced by every row added.
	 */
	private int nextRow = 0;
	
	private boolean fromLocalFile; // true if the recipe was opened from a local file. 

	/**
	 * Construct a new dialog to inspect the given recipe for relevant information before uploading.
	 * @param listElement the recipe in question
	 * @param fromLocalFile true if the recipe was opened from a local file. 
	 * @throws IOException if communication with server fails
	 */
	public RecipeUploadDialog(Recipe listElement, boolean fromLocalFile) throws IOException {
		super();
		this.recipe = listElement;
		this.fromLocalFile = fromLocalFile;
		// Categories are fetched only when the shared list is missing or empty, and a failed load
		// leaves it empty, so the next dialog retries.
		if (categories == null || categories.isEmpty()) {
			loadCategories();
		}
		// buildForm must come before loadLocalCategories, which fills and selects the widgets
		// buildForm creates and appends its rows after them.
		buildForm();
		loadLocalCategories();
		
	}
	/**
	 * Contacts the share server to find out what categories may be attached to a recipe in the database.
	 * @throws IOException 
	 */
	private void loadCategories() throws IOException {
		HttpClient client = new HttpClient();
		// On success the body is a count line followed by that many group lines; a body of 2
		// followed by two lines yields two groups.
		String response = client.fetchWithData(ServerUrls.getAccessUrl(),
		        "action=" + URLEncoder.encode("getGroupList", "UTF-8")
		        + "&locale=" + Messages.getMessage("locale")
		        + "&messageLocale=" + Messages.getMessage("locale")
		        + "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8"));
		        
		if ("SUCCESSFUL".equals(response)) {
			String result = client.getBody();
			BufferedReader reader = new BufferedReader(new StringReader(result));
			int nGroups = Integer.parseInt(reader.readLine());
			groups = new Category[nGroups];
			for (int i=0; i<nGroups; i++) {
				String line = reader.readLine();
				// The key is the text before the first tab and the label is the rest; a line with
				// no tab makes indexOf return -1, and substring then throws.
				groups[i] = new Category(line.substring(0, line.indexOf("\t")), line.substring(line.indexOf("\t")+1)); 
			}
			reader.close();
			Vector loadedCategories = new Vector();
			// One getCatList request is sent per group, and the categories of all groups go into
			// one flat list with a dashed separator string before each group after the first.
			for (int i=0; i<nGroups; i++) {
				response = client.fetchWithData(ServerUrls.getAccessUrl(),
				        "action=" + URLEncoder.encode("getCatList", "UTF-8")
				          + "&locale=" + Messages.getMessage("locale")
				          + "&groupId=" + URLEncoder.encode(String.valueOf(groups[i].getKey()), "UTF-8")
				          + "&messageLocale=" + Messages.getMessage("locale")
				          + "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8"));
				if ("SUCCESSFUL".equals(response)) {
					reader = new BufferedReader(new StringReader(client.getBody()));
					int nCategories = Integer.parseInt(reader.readLine());
					if (i!=0) {
						loadedCategories.add("----------------");
					}
					for (int j=0; j<nCategories; j++) {
						String line = reader.readLine();
						loadedCategories.add(new Category(line.substring(0, line.indexOf("\t")), line.substring(line.indexOf("\t")+1)));
					}
					reader.close();
				} else if ("FAILED".equals(response)) {
					client.showBodyIfNotEmpty();
					groups = new Category[0];
					categories = new Vector();
					throw new IOException("getCatList failed");
				} else {
					groups = new Category[0];
					categories = new Vector();
					throw new IOException("getCatList error");
				}
			}
			// The list is published only after every group has loaded, so the static field never
			// holds a partial result.
			categories = loadedCategories;
		} else if ("FAILED".equals(response)) {
			client.showBodyIfNotEmpty();
			groups = new Category[0];
			categories = new Vector();
			throw new IOException("getGroupList failed");
		} else {
			groups = new Category[0];
			categories = new Vector();
			throw new IOException("getGroupList error");
		}
	}
	private void buildForm() {
		JLabel titleLabel = new JLabel(Messages.getMessage("uploadRecipeDatabasePrompt"), SwingConstants.CENTER);
		titleLabel.setFont(ShoppingList.headingFont);
		addWithMargins(titleLabel, 0, nextRow++, 1, 1, 5, 5, 1, 0, GridBagConstraints.BOTH);
		// The HTML div fixes the label width at 300 pixels, so the long prompt wraps instead of
		// widening the form.
		addWithMargins(new JLabel("<HTML><DIV style=\"width:"+300+"px\">"+Messages.getMessage("inputCategoryPrompt")), 0, nextRow++, 1, 1, 5, 5, 1, 0, GridBagConstraints.BOTH);
		descriptionField = new JTextField("");
		addWithMargins(descriptionField, 0, nextRow++, 1, 1, 5, 5, 1, 0, GridBagConstraints.HORIZONTAL);
		addWithMargins(new JLabel("<HTML><DIV style=\"width:"+300+"px\">"+Messages.getMessage("chooseDBCategoryPrompt")), 0, nextRow++, 1, 1, 5, 5, 1, 1, GridBagConstraints.BOTH);
		// The list shows the shared categories vector directly, separators included, and
		// selectedCategoryParams ignores any selected separators.
		categoryList = new JList(categories);
		addWithMargins(new CategoryListScrollPane(this, categoryList), 0, nextRow++, 1, 1, 5, 5, 1, 1, GridBagConstraints.BOTH);
		// The image choice rows exist only when the recipe has an image; otherwise both buttons
		// stay null and isYesImageSelected returns false.
		if (recipe.hasImage()) {
			yesImageButton = new JRadioButton(Messages.getMessage("yesUploadImageButtonText"));
			noImageButton = new JRadioButton(Messages.getMessage("noUploadImageButtonText"));
			addWithInsets(yesImageButton, 0, nextRow++, 1, 1, 5, 5, 10, 0, 1, 0, GridBagConstraints.HORIZONTAL);
			addWithInsets(noImageButton, 0, nextRow++, 1, 1, 5, 5, 0, 10, 1, 0, GridBagConstraints.HORIZONTAL);
			ButtonGroup toBeUploaded = new ButtonGroup();
			toBeUploaded.add(yesImageButton);
			toBeUploaded.add(noImageButton);
			yesImageButton.setSelected(true);
		}
	}
	/**
	 * Contacts the share database to find out if it holds information on tags/category and whether the recipe to be uploaded
	 * corresponds to an existing database record. 
	 * @throws IOException 
	 *
	 */
	private void loadLocalCategories() throws IOException {
		// Start with the recipe's own category text; the server's text replaces it when the recipe
		// is already in the database.
		descriptionField.setText(recipe.getCategories());
		try {
			// Contact the share database to find if there's anything related to this recipe there.
			HttpClient client = new HttpClient();
			String userEmail = 	ShoppingList.getPreference("DBemail");   	 
			String password  = 	ShoppingList.getPreference("DBpassword");	
			String params;
			// The recipe is identified by its file name without the extension when its order is
			// "-1" and it was not opened from a local file, and otherwise by its order sent as
			// recId; for example, a file named soup.xml sends localFile=soup.
			params = "email=" + URLEncoder.encode(userEmail, "UTF-8")  
					        + "&pss=" + URLEncoder.encode(password, "UTF-8");
			if (recipe.getOrder().equals("-1") && !fromLocalFile) {
				String fileName = recipe.getFile().getName();
				if (fileName.lastIndexOf(".") > -1) {
					fileName = fileName.substring(0, fileName.lastIndexOf("."));
				}
				params += "&localFile=" + URLEncoder.encode(fileName, "UTF-8");
			} else {
				params += "&recId=" + recipe.getOrder();
			}
			params += "&messageLocale=" + Messages.getMessage("locale");
			params += "&editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");
			boolean recipeExistsInLocalDatabase = false;
			// For getLocalCat, SUCCESSFUL means the recipe exists and the body is its description.
			// NEW means the server does not have it, so nothing is preselected and the method
			// returns early without offering an update choice.
			String response = client.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("getLocalCat", "UTF-8") + "&" + params);
			if ("SUCCESSFUL".equals(response)) {
				recipeExistsInLocalDatabase = true;
				descriptionField.setText(client.getBody());
			} else if ("NEW".equals(response)) {
				categoryList.setSelectedIndices(new int[0]);
				return;
			} else if ("FAILED".equals(response)) {
				client.showBodyIfNotEmpty();
				categoryList.setSelectedIndices(new int[0]);
				throw new IOException("getLocalCat failed");
			} else if ("SQL_ERROR".equals(response) || "INCORRECT".equals(response)) {
				categoryList.setSelectedIndices(new int[0]);
				throw new IOException("getLocalCat SQL error");
			}
			

			// getRecipeCatIds answers with a count line and then one category key per line; it
			// reuses params, so it asks about the same recipe.
			response = client.fetchWithData(ServerUrls.getAccessUrl(),
			        "action=" + URLEncoder.encode("getRecipeCatIds", "UTF-8") + "&" + params);
			if ("SUCCESSFUL".equals(response)) {
				String result = client.getBody();
				BufferedReader reader = new BufferedReader(new StringReader(result));
				String[]  catIds = new String[Integer.parseInt(reader.readLine())];
				for (int i=0; i<catIds.length; i++) {
					catIds[i] = reader.readLine(); 
				}
				reader.close();
				// selection[j] becomes the list index of the entry whose key equals catIds[j]; for
				// example, ids found at positions 3 and 7 give {3, 7}.
				int[] selection = new int[catIds.length];
				// The instanceof check skips separator strings, but they still count toward the
				// list indices.
				for (int i=0; i<categories.size(); i++) {
					Object obj = categories.get(i);
					if (obj instanceof Category) {
						Category kvp = (Category)obj;
						for (int j=0; j<catIds.length; j++) {
							if (kvp.getKey().equals(catIds[j])) {
								selection[j] = i;
							}
						}
					}
				}
				categoryList.setSelectedIndices(selection); 
			} else if ("FAILED".equals(response)) {
				client.showBodyIfNotEmpty();
				categoryList.setSelectedIndices(new int[0]);
				throw new IOException("getRecipeCatIds failed");
			} else if ("SQL_ERROR".equals(response) || "INCORRECT".equals(response) || "NEW".equals(response)) {
				categoryList.setSelectedIndices(new int[0]);
				throw new IOException("getRecipeCatIds SQL_ERROR");
			}
			
			// The update and upload-as-new choices are added only when getLocalCat reported that
			// the recipe exists, with update preselected; without them isUpdateSelected returns
			// false.
			if (recipeExistsInLocalDatabase) {
				updateButton = new JRadioButton(Messages.getMessage("updateDBRecipeButton"));
				uploadAsNewButton = new JRadioButton(Messages.getMessage("uploadAsNewDBRecipeButton"));
				ButtonGroup upload = new ButtonGroup();
				upload.add(updateButton);
				upload.add(uploadAsNewButton);
				updateButton.setSelected(true);
				addWithInsets(updateButton, 0, nextRow++, 1, 1, 5, 5, 5, 0, 1, 0, GridBagConstraints.HORIZONTAL);
				addWithInsets(uploadAsNewButton, 0, nextRow++, 1, 1, 5, 5, 0, 5, 1, 0, GridBagConstraints.HORIZONTAL);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			categoryList.setSelectedIndices(new int[0]);
			throw ex;
		}
	}
	/**
	 * Builds one catId=key& pair per selected Category and skips separator strings. For example,
	 * keys 4 and 9 give catId=4&catId=9& with the trailing ampersand, and an empty selection gives
	 * an empty string.
	 */
	public String selectedCategoryParams () {
		String params = "";
		Object[] selection = categoryList.getSelectedValues();
		for (int i=0; i<selection.length;i++) {
			if (selection[i] instanceof Category) {
				try{
					params += "catId=" + URLEncoder.encode(((Category)selection[i]).getKey(), "UTF-8") + "&";
				} catch (UnsupportedEncodingException ex) { ex.printStackTrace(); }
			}
		}
		return params;
	}
	public String getDescription() {
		return descriptionField.getText();
	}
	public boolean isUpdateSelected() {
		if (updateButton != null) 
			return updateButton.isSelected();
		else
			return false;
	}
	public boolean isYesImageSelected() {
		if ((yesImageButton != null) && (yesImageButton.isSelected())) 
			return true;
		else
			return false;
	}
}

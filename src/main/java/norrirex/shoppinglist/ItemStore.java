/*
 * Keeps a shopping list's entries as downloaded recipes in memory and persists them to an index
 * file in the list's folder. create builds the store and loads it; readRecipesV34 fills the
 * timestamp, list name, categories and recipes from a stream, startLifecycles writes that state
 * back, and rebuildIndex resets it to empty before writing. The recipes vector holds every entry,
 * visibleRecipes the subset chosen by setFilterTags, and searchResults the subset in use while
 * filtered; the delete methods remove from all three so they stay consistent. Changes reach the UI
 * through runRefreshers and list change events.
 */
package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StringReader;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ItemStore extends RecipeIndex
{
  /**
   * Saved and restored with the list; -1 is the value before any read and after rebuildIndex.
   */
  private long timestamp = -1;
  private String listName = "";
  /**
   * Appended to filePrefix in resolveDirectory; it stays 0 in this class, so the folder name
   * always ends in 0.
   */
  private int fileIndex = 0;

  protected ItemStore(ListContext owner)
  {
    super(owner);
  }

  public static RecipeIndex create(ListContext owner)
  {
    // openRecipes runs before returning, so the caller receives a store already loaded for the
    // given owner; ItemListPanel casts the result back to ItemStore.
    RecipeIndex index = new ItemStore(owner);
    index.openRecipes();
    return index;
  }

  @Override
  protected void resolveDirectory()
  {
    // The data folder path and folderName are joined as one string, not as path parts, so any
    // separator between them has to come from those strings; the list lives in a subfolder named
    // filePrefix followed by fileIndex.
    recipeDirectory = new File(Messages.getDataFolderPath() + folderName, filePrefix + String.valueOf(fileIndex));
  }

  private DownloadedRecipe findRecipeByName(String title)
  {
    // Linear scan for the first recipe whose name equals the title exactly, case and spaces
    // included; returns null when none matches, which setFilterTags uses to skip titles the server
    // knows but this list lacks.
    Enumeration eRecipes = recipes.elements();
    while (eRecipes.hasMoreElements())
    {
      DownloadedRecipe recipe = (DownloadedRecipe) eRecipes.nextElement();
      if (title.equals(recipe.getName()))
      {
        return recipe;
      }
    }
    return null;
  }

  @Override
  public int nextRecipeId()
  {
    return -1;
  }

  @Override
  protected void rebuildCategories()
  {
    // Only creates an empty list when none exists; categories read from the index file are kept as
    // they are, not recomputed from the recipes.
    if (categories == null)
    {
      categories = new Vector();
    }
  }

  @Override
  public void readRecipesV34(ObjectInputStream in) throws IOException, ClassNotFoundException
  {
    // read list info
    timestamp = in.readLong();
    // The stream is read strictly in sequence, so every field here has to match the order in which
    // the file was written.
    listName = in.readUTF();
    // read categories
    categories = new Vector();
    int cSize = in.readInt();
    // Each category starts with a UTF string: the marker OBJECT means a serialized object follows;
    // any other value is itself the title, followed by a description, and becomes a Category.
    for (int cI = 0; cI < cSize; cI++)
    {
      String indicator = in.readUTF();
      if (indicator.equals("OBJECT"))
      {
        Object category = in.readObject();
        categories.add(category);
      }
      else
      {
        String title = indicator;
        String description = in.readUTF();
        categories.add(new Category(title, description));
      }
    }
    // read recipes
    int rSize = in.readInt();
    recipes = new Vector();
    for (int rI = 0; rI < rSize; rI++)
    {
      // Java evaluates arguments left to right, so the stream reads run in parameter order;
      // edition, template flag, database format and the last argument are fixed values, not read.
      DownloadedRecipe recipe = new DownloadedRecipe(
          owner, //TemplateNode owner,
          AppUtils.parseLocale(in.readUTF()), // Locale locale,
          in.readUTF(), //String title,
          (String[]) in.readObject(), //String[] tags,
          in.readUTF(), //String preparationTime,
          in.readInt(), //int difficulty,
          in.readUTF(), //String note,
          (int[]) in.readObject(), //int[] scaledCosts,
          (double[]) in.readObject(), //double[] costs,
          (short[]) in.readObject(), //short[] flags,
          in.readUTF(), //String cookingTime,
          in.readUTF(), //String imageName,
          in.readUTF(), //String documentTitle,
          0, //int edition,
          false, //boolean isTemplate,
          1, //int chosenDatabaseFormat,
          in.readBoolean(), //boolean isPublished,
          -1);
      // Links each recipe back to this store rather than to the ListContext given to the
      // constructor.
      recipe.setOwner(this);
      recipes.add(recipe);
    }
    // Runs only after the whole stream has been read, so refreshers such as CategoryRefresher see
    // the complete new category list.
    runRefreshers();
  }

  @Override
  public void rebuildIndex()
  {
    // Returns to the empty state: no categories, no recipes, and the single empty filter tag that
    // setFilterTags treats as show everything.
    timestamp = -1;
    listName = "";
    categories = null;
    recipes = new Vector();
    visibleRecipes = new Vector();
    searchResults = new Vector();
    filterTags = new String[]
    {
      ""
    };
    // Search mode is left and refreshers run before writing, so the UI already shows the empty
    // list even if the save fails.
    exitSearchMode();
    runRefreshers();
    try
    {
      // The emptied state is written to disk at once; a write failure is printed and reported in a
      // dialog but not passed on, so the in-memory reset stands.
      startLifecycles();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(null, indexSaveWarning);
    }
  }

  public void startLifecycles() throws IOException
  {
    // Overwrites the index file in recipeDirectory with the current state, creating it first if
    // absent; the header string comes first, then list info, categories and recipes.
    File file = new File(recipeDirectory, indexFileName);
    AppUtils.createFileIfAbsent(file);
    FileOutputStream outFile = new FileOutputStream(file);
    ObjectOutputStream out = new ObjectOutputStream(outFile);
    out.writeUTF("Version 4.0");
    
    // write list info
    out.writeLong(timestamp);
    out.writeUTF(listName);
    // write categories
    if (categories == null)
    {
      // A null category list is written as count 0, so reading the file back gives an empty Vector
      // rather than null.
      out.writeInt(0);
    }
    else
    {
      out.writeInt(categories.size());
      for (int i = 0; i < categories.size(); i++)
      {
        Object category = categories.get(i);
        // Category entries are stored as key then value, which the reader takes as title and
        // description; anything else gets the OBJECT marker and Java serialization, so such
        // objects must be Serializable.
        if (category instanceof Category)
        {
          out.writeUTF(((Category) category).getKey());
          out.writeUTF(((Category) category).getValue());
        }
        else
        {
          out.writeUTF("OBJECT");
          out.writeObject(category);
        }
      }
    }
    // write recipes
    out.writeInt(recipes.size());
    for (int i = 0; i < recipes.size(); i++)
    {
      // Every entry must be a DownloadedRecipe, or the cast throws ClassCastException and the file
      // is left partly written.
      DownloadedRecipe recipe = (DownloadedRecipe) recipes.elementAt(i);
      out.writeUTF(recipe.getLocale().toString());
      out.writeUTF(recipe.getName());
      out.writeObject(recipe.getTags());
      out.writeUTF(recipe.getCategories());
      out.writeInt(recipe.getPortions());
      out.writeUTF(recipe.getYieldText());
      out.writeObject(recipe.getItemIdsChecked(true));
      out.writeObject(recipe.getCosts());
      out.writeObject(recipe.getFlags());
      out.writeUTF(recipe.getPreparationTime());
      out.writeUTF(recipe.getCookingTime());
      out.writeUTF(recipe.getRecipeId());
      // publishing flag:
      out.writeBoolean(recipe.updateItemIds());
    }
    // save changes
    out.flush();
    out.close();
    // rebuild title index
    rebuildTitleIndex();
  }

  @Override
  public boolean deleteRecipesAndSave(Recipe[] recipesToRemove, boolean save)
  {
    int skipped = 0;
    for (int i = 0; i < recipesToRemove.length; i++)
    {
      // Each recipe leaves searchResults (only while filtered), visibleRecipes and recipes;
      // Vector.remove drops the first equal element and leaves a vector unchanged when the recipe
      // is not in it.
      Recipe recipeToRemove = recipesToRemove[i];
      // remove the recipe to delete from sub-indexes... 
      if (filtered)
      {
        searchResults.remove(recipeToRemove);
      }
      visibleRecipes.remove(recipeToRemove);
      // ...and from the main index
      recipes.remove(recipeToRemove);
    }
    // With save false nothing is written and no change event fires, so listeners and the file stay
    // stale until a later call does both.
    if (save)
    {
      // Listeners are told before the write, so the list redraws even if saving then fails.
      fireContentsChanged();
      try
      {
        startLifecycles();
      }
      catch (IOException e)
      {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, indexSaveWarning);
      }
    }
    // return true only if no recipes were skipped
    return skipped == 0 ? true : false;
  }

  @Override
  public boolean deleteRecipe(Recipe recipeToRemove)
  {
    // The index is taken before any removal, from searchResults when filtered and otherwise from
    // visibleRecipes, because the row event has to name the position listeners knew the recipe by.
    int indexOfRecipeToRemove = -1;
    // if list is filtered, retrieve index of recipe 
    // to remove from the filtered list
    if (filtered)
    {
      indexOfRecipeToRemove = searchResults.indexOf(recipeToRemove);
    }
    else
    //retrieve index of recipe to remove from the visible list
    {
      indexOfRecipeToRemove = visibleRecipes.indexOf(recipeToRemove);
    }
    if (filtered)
    {
      searchResults.remove(recipeToRemove);
    }
    // then, remove the recipe from the visible index...
    visibleRecipes.remove(recipeToRemove);
    // ...and from the main index
    recipes.remove(recipeToRemove);
    // then remove recipes from the list
    if (indexOfRecipeToRemove != -1)
    {
      // A recipe missing from the shown list gives -1 and fires no event, though it is still
      // removed from the other vectors.
      fireIntervalRemoved(indexOfRecipeToRemove);
    }
    // then save recipes to disk
    try
    {
      // Saves after every single delete; a failure is printed and reported, and the method still
      // returns true.
      startLifecycles();
    }
    catch (IOException e)
    {
      e.printStackTrace();
      JOptionPane.showMessageDialog(null, indexSaveWarning);
    }
    return true;
  }

  @Override
  public int createRecipe()
  {
    return -1;
  }

  @Override
  public void importRecipes(Vector selectedRecipes, boolean save)
  {
  }

  @Override
  public void removeCategory(String tag)
  {
  }

  @Override
  public void renameCategory(String currentTitle, String newTitle)
  {
  }

  @Override
  public void setFilterTags(String[] tagsToShow)
  {
    // A null array is treated like a single empty tag, which shows every recipe.
    if (tagsToShow == null)
    {
      tagsToShow = new String[]
      {
        ""
      };
    }
    filterTags = new String[tagsToShow.length];
    for (int i = 0; i < tagsToShow.length; i++)
    {
      // Trimmed so that surrounding spaces do not stop a match with the recipes' trimmed tags
      // below.
      filterTags[i] = tagsToShow[i].trim();
    }
    if (filtered)
    {
      // Any active search is ended before visibleRecipes is rebuilt.
      exitSearchMode();
    }
    // Only the first tag picks the case: no tags or an empty first tag show a copy of all recipes,
    // three localized category names select special views, and any other value filters by tags.
    if (filterTags.length == 0 || filterTags[0].equals(""))
    {
      // A clone, so the removeAllElements calls of later filter changes leave recipes intact.
      visibleRecipes = (Vector) recipes.clone();
    }
    else if (filterTags[0].equals(Messages.getMessage("newRecipesCategoryName")))
    {
      visibleRecipes.removeAllElements();
      Enumeration eR = recipes.elements();
      while (eR.hasMoreElements())
      {
        DownloadedRecipe recipe = (DownloadedRecipe) eR.nextElement();
        // Keeps only recipes whose published flag, the last field of each stored recipe, is set.
        if (recipe.isPublished())
        {
          visibleRecipes.add(recipe);
        }
      }
    }
    else if (filterTags[0].equals(Messages.getMessage("myRecipesCategoryName")))
    {
      visibleRecipes.removeAllElements();
      // offer to set up a personal database account if a random one is in use
      if ("true".equals(ShoppingList.getPreference("isRandomDBAccount")))
      {
        String mss = Messages.getMessage("setupPersonalDBAccountQuestion");
        if (JOptionPane.showConfirmDialog(null, mss) == JOptionPane.OK_OPTION)
        {
          new AccountSetupDialog(false, false);
        }
      }
      // Tested separately from the check above, so the server is asked only when the preference
      // reads false at this point; with any other value the view stays empty.
      if ("false".equals(ShoppingList.getPreference("isRandomDBAccount")))
      {
        HttpClient downloader = new HttpClient();
        try
        {
          // send [getMyRecipes] to the server
          String loginData = "email=" + URLEncoder.encode(ShoppingList.getPreference("DBemail"), "UTF-8") + "&" + "pss=" + URLEncoder.encode(ShoppingList.getPreference("DBpassword"), "UTF-8") + "&" + "editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");
          // Sends the action name plus the stored e-mail, password and edition code, each
          // URL-encoded as UTF-8; the returned status string picks the branch below.
          String result = downloader.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("getMyRecipes", "UTF-8") + "&" + loginData);
          // show the recipes whose titles the server returned
          if ("SUCCESSFUL".equals(result))
          {
            // The body lists one title per line; each title matching a local recipe is added in
            // server order, and titles with no local recipe are dropped.
            BufferedReader in = new BufferedReader(new StringReader(downloader.getBody()));
            String title = in.readLine();
            while (title != null)
            {
              DownloadedRecipe recipe = findRecipeByName(title);
              if (recipe != null)
              {
                visibleRecipes.add(recipe);
              }
              title = in.readLine();
            }
            in.close();
          }
          else if ("FAILED".equals(result))
          {
            // Each failure status reports the problem, fires a change so the list shows the empty
            // view, and returns early; a status matching none of the four falls through to the
            // final event with an empty view.
            downloader.showBodyIfNotEmpty();
            fireContentsChanged();
            return;
          }
          else if ("INCORRECT".equals(result))
          {
            JOptionPane.showMessageDialog(null, Messages.getMessage("incorrectLoginInfoWarning"));
            fireContentsChanged();
            return;
          }
          else if ("SQL_ERROR".equals(result))
          {
            JOptionPane.showMessageDialog(null, Messages.getMessage("SQLErrorWarning"));
            fireContentsChanged();
            return;
          }
        }
        catch (Exception e)
        {
          // Any failure during the request or parsing empties the view again, dropping recipes
          // added before the error.
          visibleRecipes.removeAllElements();
          e.printStackTrace();
          JOptionPane.showMessageDialog(null, Messages.getMessage("internetConnectionFailedMss"));
          fireContentsChanged();
          return;
        }
      }
    }
    else if (filterTags[0].equals(Messages.getMessage("favoriteRecipesCategoryName")))
    {
      // Same flow as the own-recipes branch, except that the server is asked for the account's
      // favorites.
      visibleRecipes.removeAllElements();
      // offer to set up a personal database account if a random one is in use
      if ("true".equals(ShoppingList.getPreference("isRandomDBAccount")))
      {
        String mss = Messages.getMessage("setupPersonalDBAccountQuestion");
        if (JOptionPane.showConfirmDialog(null, mss) == JOptionPane.OK_OPTION)
        {
          new AccountSetupDialog(false, false);
        }
      }
      if ("false".equals(ShoppingList.getPreference("isRandomDBAccount")))
      {
        HttpClient downloader = new HttpClient();
        try
        {
          // send [getMyFavorites] to the server
          String loginData = "email=" + URLEncoder.encode(ShoppingList.getPreference("DBemail"), "UTF-8") + "&" + "pss=" + URLEncoder.encode(ShoppingList.getPreference("DBpassword"), "UTF-8") + "&" + "editionLetter=" + URLEncoder.encode(AppEdition.getMenuEditionCode(), "UTF-8");
          String result = downloader.fetchWithData(ServerUrls.getAccessUrl(), "action=" + URLEncoder.encode("getMyFavorites", "UTF-8") + "&" + loginData);
          // show the recipes whose titles the server returned
          if ("SUCCESSFUL".equals(result))
          {
            BufferedReader in = new BufferedReader(new StringReader(downloader.getBody()));
            String title = in.readLine();
            while (title != null)
            {
              DownloadedRecipe recipe = findRecipeByName(title);
              if (recipe != null)
              {
                visibleRecipes.add(recipe);
              }
              title = in.readLine();
            }
            in.close();
          }
          else if ("FAILED".equals(result))
          {
            downloader.showBodyIfNotEmpty();
            fireContentsChanged();
            return;
          }
          else if ("INCORRECT".equals(result))
          {
            JOptionPane.showMessageDialog(null, Messages.getMessage("incorrectLoginInfoWarning"));
            fireContentsChanged();
            return;
          }
          else if ("SQL_ERROR".equals(result))
          {
            JOptionPane.showMessageDialog(null, Messages.getMessage("SQLErrorWarning"));
            fireContentsChanged();
            return;
          }
        }
        catch (Exception e)
        {
          visibleRecipes.removeAllElements();
          e.printStackTrace();
          JOptionPane.showMessageDialog(null, Messages.getMessage("internetConnectionFailedMss"));
          fireContentsChanged();
          return;
        }
      }
    }
    else
    {
      // Shows recipes whose tags include every filter tag. Example: filter tags fish and quick
      // against recipe tags " fish " and dinner give the set fish, dinner and the empty tag, which
      // lacks quick, so the recipe is hidden.
      List tags = Arrays.asList(filterTags);
      visibleRecipes.removeAllElements();
      Enumeration eR = recipes.elements();
      while (eR.hasMoreElements())
      {
        DownloadedRecipe recipe = (DownloadedRecipe) eR.nextElement();
        boolean show = true;
        Vector recipeTags = new Vector();
        String[] originalTags = recipe.getTags();
        for (int iTag = 0; iTag < originalTags.length; iTag++)
        {
          recipeTags.add(originalTags[iTag].trim());
        }
        // the empty String tag "" should be added to every list 
        // because every recipe has the tag "" implicitly.
        recipeTags.add("");
        // if tags are specified, make sure to show the recipe only if it 
        // contains all of the specified tags:
        if (!recipeTags.containsAll(tags))
        {
          show = false;
        }
        // if the recipe was acceptable, add it to the visibleRecipes list
        if (show)
        {
          visibleRecipes.add(recipe);
        }
      }
    }
    // One change event covers the whole rebuild for every branch that reaches this point.
    fireContentsChanged();
  }
}

/*
 * Stores one menu as a zip archive named after its file name plus ".scb", with recipe files
 * resolved under a ".snccus" directory beside it. openMenu prepares an empty archive for a new
 * menu, loadMenu reads an existing one, and saveMenu writes the chapter data, the index and every
 * recipe into a new zip. Recipes held by the menu but placed in no chapter are kept as orphans,
 * and saveMenu drops each orphan that no chapter recipe lists among its ancestors.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import lombok.SneakyThrows;

public class MenuArchive extends Cookbook2  {
  File menuDir = null;
  /**
   * Recipes of the menu that are in no chapter; saveMenu treats them as one extra group after the
   * chapters.
   */
  Vector orphanRecipes = new Vector();

  public MenuArchive(ListContext owner) {
    super(owner);
  }

  /**
   * Appends rather than replaces; openMenu empties the list first, so calls made after openMenu
   * collect the items for the new menu.
   */
  public void joinCategories(Vector orphanRecipes) {
    this.orphanRecipes.addAll(orphanRecipes);
  }

  /**
   * Rebuilds the orphan list from scratch: every entry of recipes that is not contained in any
   * chapter.
   */
  private void refreshOrphans() {
    orphanRecipes.removeAllElements();
    Vector sectionsRecipes = new Vector();
    Vector sections = cookbookData.getChapters();
    Enumeration en = sections.elements();
    while (en.hasMoreElements()) {
      Chapter me = (Chapter)en.nextElement();
      for (int i=0 ; i<me.size() ; i++)
        sectionsRecipes.add((Recipe)me.get(i));
    }
    en = recipes.elements();
    while (en.hasMoreElements()) {
      Recipe recette = (Recipe)en.nextElement();
      if (!sectionsRecipes.contains(recette))
        orphanRecipes.add(recette);
    }
  }

  /**
   * Used for a new menu: creates the directory if needed, closes any open zip and resets the data
   * under menuName without reading from disk, so no file exists until saveMenu runs.
   */
  public void openMenu(String dirName, String menuName) throws IOException {
    File myDir = new File(MenuPanel.menusDirectory, dirName);
    if (!(myDir.exists())) {
      myDir.mkdir();
      AppUtils.prepareFile(myDir);
    }
    menuDir = myDir;
    listKey = menuName;
    folderName = new File(menuDir, listKey + ".scb").getAbsolutePath();
    if (!(zipFile == null)) {
      zipFile.close();
      zipFile = null;
    }

    linked = false;
    open = true;
    archived = true;

    cookbookData.reset(menuName);
    recipes.removeAllElements();
    visibleRecipes.removeAllElements();
    orphanRecipes.removeAllElements();

    resolveDirectory();
    recomputeMaxId();
    fireContentsChanged();
    startLifecycles();
  }

  @Override
  protected void resolveDirectory() {
    this.recipeDirectory= new File(menuDir, listKey + ".snccus");
  }

  @Override
  public void setOwner(ListContext owner) {
    this.owner= owner;
  }

  /**
   * Opens the menu file as a zip after closing any previous one; the ZipFile constructor throws if
   * the file is missing or unreadable, and the callers catch that.
   */
  public void loadMenu(String dirName, String menuName) throws IOException, ClassNotFoundException {
    File myDir = new File(MenuPanel.menusDirectory, dirName);
    menuDir = myDir;
    listKey = menuName;
    File menuFile = new File(myDir, listKey + ".scb");
    linked = false;
    open = true;
    archived = true;

    this.folderName = menuFile.getAbsolutePath();
    if (!(zipFile == null))
      zipFile.close();
    zipFile = new ZipFile(menuFile);

    resolveDirectory();
    loadRecipes();
    recomputeMaxId();
    // Must run after loadRecipes has filled recipes, since orphans are taken from that list.
    refreshOrphans();
    fireContentsChanged();
    startLifecycles();
  }

  /**
   * SneakyThrows lets the IOException from writing the zip escape without a throws clause; every
   * caller shown catches Exception.
   */
  @SneakyThrows
  public void saveMenu() {
    recipes.removeAllElements();
    visibleRecipes.removeAllElements();

    Vector sections = cookbookData.getChapters();
    // The loop runs one step past the last chapter, and that extra index selects the orphan list;
    // with two chapters, for example, j2 = 0 and 1 read chapters and j2 = 2 reads the orphans.
    for (int j2=0 ; j2<=sections.size() ; j2++) {
      Vector recettesCat;
      if (j2 < sections.size())
        recettesCat = (Chapter)sections.elementAt(j2);
      else
        recettesCat = orphanRecipes;
      for (int i1=0 ; i1<recettesCat.size() ; i1++) {
        Recipe recette = (Recipe)recettesCat.elementAt(i1);
        // BoldHtmlDocument entries are left out of the recipe lists and so are never written as
        // zip entries.
        if (!(recette instanceof BoldHtmlDocument)) {
          recette.setDataSource(this);
          recipes.add(recette);
          visibleRecipes.add(recette);
        }
      }
    }
    rebuildTitleIndex();

    for (int j2=0 ; j2<=sections.size() ; j2++) {
      Vector recettesCat;
      if (j2 < sections.size())
        recettesCat = (Chapter)sections.elementAt(j2);
      else
        recettesCat = orphanRecipes;
      for (int i1=0 ; i1<recettesCat.size() ; i1++) {
        Recipe recette = (Recipe)recettesCat.elementAt(i1);
        if (!(recette instanceof BoldHtmlDocument)) {
          // Second pass: each recipe must end up with a file name, because that name becomes its
          // zip entry below. A recipe that has a file but is not yet saved gets
          // addToShoppingList(true); a saved one is refreshed.
          if (recette.getFile() != null) {
            if (!recette.isSaved()) {
              if (!(recette instanceof ZipEntryItem)) {
                try {
                  throw new Exception("Try to read a non-cookbook recipe in MenuManager.saveMenu: should never happens (dir is not correct!): the recipe has maybe been unread...");
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              recette.addToShoppingList(true);
            }
            else
              recette.refreshAll();
          }
          else {
            //file pas créé (nouvelle recette)
            recette.setFile(new File(recipeDirectory, filePrefix+String.valueOf(nextRecipeId())+fileExtension));
            recette.setSaved(true);
            recette.refreshAll();
          }
        }
      }
    }

    //dispose orphan recipes
    Vector sectionRecipes = new Vector();
    // Collects the ancestors of every chapter recipe; an orphan survives only if it appears in
    // this set.
    for (Enumeration e = sections.elements() ; e.hasMoreElements() ;) {
      Chapter section = (Chapter)e.nextElement();
      for (int i=0 ; i<section.size() ; i++) {
        Recipe r = (Recipe)section.elementAt(i);
        if (!(r instanceof BoldHtmlDocument))
          sectionRecipes.addAll(r.getAncestors());
      }
    }

    // Walks backwards so that removing an element does not shift one that is still to be visited.
    for (int i=orphanRecipes.size()-1 ; i>=0 ; i--) {
      Recipe recipe = (Recipe)orphanRecipes.get(i);
      if (!(sectionRecipes.contains(recipe))) {
        System.out.println("removing recipe "+recipe);
        orphanRecipes.remove(recipe);
        recipes.remove(recipe);
        visibleRecipes.remove(recipe);
      }
    }

    Collections.sort(recipes);
    Collections.sort(visibleRecipes);
    File menuFile = new File(menuDir, listKey + ".scb");
    AppUtils.createFileIfAbsent(menuFile);
    // Overwrites the menu file: cookbook.dat first, then the index entry, then one entry per
    // recipe named by its file name. ZipOutputStream throws on a duplicate entry name, so two
    // recipes sharing a file name would stop the save.
    ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(menuFile));
    zos.putNextEntry(new ZipEntry("cookbook.dat"));
    writeData(zos);
    zos.closeEntry();
    zos.putNextEntry(new ZipEntry(indexFileName));
    writeIndex(zos, true);
    zos.closeEntry();

    Enumeration en = recipes.elements();
    while (en.hasMoreElements()) {
      Recipe recette = (Recipe)en.nextElement();
      zos.putNextEntry(new ZipEntry(recette.getFile().getName()));
      recette.writeRecipe(zos, true);
      zos.closeEntry();
    }
    zos.finish();
    zos.close();
    fireContentsChanged();
  }

}

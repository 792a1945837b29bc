/*
 * Keeps the in-memory list of saved menus and a two-way map between each menu chapter and the name
 * of the ".scb" file that holds it in the "Menus" directory. The constructor loads index.dat, or
 * rebuilds it from every file accepted by MenuFilenameFilter, and then takes the next file number
 * from those same names. Callers add, replace or remove chapters here and then call saveIndex to
 * persist the list. Each change to the vector and to both map entries for a menu is made together
 * under lock, so the list and the map stay in step.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Vector;

import javax.swing.JOptionPane;

public class ListMenuManager {
  Object lock = new Object();
  Vector menus = new Vector();
  File menuDir = new File(MenuPanel.menusDirectory,"Menus");
  private MenuArchive placeholderArchive  = new MenuArchive(new ListContext(-1, ShoppingList.getDefaultLocale(),"",""));//only used to read menus while rebuilding the index
  // maps each chapter to its file name and each file name to its chapter
  IdentityHashMap menuNames = new IdentityHashMap();
  /**
   * Lowest number used for generated file names; initNextMenuId raises it to the highest number
   * found on disk.
   */
  int nextMenuId = 100000;

  public ListMenuManager() {
    loadIndex();
    initNextMenuId();
  }

  private void initNextMenuId() {
    // The filter only passes names made of "M", digits and ".scb", so parseInt cannot fail here;
    // for example, M100005.scb yields 100005. The counter ends at the highest existing number, not
    // one past it, and newMenuName skips that number because its file exists.
    String[] files = menuDir.list(new MenuFilenameFilter(this));
    for (int i=0 ; i<files.length ; i++) {
      String menuName = files[i];
      int id = Integer.parseInt(menuName.substring("M".length(), menuName.length() - ".scb".length()));
      if (id > nextMenuId)
        nextMenuId = id;
    }
  }

  /**
   * Example: with nextMenuId at 100005 and M100005.scb present, the first name is taken, the loop
   * returns "M100006" and leaves the counter at 100007. The name has no extension and is not
   * reserved on disk until the archive is saved.
   */
  public String newMenuName() {
    String name = "M" + (nextMenuId++);
    File f = new File(menuDir, name + ".scb");
    while (f.exists()) {
      name = "M" + (nextMenuId++);
      f = new File(menuDir, name + ".scb");
    }
    return name;
  }

  /**
   * Registers the chapter under both keys, re-sorts, then returns the chapter's row after sorting,
   * which the panel uses to select the new row.
   */
  public int addMenu(Chapter recipe, String menuName) {
    synchronized (lock) {
      menus.add(recipe);
      menuNames.put(menuName, recipe);
      menuNames.put(recipe, menuName);
    }
    sortMenus();
    return menus.indexOf(recipe);
  }

  public void loadIndex() {
    try {
      File indexFile = new File(menuDir, "index.dat");
      if (indexFile.exists()) {
        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(indexFile));
        // The version string is read only to skip it.
        ois.readUTF(); // version
        int nbMenus = ois.readInt();
        for (int i=0 ; i<nbMenus ; i++) {
          // Java evaluates arguments from left to right, so the name, description and person count
          // are read in the same order that saveIndex writes them.
          Chapter me = new Chapter(ois.readUTF(), ois.readUTF(), ois.readInt());
          String menuName = ois.readUTF();
          synchronized (lock) {
            menus.add(me);
            menuNames.put(menuName, me);
            menuNames.put(me, menuName);
          }
        }
        ois.close();
      }
      else {
        rebuildIndex();
      }
    }
    catch (Exception e) {
      // Entries read before the error stay in memory until rebuildIndex clears them.
      e.printStackTrace();
      JOptionPane.showMessageDialog(null, Messages.getMessage("errorReadingMenusIndexMss"));
      rebuildIndex();
    }
  }

  /**
   * Writes the version string, the menu count, and then for each menu its name, description,
   * person count and file name. Holding the lock while writing keeps the count equal to the number
   * of entries written.
   */
  public void saveIndex() {
    try {
      File indexFile = new File(menuDir, "index.dat");
      AppUtils.createFileIfAbsent(indexFile);
      ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(indexFile));
      oos.writeUTF("Version 4.0");//version
      synchronized (lock) {
        oos.writeInt(menus.size());
        for (int i=0 ; i<menus.size() ; i++) {
          Chapter me = (Chapter)menus.elementAt(i);
          oos.writeUTF(me.getName2());
          oos.writeUTF(me.getDescription());
          oos.writeInt(me.getPersons());
          oos.writeUTF((String)menuNames.get(me));
        }
      }
      oos.flush();
      oos.close();
    }
    catch (IOException e) {
      e.printStackTrace();
      JOptionPane.showMessageDialog(null, Messages.getMessage("errorWritingMenusIndexMss"));
    }
  }

  public void sortMenus() {
    synchronized(lock) {
      Collections.sort(menus);
    }
  }

  /**
   * Discards the index and opens each menu file through placeholderArchive, using its first
   * section as the menu's chapter. A file that fails to load is skipped, and one dialog reports
   * all such failures after the loop; the rebuilt list is then sorted and written to index.dat.
   */
  public void rebuildIndex() {
    synchronized (lock) {
      menus.removeAllElements();
      menuNames.clear();
    }
    boolean err = false;
    String[] files = menuDir.list(new MenuFilenameFilter(this));
    for (int i=0 ; i<files.length ; i++) {
      String menuName = files[i];
      try {
        menuName = menuName.substring(0, menuName.length() - ".scb".length());
        placeholderArchive.loadMenu("Menus", menuName);
        Chapter me = (Chapter)placeholderArchive.getSections().elementAt(0);
        synchronized (lock) {
          menus.add(me);
          menuNames.put(me, menuName);
          menuNames.put(menuName, me);
        }
      }
      catch (Exception e) {
        e.printStackTrace();
        err = true;
      }
    }
    placeholderArchive.close2();

    if (err)
      JOptionPane.showMessageDialog(null, Messages.getMessage("errorBuildingMenusIndexMss"));
    sortMenus();
    saveIndex();
  }

  /**
   * The file is deleted first, and the in-memory entries are removed only if the deletion
   * succeeds, so a file that cannot be deleted leaves the menu listed. The caller saves the index.
   */
  public void removeMenu(Chapter me) {
    String menuName = (String)menuNames.get(me);
    File menuFile = new File(menuDir, menuName + ".scb");
    if (menuFile.delete()) {
      synchronized (lock) {
        menus.remove(me);
        menuNames.remove(me);
        menuNames.remove(menuName);
      }
    }
  }

  /**
   * Returns the live vector, so sorting or removal here shows directly in the list handed to the
   * panel.
   */
  public Vector getMenus() {
    return menus;
  }

  /**
   * Puts the new chapter at the old one's row and moves the file-name mapping onto it; returns
   * false if the old chapter has no file name.
   */
  public boolean replaceMenu(Chapter old, Chapter newOne) {
    boolean done = false;
    synchronized (lock) {
      String menuName = (String)menuNames.get(old);
      if (menuName != null) {
        menuNames.remove(menuName);
        menuNames.remove(old);

        int index = menus.indexOf(old);
        if (index == -1)
          return false;
        menus.set(index, newOne);
        menuNames.put(menuName, newOne);
        menuNames.put(newOne, menuName);

        done = true;
      }
    }
    return done;
  }

  /**
   * menuNames is an IdentityHashMap, so only the exact Chapter object that was registered is
   * found, not an equal copy.
   */
  public String getMenuName(Chapter m) {
    return (String)menuNames.get(m);
  }


}

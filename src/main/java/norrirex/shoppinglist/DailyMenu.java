/*
 * Holds one day's menu as a vector of Chapter sections taken from a MenuArchive, labelled with the
 * date in full date format. One constructor wraps an archive it is given. The other creates its
 * own archive and either opens a new menu or loads the menu saved for that date. The object
 * registers as its own listener. refresh() drops the cached MenuTotals and registers the object on
 * every chapter, so getTotals rebuilds the totals from the current sections the next time it is
 * called.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Enumeration;

import javax.swing.JOptionPane;

public class DailyMenu extends ObservableVector implements Refreshable {

  static DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.FULL);

  MenuArchive menu;
  String year, fileBase;
  ListContext owner;
  String label;
  MenuTotals totals;

  public DailyMenu(ListContext owner, Calendar date, MenuArchive menu) {
    this.owner = owner;
    year = String.valueOf(date.get(Calendar.YEAR));
    // fileBase is the date as formatted by CalendarTable, and it names the menu file
    // <fileBase>.scb in the folder for the year.
    fileBase = CalendarTable.formatDate(date);
    this.menu = menu;
    addAll(menu.getSections());
    label = DATE_FORMAT.format(date.getTime());
    addListener(this);
  }

  public DailyMenu(ListContext owner, Calendar date) {
    this.owner = owner;
    year = String.valueOf(date.get(Calendar.YEAR));
    fileBase = CalendarTable.formatDate(date);
    label = DATE_FORMAT.format(date.getTime());
    loadMenu();
    addListener(this);
  }

  @Override
  public void refresh() {
    totals = null;
    Enumeration it = elements();
    while (it.hasMoreElements()) {
      Chapter chapter = (Chapter)it.nextElement();
      chapter.addListener(this);
    }
  }

  /**
   * Returns true in every case; it only makes sure the totals are built.
   */
  public boolean ensureTotals() {
    if (totals == null)
      totals = new MenuTotals(this);
    return true;
  }

  public MenuTotals getTotals() {
    if (totals == null)
      totals = new MenuTotals(this);
    return totals;
  }

  private void loadMenu() {
    menu = new MenuArchive(owner);
    // The path is menusDirectory/<year>/<fileBase>.scb, and whether it exists decides between
    // opening a new menu and loading the saved one.
    File menuFile = new File(new File(MenuPanel.menusDirectory, year), fileBase + ".scb");
    if (!menuFile.exists()) {
      try {
        // In this branch no sections are added, so the vector stays empty.
        menu.openMenu(year, fileBase);
      } catch (Exception e) {
        // Errors are shown in a dialog instead of being thrown, so the DailyMenu is still built,
        // possibly with no sections.
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, Messages.getMessage("errorCreatingMenuWarning"));
      }
    } else {
      try {
        menu.loadMenu(year, fileBase);
        addAll(menu.getSections());
      } catch (Exception e) {
        e.printStackTrace();
        JOptionPane.showMessageDialog(null, Messages.getMessage("errorReadingMenuWarning"));
      }
    }
  }

  public void saveMenu() {
    menu.saveMenu();
  }

  public MenuArchive getMenu() {
    return menu;
  }

  public String getYear() {
    return year;
  }

  public String getFileBase() {
    return fileBase;
  }

  @Override
  public boolean equals(Object o) {
    // Equality needs equal vector contents through super.equals, as well as an equal archive, year
    // and file base.
    if (!super.equals(o) || !(o instanceof DailyMenu))
      return false;
    DailyMenu m = (DailyMenu)o;
    return m.getMenu().equals(getMenu()) && m.getYear().equals(getYear()) && m.getFileBase().equals(getFileBase());
  }

  @Override
  public String toString() {
    return label;
  }

}

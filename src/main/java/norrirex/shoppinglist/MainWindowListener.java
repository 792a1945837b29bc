/*
 * Reloads the owner's favorites when the editor window closes. Closing through the window control
 * also disposes the window, which fires windowClosed and reloads a second time.
 */
package norrirex.shoppinglist;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowListener extends WindowAdapter {
  
  final FavoritesEditor frame;

  MainWindowListener(FavoritesEditor editor) {
    frame = editor;
  }

  @Override
  public void windowClosing(WindowEvent e) {
    frame.owner.loadFavorites();
    frame.dispose();
  }
  
  @Override
  public void windowClosed(WindowEvent e) {
    frame.owner.loadFavorites();
  }
}

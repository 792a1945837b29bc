/*
 * Refreshes the predefined style sheet list each time the panel's combo popup is about to open. It
 * fetches a text index over HTTP and keeps only the lines that split into exactly two
 * tab-separated fields, as a name and a URL. It puts the default entry first, then replaces both
 * panel arrays and the combo model from the same lists, so their indices stay aligned.
 */
package norrirex.shoppinglist;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

class StyleSheetPopupListener implements PopupMenuListener {
  
  final DisplayPreferencesPanel panel;

  StyleSheetPopupListener(DisplayPreferencesPanel panel) {
    this.panel = panel;
  }

  @Override
  public void popupMenuCanceled(PopupMenuEvent event) {
  }

  @Override
  public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
  }

  @Override
  public void popupMenuWillBecomeVisible(PopupMenuEvent event) {
    // Read style sheet list
    HttpClient client = new HttpClient();
    try {
      // The current name is read before the model is replaced so it can be selected again
      // afterwards. If the new list lacks it, the combo stays on the new model's first entry, the
      // default.
      String currentName = (String) panel.styleSheetCombo.getSelectedItem();
      String response = client.fetchBody(ServerUrls.resolve("http://www.recipes-site.example/css/css_index.txt"));
      String[] lines = AppUtils.splitOn(response, '\n');
      Vector names = new Vector();
      Vector urls = new Vector();
      names.add(Messages.getMessage("defaultStyleSheet"));
      urls.add("");
      for (int i=0; i<lines.length; i++) {
        String[] fields = AppUtils.splitOn(lines[i], '\t');
        if (fields.length == 2) {
          names.add(fields[0]);
          urls.add(fields[1]);
        }
      }
      this.panel.predefinedStyleNames = (String[]) names.toArray(new String[0]);
      this.panel.predefinedStyleUrls = (String[]) urls.toArray(new String[0]);
      this.panel.styleSheetCombo.setModel(
        new DefaultComboBoxModel(this.panel.predefinedStyleNames));
      this.panel.styleSheetCombo.setSelectedItem(currentName);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

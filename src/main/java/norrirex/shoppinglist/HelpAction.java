/*
 * Action behind the help item that shows the owning HelpMenu's current page. Its shortcut is the
 * platform menu modifier plus Shift and slash, and adding the two masks acts as a bitwise OR
 * because their bits differ.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

class HelpAction extends ActionBase {

   final HelpMenu owner;

   public HelpAction(HelpMenu owner) {
        super(Messages.getMessage("helpItem"),
              AppUtils.loadIcon("help.png"),
              Messages.getMessage("helpTip"),
              KeyStroke.getKeyStroke(KeyEvent.VK_SLASH,
                                     Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() + InputEvent.SHIFT_MASK));
        this.owner = owner;

      }
      public void actionPerformed(ActionEvent e) {
        owner.showCurrentPage();
      }
  }

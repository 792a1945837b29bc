/*
 * Passes each window-closing event of the main window to the main tabbed pane's exit method.
 */
package norrirex.shoppinglist;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter{

    MainTabbedPane panel;
    final ShoppingList owner;

    WindowCloseListener(ShoppingList jf,MainTabbedPane panel){
        this.owner=jf;
        this.panel=panel;
    }

    @Override
    public void windowClosing(WindowEvent e){
        panel.exit();
    }

}

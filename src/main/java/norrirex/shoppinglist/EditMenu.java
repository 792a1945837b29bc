package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;

/**
 * The Edit menu of the main window: cut, copy and paste, sent to the
 * component that has the focus through its transfer handler actions; and,
 * on systems other than Mac OS, the preferences.
 */
public class EditMenu extends JMenu {

    final MainTabbedPane owner;
    final boolean debug;
    final FocusActionDispatcher dispatcher;

    public EditMenu(String title, MainTabbedPane owner, boolean debug) {
        super(title);
        this.owner = owner;
        this.debug = debug;
        dispatcher = new FocusActionDispatcher(this);

        addItem(Messages.getMessage("cutItem"),
                (String) TransferHandler.getCutAction().getValue(javax.swing.Action.NAME), KeyEvent.VK_X);
        addItem(Messages.getMessage("copyItem"),
                (String) TransferHandler.getCopyAction().getValue(javax.swing.Action.NAME), KeyEvent.VK_C);
        addItem(Messages.getMessage("pasteItem"),
                (String) TransferHandler.getPasteAction().getValue(javax.swing.Action.NAME), KeyEvent.VK_V);

        // Mac OS has Preferences in its application menu
        if (!Messages.isMacOs()) {
            addSeparator();
            JMenuItem preferencesItem = new JMenuItem(Messages.getMessage("preferencesItem"));
            preferencesItem.addActionListener(e -> owner.openEditDialog(0));
            add(preferencesItem);
        }
    }

    private void addItem(String text, String command, int key) {
        JMenuItem item = new JMenuItem(text);
        item.setActionCommand(command);
        item.setAccelerator(KeyStroke.getKeyStroke(key,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        item.addActionListener(dispatcher);
        add(item);
    }
}

/*
 * One mouse listener, shared by several components, shows a single popup menu at the pointer
 * whenever a press or release is the platform's popup trigger. Components can be bound or unbound,
 * and the menu replaced, at any time.
 */
package norrirex.shoppinglist;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JPopupMenu;

/**
 * Associates a poupup menu with one or more components.
 * 
 */

public class PopupMenuBinder extends MouseAdapter {

    JPopupMenu popupMenu;
    Vector components= new Vector();
    
    public PopupMenuBinder(JPopupMenu popupMenu, Component component) {
        super();
        this.popupMenu = popupMenu;
        component.addMouseListener(this);
        components.add(component);
    }
    
    public void addComponent(Component comp) {
        components.add(comp);
        comp.addMouseListener(this);
    }
    
    public void removeComponent(Component comp) {
        components.remove(comp);
        comp.removeMouseListener(this);
    }

    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu= popupMenu;
    }

    protected void showPopup(MouseEvent event) {
        // A null menu turns popups off without unbinding the components.
        if(event.isPopupTrigger() && popupMenu != null) {
            // Showing the menu relative to the event source places it under the pointer on
            // whichever bound component was clicked.
            popupMenu.show((Component) event.getSource(), event.getX(), event.getY());
        }
    }

    /**
     * Both press and release are checked because platforms differ in which of the two reports
     * isPopupTrigger.
     */
    @Override
    public void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        showPopup(e);
    }    

}

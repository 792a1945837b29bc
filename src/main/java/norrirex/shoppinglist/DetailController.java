/*
 * Grid panel with load, save, reset and process hooks, each empty here.
 */
package norrirex.shoppinglist;

public class DetailController extends GridBagPanel {

    public void load() {
    }

    public void save() {
    }

    public void reset() {
    }

    public void process(ListItem item) {
    }
    
}

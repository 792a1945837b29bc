package norrirex.shoppinglist;

public class DetailController extends FormPanel {

    public void load() {
    }

    public void save() {
    }

    public void reset() {
    }

    public void process(ListItem item) {
    }
    
}

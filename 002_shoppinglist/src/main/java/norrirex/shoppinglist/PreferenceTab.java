package norrirex.shoppinglist;

public abstract class PreferenceTab extends GridBagPanel {

    // transfer changes from GUI-land to preference-land
    public abstract void apply();
}

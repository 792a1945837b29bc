package norrirex.shoppinglist;

public abstract class PreferenceTab extends GridBagPanel {

    // transfer changes from GUI-land to preference-land
    public abstract void apply();

    // adds a section panel of the tab, as addWithMargins() does
    protected void addSection(javax.swing.JComponent section, int gridx, int gridy,
                              int gridwidth, int gridheight, int hMargin, int vMargin,
                              double weightx, double weighty, int fillType) {
        addWithMargins(section, gridx, gridy, gridwidth, gridheight, hMargin, vMargin, weightx, weighty, fillType);
    }
}

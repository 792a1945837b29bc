/*
 * A grid panel whose preferred width is read from the owning header row's width field minus five
 * pixels, while its height stays its own preferred height.
 */
package norrirex.shoppinglist;

import java.awt.Dimension;

class OwnerWidthGridPanel extends GridBagPanel {
    final TemplateHeaderRow owner;
    OwnerWidthGridPanel(TemplateHeaderRow header) {
        this.owner=header;
    }
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(owner.width - 5, super.getPreferredSize().height);
    }
}

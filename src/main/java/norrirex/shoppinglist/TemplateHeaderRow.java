/*
 * Builds the header row of a template table: a transparent leading cell, then item, comment, unit
 * and main columns whose backgrounds alternate between gray and white. Every label sits in an
 * inner OwnerWidthGridPanel that reads this row's width field. Calling handle with a new width and
 * revalidating therefore resizes the header to follow its owner. The main column can be hidden at
 * construction or toggled later.
 */
package norrirex.shoppinglist;

import java.awt.Color;

import javax.swing.JLabel;

public class TemplateHeaderRow extends GridBagPanel implements IndexHandler {

    private Color headerColor = new Color(230, 230, 230);
    private Color altHeaderColor = Color.white;

    private JLabel mainLabel;
    private JLabel leadingLabel;
    private JLabel itemTitleLabel;
    private JLabel commentLabel;
    private JLabel unitLabel;
    /**
     * The owner's width in pixels, which OwnerWidthGridPanel reads on each preferred-size query.
     */
    int width;

    public TemplateHeaderRow(boolean hideMainColumn, int ownerWidth) {
        super();
        this.width = ownerWidth;
        int x = 0;

        GridBagPanel panel = new OwnerWidthGridPanel(this);

        leadingLabel = new SizedLabel("", JLabel.CENTER);
        leadingLabel.setOpaque(false);

        panel.addWithMargins(leadingLabel, x++, 0, 1, 1, 0, 0, 0.0, 1.0, 1);

        itemTitleLabel = new SizedLabel(Messages.getMessage("itemTemplateColumnTitle"), JLabel.CENTER, 200);
        itemTitleLabel.setBackground(headerColor);
        itemTitleLabel.setOpaque(true);

        panel.addWithMargins(itemTitleLabel, x++, 0, 1, 1, 0, 0, 0.0, 1.0, 1);
        commentLabel = new JLabel(Messages.getMessage("commentTemplateColumnTitle"), JLabel.CENTER);
        commentLabel.setBackground(altHeaderColor);
        commentLabel.setOpaque(true);

        panel.addWithMargins(commentLabel, x++, 0, 1, 1, 0, 0, 1.0, 1.0, 1);
        unitLabel = new SizedLabel(Messages.getMessage("SLUnitTemplateColumnTitle"), JLabel.CENTER, 90);
        unitLabel.setBackground(headerColor);
        unitLabel.setOpaque(true);
        panel.addWithMargins(unitLabel, x++, 0, 1, 1, 0, 0, 0.0, 1.0, 1);
        mainLabel = new SizedLabel(Messages.getMessage("isMainTemplateColumnTitle"), JLabel.CENTER, 40);
        mainLabel.setBackground(altHeaderColor);
        mainLabel.setOpaque(true);
        // The label is added even when it starts hidden, so setMainColumnVisible only has to
        // switch its visibility.
        mainLabel.setVisible(!hideMainColumn);

        panel.addWithMargins(mainLabel, x++, 0, 1, 1, 0, 0, 0.0, 1.0, 1);


        addWithMargins(panel, 0, 0, 1, 1, 0, 0, 0.0, 1.0, 0);

    }

    @Override
    public void handle(int wWidth) {
        // Revalidating makes the layout ask the inner panel for its preferred size again, and that
        // size now uses the new width.
        this.width = wWidth;
        this.revalidate();
    }

    public void setMainColumnVisible(boolean b) {
        mainLabel.setVisible(b);
        this.revalidate();

    }
}

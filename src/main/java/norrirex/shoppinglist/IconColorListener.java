package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;

/** Lets the user pick a new color for a button's color icon and refreshes the preview.
 */
public class IconColorListener implements ActionListener {
    final FontSettingsPanel owner;

	public IconColorListener(FontSettingsPanel aFontSettingsPanel) {
        owner = aFontSettingsPanel;
    }

	@Override
	public void actionPerformed(ActionEvent e) {
		// The event source must be a JButton whose icon is a ColorIcon, or these casts throw.
		JButton button = (JButton) e.getSource();
		ColorIcon icon = (ColorIcon) button.getIcon();
		// A cancelled chooser returns null, so the icon keeps its color. The preview is refreshed
		// either way.
		Color color = JColorChooser.showDialog(button, "", icon.getColor());
		if (color != null) {
			icon.setColor(color);
		}
		owner.previewPanel.refreshPreview();
	}
}

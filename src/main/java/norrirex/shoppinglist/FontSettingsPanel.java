/*
 * Lets the user pick font family, size and style for five text roles (title, subtitle, text,
 * footnote, cooking view), plus a text colour and a background line colour, with a sample preview.
 * buildUi fills each control from the ShoppingList preferences, wires listeners, lays the controls
 * out and only then refreshes the preview. resetToDefaults puts fixed default values into the
 * controls without storing them. apply is the method here that writes: it first reverts any size
 * that is not a whole number to the text loaded at build time, then copies every control into the
 * preferences and saves them. Styles move between combo index and Font constant through
 * indexToStyle and styleToIndex.
 */
package norrirex.shoppinglist;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class FontSettingsPanel extends PreferenceTab {
	JComboBox titleFamilyBox;
	JComboBox subtitleFamilyBox;
	JComboBox textFamilyBox;
	JComboBox footnoteFamilyBox;
	private JComboBox cookingViewFamilyBox;
	JTextField titleSizeField;
	JTextField subtitleSizeField;
	JTextField textSizeField;
	JTextField footnoteSizeField;
	private JTextField cookingViewSizeField;
	JComboBox titleStyleBox;
	JComboBox subtitleStyleBox;
	JComboBox textStyleBox;
	JComboBox footnoteStyleBox;
	private JComboBox cookingViewStyleBox;
	JButton textColorButton;
	JButton backgroundLineColorButton;
	private JButton resetButton;
	/**
	 * Created in a field initializer, so it already exists when the constructor calls buildUi; it
	 * is handed this panel while the controls are still null.
	 */
	SamplePreviewPanel previewPanel=new SamplePreviewPanel(this);
	/**
	 * Size texts as read from the preferences when the tab was built; apply puts one back when its
	 * field no longer parses as a whole number.
	 */
	String titleSizeOriginal;
	String subtitleSizeOriginal;
	String textSizeOriginal;
	String footnoteSizeOriginal;
	private String cookingViewSizeOriginal;

	public FontSettingsPanel() {
		this.buildUi();
	}
	private void buildUi() {
		// Row counter shared by the font rows and then by this panel's own rows, so the outer rows
		// start at 5; rows used only inside sub-panels get no height in GridBagLayout.
		int row=0;
		//the family boxes
		Vector fontFamilies=new Vector(Arrays.asList(ShoppingList.getFontFamilies()));
		titleFamilyBox = new JComboBox(fontFamilies);
		titleFamilyBox.setSelectedItem(ShoppingList.getPreference (
							"titleFontFamily"));
		// A family that is not in the list leaves a non-editable combo box on its first entry, so
		// this check sees the mismatch (or a null preference) and falls back to the application
		// default, e.g. a stored family absent on this machine becomes ShoppingList.titleFamily.
		if(!titleFamilyBox.getSelectedItem().equals(ShoppingList.getPreference ("titleFontFamily"))) {
			titleFamilyBox.setSelectedItem(ShoppingList.titleFamily);
		}

		subtitleFamilyBox = new JComboBox(fontFamilies);
		subtitleFamilyBox.setSelectedItem(ShoppingList.getPreference (
							"subtitleFontFamily"));
		if(!subtitleFamilyBox.getSelectedItem().equals(ShoppingList.getPreference ("subtitleFontFamily"))) {
			// The subtitle fallback is the sans family, the same value resetToDefaults uses.
			subtitleFamilyBox.setSelectedItem(ShoppingList.sansFamily);
		}

		textFamilyBox = new JComboBox(fontFamilies);
		textFamilyBox.setSelectedItem(ShoppingList.getPreference (
							"textFontFamily"));
		if(!textFamilyBox.getSelectedItem().equals(ShoppingList.getPreference ("textFontFamily"))) {
			textFamilyBox.setSelectedItem(ShoppingList.textFamily);
		}

		footnoteFamilyBox = new JComboBox(fontFamilies);
		footnoteFamilyBox.setSelectedItem(ShoppingList.getPreference (
							"footnoteFontFamily"));
		if(!footnoteFamilyBox.getSelectedItem().equals(ShoppingList.getPreference ("footnoteFontFamily"))) {
			footnoteFamilyBox.setSelectedItem(ShoppingList.footnoteFamily);
		}

		cookingViewFamilyBox = new JComboBox(fontFamilies);
		cookingViewFamilyBox.setSelectedItem(ShoppingList.getPreference (
							"cookingViewFontFamily"));
		if(!cookingViewFamilyBox.getSelectedItem().equals(ShoppingList.getPreference ("cookingViewFontFamily"))) {
			// The cooking view falls back to the text family, as in resetToDefaults.
			cookingViewFamilyBox.setSelectedItem(ShoppingList.textFamily);
		}

		//set the size fields
		titleSizeField = new SizedTextField(
			ShoppingList.getPreference ("titleFontSize"),
			50);
		// Captured before any editing, so apply can restore the loaded text.
		titleSizeOriginal=titleSizeField.getText();

		// Swing consults the verifier when focus tries to leave the field; apply still runs its
		// own Integer.parseInt check.
		titleSizeField.setInputVerifier(new FloatInputVerifier());
		titleSizeField.setHorizontalAlignment(JTextField.RIGHT);

		subtitleSizeField = new SizedTextField(
			ShoppingList.getPreference ("subtitleFontSize"),
			50);
		subtitleSizeOriginal=subtitleSizeField.getText();
		subtitleSizeField.setInputVerifier(new FloatInputVerifier());
		subtitleSizeField.setHorizontalAlignment(JTextField.RIGHT);

		textSizeField = new SizedTextField(
			ShoppingList.getPreference ("textFontSize"),
			50);
		textSizeOriginal=textSizeField.getText();
		textSizeField.setInputVerifier(new FloatInputVerifier());
		textSizeField.setHorizontalAlignment(JTextField.RIGHT);

		footnoteSizeField = new SizedTextField(
			ShoppingList.getPreference ("footnoteFontSize"),
			50);
		footnoteSizeOriginal=footnoteSizeField.getText();
		footnoteSizeField.setInputVerifier(new FloatInputVerifier());
		footnoteSizeField.setHorizontalAlignment(JTextField.RIGHT);

		cookingViewSizeField=new SizedTextField(
			ShoppingList.getPreference("cookingViewFontSize"),
			50);
		cookingViewSizeOriginal=cookingViewSizeField.getText();
		cookingViewSizeField.setInputVerifier(new FloatInputVerifier());
		cookingViewSizeField.setHorizontalAlignment(JTextField.RIGHT);

		//the style boxes
		String[] fontStyles={Messages.getMessage("plainStyle"), Messages.getMessage("boldStyle"), Messages.getMessage("italicStyle")};
		titleStyleBox = new JComboBox(fontStyles);
		// The stored style is an int Font constant: "1" parses to Font.BOLD, styleToIndex gives 1
		// and the bold entry is shown; a non-numeric value makes parseInt throw here.
		titleStyleBox.setSelectedIndex(styleToIndex(Integer.parseInt(ShoppingList.getPreference (
							"titleFontStyle"))));
		subtitleStyleBox = new JComboBox(fontStyles);
		subtitleStyleBox.setSelectedIndex(styleToIndex(Integer.parseInt(ShoppingList.getPreference (
							"subtitleFontStyle"))));
		textStyleBox = new JComboBox(fontStyles);
		textStyleBox.setSelectedIndex(styleToIndex(Integer.parseInt(ShoppingList.getPreference (
							"textFontStyle"))));
		footnoteStyleBox = new JComboBox(fontStyles);
		footnoteStyleBox.setSelectedIndex(styleToIndex(Integer.parseInt(ShoppingList.getPreference (
							"footnoteFontStyle"))));
		cookingViewStyleBox=new JComboBox(fontStyles);
		cookingViewStyleBox.setSelectedIndex(styleToIndex(Integer.parseInt(ShoppingList.getPreference(
				"cookingViewFontStyle"))));

		//the color buttons
		textColorButton = new JButton(new ColorIcon(this, 40, 20,Color.decode(
			ShoppingList.getPreference ("textColor"))));
		// Only the ColorIcon is drawn, with no button fill or border; apply reads the colour back
		// from that icon.
		textColorButton.setContentAreaFilled(false);
		textColorButton.setBorderPainted(false);
		// One listener instance serves both colour buttons.
		IconColorListener iconColorListener=new IconColorListener(this);
		textColorButton.addActionListener(iconColorListener);

		backgroundLineColorButton = new JButton(new ColorIcon(this, 40, 20,Color.decode(
			ShoppingList.getPreference ("backgroundLineColor"))));
		backgroundLineColorButton.setContentAreaFilled(false);
		backgroundLineColorButton.setBorderPainted(false);
		backgroundLineColorButton.addActionListener(iconColorListener);

resetButton=new JButton(Messages.getMessage("resetToDefaultButton"));
resetButton.addActionListener(new ControllerActionListener(this));

		//add event handlers
		TextFieldListener tfl=new TextFieldListener(this);
		// Action events share the single tfl instance, while each size field gets its own instance
		// as focus listener; only the title, subtitle, text and footnote controls are wired, the
		// cooking-view controls get no listener here.
		this.titleFamilyBox.addActionListener(tfl);
		this.subtitleFamilyBox.addActionListener(tfl);
		this.textFamilyBox.addActionListener(tfl);
		this.footnoteFamilyBox.addActionListener(tfl);

		this.titleSizeField.addFocusListener(new TextFieldListener(this));
		this.titleSizeField.addActionListener(tfl);
		this.subtitleSizeField.addFocusListener(new TextFieldListener(this));
		this.subtitleSizeField.addActionListener(tfl);
		this.textSizeField.addFocusListener(new TextFieldListener(this));
		this.textSizeField.addActionListener(tfl);
		this.footnoteSizeField.addFocusListener(new TextFieldListener(this));
		this.footnoteSizeField.addActionListener(tfl);

		this.titleStyleBox.addActionListener(tfl);
		this.subtitleStyleBox.addActionListener(tfl);
		this.textStyleBox.addActionListener(tfl);
		this.footnoteStyleBox.addActionListener(tfl);

		//place the components
		GridBagPanel fontPanel=new GridBagPanel();
		// Each text role takes one row: its label in column 0 and, spanning columns 1 and 2, a
		// sub-panel holding the family box, size field and style box.
		fontPanel.setBorder(BorderFactory.createTitledBorder (Messages.getMessage("chooseFontPrompt")));
		fontPanel.addWithMargins(new JLabel(Messages.getMessage("titlePrompt")),
			0, row, 1, 1, 5, 5, 0.0, 0.0, 2
		);
		GridBagPanel titlePanel=new GridBagPanel();
		titlePanel.addWithInsets(this.titleFamilyBox,
			0, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		titlePanel.addWithInsets(this.titleSizeField,
			1, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		titlePanel.addWithInsetsAnchored(this.titleStyleBox,
			2, 0,
			1, 1,
			0, 0, 0, 0,
			1.0, 1.0,
			0,
			17
		);
		// row is advanced only after the sub-panel sits on the same row as its label.
		fontPanel.addWithMargins(titlePanel, 1, row++, 2, 1, 5, 0, 1.0, 0.0, 1);
		fontPanel.addWithMargins(new JLabel(Messages.getMessage("subtitlePrompt")),
			0, row, 1, 1, 5, 0, 0.0, 0.0, 2
		);
		GridBagPanel subtitlePanel=new GridBagPanel();
		subtitlePanel.addWithInsets(this.subtitleFamilyBox,
			0, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		subtitlePanel.addWithInsets(this.subtitleSizeField,
			1, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		subtitlePanel.addWithInsetsAnchored(this.subtitleStyleBox,
			2, 0,
			1, 1,
			0, 0, 0, 0,
			1.0, 1.0,
			0,
			17
		);
		fontPanel.addWithMargins(subtitlePanel, 1, row++, 2, 1, 5, 0, 1.0, 0.0, 1);
		fontPanel.addWithMargins(new JLabel(Messages.getMessage("textPrompt")),
			0, row, 1, 1, 5, 0, 0.0, 0.0, 2
		);
		GridBagPanel contentPanel=new GridBagPanel();
		contentPanel.addWithInsets(this.textFamilyBox,
			0, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		contentPanel.addWithInsets(this.textSizeField,
			1, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		contentPanel.addWithInsetsAnchored(this.textStyleBox,
			2, 0,
			1, 1,
			0, 0, 0, 0,
			1.0, 1.0,
			0,
			17
		);

		fontPanel.addWithMargins(contentPanel, 1, row++, 2, 1, 5, 0, 1.0, 0.0, 1);
		fontPanel.addWithMargins(new JLabel(Messages.getMessage("footnotePrompt")),
			0, row, 1, 1, 5, 0, 0.0, 0.0, 2
		);
		GridBagPanel footnotePanel=new GridBagPanel();
		footnotePanel.addWithInsets(this.footnoteFamilyBox,
			0, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		footnotePanel.addWithInsets(this.footnoteSizeField,
			1, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		footnotePanel.addWithInsetsAnchored(this.footnoteStyleBox,
			2, 0,
			1, 1,
			0, 0, 0, 0,
			1.0, 1.0,
			0,
			17
		);
		fontPanel.addWithMargins(footnotePanel, 1, row++, 2, 1, 5, 0, 1.0, 0.0, 1);
		fontPanel.addWithMargins(new JLabel(Messages.getMessage("cookingViewPrompt")),
			0, row, 1, 1, 5, 0, 0.0, 0.0, 2);
		GridBagPanel cookingViewPanel=new GridBagPanel();
		cookingViewPanel.addWithInsets(this.cookingViewFamilyBox,
			0, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		cookingViewPanel.addWithInsets(this.cookingViewSizeField,
			1, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		cookingViewPanel.addWithInsetsAnchored(this.cookingViewStyleBox,
			2, 0,
			1, 1,
			0, 0, 0, 0,
			1.0, 1.0,
			0,
			17
		);
		fontPanel.addWithMargins(cookingViewPanel, 1, row++, 2, 1, 5, 0, 1.0, 0.0, 1);
		// fontPanel goes to outer row 5, the value reached after the five role rows.
		addWithMargins(fontPanel, 0, row++, 3, 1, 5, 5, 1.0, 0.0, 1);
		GridBagPanel colorPanel= new GridBagPanel();
		colorPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage ("previewPrintColorPrompt")));
		GridBagPanel colorLinePanel=new GridBagPanel();
		colorLinePanel.addWithInsets(new JLabel(Messages.getMessage("textColorPrompt")),
			0, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		colorLinePanel.addWithInsets(this.textColorButton,
			1, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		colorLinePanel.addWithInsets(new JLabel(Messages.getMessage("backgroundLineColorPrompt")),
			2, 0,
			1, 1,
			0,10, 0, 0,
			0.0, 1.0,
			0
		);
		colorLinePanel.addWithInsetsAnchored(this.backgroundLineColorButton,
			3, 0,
			1, 1,
			0, 0, 0, 0,
			1.0, 1.0,
			0,
			17
		);

		colorPanel.addWithMargins(colorLinePanel, 1, row++, 3, 1, 5, 0, 1.0, 0.0, 1);
		addWithMargins(colorPanel, 0, row++, 3, 1, 5, 5, 1.0, 0.0, 1);

		// row is not advanced here, so the reset button and the preview in column 2 share one row.
		addWithMargins(this.resetButton, 0, row, 2, 1, 5, 5, 0.0, 0.0, 0);

		addWithMargins(previewPanel, 2, row++, 1, 1, 5, 5, 1.0, 1.0, 1);
		addWithMargins(new JLabel(" "),
			0, row++,
			3, 1,
			5, 5,
			1.0, 0.0,
			2
		);
		// Drawn after every control holds its initial value, so the first preview matches the
		// stored preferences.
		previewPanel.refreshPreview();
	}

	/**
	 * Maps a combo index to a Font style; any index outside 0 to 2, such as -1 when nothing is
	 * selected, yields Font.PLAIN.
	 */
	final int indexToStyle(int index) {
		switch(index) {
			case 0: return Font.PLAIN;
			case 1: return Font.BOLD;
			case 2: return Font.ITALIC;
			}
		return Font.PLAIN;
	}

	/**
	 * Inverse of indexToStyle; any style other than plain, bold or italic, e.g.
	 * Font.BOLD|Font.ITALIC = 3, is shown as plain (index 0).
	 */
	private int styleToIndex(int style) {
		switch(style) {
			case Font.PLAIN: return 0;
			case Font.BOLD: return 1;
			case Font.ITALIC: return 2;
			}
			return 0;
	}

	/**
	 * Changes the controls only; nothing reaches the preferences until apply runs. Default sizes
	 * are 14 for title, 12 for subtitle, text and footnote, and 18 for cooking view.
	 */
	final void resetToDefaults() {
		titleFamilyBox.setSelectedItem(ShoppingList.titleFamily);
		subtitleFamilyBox.setSelectedItem(ShoppingList.sansFamily);
		textFamilyBox.setSelectedItem(ShoppingList.textFamily);
		footnoteFamilyBox.setSelectedItem(ShoppingList.footnoteFamily);
		cookingViewFamilyBox.setSelectedItem(ShoppingList.textFamily);
		titleSizeField.setText(String.valueOf(14));
		subtitleSizeField.setText(String.valueOf(12));
		textSizeField.setText(String.valueOf(12));
		footnoteSizeField.setText(String.valueOf(12));
		cookingViewSizeField.setText(String.valueOf(18));
		titleStyleBox.setSelectedIndex(styleToIndex(Font.BOLD));
		subtitleStyleBox.setSelectedIndex(styleToIndex(Font.BOLD));
		textStyleBox.setSelectedIndex(styleToIndex(Font.PLAIN));
		footnoteStyleBox.setSelectedIndex(styleToIndex(Font.ITALIC));
		cookingViewStyleBox.setSelectedIndex(styleToIndex(Font.PLAIN));
		((ColorIcon)this.textColorButton.getIcon()).setColor(Color.black);
		// setColor changes only the icon's state, so the button is repainted to show the new
		// colour.
		this.textColorButton.repaint();
		((ColorIcon)this.backgroundLineColorButton.getIcon()).setColor(ShoppingList.backgroundLineColor);
		this.backgroundLineColorButton.repaint();
		// Refreshed last, so the preview reflects every reset control.
		this.previewPanel.refreshPreview();
	}
	/**
	 * Validates the five sizes first so that only whole numbers are written, then stores every
	 * control value and saves the preferences once.
	 */
	@Override
	public void apply() {
		// Text that Integer.parseInt rejects, e.g. "12.5" or an empty field, is replaced by the
		// size loaded when the tab was built.
		try {
			Integer.parseInt(this.titleSizeField.getText());
		}
		catch (NumberFormatException nfex) {
			this.titleSizeField.setText(titleSizeOriginal);
		}

		try {
			Integer.parseInt(this.subtitleSizeField.getText());
		}
		catch (NumberFormatException nfex) {
			this.subtitleSizeField.setText(subtitleSizeOriginal);
		}

		try {
			Integer.parseInt(this.textSizeField.getText());
		}
		catch (NumberFormatException nfex) {
			this.textSizeField.setText(textSizeOriginal);
		}

		try {
			Integer.parseInt(this.footnoteSizeField.getText());
		}
		catch (NumberFormatException nfex) {
			this.footnoteSizeField.setText(footnoteSizeOriginal);
		}

		try {
			Integer.parseInt(this.cookingViewSizeField.getText());
		}
		catch (NumberFormatException nfex) {
			this.cookingViewSizeField.setText(this.cookingViewSizeOriginal);
		}


		// Families are stored as the selected items of the boxes.
		ShoppingList.setPreference ("titleFontFamily",
			(String)this.titleFamilyBox.getSelectedItem());

		ShoppingList.setPreference ("subtitleFontFamily",
			(String)this.subtitleFamilyBox.getSelectedItem());

		ShoppingList.setPreference ("textFontFamily",
			(String)this.textFamilyBox.getSelectedItem());

		ShoppingList.setPreference ("footnoteFontFamily",
			(String)this.footnoteFamilyBox.getSelectedItem());

		ShoppingList.setPreference("cookingViewFontFamily",
			(String)this.cookingViewFamilyBox.getSelectedItem());

		// Sizes are stored as the field text, after any reverting above.
		ShoppingList.setPreference ("titleFontSize",
			this.titleSizeField.getText());

		ShoppingList.setPreference ("subtitleFontSize",
			this.subtitleSizeField.getText());

		ShoppingList.setPreference ("textFontSize",
			this.textSizeField.getText());

		ShoppingList.setPreference ("footnoteFontSize",
			this.footnoteSizeField.getText());

		ShoppingList.setPreference ("cookingViewFontSize",
			this.cookingViewSizeField.getText());

		// Styles are stored as the Font constant in decimal, e.g. the italic entry (index 2) is
		// stored as "2".
		ShoppingList.setPreference ("titleFontStyle",
			String.valueOf(indexToStyle(this.titleStyleBox.getSelectedIndex())));

		ShoppingList.setPreference (
			"subtitleFontStyle",
			String.valueOf(indexToStyle(this.subtitleStyleBox.getSelectedIndex())));

		ShoppingList.setPreference ("textFontStyle",
			String.valueOf(indexToStyle(this.textStyleBox.getSelectedIndex())));

		ShoppingList.setPreference ("footnoteFontStyle",
			String.valueOf(indexToStyle(this.footnoteStyleBox.getSelectedIndex())));

		ShoppingList.setPreference ("cookingViewFontStyle",
			String.valueOf(indexToStyle(this.cookingViewStyleBox.getSelectedIndex())));

		// Colours are stored as getRGB in decimal, alpha bits included: opaque black gives
		// "-16777216", and Color.decode on that string at the next build drops the alpha and
		// yields black again.
		ShoppingList.setPreference ("textColor",
			String.valueOf(
				((ColorIcon)this.textColorButton.getIcon()).getColor().getRGB()));
		ShoppingList.setPreference ("backgroundLineColor",
			String.valueOf(
				((ColorIcon)this.backgroundLineColorButton.getIcon()).getColor().getRGB()));
		// Saves everything set above in one call.
		ShoppingList.savePreferences();
	}
}

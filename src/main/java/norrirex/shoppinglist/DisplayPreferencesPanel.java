/*
 * Builds a preferences tab from stored preference strings and writes the user's choices back when
 * apply runs. buildLayout reads each preference once to set the font size radios, startup options,
 * image size limits, recipe link URL and HTML export style controls, and stacks them as titled
 * sections, one per row. Two helper listeners share this panel's package-visible state:
 * StyleSheetPopupListener replaces the style names, URLs and combo model, and LogoCodeEditListener
 * replaces logoCode. apply turns the controls back into strings, raises the image limits to at
 * least 250 and saves the preferences at the end.
 */
package norrirex.shoppinglist;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class DisplayPreferencesPanel extends PreferenceTab {
  
  private JTextField maxWidthField;
  private JTextField maxHeightField;
  private JTextField recipeLinksUrlField;
  private JRadioButton normalFontRadio, largeFontRadio, veryLargeFontRadio;
  private JRadioButton predefinedStyleRadio, urlStyleRadio;
  private JCheckBox logoCodeCheckBox;
  /**
   * Package-visible so StyleSheetPopupListener can read its selection and swap its model.
   */
  JComboBox styleSheetCombo;
  private JTextField styleSheetUrlField;
  private JButton editCodeButton;
  
  /**
   * Working copy of the logo code text. LogoCodeEditListener overwrites it only on OK, and apply
   * stores it only while the logo check box is selected.
   */
  String logoCode;
  /**
   * Parallel arrays in which one combo index selects both a display name and its URL. Index 0 is
   * the default entry with an empty URL. apply reads both arrays at the same index, so they must
   * keep the same order and length.
   */
  String[] predefinedStyleNames, predefinedStyleUrls;
  
  // Startup options
  
  private JCheckBox displayTipCheckBox, showCalendarCheckBox;
  private JComboBox startTabCombo, cookbookCombo;
  
  /**
   * Font size code read at build time. apply compares it with the newly chosen code to decide
   * whether to show the restart message.
   */
  private int originalFontSize = 0;
  private int selectedFontSize = 0;

  /**
   * Maps each start tab combo position to the tab id that is stored in the preference.
   */
  private int[] tabIndexes;

  public DisplayPreferencesPanel() {
    buildLayout();
  }
  
  /**
   * Runs once, from the constructor. Each addSection call uses the next row, so the order of the
   * sections here is their order on screen.
   */
  private void buildLayout() {
    int row = 0;
    
    // Font size options
    
    normalFontRadio = new JRadioButton(Messages.getMessage("normalFontButton"));
    // Each radio label is drawn at its own point size, derived from the default font: 12, 14 and
    // 16.
    Font font = normalFontRadio.getFont();
    normalFontRadio.setFont(font.deriveFont(12f));
    largeFontRadio = new JRadioButton(Messages.getMessage("largeFontButton"));
    largeFontRadio.setFont(font.deriveFont(14f));
    veryLargeFontRadio = new JRadioButton(Messages.getMessage("veryLargeFontButton"));
    veryLargeFontRadio.setFont(font.deriveFont(16f));
    
    // The stored code must be an integer string, or parseInt throws. 0 selects normal, 2 selects
    // large, and any other value, such as 4, selects very large.
    originalFontSize = Integer.parseInt(ShoppingList.getPreference("baseFontSize"));
    if (originalFontSize == 0) normalFontRadio.setSelected(true);
    else if (originalFontSize == 2) largeFontRadio.setSelected(true);
    else veryLargeFontRadio.setSelected(true);
    
    // The group makes the three radios mutually exclusive, which apply relies on when it tests
    // them in turn.
    ButtonGroup fontGroup = new ButtonGroup();
    fontGroup.add(normalFontRadio);
    fontGroup.add(largeFontRadio);
    fontGroup.add(veryLargeFontRadio);
    
    GridBagPanel fontPanel = new GridBagPanel();
    fontPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("chooseFontSizePrompt")));
    
    fontPanel.addWithMargins(normalFontRadio, 0, 0, 1, 1,
      5, 0, 1.0, 0.0, 2);
    fontPanel.addWithMargins(largeFontRadio, 1, 0, 1, 1,
      5, 0, 1.0, 0.0, 2);
    fontPanel.addWithMargins(veryLargeFontRadio, 2, 0, 1, 1,
      5, 0, 1.0, 0.0, 2);
    
    addSection(fontPanel, 0, row++, 2, 1,
      5, 5, 1.0, 0.0, 1);
      
    // Startup options
    
    startTabCombo = new JComboBox(MainTabbedPane.getTabTitles());
    // apply looks up tabIndexes by combo position, so the titles and the ids must come in the same
    // order.
    tabIndexes = MainTabbedPane.getTabIds();
    int startTab  = Integer.parseInt(ShoppingList.getPreference("startTabIndex"));
    // Selects the position whose id equals the stored one. If none matches, the combo keeps its
    // first entry.
    for  (int i=0; i<tabIndexes.length; i++) {
      if (startTab == tabIndexes[i]) {
        startTabCombo.setSelectedIndex(i);
      }
    }
    
    cookbookCombo = new CookbookComboBox(0);
    cookbookCombo.setSelectedItem(ShoppingList.getPreference("cookbookAtStart"));
    
    displayTipCheckBox = new JCheckBox(Messages.getMessage("displayTipAtStartCheckBox"));
    // Only the exact string "true" checks a box. Any other stored value leaves it clear.
    displayTipCheckBox.setSelected(ShoppingList.getPreference("displayTipAtStart").equals("true"));
    
    showCalendarCheckBox = new JCheckBox(Messages.getMessage("showCalendarAtStartCheckBox"));
    showCalendarCheckBox.setSelected(ShoppingList.getPreference("displayCalendarAtStart").equals("true"));
    
    GridBagPanel startPanel = new GridBagPanel();
    startPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("startPreferencesPrompt")));
    
    startPanel.addWithMargins(new JLabel(Messages.getMessage("startTabPrompt")), 0, 0, 1, 1,
      5, 0, 0.0, 0.0, 2);
    startPanel.addWithMarginsAnchored(startTabCombo, 1, 0, 2, 1,
      5, 0, 1.0, 0.0, 0, 17);
    startPanel.addWithMargins(new JLabel(Messages.getMessage("startCookbookPrompt")), 0, 1, 1, 1,
      5, 0, 0.0, 0.0, 2);
    startPanel.addWithMarginsAnchored(cookbookCombo, 1, 1, 2, 1,
      5, 0, 1.0, 0.0, 0, 17);
    startPanel.addWithMarginsAnchored(displayTipCheckBox, 0, 3, 3, 1,
      5, 0, 1.0, 0.0, 0, 17);
    startPanel.addWithMarginsAnchored(showCalendarCheckBox, 0, 4, 3, 1,
      5, 0, 1.0, 0.0, 0, 17);
      
    addSection(startPanel, 0, row++, 2, 1,
      5, 5, 1.0, 0.0, 1);
    
    // Maximum image dimensions
    
    maxWidthField = new SizedTextField(ShoppingList.getPreference("maximumImageWidth"), 60);
    maxWidthField.setInputVerifier(new FloatInputVerifier(true));
    maxHeightField = new SizedTextField(ShoppingList.getPreference("maximumImageHeight"), 60);
    maxHeightField.setInputVerifier(new FloatInputVerifier(true));
    
    GridBagPanel imagePanel = new GridBagPanel();
    imagePanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("imageSettingsPrompt")));
    
    // The label shows the minimum of 250 that apply enforces on both fields.
    imagePanel.addWithMargins(new JLabel(Messages.getMessage("maximumImageWidthPrompt") +
      "(" + Messages.getMessage("minValuePrompt") + String.valueOf(250) + ") :"), 0, 0, 1, 1,
      5, 0, 0.0, 0.0, 2);
    imagePanel.addWithMarginsAnchored(maxWidthField, 1, 0, 2, 1,
      5, 0, 1.0, 0.0, 0, 17);
    
    imagePanel.addWithMargins(new JLabel(Messages.getMessage("maximumImageHeightPrompt") +
      "(" + Messages.getMessage("minValuePrompt") + String.valueOf(250) + ") :"), 0, 1, 1, 1,
      5, 0, 0.0, 0.0, 2);
    imagePanel.addWithMarginsAnchored(maxHeightField, 1, 1, 2, 1,
      5, 0, 1.0, 0.0, 0, 17);
      
    addSection(imagePanel, 0, row++, 2, 1,
      5, 5, 1.0, 0.0, 1);
    
    // Recipe links URL

    GridBagPanel linkPanel = new GridBagPanel();
    linkPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("recipeLinksURLPrompt")));
    
    linkPanel.addWithMargins(new JLabel(Messages.getMessage("URLPrompt")), 0, 0, 1, 1,
      5, 0, 0.0, 0.0, 2);
    recipeLinksUrlField = new JTextField(ShoppingList.getPreference("recipeLinksURL"));
    linkPanel.addWithMarginsAnchored(recipeLinksUrlField, 1, 0, 2, 1,
      5, 0, 1.0, 0.0, 0, 17);
    
    addSection(linkPanel, 0, row++, 2, 1,
      5, 5, 1.0, 0.0, 1);
    
    // Export to HTML style sheet options
    
    predefinedStyleRadio = new JRadioButton(Messages.getMessage("predefinedStyleSheet"));
    urlStyleRadio = new JRadioButton(Messages.getMessage("urlStyleOption"));
    logoCodeCheckBox = new JCheckBox(Messages.getMessage("logoCodeOption"));
    // In predefined mode the URL field starts empty, because the stored styleSheetURL then belongs
    // to the predefined sheet (see apply).
    if (ShoppingList.getPreference("HTMLStyleSheet").equals("none")) {
      styleSheetUrlField = new JTextField("");
    } else {
      styleSheetUrlField = new JTextField(ShoppingList.getPreference("styleSheetURL"));
    }
    // Until the remote list is fetched, the combo holds the default entry and four blank entries.
    predefinedStyleNames = new String[] {Messages.getMessage("defaultStyleSheet"), "", "", "", ""};
    predefinedStyleUrls = new String[] {"", "", "", "", ""};
    int styleIndex = 0;
    // A saved predefined sheet is restored at index 1 with its stored URL, so apply writes it back
    // unchanged even if the popup is never opened.
    if (ShoppingList.getPreference("HTMLStyleSheet").equals("none") &&
      !ShoppingList.getPreference("predefinedStyleSheetName").equals("")) {
      predefinedStyleNames = new String[]
        {Messages.getMessage("defaultStyleSheet"), ShoppingList.getPreference("predefinedStyleSheetName"), "", "", ""};
      predefinedStyleUrls = new String[]
        {"", ShoppingList.getPreference("styleSheetURL"), "", "", ""};
      styleIndex = 1;
    }
    styleSheetCombo = new JComboBox(predefinedStyleNames);
    styleSheetCombo.setSelectedIndex(styleIndex);
    // Opening the popup reloads both arrays and the combo model.
    styleSheetCombo.addPopupMenuListener(new StyleSheetPopupListener(this));
    ButtonGroup cssGroup = new ButtonGroup();
    cssGroup.add(predefinedStyleRadio);
    cssGroup.add(urlStyleRadio);
    // The initial enabled states follow the stored mode, so only the control for the chosen mode
    // can be edited.
    if (ShoppingList.getPreference("HTMLStyleSheet").equals("none")) {
      predefinedStyleRadio.setSelected(true);
      styleSheetCombo.setEnabled(true);
      styleSheetUrlField.setEnabled(false);
    } else {
      urlStyleRadio.setSelected(true);
      styleSheetUrlField.setEnabled(true);
      styleSheetCombo.setEnabled(false);
    }
    // logoCode is loaded even when the logo option is off, so turning it back on keeps the earlier
    // text.
    logoCode = ShoppingList.getPreference("HTMLLogoCode");
    editCodeButton = new JButton(Messages.getMessage("editCodeButton"));
    editCodeButton.addActionListener(new LogoCodeEditListener(this));
    if (ShoppingList.getPreference("isHTMLLogoCode").equals("true")) {
      logoCodeCheckBox.setSelected(true);
      editCodeButton.setEnabled(true);
    } else {
      logoCodeCheckBox.setSelected(false);
      editCodeButton.setEnabled(false);
    }
    
    // Check box enablers
    new CheckBoxEnabler(urlStyleRadio, styleSheetUrlField, true);
    new CheckBoxEnabler(predefinedStyleRadio, styleSheetCombo, true);
    new CheckBoxEnabler(logoCodeCheckBox, editCodeButton, true);
    
    // Layout
    GridBagPanel stylePanel = new GridBagPanel();
    stylePanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("exportToHTMLTitle")));
    
    stylePanel.addWithMarginsAnchored(predefinedStyleRadio, 0, 0, 1, 1,
      5, 2, 0.0, 0.0, 0, 17);
    stylePanel.addWithMarginsAnchored(styleSheetCombo, 1, 0, 1, 1,
      5, 2, 1.0, 0.0, 0, 17);
    stylePanel.addWithMarginsAnchored(urlStyleRadio, 0, 2, 2, 1,
      5, 2, 1.0, 0.0, 0, 17);
    
    GridBagPanel urlPanel = new GridBagPanel();
    urlPanel.addWithMargins(new JLabel(Messages.getMessage("styleSheetURLPrompt")), 0, 0, 1,1,
      5, 2, 0.0, 0.0, 2);
    urlPanel.addWithMargins(styleSheetUrlField, 1, 0, 1, 1,
      5, 2, 1.0, 0.0, 2);
    stylePanel.addWithMarginsAnchored(urlPanel, 0, 3, 2, 1,
      5, 2, 1.0, 0.0, 2, 17);
      
    stylePanel.addWithMarginsAnchored(logoCodeCheckBox, 0, 4, 1, 1,
      5, 2, 0.0, 0.0, 0, 17);
    stylePanel.addWithMarginsAnchored(editCodeButton, 1, 4, 1, 1,
      5, 2, 1.0, 0.0, 0, 17);
    
    addSection(stylePanel, 0, row++, 2, 1,
      5, 5, 1.0, 0.0, 1);
  }
  
  /**
   * Every control is written with setPreference, and savePreferences runs once after all of them.
   */
  @Override
  public void apply() {
    
    // Startup options
    ShoppingList.setPreference("cookbookAtStart", (String) cookbookCombo.getSelectedItem());
    // The combo position is turned back into a tab id through tabIndexes, not stored as a
    // position.
    ShoppingList.setPreference("startTabIndex", String.valueOf(tabIndexes[startTabCombo.getSelectedIndex()]));
    // The radios map back to codes 0, 2 and 4. The restart message appears only when the code
    // differs from the one read at build time, for example going from 0 to 2.
    if (normalFontRadio.isSelected()) {
      ShoppingList.setPreference("baseFontSize", "0");
      selectedFontSize = 0;
    } else if (largeFontRadio.isSelected()) {
      ShoppingList.setPreference("baseFontSize", "2");
      selectedFontSize = 2;
    } else {
      ShoppingList.setPreference("baseFontSize", "4");
      selectedFontSize = 4;
    }
    if (originalFontSize != selectedFontSize)
      AppUtils.showHtmlMessage(this, Messages.getMessage("restartSoftwareForFontChangeMss"));
    
    // Check boxes are stored as the strings "true" and "false", which matches the equals test in
    // buildLayout.
    if (displayTipCheckBox.isSelected()) {
      ShoppingList.setPreference("displayTipAtStart", "true");
    } else {
      ShoppingList.setPreference("displayTipAtStart", "false");
    }
    
    if (showCalendarCheckBox.isSelected()) {
      ShoppingList.setPreference("displayCalendarAtStart", "true");
    } else {
      ShoppingList.setPreference("displayCalendarAtStart", "false");
    }
    
    // Maximum image width
    try {
      // Text that is not a plain integer, such as "300.5" or an empty field, makes parseInt throw,
      // and the stored width stays as it was. Smaller values are raised, so "120" is stored as
      // "250", while "800" is stored as "800".
      String width = maxWidthField.getText();
      if (Integer.parseInt(width) < 250)
        width = String.valueOf(250);
      ShoppingList.setPreference("maximumImageWidth", width);
    } catch (NumberFormatException ignored) {}
    
    // Maximum image height
    try {
      // Follows the same rule as the width.
      String height = maxHeightField.getText();
      if (Integer.parseInt(height) < 250)
        height = String.valueOf(250);
      ShoppingList.setPreference("maximumImageHeight", height);
    } catch (NumberFormatException ignored) {}
    
    // Recipe links URL
    ShoppingList.setPreference("recipeLinksURL", recipeLinksUrlField.getText());
    
    // Export style sheet options
    if (predefinedStyleRadio.isSelected()) {
      // Index 0 is the default entry and clears both the name and the URL. Any other index stores
      // the name and URL found at that position of the parallel arrays.
      ShoppingList.setPreference("HTMLStyleSheet", "none");
      int index = styleSheetCombo.getSelectedIndex();
      if (index == 0) {
        ShoppingList.setPreference("predefinedStyleSheetName", "");
        ShoppingList.setPreference("styleSheetURL", "");
      } else {
        ShoppingList.setPreference("predefinedStyleSheetName", predefinedStyleNames[index]);
        ShoppingList.setPreference("styleSheetURL", predefinedStyleUrls[index]);
      }
    } else if (urlStyleRadio.isSelected()) {
      // URL mode stores the typed URL and clears the predefined name, so no stale name stays
      // stored next to a typed URL.
      ShoppingList.setPreference("HTMLStyleSheet", "url");
      ShoppingList.setPreference("styleSheetURL", styleSheetUrlField.getText());
      ShoppingList.setPreference("predefinedStyleSheetName", "");
    }
    // When the logo option is off, only the flag is cleared and the stored code is kept.
    if (logoCodeCheckBox.isSelected()) {
      ShoppingList.setPreference("isHTMLLogoCode", "true");
      ShoppingList.setPreference("HTMLLogoCode", logoCode);
    } else {
      ShoppingList.setPreference("isHTMLLogoCode", "false");
    }
    
    ShoppingList.savePreferences();
  }

}

/*
 * Preferences tab with three titled groups: automatic software update, automatic index update with
 * a day count and a download language, and analytics opt-out. Each control is seeded from stored
 * string preferences, and apply writes the matching strings back, then saves all preferences once.
 * buildPanel runs from the constructor, so every field is set before apply can be called.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SettingsPanel extends PreferenceTab {

	private JTextField indexDaysField;
	private JCheckBox softwareUpdateBox;
	private JCheckBox indexUpdateBox;
	private LocaleComboBox languageBox;
	private JCheckBox analyticsBox;
	
	public SettingsPanel(){
		buildPanel();
	}

	private void buildPanel(){
		// row advances once per group, stacking the groups vertically in column 0, each three
		// columns wide.
		int row = 0;

		// Software update
		GridBagPanel updatePanel = new GridBagPanel();
		updatePanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("softwareUpdateTitle")));
		softwareUpdateBox = new JCheckBox(Messages.getMessage("checkSoftwareUpdateAutomaticallyButton"));
		// Only the exact string "true" checks the box; any other stored value leaves it clear.
		softwareUpdateBox.setSelected(ShoppingList.getPreference("checkSoftwareUpdateAutomatically").equals("true"));
		updatePanel.addWithMargins(softwareUpdateBox, 0, 0, 1, 1, 
				5,5,1.0,0.0,GridBagConstraints.HORIZONTAL);
		addWithMargins(updatePanel, 0, row++, 3, 1, 
				5,5,1.0,0.0,
				GridBagConstraints.BOTH);
		
		// Index Update
		indexUpdateBox = new JCheckBox(Messages.getMessage("checkIndexUpdateAutomaticallyButton"));
		indexDaysField = new SizedTextField(ShoppingList.getPreference("nbDaysCheckIndexUpdate"),20);
		// The day field starts enabled exactly when automatic index checking is on.
		if(ShoppingList.getPreference("checkIndexUpdateAutomatically").equals("true")){
			indexUpdateBox.setSelected(true);
			indexDaysField.setEnabled(true);
		}else{
			indexUpdateBox.setSelected(false);
			indexDaysField.setEnabled(false);
		}
		new CheckBoxEnabler(indexUpdateBox, indexDaysField, true);
		GridBagPanel indexPanel = new GridBagPanel();
		indexPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("directAccessTitle")));
		indexPanel.addWithMarginsAnchored(indexUpdateBox, 0, 0, 3, 1, 
				5,5,0.0,0.0,GridBagConstraints.NONE,GridBagConstraints.WEST);
		indexPanel.addWithMargins(new JLabel(Messages.getMessage("checkIndexUpdateFrequencyPrompt1"),
						SwingConstants.RIGHT), 0, 1, 1, 1, 
				5, 0, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		indexPanel.addWithMarginsAnchored(indexDaysField, 1, 1, 1, 1, 
				5, 0, 0.0, 0.0, GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST);
		indexPanel.addWithMargins(new JLabel(Messages.getMessage("checkIndexUpdateFrequencyPrompt2")
				,SwingConstants.LEFT), 2, 1, 1, 1, 
				0, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
		indexPanel.addWithInsets(new JLabel("<HTML>"
				+ Messages.getMessage("languagePrompt")), 0, 3, 1, 1, 
				5,5,10,0,1.0,0.0,GridBagConstraints.HORIZONTAL);
  		// The combo starts at a Locale built from the stored language code; for example, "fr"
  		// gives the French locale.
  		languageBox = new LocaleComboBox(ShoppingList.getAvailableLocales(),
  				new Locale(ShoppingList.getPreference("DADownloadLanguage")));
  		indexPanel.addWithInsets(languageBox, 1, 3, 2, 1, 
				5,5,10,0,1.0,0.0,GridBagConstraints.NONE);
  		addWithMargins(indexPanel, 0, row++, 3, 1, 
				0,0,1.0,0.0,
				GridBagConstraints.BOTH);

  		// Analytics Tracking
		GridBagPanel analyticsPanel = new GridBagPanel();
		analyticsPanel.setBorder(BorderFactory.createTitledBorder(Messages.getMessage("analyticsTrackingTitle")));
  		analyticsBox = new JCheckBox(Messages.getMessage("optOutAnalyticsTrackingButton"));
  		analyticsBox.setSelected(ShoppingList.getPreference("optOutAnalyticsTracking").equals("true"));
  		analyticsPanel.addWithMargins(analyticsBox, 0, 0, 1, 1, 
  				5,5,1.0,0.0,GridBagConstraints.HORIZONTAL);
  		addWithMargins(analyticsPanel, 0, row++, 3, 1, 
 				5,5,1.0,0.0,GridBagConstraints.BOTH);

  		// Final spacer
  		addWithMargins(new JLabel(""),0,row++,3,1,
  				5,5,1.0,1.0,GridBagConstraints.HORIZONTAL);
	}

	
	@Override
	public void apply() {
		if(softwareUpdateBox.isSelected())
			ShoppingList.setPreference("checkSoftwareUpdateAutomatically", "true");
		else
			ShoppingList.setPreference("checkSoftwareUpdateAutomatically", "false");
		if(indexUpdateBox.isSelected())
			ShoppingList.setPreference("checkIndexUpdateAutomatically", "true");
		else
			ShoppingList.setPreference("checkIndexUpdateAutomatically", "false");
		// The day count is saved only while index checking is on and the text parses as an int;
		// otherwise the old value is kept. For example, "7" is stored but "7 days" is silently
		// ignored.
		if(indexUpdateBox.isSelected())
			try{
				Integer.parseInt(indexDaysField.getText());
				ShoppingList.setPreference("nbDaysCheckIndexUpdate", indexDaysField.getText());
			}catch(NumberFormatException e){}
		// Only the language part of the selected locale is compared and stored, so choosing en_GB
		// when en is stored changes nothing; on a real change the DADownloadLanguageChanged flag
		// is set as well.
		String language = languageBox.getSelectedLocale().getLanguage();
		if(!language.equals(ShoppingList.getPreference("DADownloadLanguage"))){
			ShoppingList.setPreference("DADownloadLanguage", language);
			ShoppingList.setPreference("DADownloadLanguageChanged", "true");
		}
		ShoppingList.setPreference("optOutAnalyticsTracking", analyticsBox.isSelected()?"true":"false");
		// All the preference updates above are persisted together by this single save.
		ShoppingList.savePreferences();
	}
	
}

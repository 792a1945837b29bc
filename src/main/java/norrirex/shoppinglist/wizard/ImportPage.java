/*
 * Asks whether to start a fresh installation, reuse a previously found one or import other data,
 * using radio buttons in one group. Whether WizardPanel.targetFile is set decides three things:
 * the explanation text, whether the middle option exists at all, and how the import option is
 * worded. getValue maps the selected button to 0, 1 or 2.
 */
package norrirex.shoppinglist.wizard;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import norrirex.shoppinglist.setup.WizardPanel;

public class ImportPage
extends JPanel
implements WizardPage {

    public ImportPage() {
            buildLayout();
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Creation of widgets
    ///////////////////////////////////////////////////////////////////////////////////

    private void buildLayout() {
        group = new ButtonGroup();
        explanationArea = new JTextArea();
        explanationArea.setOpaque(false);
        explanationArea.setEditable(false);
        explanationArea.setLineWrap(true);
        explanationArea.setWrapStyleWord(true);
        newInstallButton = new JRadioButton();
        previousInstallButton = new JRadioButton();
        importDataButton = new JRadioButton();
        setLayout(null);
        // A found previous installation switches to a prompt that refers to it.
        if (WizardPanel.targetFile != null) {
            explanationArea.setText(WizardPanel.getMessage(
              "importFromFoundPreviousPrompt"));
        } else {
            explanationArea.setText(WizardPanel.getMessage("importFromPreviousPrompt"));
        }
        explanationArea.setBounds(20, 20, 450, 30);
        add(explanationArea);
        // Rows start at y 86 and each one moves down 30 pixels. The import option therefore lands
        // at 116 when no previous installation was found, and at 146 when one was.
        int y = 86;
        group.add(newInstallButton);
        newInstallButton.setText(WizardPanel.getMessage("newInstallationRadioButton"));
        newInstallButton.setFocusPainted(false);
        newInstallButton.setOpaque(false);
        add(newInstallButton);
        // Selected first so that a default always exists. When the previous-installation button is
        // added below, it takes the selection over through the shared group.
        newInstallButton.setSelected(true);
        newInstallButton.setBounds(40, y, 330, 22);
        y += 30;
        // The previous-installation option is only offered when one was found
        if (WizardPanel.targetFile != null) {
            group.add(previousInstallButton);
            // The label is the message text followed by the found file's name.
            previousInstallButton.setText("" +
              WizardPanel.getMessage("previousInstallationRadioButton") +
              WizardPanel.targetFile.getName());
            previousInstallButton.setFocusPainted(false);
            previousInstallButton.setOpaque(false);
            add(previousInstallButton);
            previousInstallButton.setSelected(true);
            previousInstallButton.setBounds(40, y, 330, 22);
            y += 30;
        }
        group.add(importDataButton);
        // When an installation was found, this option offers a different previous installation
        // instead of a generic data import.
        if (WizardPanel.targetFile != null) {
            importDataButton.setText(
              WizardPanel.getMessage("otherPreviousInstallationRadioButton"));
        } else {
            importDataButton.setText(WizardPanel.getMessage("importDataRadioButton"));
        }
        importDataButton.setFocusPainted(false);
        importDataButton.setOpaque(false);
        add(importDataButton);
        importDataButton.setBounds(40, y, 330, 22);
        y += 30;
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Methods of WizardPage
    ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public boolean isApplicable() {
        return true;
    }

    @Override
    public String getExplanation() {
        return "";
    }

    // 0 = new installation, 1 = previous installation, 2 = import other data
    @Override
    public Object getValue() {
        // Any selection other than the new or the import button falls through to 1, which is the
        // previous-installation choice.
        if (newInstallButton.isSelected()) {
            return new Integer(0);
        } else if (importDataButton.isSelected()) {
            return new Integer(2);
        }
        return new Integer(1);
    }

    @Override
    public boolean checkInput() {
        return true;
    }

    @Override
    public void onShow() {
    }

    ///////////////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////////////

    private ButtonGroup group;
    private JTextArea explanationArea;
    private JRadioButton newInstallButton;
    private JRadioButton importDataButton;
    private JRadioButton previousInstallButton;

}

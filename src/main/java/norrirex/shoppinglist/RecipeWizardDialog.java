/*
 * Modal dialog where the user pastes or types recipe text and picks its language before it is
 * parsed into the given recipe. A toolbar holds the OK, cancel and paste buttons and a language
 * chooser; the text area fills the center. Listeners hold this dialog and read its package-visible
 * fields: ConfirmActionListener takes the text and chosen locale, PasteActionListener calls
 * pasteRecipe. The whole layout is built in the constructor, so those fields exist before any
 * listener can run.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

public class RecipeWizardDialog extends JDialog {

    /**
     * recipeInput, languageChooser and recipe are package-visible because ConfirmActionListener
     * reads them directly.
     */
    JTextArea recipeInput;
    LocaleComboBox languageChooser;
    Recipe recipe;
    boolean confirmed = false;

    public RecipeWizardDialog(Recipe recipe, Locale locale) {
        // Ownerless and modal, so showing it blocks the caller until it is disposed.
        super((JFrame) null, Messages.getMessage("recipeWizardTitle"), true); // (modal)
        this.recipe = recipe;
        buildLayout(locale);
    }

    private void buildLayout(Locale locale) {
        // Menu-shortcut W and Escape are mapped to the same "close" action, which disposes the
        // dialog while it has focus.
        KeyStroke closeKey = KeyStroke.getKeyStroke(KeyEvent.VK_W,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
        ((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                closeKey, "close");
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        ((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                escapeKey, "close");
        ((JComponent) getContentPane()).getActionMap().put("close",
                new CloseDialogAction2(this));
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JToolBar recipeWizardToolbar = new JToolBar();
        recipeWizardToolbar.setFloatable(false);
        recipeWizardToolbar.setBackground(ShoppingList.getPanelBackground());
        recipeWizardToolbar.addSeparator(new Dimension(4, 7));
        // OK hands control to ConfirmActionListener, which closes the dialog and parses the text.
        JButton okButton =
                AppUtils.createIconButton(
                        (ImageIcon) null,
                        Messages.getMessage("OKButton"));
        okButton.addActionListener(new ConfirmActionListener(this));
        recipeWizardToolbar.add(okButton);
        recipeWizardToolbar.addSeparator(new Dimension(7, 7));
        JButton cancelButton =
                AppUtils.createIconButton(
                        (ImageIcon) null,
                        Messages.getMessage("cancelButton"));
        cancelButton.addActionListener(new CloseListener(this));
        recipeWizardToolbar.add(cancelButton);
        JButton pasteButton =
                AppUtils.createIconButton(
                        AppUtils.loadIcon("paste.png"),
                        Messages.getMessage("pasteButtonText"));
        pasteButton.addActionListener(new PasteActionListener(this));
        recipeWizardToolbar.add(pasteButton);
        // The label and chooser share row 1; the weighted spacers in rows 0 and 2 take the spare
        // height above and below the chooser.
        GridBagPanel languageRequestPanel = new GridBagPanel();
        languageRequestPanel.setBackground(ShoppingList.getPanelBackground());
        languageRequestPanel.addWithMargins(new JLabel(Messages.getMessage("languagePrompt")), 0, 1, 1, 1,
                5, 5, 0, 0, GridBagConstraints.HORIZONTAL);
        // The locale passed to the constructor is the one selected at first.
        languageChooser = new LocaleComboBox(ShoppingList.getAvailableLocales(), locale);
        languageChooser.setBackground(ShoppingList.getPanelBackground());
        JPanel spacer1 = new JPanel();
        spacer1.setBackground(ShoppingList.getPanelBackground());
        languageRequestPanel.addWithMargins(spacer1, 1, 0, 1, 1, 5, 5, 1, 1,
                GridBagConstraints.BOTH);
        languageRequestPanel.addWithMarginsAnchored(languageChooser, 1, 1, 1, 1, 0, 0, 0, 0,
                GridBagConstraints.NONE, GridBagConstraints.WEST);
        JPanel spacer2 = new JPanel();
        spacer2.setBackground(ShoppingList.getPanelBackground());
        languageRequestPanel.addWithMargins(spacer2, 1, 2, 1, 1, 5, 5, 1, 1,
                GridBagConstraints.BOTH);
        recipeWizardToolbar.add(languageRequestPanel);
        getContentPane().add(recipeWizardToolbar, BorderLayout.NORTH);
        recipeInput = new JTextArea("");
        recipeInput.setLineWrap(true);
        recipeInput.setWrapStyleWord(true);
        GridBagPanel recipeRequestPanel = new GridBagPanel();
        recipeRequestPanel.addWithMargins(new JLabel(Messages.getMessage("recipeWizardInputRecipePrompt")), 0, 0, 1, 1,
                5, 5, 1, 0,
                GridBagConstraints.HORIZONTAL);
        JScrollPane recipeInputArea = new JScrollPane(recipeInput);
        recipeInputArea.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        recipeRequestPanel.addWithMargins(recipeInputArea, 0, 1, 1, 1,
                5, 5, 1, 1,
                GridBagConstraints.BOTH);
        getContentPane().add(recipeRequestPanel, BorderLayout.CENTER);
        // A fixed 600x500 size, centered on the window center: a center of (800, 450) puts the
        // dialog at (500, 200).
        setSize(600, 500);
        Point center = ShoppingList.getWindowCenter();
        setLocation(center.x - getSize().width / 2, center.y - getSize().height / 2);
        // The caret starts at the beginning and the text area asks for focus so the user can paste
        // or type at once.
        recipeInput.setCaretPosition(0);
        recipeInput.requestFocus();
    }

    public void pasteRecipe() {
        // JTextArea.paste inserts the system clipboard text at the caret, replacing any selection.
        recipeInput.paste();
    }
}

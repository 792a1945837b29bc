/*
 * Builds a credits window with an image, the credits text, registration lines read from
 * preferences and an OK button that hides the window. The window is centered on ShoppingList's
 * window center. The menu shortcut with W and the Escape key also hide it, through the HideAction
 * bound in the content pane's input and action maps.
 */
package norrirex.shoppinglist;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class CreditsDialog extends JFrame implements ActionListener {

  public CreditsDialog(String icon) {
    getContentPane().setLayout(new BorderLayout(15, 15));
    // install Close window on command-W and ESC
    KeyStroke closeW;
    // getMenuShortcutKeyMask gives the platform's menu modifier, so this becomes the usual
    // close-window shortcut.
    closeW = KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
    ((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(closeW, "hide");

    KeyStroke closeESC = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    ((JComponent) getContentPane()).getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(closeESC, "hide");
    ((JComponent) getContentPane()).getActionMap().put("hide", new HideAction(this));

    // The image path combines ShoppingList.aboutKey with the icon argument.
    ImagePanel ip = new ImagePanel("Images/"+ShoppingList.aboutKey+icon+".jpg");
    GridBagPanel imagePanel = new GridBagPanel();
    imagePanel.addWithMargins(ip, 0, 0, 1, 1, 0, 0, 1.0, 1.0, 0);
    imagePanel.addWithMarginsAnchored(new JLabel("<HTML>"+Messages.getMessage("credits")+"</HTML>"), 0, 1, 1, 1, 0, 10, 0.0, 0.0, 0, 10);
    getContentPane().add(imagePanel, BorderLayout.CENTER);

    // One-column grid of right-aligned lines, headed by a blank spacer line.
    JPanel labels = new JPanel(new GridLayout(0,1));
    labels.add(new JLabel(" "));
    // look at the preferences to see which exact dialog to show.
    if (ShoppingList.getPreference("rNum").equals("")) {
      // Shown alone when the rNum preference equals the empty string. Otherwise three lines
      // follow: the licensee from rName, worded as a trial when isRegistered is false; rNum after
      // Checksum.format; and the license count.
      labels.add(new JLabel(Messages.getMessage("programNotRegistered")+"   ", SwingConstants.RIGHT));

    } else {
      JLabel label1;
      if (ShoppingList.isRegistered()==false)
        label1 = new JLabel(Messages.getMessage("programTrialLicensedToMsg1")+ShoppingList.getPreference("rName")+Messages.getMessage("programLicensedToMsg2")+"   ", SwingConstants.RIGHT);
      else
        label1 = new JLabel(Messages.getMessage("programLicensedToMsg1")+ShoppingList.getPreference("rName")+Messages.getMessage("programLicensedToMsg2")+"   ", SwingConstants.RIGHT);
      JLabel label2 = new JLabel(Checksum.format(ShoppingList.getPreference("rNum"))+"   ", SwingConstants.RIGHT);
      JLabel label3 = new JLabel(Messages.getMessage("nbLicensesPrompt")+ShoppingList.getChecksum().getLicenseCount()+"   ", SwingConstants.RIGHT);

      labels.add(label1);
      labels.add(label2);
      labels.add(label3);
    }
    getContentPane().add(labels, BorderLayout.NORTH);

    JButton OK = new JButton(Messages.getMessage("OKButton"));
    GridBagPanel closePanel = new GridBagPanel();
    closePanel.addWithInsets(OK, 0, 0, 1, 1, 0, 0, 0, 10, 1.0, 1.0, 0);
    OK.addActionListener(this);
    getContentPane().add(closePanel, BorderLayout.SOUTH);
    getRootPane().setDefaultButton(OK);
    // Packed before placing, since the location uses the packed size: a 400x300 window around
    // center (800,500) goes at (600,350).
    pack();
    Point p = ShoppingList.getWindowCenter();
    setLocation(p.x-getSize().width/2, p.y-getSize().height/2);
  }


  public void actionPerformed(ActionEvent e) {
    // Hides the window rather than disposing it, so the same window can be shown again.
    setVisible(false);
  }
}

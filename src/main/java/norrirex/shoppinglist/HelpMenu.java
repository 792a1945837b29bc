/*
 * Help menu for the main window. It builds its items from the registration state and from
 * preferences, and it hosts the actions those items trigger: opening the bundled HTML help for the
 * current tab, the tip window, the registration dialogs and an error-report form. Each item gets a
 * small listener that calls back into this menu, and rebuild empties the menu and recreates the
 * items so that a change in registration shows up. The error report is gathered in a modal dialog,
 * then zipped together with the stdouterr log files and sent over HTTP to a URL that is itself
 * fetched from a server. The tip window is held in a static field and is shared by every menu
 * instance.
 */
package norrirex.shoppinglist;

import java.awt.GridBagConstraints;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class HelpMenu extends JMenu {
  
  private JMenuItem helpMenuItem, displayTipItem, getStartedItem,
                    registrationItem, onlineRegistrationItem,
                    betaKeyItem, aboutItem, buyNowItem;
  private JMenuItem sendErrorReportItem;
  /**
   * The action is created once per menu and reused by every rebuild, so the help item keeps the
   * same action object across rebuilds.
   */
  private Action helpAction = new HelpAction(this);
  /**
   * This field is package-visible so that listeners such as AboutListener can reach the main
   * window through owner.window.
   */
  MainTabbedPane window;
  /**
   * The frame is created lazily by showHelpWindow and then reused by every HelpMenu, since the
   * field is static.
   */
  private static TipFrame helpWindow = null;
  /**
   * The constructor sets this to null, and a null value makes showPage pick the page from the
   * current tab.
   */
  private String currentPage;

  public HelpMenu(String name, MainTabbedPane window) {
    super(name);
    this.window = window;
    this.currentPage = null;
    createItems();
  }

  /**
   * Called after a registration dialog returns 1, so that the items that depend on isRegistered
   * and the rNum preference are worked out again; removeAll runs first so the old items are not
   * kept alongside the new ones.
   */
  protected void rebuild() {
    removeAll();
    createItems();
  }
  
  private void createItems() {
    getStartedItem = new JMenuItem(Messages.getMessage("toGetStartedItem"));
    getStartedItem.addActionListener(new GetStartedListener(this));
    add(getStartedItem);

    // The item takes its settings from helpAction, and setIcon(null) clears the icon loaded for
    // that action, so the menu entry shows no icon.
    helpMenuItem = new JMenuItem(helpAction);
    helpMenuItem.setIcon(null);
    add(helpMenuItem);

    displayTipItem = new JMenuItem(Messages.getMessage("displayTipItem"));
    displayTipItem.addActionListener(new DisplayTipListener(this));
    add(displayTipItem);
    // On macOS both the About entry and the separator before it are left out of this menu.
    if (!Messages.isMacOs()) {
      addSeparator();
      aboutItem = new JMenuItem(Messages.getMessage("aboutItem"));
      aboutItem.addActionListener(new AboutListener(this));
      add(aboutItem);
    }

    // The buy and register entries appear only while the program is unregistered, and a rebuild
    // after registering drops them.
    if (!ShoppingList.isRegistered()) {
      buyNowItem = new JMenuItem(Messages.getMessage("buyNowItem"));
      buyNowItem.addActionListener(new BuyNowListener3(this));
      add(buyNowItem);
      registrationItem = new JMenuItem(Messages.getMessage("registrationItem"));
      registrationItem.addActionListener(new RegistrationListener(this));
      add(registrationItem);
    }
    // A non-empty rNum preference adds the online registration entry, and an empty one adds the
    // key entry instead, so exactly one of the two is added.
    String code = ShoppingList.getPreference("rNum");
    if (!code.equals("")) {
      onlineRegistrationItem = new JMenuItem(Messages.getMessage("onlineRegistrationItem"));
      onlineRegistrationItem.addActionListener(new OnlineRegistrationListener(this));
      add(onlineRegistrationItem);
    }
    else {
      // Only the label depends on the edition; both variants open the same dialog through
      // BetaKeyListener.
      if (AppEdition.isEditionTwoEnabled()) {
        betaKeyItem = new JMenuItem(Messages.getMessage("betaKeyItem"));
      }
      else {
        betaKeyItem = new JMenuItem(Messages.getMessage("temporaryKeyItem"));
      }
      betaKeyItem.addActionListener(new BetaKeyListener(this));
      add(betaKeyItem);
    }
    
    addSeparator();
    sendErrorReportItem = new JMenuItem(Messages.getMessage("sendErrorReportItem"));
    sendErrorReportItem.addActionListener(new SendErrorReportListener(this));
    add(sendErrorReportItem);
  }
  
  /**
   * The frame is built on first use with the main frame as its parent and reused after that. An
   * IOException is caught without any action, so a failure shows nothing. If the constructor
   * throws, helpWindow stays null and the next call tries again.
   */
  protected void showHelpWindow() {
    try {
      if (helpWindow == null) {
        helpWindow = new TipFrame(window.getMainFrame());
        helpWindow.show();
      }
      else {
        helpWindow.show();
      }
    }
    catch (IOException e) {

    }
  }

  /**
   * Only a showDialog result of 1 rebuilds the menu; any other value leaves the items as they are.
   */
  protected void showRegistrationDialog() {
    int state = new RegistrationDialog2(window.getMainFrame(), true).showDialog();
    if (state == 1) {
      rebuild();
    }
  }
  
  /**
   * The dialog is constructed and not kept, and canRetry is passed straight through; the menu
   * listener passes false.
   */
  protected void showOnlineRegistration(boolean canRetry) {
    new RegistrationDialog(window.getMainFrame(), canRetry);
  }

  protected void showBetaKeyDialog() {
    new RegistrationDialog3(window.getMainFrame());
  }
  
  public void showCurrentPage() {
    showPage(currentPage);
  }
  
  protected void showPage(String page) {
    // A null page means the page is chosen from the controller's current tab. For tab 1 that is
    // shopping-lists.html while the preview is shown and item-selector.html otherwise. Tabs
    // outside 1 to 7 fall back to introduction.html.
    if (page == null) {
      int tab = ShoppingList.getController().getCurrentTab();
      switch (tab) {
        case 1 : 
          if (ShoppingList.getController().getShoppingListPanel().isPreviewShown()) {
            page = "shopping-lists.html";
          }
          else {
            page =  "item-selector.html";
          }
          break;
        case 2 : 
          page = "sublists.html";
          break;
        case 3 : 
          if (ShoppingList.getController().isEditing()) {
            page = "recipe-editor.html";
          }
          else {
            page =  "cookbooks.html";
          }
          break;
        case 4 : 
          page = "direct-access-recipe-database.html";
          break;
        case 5 : 
          page = "meal-planner.html";
          break;
        case 6 : 
          if (ShoppingList.getController().getSupermarketsPanel().getSupermarket() == null) {
            page = "grocery-item-database.html";
          }
          else  {
            page = "supermarkets.html";
          }
          break;
        case 7 : 
          page = "recipe-collections.html";
          break;
        default :
          page = "introduction.html";
          break;
      }
    }
    StringWriter out = new StringWriter();
    StringWriter err = new StringWriter();
    // The page is resolved under the data folder's doc directory, in the help subfolder named by
    // the localized helpDirectory message; for tab 2 this gives the data folder, then doc, then
    // that subfolder, then sublists.html.
    File file = new File(Messages.getDataFolderPath() + "doc" + File.separator +
                         Messages.getMessage("helpDirectory"), page);
    // The error dialog appears only when openFile reports failure and has also written something
    // to err; a failure with empty err output stays silent.
    if (!AppUtils.openFile(file, out, err) && !err.toString().equals("")) {
      System.err.println("Help: error opening browser");
      System.err.println(err.toString());
      StringBuffer mss = new StringBuffer();
      mss.append(Messages.getMessage("errorOpeningHelpMss1"));
      mss.append(file.toString());
      mss.append(Messages.getMessage("errorOpeningHelpMss2"));

      AppUtils.showHtmlMessage(null, mss.toString());
    }
  }
  
  /**
   * The form is pre-filled with the stored rName and emailFrom preferences, and the confirmation
   * message appears only when submitErrorReport returns true.
   */
  public void sendErrorReport() {
    String name = ShoppingList.getPreference("rName");
    String email = ShoppingList.getPreference("emailFrom");
    boolean mssShowing = submitErrorReport(name, email);
    if (mssShowing) {
      ShoppingList.showMessage(Messages.getMessage("errorReportSendSuccessfulMss"), 5000);
    }
  }

  /**
   * This method is static so that it can run without a menu. It returns true only when the
   * server's first reply line is exactly done. Cancel returns false. Any other reply, or an
   * IOException, also returns false, in both cases after a failure message.
   */
  public static boolean submitErrorReport(String name, String email) {
    // If stdouterr_old.txt exists, the report is flagged as a crash and that file's contents are
    // appended after the current log.
    File oldStdouterr = new File(Messages.getDataFolderPath() + "stdouterr_old.txt");
    boolean isCrash = oldStdouterr.exists();
    // The form has two columns: labels sit in column 0, and the fields in column 1 have weightx 1
    // so they take the extra width. The checkbox, the prompt and the bug area span both columns.
    GridBagPanel panel = new GridBagPanel();
    JTextField nameField = new SizedTextField(name, 300);
    panel.addWithMargins(new JLabel(Messages.getMessage("namePrompt")), 
                          0, 0, 1, 1, 5, 5, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
    panel.addWithMargins(nameField, 
                          1, 0, 1, 1, 5, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
    JTextField emailField = new SizedTextField(email, 300);                      
    panel.addWithMargins(new JLabel(Messages.getMessage("regEmailPrompt")), 
                          0, 1, 1, 1, 5, 5, 0.0, 0.0, GridBagConstraints.HORIZONTAL);
    panel.addWithMargins(emailField, 
                          1, 1, 1, 1, 5, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
    JCheckBox contactMeBox = new JCheckBox(Messages.getMessage("contactMeBackCheckBox"));
    panel.addWithMargins(contactMeBox, 
                          0, 2, 2, 1, 5, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
    panel.addWithMargins(new JLabel(Messages.getMessage("bugDescriptionPrompt")), 
                          0, 3, 2, 1, 5, 5, 1.0, 0.0, GridBagConstraints.HORIZONTAL);
    JTextArea bugArea = new JTextArea();
    bugArea.setRows(10);
    panel.addWithMargins(new JScrollPane(bugArea), 
                          0, 4, 2, 1, 5, 5, 1.0, 1.0, GridBagConstraints.HORIZONTAL);
    
    // The two custom buttons map to option indexes 0 and 1, and closing the dialog gives -1;
    // OK_OPTION equals 0, so only Send passes the check below.
    int response = JOptionPane.showOptionDialog(null, panel, Messages.getMessage("errorReportTitle"), 
                                       JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE,
                                       null, new String[] {Messages.getMessage("sendButton"), 
                                                           Messages.getMessage("cancelButton")},
                                       Messages.getMessage("sendButton"));
    if (response == JOptionPane.OK_OPTION) {
      try {
        // Collect form data
        String rName = nameField.getText();
        String rEmail = emailField.getText();
        boolean contactMe = contactMeBox.isSelected();
        String bugDescription = bugArea.getText();                                                              
        // Prepare the push
        HttpClient client = new HttpClient();
        // Get the target URL
        String url = client.fetch(ServerUrls.resolve("https://www.vendor.example/errorReportURL.txt"));
        // Open the push connection
        HttpURLConnection conn = (HttpURLConnection) (new URL(url)).openConnection();
        // Set timeouts (Java >= 1.5)
        if (!System.getProperty("java.specification.version").equals("1.4")) {
          // Timeouts are set only when the runtime does not report specification version 1.4;
          // 10000 milliseconds gives 10 seconds each for connecting and for reading.
          conn.setConnectTimeout(10000);
          conn.setReadTimeout(10000);
        }
        // Set the request method
        conn.setRequestMethod("PUT");
        // We are pushing
        conn.setDoOutput(true);
          // Start the push connection
          ZipOutputStream out = new ZipOutputStream(conn.getOutputStream());
          // The request body is a zip stream with a single entry named errorReport, which holds a
          // text header followed by the log files.
          ZipEntry entry = new ZipEntry("errorReport");
          out.putNextEntry(entry);
          // This PrintStream wraps the zip stream, so text printed here is compressed into the
          // current entry.
          PrintStream print = new PrintStream(out);
          // For a non-crash report the header reads Name, Email, Contact me true or false, isCrash
          // no, then the description, followed by a line of asterisks that separates it from the
          // log.
          print.print("Name: " + rName + 
                    "\nEmail: " + rEmail + 
                    "\nContact me: " + String.valueOf(contactMe) +
                    "\nisCrash: " + (isCrash ? "yes\n" : "no\n") +
                    "\nDescription:\n" + bugDescription + 
                    "\n*********************\n\n");
          // On this path the current stdouterr.txt is appended every time, and the previous log is
          // appended only for a crash.
          File errStr = new File(Messages.getDataFolderPath() + "stdouterr.txt");
          AppUtils.copyFileToStream(errStr, print);
          if (isCrash) {
            // Dump contents of old stdouterr into report
            print.println("");
            print.println("Previous stdouterr.txt:");
          
            AppUtils.copyFileToStream(oldStdouterr, print);
          }
            
          // Closing the PrintStream also closes the zip stream, which finishes the archive and the
          // request body before the reply is read below.
          print.flush();
          print.close();
          BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
          String cgiResponse = in.readLine();
          in.close();
          // The literal comes first so that a null first line, which readLine returns for an empty
          // reply, fails the check without throwing.
          if ("done".equals(cgiResponse)) {
            return true;
          }
          else {
            System.out.println("Error sending error report - " + cgiResponse);
            AppUtils.showMessage(Messages.getMessage("errorReportSendFailedMss"));
          }
      }
      catch (IOException e) {
        // If we make it here, there was a problem talking to the server
        AppUtils.showMessage(Messages.getMessage("errorReportSendFailedMss"));
        e.printStackTrace();
      }
    } 
    // This is reached on cancel, on a reply other than done, and after an IOException.
    return false;
  }
 
  
  /** 
   * Intentionally empty; calling it only makes sure this class is loaded.
   */
  public static void doNothing() {
  }
}

/*
 * Builds and emails a tab-separated order for one supermarket when its menu entry fires.
 * actionPerformed first makes sure an SMTP server is configured. It then finds the supermarket's
 * node in the shopping tree and writes a header from headerLine followed by one itemLine for each
 * price entry beneath that node. The text is shown read-only in a send dialog, next to address,
 * subject and message fields prefilled from the supermarket. On Send it is copied to a temporary
 * file and handed to EmailSender as the attachment order.txt.
 */
package norrirex.shoppinglist;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.tree.DefaultMutableTreeNode;

public class SendOrderAction implements ActionListener {

   /**
    * Supplies the popups to dismiss, the supermarketEntries list indexed by the event ID, and the
    * tree view whose model holds the order's items.
    */
   final MainWindow window;

   public SendOrderAction(MainWindow parent)
   {
       this.window = parent;
   }

   public void actionPerformed(ActionEvent e) 
   {
       window.dismissPopups();
   
       boolean cancel = false;
      
       // Keeps asking until the SMTPServer property is non-empty. A configure dialog that succeeds
       // and sets SMTP_INITIALISED but still leaves the property empty sends the user round the
       // loop again; every other outcome sets cancel.
       while (ShoppingList.getProperty("SMTPServer").equals("") && !cancel) {
          int result = JOptionPane.showConfirmDialog(window, 
                    Messages.get("initialiseSMTPQuestion"),
                    Messages.get("initialiseSMTPTitle"),
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);
          if (result == JOptionPane.YES_OPTION) {
             // The user may have cancelled the configure dialog
             if (!ShoppingList.settings().configure(SettingKey.SMTP)
                   || !ShoppingList.settings().isEnabled(SettingKey.SMTP_INITIALISED)) {
                cancel = true;
             }
          } else if (result == JOptionPane.NO_OPTION) {
             // Can't continue - SMTP server not configured
             JOptionPane.showMessageDialog(window, 
                Messages.get("cannotSendEmailWithoutInitWarning"),
                Messages.get("cannotSendEmailWithoutInitTitle"),
                JOptionPane.WARNING_MESSAGE);
             cancel = true;
          } else {
             // Cancelled
             cancel = true;
          }
      }
      if (cancel) {
         return;
      }

      // The event's ID is read as a position in the window's supermarketEntries rather than as an
      // event type, so whoever fires this action must set the ID to the supermarket's index in
      // that list.
      int index = e.getID();
      Supermarket s = (Supermarket) window.supermarketEntries.get(index);

      ShoppingTreeModel model =
      (ShoppingTreeModel) window.treeView.getTree().getModel();

      // Without a node for this supermarket in the current tree there are no items to order, so
      // the action only beeps.
      DefaultMutableTreeNode node = model.findSupermarketNode(s);

      if (node==null) {
        Toolkit.getDefaultToolkit().beep();
        return;
      }

      // All set - build up the data
      StringWriter sw = new StringWriter();
      BufferedWriter stream = new BufferedWriter(sw);

      try {
         // Always output header line.
         stream.write(headerLine(s));
         stream.newLine();
         // A separator is written before every item except the first. The text therefore ends with
         // no trailing newline, and the header is present even when no price entries are found.
         boolean first = true;

         // The preorder walk visits every descendant of the supermarket node, not only its direct
         // children; nodes whose user object is not a PriceEntry are passed over.
         Enumeration enun = node.preorderEnumeration();
         while (enun.hasMoreElements()) {
            DefaultMutableTreeNode ni = (DefaultMutableTreeNode) enun.nextElement();
            if (ni.getUserObject() instanceof PriceEntry) {
                PriceEntry pe = (PriceEntry) ni.getUserObject();
                if (first==false) {
                   stream.newLine();
                }
                String line = itemLine(s,pe);
                stream.write(line);
                first = false;
            }
         }
         stream.flush();
         stream.close();
      } catch (IOException ox) {
      }

      // Now, open the dialog allowing the user to say whatever they want
      JTextField emailControl = new JTextField(s.getEmailAddress());
      JTextField subjectControl = new JTextField(s.getEmailSubject());
      JTextArea commentControl = new JTextArea(s.getEmailMessage());
      commentControl.setLineWrap(true);
      commentControl.setWrapStyleWord(true);
      commentControl.setRows(5);
      commentControl.setColumns(50);

   
      // Shown read-only; the attachment is later built from sw, not from this control, so edits
      // here could never reach the email.
      JTextArea contentControl = new JTextArea(sw.toString());
      contentControl.setLineWrap(false);
      contentControl.setWrapStyleWord(false);
      contentControl.setRows(20);
      contentControl.setColumns(50);
      contentControl.setEditable(false);
   
      AttachmentPanel attach = new AttachmentPanel(this, contentControl);
      OrderMessagePanel commentPanel = new OrderMessagePanel(this, commentControl);

      GridBagPanel panel = new GridBagPanel();

      int row = 0;
      // Each label and its field are given the same row, and row is incremented only with the
      // field, so they sit side by side. The message and attachment prompts are each followed by a
      // component on its own row.
      panel.addComponent(new JLabel(Messages.get("orderEmailPrompt")), 0, row,1,1, 5, 0, 0,0,2);
      panel.addComponent(emailControl, 1, row++,1,1, 5, 5, 1,0,2);
      panel.addComponent(new JLabel(Messages.get("orderSubjectPrompt")), 0, row,1,1, 5, 0, 0,0,2);
      panel.addComponent(subjectControl, 1, row++,1,1, 5, 5, 1,0,2);
      panel.addComponent(new JLabel(Messages.get("orderMessagePrompt")), 0, row++,2,1, 5, 0, 0,0,2);
      panel.addComponent(commentPanel, 0, row++,2,1, 5, 5, 1,0,1);
   
      panel.addComponent(new JLabel(Messages.get("attachedFilePrompt")), 0, row++,2,1, 5, 0, 0,0,2);
      panel.addComponent(attach, 0, row++,2,1, 5, 5, 1,1,1);
   
      String sendDialogTitle = Messages.get("sendOrderToSupermarketTitle");
      // Dialogs.substitute is given the '$' marker and the display name, which puts the
      // supermarket's name into the localised title.
      sendDialogTitle = Dialogs.substitute(sendDialogTitle, '$', s.getDisplayName());
   
      int choice = JOptionPane.showOptionDialog(window, 
                                              panel, 
                                              sendDialogTitle, 
                                              JOptionPane.YES_NO_OPTION, 
                                              JOptionPane.PLAIN_MESSAGE, 
                                              null,
                                              new String[] {Messages.get("sendButton"), Messages.get("cancelButton")},
                                              Messages.get("sendButton"));
      // Index 0 is the Send button. Cancel returns 1 and closing the window returns
      // JOptionPane.CLOSED_OPTION (-1), and both abandon the order.
      if (choice != 0)
         return;
      
      // Now, we will actually send the email.
      try {

        // The order is rewritten line by line with newLine, so every line, the last included, ends
        // with the platform line separator. The temp file is named with prefix SNC and suffix
        // .txt, while the email presents it as order.txt.
        File temp = File.createTempFile("SNC",".txt");
        BufferedReader br = new BufferedReader(new StringReader(sw.toString()));
        BufferedWriter bw = new BufferedWriter(new FileWriter(temp));
        String ln = br.readLine();
        while(ln != null) {
           bw.write(ln);
           bw.newLine();
           ln = br.readLine();
        }

        br.close();
        bw.flush();
        bw.close();

        // Address, subject and message are taken from the dialog fields, so edits apply to this
        // email only and are not written back to the supermarket.
        EmailSender.send(emailControl.getText(),
                     subjectControl.getText(), 
                     commentControl.getText(), 
                     false,
                     new File[] { temp },
                     new String[] { "order.txt" },
                     new String[] { "order" },
                     true);
        ShoppingList.showStatus(Messages.get("emailSentMss"),5000);
      } catch (Exception ex) { 
         ex.printStackTrace(); 
         JOptionPane.showMessageDialog(null, Messages.get("errorDuringSendingMss"));                     
      }
   }

   /**
    * Joins the names of the selected columns with tabs, taking each name from ColumnNames.NAMES at
    * the column's index k. For a selection {true, false, true} the result is NAMES[0], a tab, then
    * NAMES[2]; an all-false selection gives an empty string.
    */
   public String headerLine(Supermarket s) 
   {
        boolean[] columns = s.getColumnSelection();
        StringBuffer buffer = new StringBuffer();
        boolean first = true;
        for (int k=0; k<columns.length; k++) {
            if (columns[k] == false) continue;
            if (first == false) buffer.append("\t");
            buffer.append(ColumnNames.NAMES[k]);
            first = false;
        }        
        return buffer.toString();
   } 


   /**
    * Builds one tab-separated line for a price entry, with one field for each selected column in
    * the same order as headerLine. The catalogue item is found by product code and its price is
    * calculated once by the database; that price feeds column 6 and, times the entry's multiplier,
    * column 9. Selected indexes above 9 still get a tab but no text, so the field count matches
    * the header.
    */
   public String itemLine(Supermarket s, PriceEntry price) 
   {
        boolean[] columns = s.getColumnSelection();
        ShoppingItem item = ShoppingList.catalog().getTree().findItem(price.getProductCode());
        float price2 = ShoppingList.database().calculatePrice(item, price);
        
        StringBuffer buffer = new StringBuffer();
        boolean first = true;
        for (int k=0; k<columns.length; k++) {
            if (columns[k] == false) continue;
            if (first == false) buffer.append("\t");
            switch(k) {
                // Column 0 takes its name from the database price record found by supermarket and
                // supermarket index, which can differ from the entry's own name written in column
                // 1.
                case 0  : buffer.append(ShoppingList.database().lookupPrice(price.getSupermarket(),price.getSupermarketIndex()).getName());
                          break;
                case 1  : buffer.append(price.getName());
                          break;
                case 2  : buffer.append(price.getCategory());
                          break;
                case 3  : buffer.append(price.getSize());
                          break;
                case 4  : buffer.append(price.getUnit());
                          break;
                case 5  : buffer.append(price.getPackaging());
                          break;
                // A zero price leaves column 6 empty. Otherwise the formatted price is written,
                // followed by a space and the price note when the note is not empty.
                case 6  : if (price2!=0) { 
                             buffer.append(DocumentExporter.formatQuantity(price2));
                             if (!price.getPriceNote().equals("")) {
                                buffer.append(' '+price.getPriceNote());
                             }
                          }
                          break;
                case 7  : buffer.append(item.getUnitName());
                          break;
                case 8  : buffer.append(price.getNotes());
                          break;
                // Column 9 is the calculated price times the entry's multiplier; unlike column 6,
                // it is written even when the price is zero.
                case 9  : buffer.append(MainWindow.decimalFormat.format(price.getMultiplier()*price2));
                          break;
                default:
                          break;
            }
            first = false;
        }        
        return buffer.toString();
   }   
        
   
}

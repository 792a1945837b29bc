package norrirex.shoppinglist;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

// Allows the user to input or select the email address, subject, format and message for sending the shopping list
public class EmailPanel extends GridBagPanel {
    private JTextField subjectField;    // the subject
    private JTextArea messageArea;      // the body text
    private JRadioButton htmlButton,    // HTML or plain text format
        plainTextButton;
    private JComboBox recipientsBox;    // enter or select recipients

            
    public EmailPanel(){
        buildLayout();
    }
    
    private void buildLayout() {
        // row is advanced only by the last component placed on each grid row, so a label and its
        // field share a row.
        int row = 0;
        
        //Recipient
        addWithInsets(new JLabel(Messages.getMessage("toPrompt"), JLabel.RIGHT), 0, row, 1, 1, 5, 10, 5, 5, 0,1, 1);
        // The list entries come from the easyAccessEmailAddresses preference, one address per
        // line.
        recipientsBox = new JComboBox( AppUtils.splitOn(ShoppingList.getPreference("easyAccessEmailAddresses"),'\n') );
        // Editable so an address not in the list can be typed; getRecipient then returns the typed
        // text.
        recipientsBox.setEditable(true);
        // Preselects the emailTo preference, which may be a value not in the list.
        recipientsBox.setSelectedItem(ShoppingList.getPreference("emailTo"));
        addWithMargins(recipientsBox, 1, row++, 2, 1, 5,5, 1,0, 2); 
        
        //Subject
        addWithInsets(new JLabel(Messages.getMessage("subjectPrompt"), JLabel.RIGHT), 0, row, 1, 1, 5, 10, 5, 5, 0,1, 1);
        subjectField = new JTextField(ShoppingList.getPreference("emailSubject"));
        addWithMargins(subjectField, 1, row++, 2, 1, 5,5, 1,0, 2); 
        
        //Text format
        addWithInsets(new JLabel(Messages.getMessage("emailFormatPrompt"), JLabel.RIGHT), 0, row, 1, 1, 5, 10, 5, 5, 1,0, 1);
        plainTextButton = new JRadioButton(Messages.getMessage("plainTextButton"));
        htmlButton = new JRadioButton(Messages.getMessage("HTMLButton"));
        // Any format value other than exactly "HTML" selects plain text; a null preference would
        // throw here.
        if( ShoppingList.getPreference("emailFormat").equals("HTML") ){
        	htmlButton.setSelected(true);
        } else {
        	plainTextButton.setSelected(true);
        }
        // The group keeps the two buttons exclusive, so isHtmlFormat alone decides the format.
        ButtonGroup buts = new ButtonGroup();
        buts.add(plainTextButton);
        buts.add(htmlButton);
        addWithMargins(plainTextButton, 1, row, 1, 1, 5,5, 1,0, 2);
        addWithMargins(htmlButton, 2, row++, 1, 1, 5,5, 1,0, 2);
        
        // Five rows and no column count; the width comes from the fixed size of the scroll pane.
        messageArea = new JTextArea("", 5, 0);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        MessageScrollPane messageOuter = new MessageScrollPane(this, messageArea);

        addWithMargins(new JLabel(Messages.getMessage("messagePrompt"), JLabel.LEFT), 0, row++, 3, 1, 5, 5, 1,0, 1);
        addWithMargins(messageOuter, 0, row++, 3, 1, 5,5, 1,1, 1);
        
        
    }
    
    // return the recipient email address
    public String getRecipient(){
    	return (String)recipientsBox.getSelectedItem();
    }
    
    // return the subject
    public String getSubject(){
        return subjectField.getText();
    }
    
    // set the subject
    public void setSubject(String s){
        subjectField.setText(s);
    }
    
    // return true if in HTML format
    public boolean isHtmlFormat(){
        return htmlButton.isSelected();
    }
    
    // return the body text
    public String getMessage(){
        return messageArea.getText();
    }
        
} // class EmailPanel

package norrirex.shoppinglist;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The purpose of this class is to prompt the user of the client
 * for a given value.
 * 
 */
public class PromptItem extends SyncOption
{
  public static final String[] TYPE_NAMES = {"STRING", "PASSWORD"};
  
  String text;
  int typeIndex;
  ActionCommand resultAction;
  JTextField textField;
  JPasswordField passwordField;
  JLabel label;
  GridBagPanel panel;
  
  public PromptItem(String text, String type, ActionCommand resultAction)
  {
    this.text=text;
    typeIndex=0;
    for(int counter=0; counter<TYPE_NAMES.length; counter++){
      if(TYPE_NAMES[counter].equals(type)) typeIndex=counter;
    }
    this.resultAction=resultAction;
    panel=new GridBagPanel();
    label=new SizedLabel(text, 150);
    panel.addWithMargins(label, 0, 0, 1, 1, 5, 5, 0, 0, 1);
    if(typeIndex==0){
      textField=new PromptTextField(this);
      panel.addWithMargins(textField, 1, 0, 1, 1, 5, 5, 1, 1, 1);
    }
    else{
      passwordField=new PromptPasswordField(this);
      panel.addWithMargins(passwordField, 1, 0, 1, 1, 5, 5, 1, 1, 1);
    }
  }
  
  public String getValue()
  {
    if(typeIndex==0) return textField.getText();
    // The password field only hands out its content as a character array
    char[] passwordChars=passwordField.getPassword();
    String password=new String(passwordChars);
    return new StringBuffer(password).toString();
  }
  
  /**
   * Execute this syncronization option
   * @param session This is the syncnronization manager
   * @return The action result to be executed
   */
  public ActionResult execute(SyncManager session)
  {
    return resultAction.execute(session, getValue());
  }
  
  /**
   * Get the component that presents this option
   * @return the Swing component that presents the option
   */
  public JComponent getComponent()
  {
    return panel;
  }
  
}

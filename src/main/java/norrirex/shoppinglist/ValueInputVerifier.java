/*
 * Input verifier that accepts empty text, or text that parses as an English-locale number. Parsed
 * text is rewritten in normalized form without grouping; for example, "3.50" becomes "3.5".
 */
package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class ValueInputVerifier extends InputVerifier {

	  private static NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH); 
	  static {
		  format.setGroupingUsed(false);
	  } 
	  
	  public boolean verify (JComponent comp){
	    JTextField field = (JTextField)comp;
	    // Empty text passes without parsing or rewriting.
	    if(field.getText().equals("")) return true;
	    try{
	      double value = format.parse(field.getText()).doubleValue();
	      field.setText(format.format(value));
	    }catch(ParseException e){
	      return false;
	    }
	    return true;
	  }

}

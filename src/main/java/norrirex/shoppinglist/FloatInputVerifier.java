/*
 * Swing input verifier that accepts a text field only if its text parses as an English-locale
 * number, optionally rejecting zero. Accepted text is rewritten in normalized form.
 */
package norrirex.shoppinglist;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

public class FloatInputVerifier extends InputVerifier {

	  /**
	   * Shared static formatter with grouping off, so 1234.5 is written back as 1234.5 and not
	   * 1,234.5.
	   */
	  private static NumberFormat format = NumberFormat.getNumberInstance(Locale.ENGLISH); 
	  static {
		  format.setGroupingUsed(false);
	  } 
	  private boolean rejectZero = false;
	  
	  public FloatInputVerifier(){
		  super();
	  }
	  
	  public FloatInputVerifier(boolean rejectZero){
		  this.rejectZero = rejectZero;
	  }

	  public boolean verify (JComponent comp){
	    JTextField field = (JTextField)comp;
	    try{
	      // parse reads only a leading number, so "12abc" passes and becomes "12"; text with no
	      // leading number throws ParseException and fails.
	      double value = format.parse(field.getText()).doubleValue();
	      if(rejectZero && value==0)
	    	  return false;
	      field.setText(format.format(value));
	    }catch(ParseException e){
	      return false;
	    }
	    return true;
	  }

}

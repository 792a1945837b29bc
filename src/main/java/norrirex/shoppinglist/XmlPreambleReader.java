/*
 * Reader that removes the first standalone="yes" attribute and the mx2 DOCTYPE declaration from a
 * stream's opening text. The constructor makes one read of up to 100 characters, deletes those
 * strings if found there, and pushes the rest back into the equal-sized pushback buffer.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

public class XmlPreambleReader extends PushbackReader {
	  public static String standaloneDeclaration = "standalone=\"yes\"";
    public static String doctypeDeclaration = "<!DOCTYPE mx2 SYSTEM \"mx2.dtd\">";
      public XmlPreambleReader (Reader in) throws IOException {
    	  super (in, 100);
    	  char[] buffer = new char[100];
    	  int numChars = read(buffer, 0, 100);
    	  String buf = String.copyValueOf (buffer, 0, numChars);
        int index = buf.indexOf(standaloneDeclaration);
        if (index > -1)
           buf = buf.substring(0, index) + buf.substring(index + standaloneDeclaration.length());
        index = buf.indexOf(doctypeDeclaration);
    	  if (index > -1)
    	     buf = buf.substring(0, index) + buf.substring(index + doctypeDeclaration.length());
        unread (buf.toCharArray()); 
      } 
      
   }

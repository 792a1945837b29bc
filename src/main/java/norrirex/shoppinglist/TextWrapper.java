/*
 * Breaks a string into lines of at most width characters, one per nextLine call, until
 * hasMoreLines is false. The static helpers pad strings with spaces to a width and build runs of
 * repeated characters.
 */
package norrirex.shoppinglist;

/**
 * This wraps a string into lines of constant width, 
 * wrapping on word boundaries if possible or breaking lines in the
 * middle of a long word.
 * 
 * Alignment 1 pads on the right, 2 pads on the left, any other
 * value centers the text.
 */

public class TextWrapper
{
    int width;
    /**
     * Index of the first character not yet returned; it only moves forward.
     */
    int position;
    int alignment;
    
    String text = null;
    
    /**
     * Text must not be null and width should be positive; with width 0, position never advances.
     */
    public TextWrapper(String text, int width, int alignment)
    {
        this.text = text;
        this.position = 0;
        this.width = width;
        this.alignment = alignment;
    }
    
    public boolean hasMoreLines()
    {
        return text.length() > position;
    }
    
    public String nextLine()
    {
        
    	// When the rest fits, it is returned whole and position jumps to the end, so hasMoreLines
    	// turns false.
    	if (text.length()-position <= width)
        {
            String line = text.substring(position);
            
            position = text.length();
            
            return padAligned(line, width, alignment);
            
        }
        else
        {
            String line = text.substring(position, 
            		                       position + width);
            // For "milk and eggs" at width 8, the window "milk and" breaks at index 4, giving
            // "milk"; the next call returns "and eggs".
            int space = line.lastIndexOf(' ');
            
            if (space == -1)
            {
                // With no space in the window, the word is cut after exactly width characters.
                position += width;
                
                return padAligned(line, width, alignment);
            }
            else
            {
               // The +1 skips the space the line broke on, so the next line does not start with
               // it.
               position += (space+1);
               return padAligned(line.substring(0, space), 
            		                width, alignment);
            
            }
        
        }
    }

    /**
     * Pads text with spaces up to width; text already at or beyond width comes back unchanged.
     * Alignment 1 adds spaces on the right, 2 on the left, and anything else centres.
     */
    public static String pad(String text, 
    		                 int width, int alignment) {

    	StringBuffer padded = new StringBuffer(text);
        
        while (padded.length() < width) {

          if (alignment == 1) {
            
              // Gaps longer than the block of spaces are filled one whole block per loop pass.
              if (width-padded.length() <= "                                                  ".length()) {
            
            	  padded.append("                                                  ".substring(0, 
            			  width-padded.length()));
              
              }
              else {
            
            	  padded.append("                                                  ");
              
              }
            
          } else if (alignment == 2) {
            
              if (width-padded.length() <= "                                                  ".length()) {
            
            	  padded.insert(0, "                                                  ".substring(0, 
            			  width-padded.length()));
              }
              else {
            
            	  padded.insert(0, "                                                  ");
              
              }
            
          } else {
            
              // Centering puts half the gap, rounded down, on the left and the rest on the right:
              // "ab" at width 7 gives two spaces, "ab", then three spaces.
              if ((width-padded.length())/2 <="                                                  ".length()) {
            
            	  padded.insert(0, "                                                  ".substring(0, 
            		       (width-padded.length())/2));
                
            	  padded.append("                                                  ".substring(0, 
            			  width-padded.length()));
              
              }
              else{
            
            	  padded.insert(0, "                                                  ");
                  
            	  padded.append("                                                  ");
             
              }
            
          }
        
        }
        
        return padded.toString();
    }
    
    /**
     * Unlike pad, alignment 1 returns the text as is, and centred text gets only leading spaces.
     * newWidth counts the right-hand share that is left off.
     */
    public static String padAligned(String text, 
    		                         int width, 
    		                         int alignment) {
        
        if (alignment == 1) {
        
        	return text;
        
        } else {
        
        	StringBuffer padded = new StringBuffer(text);
            
        	int newWidth = 0;
            
        	while (padded.length() + newWidth < width) {
            
        		if (alignment == 2) {
                
        			if (width-padded.length() <= "                                                  ".length()) {
                
        				padded.insert(0, "                                                  ".substring(0, 
        						width-padded.length()));
                
        			} else {
                
        				padded.insert(0, "                                                  ");
                
        			}
              
        		} else {
                
        			// For "ab" at width 7: two spaces are inserted, giving length 4, and newWidth
        			// becomes 3; since 4 + 3 is not below 7, the result is "  ab".
        			if ((width-padded.length()-newWidth)/2 <="                                                  ".length()) {
                
        				padded.insert(0, "                                                  ".substring(
        						 0, (width-padded.length()-newWidth)/2));
                  
        				newWidth += width-padded.length();
        			} else {
                
        				padded.insert(0, "                                                  ");
                  
        				newWidth += "                                                  ".length();
        			
        			}
              
        		}
              
        	}
          
        	return padded.toString();
          
        }

    }

    
    public static String spaces(int n)
    {
      // Gives n spaces, or "" when n is zero or negative.
      return TextWrapper.pad("", n, 1);  
    
    }
    
    /**
     * Utility to repeat a character n times.
     * 
     * @param c char to repeat.
     * @param times the #times the char should be repeated
     * 
     * @return a string composed of the specified chars.
    */
  
    public static String repeat (char c, int times)
    {
        // A negative count makes the array creation throw NegativeArraySizeException; zero gives
        // "".
        final char [] chars = new char [times];
        for (int i = 0; i < times; i++) chars [i] = c;
        
        return new String (chars);
        
    }

}

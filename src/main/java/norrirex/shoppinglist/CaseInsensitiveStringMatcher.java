/*
 * Match rule that compares the inherited text with a fixed pattern, ignoring case. matches() needs
 * the whole text to equal the pattern, while matchNext() accepts the pattern as a prefix once per
 * reset. The pattern is stored lower-cased, and on success match keeps the text's own casing.
 */
package norrirex.shoppinglist;

public class CaseInsensitiveStringMatcher extends MatchRule {
    
   String pattern;
   boolean consumed;
    
   public CaseInsensitiveStringMatcher(String match) {
       consumed = false;
       match = match.toLowerCase();
       super.description = "string:" + match;
       pattern = match;
   }
    
   public Object clone() {
      return new CaseInsensitiveStringMatcher(pattern);
   }
    
   public void reset() {
      consumed = false;
   };
    
   public boolean matches() {
      reset();
      if (text.toLowerCase().equals(pattern)) {
          match = text;
          remainder = "";
          if (isDebug()) {
              System.out.println("Match all string " + this + " matched " + match);
          }
          return true;
      }
      match = null;
      remainder = null;
      if (isDebug()) {
          System.out.println("Match all string " + this + " could not match " + text);
      }
      return false;
    }
    
 public boolean matchNext() {
     // Succeeds only on the first call after reset; for pattern "milk" and text "MILKshake", match
     // becomes "MILK" and remainder becomes "shake".
     if (consumed == false && text.toLowerCase().startsWith(pattern)) {
         consumed = true;
         match = text.substring(0, pattern.length());
         remainder = text.substring(pattern.length());
         if (isDebug()) {
             System.out.println("Next match string "+this+" matched "+match+" remains: "+remainder);                
         }
         return true;
     } 
     // A failed attempt also marks the rule consumed, so later calls fail until reset() is called.
     consumed = true;
     match = null;
     remainder = null;
     if (isDebug()) {
         System.out.println("Next match string "+this+" could not match "+text);                
     }
     return false;

    } 
}

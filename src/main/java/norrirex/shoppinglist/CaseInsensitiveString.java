package norrirex.shoppinglist;

public class CaseInsensitiveString implements Comparable { // Wraps a string so that it sorts and compares ignoring case.
    String s;
    public CaseInsensitiveString(String s) {this.s = s;}
    public String toString() {return s;}
    /**
     * Compares against any object's toString, ignoring case.
     */
    public int compareTo(Object o) {return s.compareToIgnoreCase(o.toString());}
    public boolean equals(Object o) {
    	// Equal only to another wrapper; a plain String never equals it.
    	if (o instanceof CaseInsensitiveString) {
    		return s.equalsIgnoreCase(o.toString());
    	} else {
    		return false;
    	}
    }
}

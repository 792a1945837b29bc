/*
 * Tests a TagNode's string against a lowercase pattern. validate requires the whole string to
 * equal the pattern, while isEmpty succeeds once when the string starts with it, putting the
 * matched part in label and the rest in alias.
 */
package norrirex.shoppinglist;

/** Matches a fixed string, ignoring case. */
public class StringMatcher extends TagNode {
	String pattern;	// the pattern to match
	boolean done = false;

	public StringMatcher(String pattern) {
		pattern = pattern.toLowerCase();
		tagName = "string:" + pattern;
		this.pattern = pattern;
	}
	public Object clone() {
		return new StringMatcher(pattern);
	}

	public void reset() {
		done = false;
	}
	public boolean validate() {
		// This is a whole-string check that ignores case; on success label keeps the original
		// casing and alias is empty.
		reset();
		if (this.string.toLowerCase().equals(pattern)) {
			this.label = this.string;
			this.alias = "";
			if (matches())
				System.out.println("Match all string " + this + " matched " + label);
			return true;
		} else {
			this.label = null;
			this.alias = null;
			if (matches())
				System.out.println("Match all string " + this + " could not match " + this.string);
			return false;
		}
	}

	public boolean isEmpty() {
		// The done flag allows one attempt until reset; e.g. pattern "egg" on "Eggs" sets label
		// "Egg" and alias "s".
		if (!done && this.string.toLowerCase().startsWith(pattern)) {
			done = true;
			this.label = this.string.substring(0, pattern.length());
			this.alias = this.string.substring(pattern.length());
			if (matches())
				System.out.println("Next match string " + this + " matched " + label + " remains: " + alias);
			return true;
		} else {
			done = true;
			this.label = null;
			this.alias = null;
			if (matches())
				System.out.println("Next match string " + this + " could not match " + this.string);
			return false;
		}
	}
}

package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A hash table of named Tokens (patterns for a compositing parser)
 */

public class CharClassParser extends Hashtable {


	public CharClassParser() {
		try {
			initBasicPatterns();
		} catch(ParseException e) {
			e.printStackTrace();
			System.err.println("Fatal error in initBasicPatterns of PatternRepository. Exiting now...");
			System.exit(1);
		}
	}

	private void initBasicPatterns() throws ParseException {
		put("a", new RepeatingCharSet("a", (char) 0, (char) 65535));	// any character
		RepeatingCharSet c= new RepeatingCharSet("c", (char) 0, (char) 65535);
		c.addExcluded('\n');
		c.addExcluded('\r');
		put("c", c);	// any character except eol
		RepeatingCharSet nc= new RepeatingCharSet("nc", (char) 0, (char) 65535);
		nc.addExcluded(',');
        put("nc", nc);  // any character except comma
        RepeatingCharSet p= new RepeatingCharSet("p", (char) 0, (char) 65535);
        p.addExcluded(')');
        p.addExcluded('(');
		put("p", p);	// any character except parentheses
		put("cr", new RepeatingCharSet("cr", '\r', '\r'));
		put("nl", new RepeatingCharSet("nl", '\n', '\n'));
		Vector v= new Vector();
		v.add(getPattern("cr"));
		v.add(getPattern("nl"));
		put("crnl", new CompoundToken("crnl", v));
		addAlternative("eol", getPattern("crnl"));
		addAlternative("eol", getPattern("cr"));
		addAlternative("eol", getPattern("nl"));
		addAlternative("eol", new RepeatingCharSet("lineSep", '\u2028', '\u2028'));
		addAlternative("eol", new RepeatingCharSet("parSep", '\u2029', '\u2029'));
		RepeatingCharSet s= new RepeatingCharSet("s", (char) 0, (char) 32);	// from nul to space
		s.addChar('\u200B');	// zero width space
		s.addExcluded(160);	// non breaking space
		s.addExcluded('\n');
		s.addExcluded('\r');
		put("s", s);
		put("n", new RepeatingCharSet("n", '0', '9'));	// digits
		s= new RepeatingCharSet("w", 'A', 'Z');	// basic latin
		s.addChar('_');
		s.addRange('a', 'z');
		s.addRange('\u00C0', '\u00CF');	// Latin-1 supplement
		s.addRange('\u00D1', '\u00D6');	// without D0
		s.addRange('\u00D8', '\u00DC');	// without D7
		s.addRange('\u00DF', '\u00EF');	// without F0 (eth)
		s.addRange('\u00F1', '\u00F6');	// without F7
		s.addRange('\u00F8', '\u00FC');	// without F7
		s.addRange('\u00FF', '\u00FF');	// y with diaeresis
		s.addRange('\u0178', '\u0178');	// Y with diaeresis
		s.addRange('\u0152', '\u0153');	// OE and oe ligature
		put("w", s);	// word characters
		s= new RepeatingCharSet("sc", '!', '/');	// first special chars
		s.addRange(':', '@');
		s.addRange('[', '`');
		s.addRange('{', '\u007F');
		put("sc", s);   // special char
		s= new RepeatingCharSet("wn", 'A', 'Z');	// basic latin
		s.addChar('_');
		s.addRange('a', 'z');
		s.addRange('\u00C0', '\u00CF');	// Latin-1 supplement
		s.addRange('\u00D1', '\u00D6');	// without D0
		s.addRange('\u00D8', '\u00DC');	// without D7
		s.addRange('\u00DF', '\u00EF');	// without F0 (eth)
		s.addRange('\u00F1', '\u00F6');	// without F7
		s.addRange('\u00F8', '\u00FC');	// without F7
		s.addRange('\u00FF', '\u00FF');	// y with diaeresis
		s.addRange('\u0178', '\u0178');	// Y with diaeresis
		s.addRange('\u0152', '\u0153');	// OE and oe ligature
		s.addRange('0', '9');
		put("wn", s);	// word or number characters
		addAlternative("eos", new RepeatingCharSet("point", '.', '.'));	// a point
		addAlternative("eos", getPattern("eol"));	// or an eol
		RepeatingCharSet h= new RepeatingCharSet("hyphen", '\u2010', '\u2015');	// hyphen, NBhyphen, figure dash, endash, emdash, horizontal bar
		h.addChar('-');	// good old hyphen
		h.addChar('\u2212');	// minus sign
		put("hyphen", h);
		put("apostroph", new RepeatingCharSet("apostroph", '\'', '\''));
		put("trademark", new RepeatingCharSet("c", '\u00AE', '\u00AE'));
		//------------- natural language words
		// normal word character
		addAlternative("wh", getPattern("w"));
		// hyphens allowed
		addAlternative("wh", getPattern("hyphen"));
		// apostroph characters allowed
		addAlternative("wh", getPattern("apostroph"));
		// trademark mark characters allowed
		addAlternative("wh", getPattern("trademark"));
		// hyphenedWord = "w wh*"
		v= new Vector();
		v.add(getPattern("w"));
		v.add(getWrapped("wh", 0, 32000, 2));
		addAlternative("word", new CompoundToken("hyphenedWord", v));
		// abbrev = "w+\point"
		v= new Vector();
		v.add(getWrapped("w", 1, 32000, 2));
		v.add(new RepeatingCharSet("point", '.', '.'));
		addAlternative("word", new CompoundToken("abbrevWord", v));
		s= new RepeatingCharSet("f", '\u00BC', '\u00BE');	// fractions: vulgar fraction 1/4 to 3/4
		s.addRange('\u2153', '\u2155');	// vulgar fraction 1/3 to 1/5
		put("f", s);
	}

	public void loadPatterns(InputStream is) throws IOException {
		loadPatterns(new BufferedReader(new InputStreamReader(is, "UTF-8")));
	}

	// each line not starting with "//" has the form name=rule
	private void loadPatterns(BufferedReader reader) throws IOException {
		try {
			String line= reader.readLine();
			while(line != null) {
				if(!line.trim().startsWith("//")) {
					int n= line.indexOf("=");
					String patternName= line.substring(0, n).trim();
					String rule= line.substring(n + 1);
					addAlternative(patternName, new CompoundToken("rule:"+rule, this, rule));
				}
				line= reader.readLine();
			}
		} finally {
			reader.close();
		}
	}

	public void addPattern(String name, TagNode pattern) {
		put(name, pattern);
	}

	
	public void addAlternative(String name, TagNode pattern) {
		MatcherCollection c;
		if(containsKey(name)) c= (MatcherCollection) get(name);
		else {
			c= new MatcherCollection(name);
			put(name, c);
		}
		c.addMatcher(pattern);
	}
	
	public TagNode getPattern(String name) throws ParseException {
		TagNode token= (TagNode) get(name);
		if(token == null)
			throw new ParseException("Pattern " + name + " not found", 0);
		return (TagNode) token.clone();
	}
	
	public TagNode getWrapped(String name, int min, int max, int mode) throws ParseException {
		return getPattern(name).wrapWithHandler(this, min, max, mode);
	}

	// the same operations under the names the grammar users call them by
	public void define(String name, TagNode pattern) { addPattern(name, pattern); }
	public void addCharClass(String name, TagNode pattern) { addPattern(name, pattern); }
	public void load(InputStream is) throws IOException { loadPatterns(is); }
	public void loadDefinitions(InputStream is) throws IOException { loadPatterns(is); }
	public TagNode token(String name) throws ParseException { return getPattern(name); }
	public TagNode getToken(String name) throws ParseException { return getPattern(name); }
	public TagNode getRule(String name) throws ParseException { return getPattern(name); }
	public TagNode getTag(String name) throws ParseException { return getPattern(name); }
	public TagNode getNode(String name) throws ParseException { return getPattern(name); }
	public TagNode findNode(String name) throws ParseException { return getPattern(name); }
	public TagNode findChild(String name) throws ParseException { return getPattern(name); }
	public TagNode repeatedToken(String name, int min, int max, int mode) throws ParseException { return getWrapped(name, min, max, mode); }
	public TagNode getRepeated(String name, int min, int max, int mode) throws ParseException { return getWrapped(name, min, max, mode); }

}

/*
 * Builds, once per class load, a grammar that reads ingredient pattern strings, then turns a
 * parsed pattern into a list of matchers. The static parser only recognizes the pattern syntax.
 * The CharClassParser passed to parse supplies the named token types that patterns refer to. parse
 * validates the whole string as a run of items and hands the resulting children to parseTokens,
 * which maps each item to a matcher object in order.
 */
package norrirex.shoppinglist;

import java.text.ParseException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This class is a parser for ingredient patterns.
 *
 * The grammar for the syntax is:
 * <pre>
 * escapedChar ::= "\" c
 * parameter ::= ":" wn+
 * pattern ::= "&lt;" wn+ parameter{0,3} "&gt;"
 *		missing parameters default to 1, 1 and 2.
 * opt ::= "{" item+ "}"
 * item ::= wn+ | s+ | escapedChar | pattern | opt | sc
 * </pre>
 */
public class IngredientPatternParser {

	/** The parser holding the grammar of ingredient patterns. */
	public static CharClassParser parser;

	static {
		// Shared by every call to parse; its definitions are completed before any call can run,
		// because they are made in the static initializer.
		parser= new CharClassParser();
		try {
			// Each delimiter is a RepeatingCharSet whose lower and upper bound are the same
			// character, so it matches only that one character.
			parser.define("column",
					new RepeatingCharSet("column", ':',
							':'));
			parser.define("acol1",
					new RepeatingCharSet("acol1", '{',
							'{'));
			parser.define("acol2",
					new RepeatingCharSet("acol2", '}',
							'}'));
			parser.define("triangle1",
					new RepeatingCharSet("triangle1",
							'<', '<'));
			parser.define("triangle2",
					new RepeatingCharSet("triangle2",
							'>', '>'));
			parser.define("backslash",
					new RepeatingCharSet("backslash",
							'\\', '\\'));
			// An escaped character is a backslash followed by one token of type c; parseTokens
			// later reads the second child as the literal character.
			Vector l= new Vector(2);
			l.add(parser.getToken("backslash"));
			l.add(parser.getToken("c"));
			parser.define("escapedChar", new CompoundToken(
					"escapedChar", l));
			l= new Vector(2);
			l.add(parser.getToken("column"));
			l.add(parser.getRepeated("wn", 1, 32000, 2));
			parser.define("parameter", new CompoundToken(
					"parameter", l));
			l= new Vector(4);
			l.add(parser.getToken("triangle1"));
			l.add(parser.getRepeated("wn", 1, 32000, 2));
			// Zero to three parameters may follow the name; parseTokens maps them in order to min,
			// max and mode.
			l.add(parser.getRepeated("parameter", 0, 3, 2));
			l.add(parser.getToken("triangle2"));
			parser.define("pattern", new CompoundToken("pattern", l));
			// The alternatives of item are added in this order: word run, space run, escaped char,
			// pattern, opt, then sc.
			parser.addAlternative("item", parser.getRepeated("wn", 1,
					32000, 2));
			parser.addAlternative("item", parser.getRepeated("s", 1,
					32000, 2));
			parser.addAlternative("item", parser
					.getToken("escapedChar"));
			parser.addAlternative("item", parser.getToken("pattern"));
			// opt is defined only after item already has alternatives, because its body repeats
			// item; it is then added back as an item alternative, which makes braces nestable.
			l= new Vector(3);
			l.add(parser.getToken("acol1"));
			l.add(parser.getRepeated("item", 1, 32000, 1));
			l.add(parser.getToken("acol2"));
			parser.define("opt", new CompoundToken("opt", l));
			parser.addAlternative("item", parser.getToken("opt"));
			parser.addAlternative("item", parser.getToken("sc"));
		} catch (ParseException exc) {
			// A failed definition is only printed, so the parser keeps whatever was defined before
			// the failure.
			exc.printStackTrace();
		}
	}

	/**
	 * Parses a pattern string into a vector of matchers built with the
	 * given parser.
	 */
	public static Vector parse(CharClassParser p, String s)
			throws ParseException {
		// The grammar comes from the static parser, while the matchers are built with p; an empty
		// string is accepted because the sequence allows zero items.
		TokenSequence seq= (TokenSequence) parser
				.getRepeated("item", 0, 32000, 2);
		// Failure is reported with error offset 0, whatever position actually failed.
		if (!seq.setAndValidate(s))
			throw new ParseException("Error parsing "+ s, 0);
		return parseTokens(p, seq.getChildren());
	}

	/**
	 * Converts parsed pattern items into matchers built with the given
	 * parser.
	 */
	public static Vector parseTokens(CharClassParser p, Vector tokens)
			throws ParseException {
		Vector vec= new Vector();
		for (Enumeration en= tokens.elements(); en
				.hasMoreElements();) {
			// Each sequence element wraps the item alternative that matched, so child 0 is the
			// concrete token whose tag name selects the branch below.
			TagNode node= (TagNode) en.nextElement();
			TagNode tag= node.getChild(0);
			// Tag names that start with "wn:" or "s:" are treated the same as the plain names.
			if (tag.getTagName().equals("wn")
				|| tag.getTagName().startsWith("wn:")) {
				// add a string matcher
				vec.add(new StringMatcher(tag
						.getLabel()));
			} else if (tag.getTagName().equals("s")
				|| tag.getTagName().startsWith("s:")) {
				// A run of spaces in the pattern becomes a matcher for zero or more s tokens, so
				// the input may have any amount of spacing there, including none.
				vec.add(parser.getRepeated("s", 0, 32000,
						2));
			} else if (tag.getTagName().equals("escapedChar")) {
				char c= ((CompoundToken) tag).getChild(1)
						.getLabel().charAt(0);
				vec.add(new RepeatingCharSet(String.valueOf(c), c, c));
			} else if (tag.getTagName().equals("pattern")) {
				CompoundToken token= (CompoundToken) tag;
				// Child 0 is the opening angle bracket, child 1 the type name, child 2 the
				// parameter sequence, and child 3 the closing bracket.
				String type= token.getChild(1).getLabel();
				TokenSequence params= (TokenSequence) token
						.getChild(2);
				boolean hasParams= false;
				// These defaults match the grammar note. For example, "<num>" yields
				// p.getToken("num"), and "<num:1:3>" yields p.getRepeated("num", 1, 3, 2).
				int min= 1, max= 1, mode= 2;
				if (params.getChildCount() > 0) {
					hasParams= true;
					// Each parameter is a colon followed by word characters, so child 1 holds the
					// number text.
					min= Integer
						.parseInt(((CompoundToken) params
								.getChild(0)).getChild(1).getLabel());
					if (params.getChildCount() > 1) {
					max= Integer
							.parseInt(((CompoundToken) params
									.getChild(1)).getChild(1)
									.getLabel());
					if (params.getChildCount() > 2)
					mode= Integer
							.parseInt(((CompoundToken) params
									.getChild(2)).getChild(1).getLabel());
					}
				}
				if (hasParams) {
					vec.add(p.getRepeated(type, min, max, mode));
				} else {
					vec.add(p.getToken(type));
				}
			}
			else if (tag.getTagName().equals("opt")) {
				CompoundToken token= (CompoundToken) tag;
				TokenSequence contents= (TokenSequence) tag
						.getChild(1);
				// The braced contents are recompiled through p from their label text and then made
				// optional with 0 to 1 repetitions.
				token= new CompoundToken("_opt_", p,
						contents.getLabel());
				vec.add(token.withRepetition(0, 1, 0));
			} else if (tag.getTagName().equals("sc")) {
				// Any other single character is matched literally; tokens with an unlisted tag
				// name add nothing to the result.
				char c= tag.getLabel().charAt(0);
				vec.add(new RepeatingCharSet(String.valueOf(c), c, c));
			}
		}
		return vec;
	}
}

package norrirex.shoppinglist;

import java.text.ParseException;
import java.util.Vector;

/**
 * A token made of a named sequence of sub-tokens, matched one after the other.
 * The sequence is either given, or read from a rule in the pattern syntax of
 * IngredientPatternParser (parsed when first matched, since a rule may name
 * patterns defined later).
 */
public class CompoundToken extends TagNode {
	Vector elements;
	CharClassParser parser= null;
	String rule= null;
	boolean started= false;

	public CompoundToken(String name, Vector elements) {
		tagName= name;
		this.elements= elements;
	}

	public CompoundToken(String name, CharClassParser parser, String rule) {
		tagName= name;
		this.parser= parser;
		this.rule= rule;
	}

	private Vector getElements() {
		if(elements == null) {
			try {
				elements= IngredientPatternParser.parse(parser, rule);
			} catch(ParseException e) {
				e.printStackTrace();
				elements= new Vector();
			}
		}
		return elements;
	}

	public TagNode withRepetition(int min, int max, int mode) {
		return wrap(min, max, mode);
	}

	@Override
	public Object clone() {
		if(elements == null) return new CompoundToken(tagName, parser, rule);
		return new CompoundToken(tagName, elements);
	}

	@Override
	public void reset() {
		getElements();
		children= new Vector();
		started= false;
	}

	@Override
	public boolean validate() {
		reset();
		while(isEmpty()) {
			if(alias.equals("")) return true;
		}
		label= null;
		alias= null;
		return false;
	}

	// each call gives the next way the sequence matches the start of the string
	@Override
	public boolean isEmpty() {
		int n= getElements().size();
		if(!started) {
			started= true;
			if(n == 0) {
				label= "";
				alias= string;
				return true;
			}
			children.add(createElement(0, string));
		} else if(children.isEmpty()) {
			label= null;
			alias= null;
			return false;
		}
		while(!children.isEmpty()) {
			int k= children.size() - 1;
			TagNode current= (TagNode) children.get(k);
			if(current.isEmpty()) {
				if(k == n - 1) {
					StringBuffer s= new StringBuffer();
					for(int i= 0; i < children.size(); i++) s.append(((TagNode) children.get(i)).getLabel());
					label= s.toString();
					alias= current.getAlias();
					if(matches()) System.out.println("Sequence "+this+" matched "+label+", remains: "+alias);
					return true;
				}
				children.add(createElement(k + 1, current.getAlias()));
			} else {
				children.remove(k);
			}
		}
		label= null;
		alias= null;
		if(matches()) System.out.println("Sequence "+this+" could not match "+string);
		return false;
	}

	private TagNode createElement(int i, String s) {
		TagNode t= (TagNode) ((TagNode) elements.get(i)).clone();
		t.setString(s);
		return t;
	}
}

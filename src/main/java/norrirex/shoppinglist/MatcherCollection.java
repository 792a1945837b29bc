/*
 * Tries alternative tag nodes in order against the same string and takes the label, alias and
 * single child of the first alternative that succeeds. validate always restarts from the first
 * alternative. isEmpty resumes at the stored index and moves forward after each failure, so
 * repeated calls walk through the alternatives. Debug traces print only when matches() is true.
 */
package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Allows recursive parsing of alternative TagNode values
 */
public class MatcherCollection extends TagNode {
	Vector matchers;
	/**
	 * It starts at -1, so reset or validate must run before isEmpty, or get(-1) throws.
	 */
	int index = -1;
	
	public MatcherCollection(String tagName){
		this.tagName = tagName;
		matchers = new Vector();
	}
	
	private MatcherCollection(String tagName, Vector childNodes){
		this.tagName = tagName;
		this.matchers = childNodes;
	}
	/**
	 * The alternatives are cloned one by one; the clone's index starts again at -1 because the
	 * private constructor does not copy it.
	 */
	public Object clone(){
		Vector clonedMatchers = new Vector();
		Enumeration it = matchers.elements();
		while(it.hasMoreElements()){
			clonedMatchers.add(((TagNode) it.nextElement()).clone());
		}
		return new MatcherCollection(tagName, clonedMatchers);
	}
	
	public void addMatcher(TagNode matcher){
		matchers.add(matcher);
	}
	
	/**
	 * Only the first alternative receives the string here; later ones get it as isEmpty advances
	 * to them.
	 */
	public void reset(){
		index = 0;
		if(matchers.size() > 0){
			TagNode current = (TagNode) matchers.get(index);
			current.setString(string);
		}
	}
	
	@Override
	public boolean validate(){
		// Each alternative is given the current string before validating, and the first success
		// ends the search.
		reset();
		Enumeration it = matchers.elements();
		while(it.hasMoreElements()){
			TagNode matcher = (TagNode) it.nextElement();
			matcher.setString(string);
			if(matcher.validate()){
				label = matcher.getLabel();
				alias = matcher.getAlias();
				children.removeAllElements();
				children.add(matcher);
				if(matches()){
					System.out.println("Match all collection " + this + " matched " + label);
				}
				// On failure, label, alias and children are cleared so that no earlier match leaks
				// through.
				return true;
			}
		}
		children.removeAllElements();
		label = null;
		alias = null;
		if(matches()){
			System.out.println("Match all collection " + this + " could not match " + string);
		}
		return false;
	}
	
	@Override
	public boolean isEmpty(){
		// After a success the index is left on the matching alternative, so the next call tries
		// that same alternative first.
		while(index < matchers.size()){
			TagNode matcher = (TagNode) matchers.get(index);
			if(matches()){
				System.out.println("Collection "+ this + ", next match " + matcher + " (" + index+") : " + string);
			}
			if(matcher.isEmpty()){
				label = matcher.getLabel();
				alias = matcher.getAlias();
				children.removeAllElements();
				children.add(matcher);
				if(matches()){
					System.out.println("Collection "+this+" matched "+matcher+" : "+label+", remains: "+alias);
				}
				return true;
			}
			if(matches()){
				System.out.println("Collection "+this+", next match "+matcher+" ("+index+") could not match: "+string);
			}
			
			// The next alternative is given the string before the loop tests it.
			index++;
			if(index<matchers.size()){
				((TagNode) matchers.get(index)).setString(string);
			}
		}
		label = null;
		alias = null;
		children.removeAllElements();
		if(matches()){
			System.out.println("Next match collection "+this+" could not match "+string);
		}
		return false;
	}
}

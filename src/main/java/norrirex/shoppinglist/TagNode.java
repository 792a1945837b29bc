/*
 * Abstract node of a parse tree, addressed by tag name. Most lookups accept a tag whose name is
 * exact or starts with the name plus a colon, searching direct children or the whole subtree
 * depth-first. findAllChildren and findChildren accept exact names only. setString stores new
 * input and calls the subclass's reset, and setAndValidate then asks the subclass to validate it.
 * A shared static list of names decides which nodes print a debug line on setString.
 */
package norrirex.shoppinglist;

import java.util.Enumeration;
import java.util.Vector;

public abstract class TagNode {
	/**
	 * Shared by all nodes and publicly mutable; each entry is compared by matches.
	 */
	public static Vector activeNames = new Vector();
	/**
	 * While true, matches accepts every node regardless of activeNames.
	 */
	private static boolean disabled = false;
	
	String tagName;
	String label=null;
	String alias=null;
	String string=null;
	/**
	 * getChildren returns this Vector itself, so changes made by callers change the tree.
	 */
	Vector children = new Vector();
	
	public abstract boolean validate();
	public abstract boolean isEmpty();
	public abstract void reset();
	public abstract Object clone();
	
	public boolean matches() {
		if(disabled) return true;
		
		for(Enumeration e = TagNode.activeNames.elements(); e.hasMoreElements();) {
			String s = (String)e.nextElement();
			if(s.equals(tagName)) return true;
			// The colon rule means active name q matches tags q and q:unit, but not qty.
			if(tagName.startsWith(s+":")) return true;
		}
		return false;
	}
	
	public int childCount() {
		return children.size();
	}
	
	public int getChildCount() {
		return children.size();
	}
	
	public TagNode getChild(int i) {
		return (TagNode)children.get(i);
	}
	
	public Vector getChildren() {
		return children;
	}
	
	public boolean hasChild(String name) {
		// look in direct children
		for(Enumeration e = getChildren().elements(); e.hasMoreElements();) {
			TagNode child = (TagNode)e.nextElement();
			// Searches one level only, using the same exact-or-colon-prefix rule as matches.
			if(child.getTagName().equals(name)) return true;
			if(child.getTagName().startsWith(name+":")) return true;
		}
		
		return false;
	}

	public TagNode findChild(String name) {
		// look in direct children
		for(Enumeration e = getChildren().elements(); e.hasMoreElements();) {
			TagNode child = (TagNode)e.nextElement();
			if(child.getTagName().equals(name)) return child;
			if(child.getTagName().startsWith(name+":")) return child;
		}
		
		return null;
	}
	
	public boolean hasDescendant(String name) {
		// look in children and their descendants
		for(Enumeration e = getChildren().elements(); e.hasMoreElements();) {
			TagNode child = (TagNode)e.nextElement();
			if(child.getTagName().equals(name)) return true;
			if(child.getTagName().startsWith(name+":")) return true;
			// Each child is checked before its subtree, so the search is depth-first and stops at
			// the first hit.
			if(child.hasDescendant(name)) return true;
		}
		
		return false;
	}
	
	public TagNode findDescendant(String name) {
		for(Enumeration e = getChildren().elements(); e.hasMoreElements();) {
			TagNode child = (TagNode)e.nextElement();
			if(child.getTagName().equals(name)) return child;
			if(child.getTagName().startsWith(name+":")) return child;
			
			// The first match in document order wins, even when a shallower match appears under a
			// later sibling.
			TagNode t = child.findDescendant(name);
			if(t != null) return t;
		}
		
		return null;
	}
	
	public Vector findAllChildren(String name) {
		Vector v = new Vector();
	
		for(Enumeration e = getChildren().elements(); e.hasMoreElements();) {
			TagNode child = (TagNode)e.nextElement();
			// A matching child's own subtree is not searched, so a q nested inside another q is
			// not collected.
			if(child.getTagName().equals(name)) 
				v.add(child);
			else 
				v.addAll(child.findAllChildren(name));
		}
		
		return v;
	}
	
	public Vector findChildren(String name) {
		Vector v = new Vector();
		
		for(Enumeration e = getChildren().elements(); e.hasMoreElements();) {
			TagNode child = (TagNode)e.nextElement();
			// Searches direct children only and compares exact names, with no colon prefix.
			if(child.getTagName().equals(name)) 
				v.add(child);
		}
		
		return v;
	}
	
	public String getTagName() {
		return tagName;
	}
	
	public void setString(String str) {
		string = str;
		// reset runs after the assignment, so a subclass's reset sees the new string.
		reset();
		// Prints a trace to standard output only for nodes that matches accepts.
		if(matches()) System.out.println(tagName+", setString: "+str);
	}
	
	public boolean setAndValidate(String str) {
		setString(str);
		// The result is the subclass's verdict on the string just stored.
		return validate();
	}
	
	public String getLabel() {
		return label;
	}
	
	public String getAlias() {
		return alias;
	}

	public String getText() {
		// Same as getLabel; the label stays null until something sets it.
		return label;
	}

	public TagNode wrap(int id, int end, int nonterm) {
		// Wraps a clone rather than this node, passing the three ints through to TokenSequence.
		return new TokenSequence((TagNode)clone(), id, end, nonterm);
	}
	
	public TagNode wrapWithHandler(CharClassParser handler, int id, int end, int nonterm) {
		// Builds the sequence from the tag name and the handler only, without this node or its
		// children.
		return new TokenSequence(tagName, handler, id, end, nonterm);
	}
	
	public String toString() {return tagName;}
}

/*
 * Finds shopping-list items whose search terms match a whitespace-separated filter, walking a
 * three-level tree of root list, categories and items. The current position lives in the shared
 * path array (root, category, item): findNextMatch seeds it, advanceToNext steps it in cyclic
 * order and findFirstNonEmpty restarts it at the top, so the search wraps around the list. In
 * filtered mode every count and index goes through the visible-category and shown-item mappings
 * instead of raw child indexes. collectMatches repeats findNextMatch until a match recurs, so each
 * match is gathered once.
 */
package norrirex.shoppinglist;

import java.util.Vector;
import java.util.regex.Pattern;

import javax.swing.tree.TreeNode;

public class TreeSearch {
	ListContext model;
	/**
	 * Last filter text compiled; setFilter skips rebuilding while the text is unchanged, and the
	 * initial null forces the first build.
	 */
	String filterText = null;
	String[] filterWords;
	Object[] patterns;	// of Pattern
	/**
	 * Current position as root, category, item; callers receive it through findNextMatch and
	 * getPath.
	 */
	TreeNode path[];
	/**
	 * Whether the current walk counts only visible categories and shown items.
	 */
	boolean filtered;
	
	public TreeSearch( ListContext model ) {
		this.model = model;
	}
	
	/**
	 * Puts the first normal item of the first category holding one into path and returns true;
	 * returns false with path untouched when no category qualifies. Only the first child count
	 * minus item-list count children are scanned as categories, and in each category only the
	 * leading items before the special ones count.
	 */
	private boolean findFirstNonEmpty() {
		int catCount;
		if ( filtered )
			catCount = model.countVisibleCategories() - model.countVisibleItemLists();
		else
			catCount = model.getChildCount() - model.countItemLists();
		for( int categoryIdx = 0; categoryIdx < catCount; categoryIdx++ ) {
			if( filtered )  {
				// The visible category index is mapped back to a raw child index before lookup,
				// and shownItemIndex does the same for the item.
				ItemCategory category = (ItemCategory) 
					model.getChildAt( model.toRawIndex(categoryIdx) );
				if( category.countShownItems() - category.countShownSpecialItems() > 0 ) {
					path[0] = model;
					path[1] = category;
					path[2] = category.getChildAt( category.shownItemIndex(0) );
					return true;
				}
			}
			else {
				ItemCategory category = (ItemCategory) model.getChildAt( categoryIdx );
				if( category.getChildCount() - category.countSpecialItems() > 0 ) {
					path[0] = model;
					path[1] = category;
					path[2] = category.getChildAt( 0 );
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Moves path[2] to the next normal item, stepping into later categories and skipping empty
	 * ones; past the last category it wraps to the first non-empty one, so repeated calls cycle
	 * through all items.
	 */
	private void advanceToNext() {
		// advance to next item
		int itemIdx = path[1].getIndex( path[2] );
		int itemCount;
		if( filtered ) {
			// adjust indices
			itemCount = ((ItemCategory) path[1]).countShownItems() - ((ItemCategory) path[1]).countShownSpecialItems();
			// Converts the raw item index to its shown position so it can be compared with the
			// shown count.
			itemIdx = ((ItemCategory) path[1]).shownIndexOf(itemIdx);
		}
		else
			itemCount = path[1].getChildCount() - ((ItemCategory) path[1]).countSpecialItems();
		// Example: with 4 normal items at positions 0 to 3, position 2 moves to 3, while position
		// 3 falls through to the next category.
		if( itemIdx < itemCount - 1 ) {
			if( filtered )
				path[2] = path[1].getChildAt( ((ItemCategory) path[1]).shownItemIndex(itemIdx + 1) );
			else
				path[2] = path[1].getChildAt( itemIdx + 1 );
		}
		else {
			// advance to next category which has a non-empty normalCat

			boolean done = false;
			// Each pass tries the category after path[1]; an empty one still becomes path[1], so
			// the next pass starts from it.
			while( !done ) {
				int nonSpecialIdx = path[0].getIndex(path[1]);
				int catCount;
				if( filtered ) {
					nonSpecialIdx = ((ListContext) path[0]).toVisibleIndex(nonSpecialIdx);
					catCount = ((ListContext) path[0]).countVisibleCategories() - ((ListContext) path[0]).countVisibleItemLists();
				}
				else
					catCount = path[0].getChildCount() - ((ListContext) path[0]).countItemLists();
				if( nonSpecialIdx < catCount - 1 ) {
					if( filtered ) {
						path[1] = path[0].getChildAt( ((ListContext) path[0]).toRawIndex(nonSpecialIdx + 1) );
						if ( ((ItemCategory) path[1]).countShownItems() - ((ItemCategory) path[1]).countShownSpecialItems() > 0 ) {
							path[2] = path[1].getChildAt(((ItemCategory) path[1]).shownItemIndex(0));
							done = true;
						}
					}
					else {
						path[1] = path[0].getChildAt( nonSpecialIdx + 1 );
						if( path[1].getChildCount() - ((ItemCategory) path[1]).countSpecialItems() > 0 ) {
							path[2] = path[1].getChildAt( 0 );
							done = true;
						}
					}
				}
				else {
					// Past the last category the walk wraps to the top; if no item is found there,
					// path keeps its current position and the loop still ends.
					findFirstNonEmpty();
					done = true;
				}
			}
		}
	}
	
	/**
	 * Gathers all items matching searchString in walk order, starting from the first match.
	 * findNextMatch wraps around, so the loop stops only on reaching an item already collected;
	 * with no match at all the vector stays empty.
	 */
	public Vector collectMatches( String searchString, boolean isFiltered ) {
		Vector matches = new Vector();
		boolean found = findNextMatch(searchString, null, isFiltered);
		while(found) {
			ShoppingListItem match = (ShoppingListItem) path[path.length-1];
			if( matches.contains(match) )
				found = false;	// found first item again
			else
				matches.add(match);
			// Passing path back lets the search continue from the last match, reusing the same
			// array in place.
			findNextMatch( searchString, path, isFiltered );
		}
		return matches;
	}

	/**
	 * Rebuilds filterWords and patterns only when the text differs from the last call;
	 * searchString must not be null. Each lowercased, accent-free word becomes a regex that must
	 * match a whole search term and requires the word, with * as a wildcard, to stand between word
	 * boundaries somewhere in it.
	 */
	public void setFilter( String searchString ) {
		if( !searchString.equals( filterText )) {
			filterText = searchString;
			filterWords = AppUtils.splitWhitespace( AppUtils.removeAccents( filterText ) );
			// append a placeholder char to each filter word, stripped again after escaping
			patterns = new Object[ filterWords.length ];
			for( int i = 0; i < filterWords.length; i++ ) {
				// The placeholder keeps the final \Q made by a trailing * from being cut off by
				// the substring below. Example: tom* becomes tom*x, then tom\E.*?\Qx, then
				// .*?\b\Qtom\E.*?\Q\E\b.* which matches tomato but not atom.
				filterWords[i] = filterWords[i] + "x";
				filterWords[i] = filterWords[i].toLowerCase();
				filterWords[i] = filterWords[i].replaceAll("\\*", "\\\\E.*?\\\\Q");	// wildcard string
				// Without wildcards, milk yields a pattern matching soy milk but not milkshake,
				// because a word boundary must follow the word.
				filterWords[i] = ".*?\\b\\Q" + filterWords[i].substring(0, filterWords[i].length()-1) + "\\E\\b.*";	// matching entire line before filterword
				patterns[i] = Pattern.compile( filterWords[i] );
			}
		}
	}

	/**
	 * Moves path to the next item after startAtNode whose search terms satisfy every filter word,
	 * and returns whether one was found. The given array is adopted and overwritten rather than
	 * copied. A null or short start begins at the first item; otherwise the walk begins one step
	 * past the start.
	 */
	public boolean findNextMatch( String searchString, TreeNode[] startAtNode, boolean bFiltered ) {
		path = startAtNode;
		filtered = bFiltered;
		setFilter( searchString );
		
		// collect match path components for all nodes, starting from current selection
		boolean found = true;
		if( path == null || path.length < 3 ) {
			// no items have been selected
            path = new TreeNode[3];
			found = findFirstNonEmpty();
		}
		else if ( bFiltered && !((ShoppingListItem) path[2]).isCommentsSet() 
				  && ((ShoppingListItem) path[2]).isExtra() ) {
			// start searching from the beginning of the list for an item without comments
			found = findFirstNonEmpty();
		}
		else
			advanceToNext();
		
		// Remembers where matching began, so a full lap without a match can be detected.
		TreeNode firstNode;
		if( found )
			firstNode = path[2];
		else
			firstNode = null;
		
		boolean matched = false;		
		// An item matches when each filter word's pattern matches at least one of its search
		// terms; with no filter words the first candidate matches at once.
		while( found && !matched ) {
			matched = true;
			String[] searchCollection = ((ShoppingListItem) path[2]).getSearchTerms();
			for( int i = 0; i < filterWords.length && matched; i++ ) {
				if( !filterWords[i].equals("") ) {
					boolean foundInCollection = false;
					for( int j = 0; j < searchCollection.length && !foundInCollection; j++ ) {
						if( ((Pattern)patterns[i]).matcher( searchCollection[j] ).matches() ) {
							foundInCollection = true;
						}
					}
					if( !foundInCollection )
						matched = false;
				}
			}
			if( !matched ) {
				advanceToNext();
				if( path[2] == firstNode ) {	// go around once => bail out
					found = false;
				}
			}
		}

		return found;
	}
	
	/**
	 * Returns the live array, not a copy, so later searches change what callers hold.
	 */
	public TreeNode[] getPath() {
		return path;
	}
	
}

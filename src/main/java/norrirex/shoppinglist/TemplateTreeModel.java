/*
 * Tree model that can show a grouped view of a template. When grouping is on, child lookups,
 * counts and indices are translated between the raw child positions of ItemCategory and
 * ListContext nodes and the positions actually shown, so hidden entries are left out of the view.
 * Inserts and removals convert the shown index to a raw one before changing the node and report
 * the shown index in their events. Each insert and removal is also passed to recordChange, which
 * routes it to a batch, the redo stack or the undo stack depending on the model's flags.
 */
package norrirex.shoppinglist;

import java.util.Stack;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

public class TemplateTreeModel extends DefaultTreeModel {

  private boolean enabledGrouping = true;
  private BoundedStack undoStack = null;
  private BoundedStack redoStack = null;
  private Stack batchStack = null;
  private boolean undoing = false;
  private boolean mergeFlag = false;
  private boolean reverting = false;

  public TemplateTreeModel(TreeNode root) {
    super(root);
  } 
  
  protected void recordChange(ChangeRecord change) {
	  // Does nothing until an undo stack exists. An open batch takes every change. While undoing,
	  // changes go to the redo stack. Otherwise they go to the undo stack, and a new change clears
	  // the redo history unless merging is on.
	  if (undoStack == null) return;
	  if (batchStack != null) {
        batchStack.push(change);
	  } else if (undoing) {
        redoStack.push(change);
      } else {
        undoStack.push(change);
        if (!mergeFlag && !redoStack.empty())  {
          redoStack.removeAllElements();
        }
    };
  } 

  public void nodeChanged(TreeNode node) {
    // A null node or a ListContext, which has no parent here, goes to the superclass. Any other
    // node has its raw index in the parent mapped to the shown index before nodesChanged fires.
    if (node != null &&
	!(node instanceof ListContext)) {
	  TreeNode parent = node.getParent();
	  int[] changedIndices = new int[1];
      int index = parent.getIndex(node);
      changedIndices[0] = index;
      if (enabledGrouping) {
        if (parent instanceof ItemCategory) {
          changedIndices[0] = ((ItemCategory)parent).shownIndexOf(index);
        } else if (parent instanceof ListContext) {
          changedIndices[0] = ((ListContext)parent).toVisibleIndex(index);
        }
      } else {
          changedIndices[0] = index;
        }
      nodesChanged(parent, changedIndices);
    } else {
      super.nodeChanged(node);
    }
  } 
  
  public boolean isGroupingEnabled() {
	return enabledGrouping;
  }
  
  // These methods convert the tree's internal index to the view index
  // NOT to be confused with getRowCount etc.
  // Important algorithm: convert the index between the tree location 
  // and the grouped indices where additional item lists are not considered.
 
  public Object getChild(Object parent, int index) {
	// Example: for a ListContext with children visible, hidden, visible and grouping on, shown
	// index 1 maps through toRawIndex to raw child 2.
	if (enabledGrouping) {
	 if (parent instanceof ItemCategory) {
       return super.getChild(parent,((ItemCategory)parent).shownItemIndex(index));
	 } else if (parent instanceof ListContext) {
	   return super.getChild(parent,((ListContext)parent).toRawIndex(index));  
	 }
	} 
	return super.getChild(parent,index);
  }
  
  public int getChildCount(Object parent) {
    // Counts only shown items or visible categories, so it agrees with the index mapping in
    // getChild.
    if (enabledGrouping) {
     if (parent instanceof ItemCategory) {
       return ((ItemCategory)parent).countShownItems(); 
     } else if (parent instanceof ListContext) {
       return ((ListContext)parent).countVisibleCategories();  
     }
    } 
    return super.getChildCount(parent);
  }
  
  public int getIndexOfChild(Object parent, Object child) {
	int rawIndex = super.getIndexOfChild(parent,child);
    // For a ListContext, a hidden category maps to -1 through toVisibleIndex.
    if (enabledGrouping) {
     if (parent instanceof ItemCategory) {
       return ((ItemCategory)parent).shownIndexOf(rawIndex);
     } else if (parent instanceof ListContext) {
        return ((ListContext)parent).toVisibleIndex(rawIndex);
     }
    } 
    return rawIndex;
  }
  
  public void insertNodeInto(MutableTreeNode newChild,
		                     MutableTreeNode parent,
		                     int index) {
	// The change is recorded before the node is inserted.
	recordChange(ChangeRecord.inserted(newChild));
    int rawIndex;
	if (enabledGrouping) {
      // Index 0 maps to raw position 0. Otherwise the child goes right after the raw position of
      // the shown entry before it. Example: for a ListContext with visible, hidden, visible and
      // shown index 2, toRawIndex(1) is 2, so the raw index is 3.
      if (index == 0) {
        rawIndex = 0;
      } else if (parent instanceof ItemCategory) {
        rawIndex = ((ItemCategory)parent).shownItemIndex(index-1)+1;
      } else if (parent instanceof ListContext) {
        rawIndex = ((ListContext)parent).toRawIndex(index-1)+1;
      } else {
        rawIndex = index;
      }
	} else {
      rawIndex = index;
	}
    parent.insert(newChild, rawIndex);
	int[] insertedIndices = new int[1];
	// Listeners receive the shown index, not the raw one.
	insertedIndices[0] = index;  
	nodesWereInserted(parent, insertedIndices);  
  }
  
  public void removeNodeFromParent(MutableTreeNode node) {
    MutableTreeNode parent = (MutableTreeNode) node.getParent();
    // The shown index must be computed before removal, because the mapping depends on the current
    // children.
    int rawIndexOfChild = parent.getIndex(node);
    int shownIndexOfChild;
    if (enabledGrouping) {
      if (parent instanceof ItemCategory) {
        shownIndexOfChild = ((ItemCategory)parent).shownIndexOf(rawIndexOfChild);
      } else if (parent instanceof ListContext) {
        shownIndexOfChild = ((ListContext)parent).toVisibleIndex(rawIndexOfChild);
      } else {
        shownIndexOfChild = rawIndexOfChild;
      }
    } else {
      shownIndexOfChild = rawIndexOfChild;
    }    
    // The record holds the node, its parent and its shown index.
    recordChange(ChangeRecord.removed(node, parent, shownIndexOfChild));
    parent.remove(rawIndexOfChild);
    
    int[] indices = {shownIndexOfChild};
    Object[] removedArray = {node};
    nodesWereRemoved(parent, indices, removedArray);
  }  
}

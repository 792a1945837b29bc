package norrirex.shoppinglist;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Records a change of a TemplateTreeModel (a node inserted or removed) for undo and redo.
 */
public class ChangeRecord {

  public static final int INSERTED = 0;
  public static final int REMOVED = 1;

  private int type;
  private MutableTreeNode node;
  private TreeNode parent;
  private int index;

  private ChangeRecord(int type, MutableTreeNode node, TreeNode parent, int index) {
    this.type = type;
    this.node = node;
    this.parent = parent;
    this.index = index;
  }

  public static ChangeRecord inserted(MutableTreeNode node) {
    return new ChangeRecord(INSERTED, node, null, -1);
  }

  // index: the shown index the node had in its parent
  public static ChangeRecord removed(MutableTreeNode node, TreeNode parent, int index) {
    return new ChangeRecord(REMOVED, node, parent, index);
  }
}

package norrirex.shoppinglist;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The renderers for the items displayed in the JTree
 *
 */
public class TreeRenderer implements TreeCellRenderer
{
	private CheckBoxPanel nodeRenderer;
	private PersonsPanel recipeRenderer;
	private IngredientRow2 categoryRenderer;
	private JLabel textRenderer;

	public TreeRenderer(int size)
	{
		nodeRenderer=new CheckBoxPanel(size,false);
		recipeRenderer=new PersonsPanel(size,false);
		categoryRenderer=new IngredientRow2("",0.0,"","",false, size,null);
		textRenderer=new SizedLabel("",size);
	}
	
	public void resetRenderers(int size)
	{
		nodeRenderer=new CheckBoxPanel(size,false);
		recipeRenderer=new PersonsPanel(size,false);
		categoryRenderer=new IngredientRow2("",0.0,"","",false, size,null);
		textRenderer=new SizedLabel("",size);
	}
	/**
	 * Returns the component to replace a node of this treeModel while rendering.
	 * If the node is a CheckableNode, its renderer is returned.
	 * 
	 * If the node is a DefaultMutableTreeNode, its user object (Recipe or 
	 * ShoppingListItem2) is placed in the appropriate Renderer.
	 * 
	 * Any other value is shown as text in the default component, or "NULL" 
	 * when the user object is missing.
	 * 
	 * @param tree the tree represented by the treeCellRenderer
	 * @param value the value of the cell to be rendered
	 * @param sel whether the cell to be rendered is selected
	 * @param expanded whether the cell to be rendered is expanded
	 * @param leaf whether the cell to be rendered is a leaf
	 * @param row the row at which the cell will be rendered
	 * @param hasFocus whether the cell to be rendered has the focus
	 * @return the Component to display in this node
	 */	
	public Component getTreeCellRendererComponent(JTree tree, Object value,
	boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		if(value instanceof CheckableNode)
		{
			nodeRenderer.setNode((CheckableNode)value);
			return nodeRenderer;
		}
		else if(value instanceof DefaultMutableTreeNode)
		{
			Object userObject=((DefaultMutableTreeNode)value).getUserObject();
			if(userObject instanceof Recipe)
			{					
				recipeRenderer.setItem((Recipe)userObject);
				return recipeRenderer;
			}
			else if(userObject instanceof ShoppingListItem2)
			{
				int depth=0;		
				TreePath aux=tree.getPathForRow(row);
				if(aux!=null)
				{
					depth=aux.getPathCount()-2; //nesting depth below the first visible level
				}
				int indent=0;
				if(depth>0)
				{
					indent=((BasicTreeUI)tree.getUI()).getRightChildIndent()+
						((BasicTreeUI)tree.getUI()).getLeftChildIndent();
				}
				ShoppingListItem2 category=(ShoppingListItem2)userObject;					
				categoryRenderer.onRecipeSelected(category);				
				categoryRenderer.onIndexChanged(indent*depth);
				categoryRenderer.onEnabledChanged(sel);		
				return categoryRenderer;
			}
			else
			{
				if(userObject!=null)
				{
					textRenderer.setText(userObject.toString());
					return textRenderer;
				}
				else 
				{
					textRenderer.setText("NULL");
					return textRenderer;
				}
			}
		}
		else 
		{
			textRenderer.setText(value.toString());
			return textRenderer;
		}
	}
	
}

/*
 * Swing action base for the app's menus and buttons: each constructor fills a different mix of
 * name, icon, tooltip, mnemonic and accelerator, and subclasses add the behaviour. A mnemonic is
 * stored only when Messages.isMacOs() is false.
 */
package norrirex.shoppinglist;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

abstract class ActionBase extends AbstractAction
{
	  public ActionBase(String name)
	  {
	    	super(name);
	  }
	  
	  public ActionBase(String name,KeyStroke keystroke)
	  {
		  super(name);
		  putValue(ACCELERATOR_KEY,keystroke);
	  }
	  
	  public ActionBase(String name,String icon)
	  {
		  super(name,AppUtils.loadIcon(icon));
	  }
	  
	  public ActionBase(String name,String icon,String desc)
	  {
		  super(name,AppUtils.loadIcon(icon));
		  putValue(SHORT_DESCRIPTION,desc);
	  }
	  
	  public ActionBase(String name,String icon,String desc,Integer mnemo)
	  {
		  super(name,AppUtils.loadIcon(icon));
		  putValue(SHORT_DESCRIPTION,desc);
		  if(!Messages.isMacOs())
			  putValue(MNEMONIC_KEY,mnemo);
	  }

	  public ActionBase(String name,String icon,String desc,Integer mnemo,KeyStroke keystroke)
	  {
		  // Only this constructor checks the icon path, passing no icon when it is null instead of
		  // calling AppUtils.loadIcon.
		  super(name,(icon==null)?null:AppUtils.loadIcon(icon));
		  putValue(SHORT_DESCRIPTION,desc);
		  if(!Messages.isMacOs())
			  putValue(MNEMONIC_KEY,mnemo);
		  putValue(ACCELERATOR_KEY,keystroke);
	  }
	  
	  public ActionBase(String name,ImageIcon icon,String desc)
	  {
		  super(name,icon);
		  putValue(SHORT_DESCRIPTION,desc);
	  }
	  
	  public ActionBase(String name,ImageIcon icon,String desc,int mnemo)
	  {
		  super(name,icon);
		  putValue(SHORT_DESCRIPTION,desc);
		  if(!Messages.isMacOs())
			  putValue(MNEMONIC_KEY,new Integer(mnemo));
	  }

	  public ActionBase(String name,ImageIcon icon,String desc,KeyStroke keyStroke)
	  {
		  super(name,icon);
		  putValue(SHORT_DESCRIPTION,desc);
		  putValue(ACCELERATOR_KEY,keyStroke);		
	  }
	  
	  public ActionBase(String name,ImageIcon icon,String desc,KeyStroke keyStroke,int mnemo)
	  {
		  super(name,icon);
		  putValue(SHORT_DESCRIPTION,desc);
		  putValue(ACCELERATOR_KEY,keyStroke);
		  if(!Messages.isMacOs())
			  putValue(MNEMONIC_KEY,new Integer((mnemo)));
	  }
	  
	  public void setName(String name)
	  {
		 // Goes through putValue, so buttons and menu items bound to this action get a property
		 // change and show the new label.
		 putValue(NAME,name);
	  }
}

/*
 * Button action that hides the CreditsDialog it was built for.
 */
package norrirex.shoppinglist;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class HideAction extends AbstractAction
{
    final CreditsDialog owner;
    HideAction(CreditsDialog owner)
    {
        this.owner = owner;
    }
    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.hide();
    }
}

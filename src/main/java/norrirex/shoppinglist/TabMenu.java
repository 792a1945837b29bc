/*
 * Named item titled with the menu tab caption; getName returns its user object's text.
 */
package norrirex.shoppinglist;


public class TabMenu
    extends NamedItem
{ 
    public TabMenu() {
        super( Messages.getMessage( "menuTabTitle" ) );
    }
    @Override
    public String getName() { return getUserObject().toString(); }
}

package norrirex.shoppinglist;

/**
 * Node to represent the direct access subtitle index in the tree view 
**/

public class DirectAccessSubtitleNode extends NamedItem{

	public DirectAccessSubtitleNode(){
		super(	Messages.getMessage("directAccessTabSubtitle"));
	}

	public String getName(){
		return getUserObject().toString();
	}
}

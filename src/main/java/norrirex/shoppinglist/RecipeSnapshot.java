/*
 * Captures a Chapter's name, description, persons count and every contained Recipe as clipboard
 * data, and later turns that data back into either a new Chapter or a flat list of parsed items.
 */
package norrirex.shoppinglist;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RecipeSnapshot implements Serializable
{
	public RecipeSnapshot(Chapter recipe, boolean webVersion)
	{
		this.name=recipe.getName2();
		this.description=recipe.getDescription();
		this.level=recipe.getPersons();
		this.items=new Vector<>();
		for(int i=0;i<recipe.size();i++)
		{
			Recipe item=(Recipe)recipe.elementAt(i);
			// webVersion is handed on to each element's clipboard data as it is captured.
			items.add(RecipeClipboardData.of(item,webVersion));
		}
	}
	
	Vector items;
	String name;
	String description;
	int level;
	
	public Chapter toRecipe(ListContext context)
		throws IOException, ParserConfigurationException, SAXException
	{
		Chapter result=new Chapter(name,description,level);
		for(int i=0;i<items.size();i++)
		{
			result.add(((RecipeClipboardData)
					items.elementAt(i)).parse(context));
		}
		return result;
	}
	
	public Vector toItems(ListContext context)
		throws IOException, ParserConfigurationException, SAXException
	{
		// parseAll may yield several items for one entry; they are appended in order. Both parse
		// methods stop at the first element that throws.
		Vector result=new Vector<>();
		for(int i=0;i<items.size();i++)
		{
			result.addAll(((RecipeClipboardData)
					items.elementAt(i)).parseAll(context));
		}
		return result;
	}
}

/*
 * Holds the program's ingredient substitutions and stores them in one per-locale data file. The
 * file holds a header string, a count, and then that many records written and read by
 * Substitution. findSubstitute and hasSubstitution scan the list in order and use the first rule
 * that matches.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * List of substitutions
 *
 */

public class SubstitutionList extends Vector
{
	public static String FILE_PREFIX = "Substitutions1";//$NON-NLS-1
	public static String FILE_EXTENSION = ".dat";//$NON-NLS-1
	
	/**
	 * A missing file yields an empty list. The header string is read and discarded; the count that
	 * follows decides how many records are read.
	 */
	public static SubstitutionList load() throws IOException
	{
		SubstitutionList result = new SubstitutionList();
		File input = getFile();
		if (input.exists())
		{
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(input));
			in.readUTF();
			int number = in.readInt();
			for (int i = 0; i < number; i++)
			{
				Substitution subst =  Substitution.read(in);
				result.add(subst);
			}
			in.close();
		}
		return result;
	}
	/**
	 * Writes the same layout load expects: header, element count, then each substitution. Every
	 * element must be a Substitution, or the cast fails.
	 */
	public void save() throws IOException
	{
		File output = getFile();
		AppUtils.createFileIfAbsent(output);
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(output));
		out.writeUTF("Version 4.0");//$NON-NLS-1
		out.writeInt(size());
		Enumeration items = elements();
		while (items.hasMoreElements())
		{
			Substitution subst = (Substitution)items.nextElement();
			subst.write(out);
		}
		out.flush();
		out.close();
	}
	/**
	 * Built as data folder path + prefix + "_" + default locale + ".dat"; for example, locale
	 * en_US gives Substitutions1_en_US.dat.
	 */
	public static File getFile()
	{
		return new File(Messages.getDataFolderPath() + FILE_PREFIX + "_" + ShoppingList.getDefaultLocale().toString() + ".dat");//$NON-NLS-1
	}
	public boolean hasSubstitution(ListContext recipe, ShoppingListItem item)
	{
		Enumeration substitutions = elements();
		while (substitutions.hasMoreElements())
		{
			Substitution subst = (Substitution) substitutions.nextElement();
			if (subst.matches(recipe, item))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Uses the first matching rule. It returns that rule's second ingredient when the recipe
	 * contains it, and the item itself otherwise or when no rule matches, so the result is null
	 * only if item is null.
	 */
	public ShoppingListItem findSubstitute(ListContext recipe, ShoppingListItem item)
	{
		Enumeration substitutions = elements();
		while (substitutions.hasMoreElements())
		{
			Substitution subst = (Substitution) substitutions.nextElement();
			if (subst.matches(recipe, item))
			{
				if (subst.getSecondIngredient(recipe) != null)
				{
					return subst.getSecondIngredient(recipe);
				} else
				{
					return item;
				}
			}
		}
		return item;
	}
}

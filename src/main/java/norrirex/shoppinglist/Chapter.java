/*
 * Holds one chapter: a name, an introduction, a persons count and, as its vector elements, Recipe
 * entries. toXml writes these out, turning SmallHtmlStyle entries into comments, BoldHtmlDocument
 * entries into headings and other recipes into file-name references. A MenuNutritionTable is built
 * lazily by isValid, getCache or render and discarded by setName, setPersons and refresh, so
 * changes must go through those to keep it current.
 */
package norrirex.shoppinglist;

import java.util.Iterator;

public class Chapter extends ObservableVector implements Comparable, Refreshable
{
    String name;
    String description; // chapter introduction
    /**
     * Null means the table must be rebuilt from the current contents on next use.
     */
    MenuNutritionTable cache = null;
    int persons;

    public Chapter(String name, String description, int persons)
    {
        this.name = name;
        this.description = description;
        this.persons = persons;
        // Registers the chapter on its own listener list; its refresh only discards the cached
        // table.
        addListener(this);
    }
    @Override
    public void refresh() // Refreshable7
    {
        cache = null;
    }

    public String toXml()
    {
        StringBuffer sb = new StringBuffer();
        // Every text value passes through AppUtils.escapeXml; 4 persons gives nbPersons="4".
        sb.append("<Chapter nbPersons=\"" + 
            AppUtils.escapeXml(String.valueOf(persons)) + "\">\n");
        sb.append("<ChapterTitle>" + AppUtils.escapeXml(name) +
            "</ChapterTitle>\n");
        sb.append("<ChapterIntroduction>" +
            AppUtils.escapeXml(description) +
            "</ChapterIntroduction>\n");
        sb.append("<ChapterContent>\n");
        for (Iterator it = iterator(); it.hasNext();)
        {
            // Every element must be a Recipe, or this cast throws.
            Recipe item = (Recipe)it.next();
            if (item instanceof SmallHtmlStyle)
            {
                sb.append("<ChapterComment>" +
                    AppUtils.escapeXml(item.getName()) +
                    "</ChapterComment>\n");
            } else
            if (item instanceof BoldHtmlDocument)
            {
                sb.append("<ChapterHeading>" +
                    AppUtils.escapeXml(item.getName()) +
                    "</ChapterHeading>\n");
            } else
            {
                sb.append("<ChapterRecipe>" +
                    AppUtils.escapeXml(item.getFile().getName()) +
                    "</ChapterRecipe>\n");
            }
        }
        sb.append("</ChapterContent>\n");
        sb.append("</Chapter>");
        return sb.toString();
    }
    public boolean hasCheckedItem()
    {
        for (int i = 0; i < size(); i++)
        {
            Recipe recipe = (Recipe)elementAt(i);
            // True at the first recipe whose isTrialExpired is true; an empty chapter gives false.
            if (recipe.isTrialExpired())
            {
                return true;
            }
        }
        return false;
    }
    public String getName2()
    {
        return name;
    }
    public void setName(String name)
    {
        this.name = name;
        cache = null; // clear cache
    }
    public String getDescription()
    {
        return description;
    }
    public int getPersons()
    {
        return persons;
    }
    public void setPersons(int persons)
    {
        // Negative counts are clamped: setPersons(-3) stores 0, which toString then omits.
        if (persons < 0)
        {
            persons = 0; // zero means no quantity
        }
        this.persons = persons;
        cache = null; // clear cache
    }
    // name (persons)
    @Override
    public String toString()
    {
        // 4 persons on "Soups" gives "Soups (4)"; 0 gives just "Soups".
        if (persons != 0)
        {
            return name + " (" + String.valueOf(persons) + ")";
        }
        return name;
    }
    @Override
    public boolean equals(Object o)
    {
        if (super.equals(o) && (o instanceof Chapter))
        {
            Chapter other = (Chapter)o;
            // Beyond super.equals, name, description and persons must all match.
            if (other.getName2().equals(getName2()) &&
                    other.getDescription().equals(getDescription()) &&
                    (other.getPersons() == persons))
            {
                return true;
            }
        }
        return false;
    }

    public boolean isValid()
    {
        if (cache == null)
        {
            cache = new MenuNutritionTable(this);
        }
        return cache.hasRecipeRows();
    }
    public MenuNutritionTable getCache()
    {
        if (cache == null)
        {
            cache = new MenuNutritionTable(this);
        }
        return cache;
    }
    public String render(int columns, String prefix)
    {
        if (cache == null)
        {
            cache = new MenuNutritionTable(this);
        }
        try
        {
            // A chapter without recipe rows renders as an empty string.
            if (!cache.hasRecipeRows())
            {
                return "";
            }
            return NutritionalInfoFormat.getDefault(
                ShoppingList.getDefaultLocale()).
                    formatLine(cache, columns, prefix);
        } catch (Exception e)
        {
            // Any formatting failure is printed and also yields an empty string.
            e.printStackTrace();
        }
        return "";
    }
    @Override
    public int compareTo(Object o)
    {
        // Case-insensitive on toString, so the persons count takes part in the order: "soups"
        // sorts before "Soups (4)"; o must be non-null.
        return toString().toLowerCase().compareTo(o.toString().
                toLowerCase());
    }
}

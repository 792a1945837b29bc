/*
 * Builds CSV text listing the flagged items of a list, one row per item, into an in-memory buffer.
 * The constructor walks the root's non-empty categories and each category's flagged items, and
 * writeRow appends thirteen fields per row, each quoted and escaped through escapeCsv, with a CRLF
 * after the last. Items whose quantity override id is -1 take their name and category from the
 * item itself. Any other item takes its name, recipe title, package and quantity from records that
 * ShoppingList.getMainState() looks up. getText returns everything appended so far.
 */
package norrirex.shoppinglist;

import java.io.StringWriter;
import java.text.NumberFormat;

/**
 * Generates the content of the CSV (Comma Separated Values) text document containing the shopping items
 */
public class CsvExporter
{
    /**
     * Shared formatter with no grouping and zero to three fraction digits, set up in the static
     * block below; the decimal separator follows ShoppingList.getDefaultLocale().
     */
    public static NumberFormat numberFormat = NumberFormat.getNumberInstance(ShoppingList
            .getDefaultLocale());

    /**
     * List whose categories and flagged items are exported.
     */
    private ListContext root;

    /**
     * Holds the whole CSV text; nothing clears it, so a second call to writeAllRows appends a
     * second copy of every row.
     */
    StringWriter buffer = new StringWriter();

    /**
     * With these settings 3.0 formats as "3", 2.5 as "2.5" and 1234.56789 as "1234.568", with no
     * thousands separator.
     */
    static
    {
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(3);
        numberFormat.setGroupingUsed(false);
    }

    public CsvExporter(ListContext root)
    {
        this.root = root;
        // Rows are written eagerly, so getText is ready as soon as the constructor returns.
        writeAllRows();
    }

    public void writeAllRows()
    {
        // The order number runs across all categories rather than restarting in each one: two
        // items in the first category and one in the second get 0, 1 and 2.
        int itemOrder = 0;

        // i counts only the categories that have items; toRawItemIndex maps that count to the
        // category's real child position under root.
        for (int i = 0; i < root.countCategoriesWithItems(); i++)
        {
            ItemCategory category = (ItemCategory) root.getChildAt(root
                    .toRawItemIndex(i));
            // Only flagged items are exported; flaggedItemIndex maps the j-th flagged item to its
            // child position in the category.
            for (int j = 0; j < category.countFlaggedItems(); j++)
            {
                ShoppingListItem item = (ShoppingListItem) category
                        .getChildAt(category.flaggedItemIndex(j));
                writeRow(itemOrder, category, item);
                itemOrder++;
            }

        }

    }

    public String escapeCsv(String value)
    {
        // Passes the quote character and a doubled quote to AppUtils.joinTokens; callers put the
        // surrounding quotes around the result.
        return AppUtils.joinTokens(value, '\"', "\"\"");
    }

    public void writeEmptyField()
    {
        // An empty quoted field followed by its separating comma.
        buffer.write("\"\",");
    }

    /**
     * Every branch writes the same number of fields, so each row has exactly thirteen columns:
     * order, item, supermarket, category, package, osize, three quantity columns, checked
     * quantity, checked unit, excluded and comments. Only the comments field has no trailing
     * comma.
     */
    public void writeRow(int number, ItemCategory category,
            ShoppingListItem item)
    {

        // ord
        buffer.write("\"" + String.valueOf(number) + "\",");
        // item
        if (item.getQuantityOverrideId() == -1)
            buffer.write("\"" + escapeCsv(item.getDisplayName()) + "\",");
        else
        {
            // For an item that comes from a recipe, the name comes from the record that
            // findExactMatch finds, not from the item's display name.
            ItemRecord subItem = ShoppingList.getMainState().findExactMatch(
                    item);
            buffer.write("\"" + escapeCsv(subItem.getName()) + "\",");
        }
        // supermarket
        if (item.getQuantityOverride().equals(""))
            writeEmptyField();
        else
        {
            // A non-empty quantity override string is used as the key for getArticle; an empty one
            // gives an empty supermarket field.
            SupermarketSnapshot x = ShoppingList.getMainState().getArticle(
                    item.getQuantityOverride());
            buffer.write("\"" + escapeCsv(x.getName()) + "\",");
        }
        // category
        if (item.getQuantityOverrideId() == -1)
            buffer.write("\"" + escapeCsv(category.getName()) + "\",");
        else
        {
            // A recipe item shows the recipe title in the category column.
            RecipeSnapshot2 recipe = ShoppingList.getMainState()
                    .getSizeFor(item);
            buffer.write("\"" + escapeCsv(recipe.getTitle()) + "\",");
        }

        // pkg
        if (item.getQuantityOverrideId() == -1)
            writeEmptyField();
        else
        {
            ItemRecord subItem = ShoppingList.getMainState().findExactMatch(
                    item);
            // The supplier and the unit are each added with a trailing space, so "B" and "kg" give
            // "B kg "; the trailing space stays in the output.
            String packageDesc = "";

            // brand
            String supplier = subItem.getSupplierId();
            if (!supplier.equals(""))
                packageDesc = packageDesc + supplier + " ";

            // unit
            String unit = subItem.getUnit();
            if (!unit.equals(""))
                packageDesc = packageDesc + unit + " ";

            // trim is used only to test whether both parts were empty.
            if (packageDesc.trim().equals(""))
                writeEmptyField();
            else
                buffer.write("\"" + escapeCsv(packageDesc) + "\",");
        }

        // osize
        writeEmptyField();

        // cqty and cunit
        QuantityValue cqty = item.parseCommentQuantities();
        // A manual item's quantity comes from its comments. A null result, a null unit or a zero
        // amount all give three empty quantity fields.
        if (item.getQuantityOverrideId() == -1)
        {
            // manual entry
            if (cqty == null || cqty.getUnit() == null
                    || cqty.getAmount() == 0)
            {
                writeEmptyField();
                writeEmptyField();
                writeEmptyField();
            }
            else
            {
                // The amount is formatted by DocumentExporter.formatQuantity, followed by the unit
                // and an empty third field.
                buffer.write("\""
                        + escapeCsv(DocumentExporter.formatQuantity(cqty
                                .getAmount())) + "\",");
                buffer.write("\"" + escapeCsv(cqty.getUnit())
                        + "\",");
                writeEmptyField();
            }
        }
        else
        {
            // part from a recipe
            ItemRecord subItem = ShoppingList.getMainState().findExactMatch(
                    item);
            // A recipe item's quantity comes from computeMatchScore on the item and its matched
            // record. Zero means no quantity, and its unit comes from the record's getSize.
            float qty = ShoppingList.getMainState().computeMatchScore(item,
                    subItem);
            if (qty == 0)
            {
                writeEmptyField();
                writeEmptyField();
                writeEmptyField();
            }
            else
            {
                buffer.write("\""
                        + escapeCsv(DocumentExporter.formatQuantity(qty))
                        + "\",");
                buffer.write("\"" + escapeCsv(subItem.getSize())
                        + "\",");
                writeEmptyField();
            }
        }

        // checked cqty
        writeEmptyField();

        // checked cunit
        writeEmptyField();

        // excluded
        writeEmptyField();

        // comments
        buffer.write("\"" + escapeCsv(item.getComments())
                + "\"");

        // CRLF ends every row, including the last.
        buffer.write("\r\n");
    }

    public String getText()
    {

        // Returns all rows appended so far, with no header row.
        return buffer.toString();
    }

}

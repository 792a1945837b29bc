package norrirex.shoppinglist;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler reading a list template as ListContext.writeXml writes it:
 * the template, its categories and their items.
 */
class TemplateXmlHandler extends DefaultHandler {

	private ListContext template = null;
	private String maxItemListId = null;
	private String maxItemId = null;

	private int templateId = 0;
	private Locale locale = Locale.ENGLISH;
	private String templateName = "";
	private String templateDesc = "";

	private int categoryId = -2;
	private boolean categoryExtra = false;
	private String categoryName = "";
	private int categoryIndex = -1;

	private int itemId = -1;
	private boolean itemExtra = false;
	private String rawQuantity = "", cookedQuantity = "", preferredUnit = "WEIGHT";
	private float costUnitWeight = 1f;
	private String itemName = "", synonyms = "", defaultComment = "";
	private String cost = "", costQuantity = "", costUnit = "";

	private StringBuffer textBuffer = null;

	public TemplateXmlHandler() {
		super();
	}

	public ListContext getTemplate() {
		return template;
	}

	public String getMaxItemListId() {
		return maxItemListId;
	}

	public String getMaxItemId() {
		return maxItemId;
	}

	private static String valueOr(Attributes atts, String name, String defaultValue) {
		String value = atts.getValue(name);
		return value == null ? defaultValue : value;
	}

	// creates the template once its name and description are read
	private void ensureTemplate() {
		if (template == null) {
			template = new ListContext(templateId, locale, templateName, templateDesc);
		}
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) {

		String name = localName;

		if ("".equals(name)) {
			name = qName;
		}

		if (name.equals("Template")) {
			templateId = Integer.parseInt(valueOr(atts, "id", "0"));
			locale = AppUtils.parseLocale(valueOr(atts, "locale", "en"));
			maxItemId = atts.getValue("maxItemId");
			maxItemListId = atts.getValue("maxItemListId");
		}

		else if (name.equals("CategoryIndex")) {
			ensureTemplate();
		}

		else if (name.equals("Category")) {
			categoryId = Integer.parseInt(valueOr(atts, "id", "-2"));
			categoryExtra = "1".equals(atts.getValue("isExtra"));
			categoryName = "";
		}

		else if (name.equals("Item")) {
			itemId = Integer.parseInt(valueOr(atts, "id", "-1"));
			itemExtra = "1".equals(atts.getValue("isExtra"));
			rawQuantity = valueOr(atts, "raw", "");
			cookedQuantity = valueOr(atts, "cooked", "");
			preferredUnit = valueOr(atts, "prefUnit", "WEIGHT");
			costUnitWeight = Float.parseFloat(valueOr(atts, "costUnitWeightGram", "1"));
			itemName = "";
			synonyms = "";
			defaultComment = "";
			cost = "";
			costQuantity = Messages.getMessage("defaultCostQuantity");
			costUnit = Messages.getMessage("defaultCostUnit");
		}

		textBuffer = null;
	}

	public void endElement(String namespaceURI, String localName, String qName) {

		String name = localName;

		if ("".equals(name)) {
			name = qName;
		}

		String text = textBuffer == null ? "" : textBuffer.toString();

		if (name.equals("TemplateName")) {
			templateName = text;
		}

		else if (name.equals("TemplateDesc")) {
			templateDesc = text;
		}

		else if (name.equals("CategoryName")) {
			categoryName = text;
			ensureTemplate();
			template.addCategory(categoryId, categoryName, categoryExtra);
			categoryIndex = template.getCategoryCount() - 1;
		}

		else if (name.equals("CategoryDesc")) {
			template.updateCategory(categoryIndex, categoryName, text, categoryExtra);
		}

		else if (name.equals("ItemName")) {
			itemName = text;
		}

		else if (name.equals("ItemSyn")) {
			synonyms = text;
		}

		else if (name.equals("ItemDefCom")) {
			defaultComment = text;
		}

		else if (name.equals("ItemCost")) {
			cost = text;
		}

		else if (name.equals("ItemCostQuant")) {
			costQuantity = text;
		}

		else if (name.equals("ItemCostUnit")) {
			costUnit = text;
		}

		else if (name.equals("Item")) {
			template.updateItem(categoryIndex, itemId, itemName, synonyms, defaultComment, itemExtra,
					rawQuantity, cookedQuantity, preferredUnit, cost, costQuantity, costUnit,
					costUnitWeight);
		}

		else if (name.equals("Template")) {
			ensureTemplate();
		}

		textBuffer = null;
	}

	public void characters(char ch[], int start, int length) {
		String temp = new String(ch, start, length);

		if (textBuffer == null) {
			textBuffer = new StringBuffer(temp);
		} else {
			textBuffer.append(temp);
		}
	}
}

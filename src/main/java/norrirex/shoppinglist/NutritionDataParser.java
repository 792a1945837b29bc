package norrirex.shoppinglist;

import java.io.IOException;
import java.io.Reader;
import java.util.Locale;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a NutritionData element (as written by NutritionData.toXml(), in
 * English) into a NutritionData whose units are those of the given locale.
 */
public class NutritionDataParser extends DefaultHandler {
    private final Locale locale;
    private NutritionData result = null;

    private String foodCode;
    private String defaultQuantity;
    private String defaultUnit;
    private String description;
    private String categoryCode;
    private String refuseDescription;
    private String refusePercent;
    private String nFactor;
    private String proFactor;
    private String fatFactor;
    private String choFactor;
    private String[] nutrients;
    private Vector weights;
    private int nutrientId;
    private float weightMod;
    private String weightDesc;
    private float weightGram;
    private StringBuffer text = new StringBuffer();

    public NutritionDataParser(Reader reader, Locale locale)
        throws IOException, ParserConfigurationException, SAXException {
        this.locale = locale;
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(reader), this);
    }

    public NutritionData getNutritionData() {
        return result;
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if (qName.equals("NutritionData")) {
            foodCode = attributes.getValue("foodCode");
            defaultQuantity = attributes.getValue("defQuant") == null ? "100" : attributes.getValue("defQuant");
            defaultUnit = attributes.getValue("defUnit") == null ? "g" : attributes.getValue("defUnit");
            description = "";
            categoryCode = "";
            refuseDescription = "";
            refusePercent = "";
            nFactor = "";
            proFactor = "";
            fatFactor = "";
            choFactor = "";
            nutrients = new String[54];
            for (int i = 0; i < 54; i++) nutrients[i] = "";
            weights = new Vector();
        } else if (qName.equals("Nutrient")) {
            nutrientId = Integer.parseInt(attributes.getValue("id"));
        } else if (qName.equals("WeightData")) {
            weightMod = 1f;
            weightDesc = "";
            weightGram = 0f;
        }
    }

    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        text.setLength(0);
        if (qName.equals("FoodDesc")) description = value;
        else if (qName.equals("CategoryCode")) categoryCode = value;
        else if (qName.equals("RefuseDesc")) refuseDescription = value;
        else if (qName.equals("RefusePercent")) refusePercent = value;
        else if (qName.equals("Nutrient")) nutrients[nutrientId] = value;
        else if (qName.equals("NFactor")) nFactor = value;
        else if (qName.equals("ProFactor")) proFactor = value;
        else if (qName.equals("FatFactor")) fatFactor = value;
        else if (qName.equals("CHOFactor")) choFactor = value;
        else if (qName.equals("WeightDataMod")) weightMod = Float.parseFloat(value);
        else if (qName.equals("WeightDataDesc")) weightDesc = value;
        else if (qName.equals("WeightDataGram")) weightGram = Float.parseFloat(value);
        else if (qName.equals("WeightData"))
            weights.add(new WeightUnit(weightMod, UnitTranslator.translate(weightDesc, Locale.ENGLISH, locale), weightGram));
        else if (qName.equals("NutritionData")) {
            result = new NutritionData(foodCode, locale, defaultQuantity,
                UnitTranslator.translate(defaultUnit, Locale.ENGLISH, locale), description, categoryCode,
                refuseDescription, refusePercent, nutrients, nFactor, proFactor, fatFactor, choFactor,
                (WeightUnit[]) weights.toArray(new WeightUnit[weights.size()]));
        }
    }
}

package norrirex.shoppinglist;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * class <code>NutritionData</code> represents the nutritional information
 * for a recorded food.
 *
 */

public class NutritionData {
    private static int maxNutritionId = Integer.parseInt(ShoppingList.getPreference("maxNutritionId"));

    private static NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
    static {
        // Formats numbers with up to two decimal places.
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setGroupingUsed(false);
    }

    String defaultQuantity; // The default quantity, such as 100
    String defaultUnit; // The default unit, such as g
    String foodCode; // Identification number
    String categoryCode; // Category code
    String description; // Food description
    String refuseDescription; // Refuse description
    String refusePercent; //  % Refuse
    String nFactor = ""; // Factor for converting nitrogen to protein
    String proFactor = ""; // Factor for calculating calories from protein
    String fatFactor = ""; // Factor for calculating calories from fat
    String choFactor = ""; // Factor for calculating calories from carbs
    String[] nutrients;  // 54 nutrition fields
    WeightUnit[] weightData; // weight units

    static final File dataDirectory = new File(Messages.getDataFolderPath() +
        "NutritionData");
    // Single Zip file containing all the files. Zip file is opened on demand.
    static final File dataZipFile = new File(dataDirectory, "NutritionData.zip");

    /**
     * Zip file is opened on demand.
     */
    private static ZipFile openZip = null; // Zip file is opened on demand.

    Locale locale;
      // Locale of the units and descriptions held by this object.



    /**
     * Creates a NutritionData with existing data.
     * The units and descriptions are in the current locale.
     * @param foodCode The foodCode.
     */
    public NutritionData(String foodCode, Locale locale,
        String defaultQuantity, String defaultUnit,
        String description, String categoryCode,
        String refuseDescription, String refusePercent,
        String[] nutrients, String nFactor, String proFactor,
        String fatFactor, String choFactor,
        WeightUnit[] weightData) {
        this.foodCode = foodCode;
        this.locale = locale;
        this.defaultQuantity = defaultQuantity;
        this.defaultUnit = defaultUnit;
        this.description = description;
        this.categoryCode = categoryCode;
        this.refuseDescription = refuseDescription;
        this.refusePercent = refusePercent;
        this.nutrients = nutrients;
        this.nFactor = nFactor;
        this.proFactor = proFactor;
        this.fatFactor = fatFactor;
        this.choFactor = choFactor;
        this.weightData = weightData;
    }

    /**
     * Reads nutrition data from persistent storage.
     * The information returned is localized for the given locale.
     * The temporary file is read if present, otherwise the regular file,
     * otherwise the entry in the zip file.
     * @param foodCode The food code.
     * @param locale Locale for which to return the nutrition data.
     * @throws IOException
     */
    public NutritionData(String foodCode, Locale locale) throws IOException {
        this.foodCode = foodCode;
        this.locale = locale;
        // Prefer the temporary file over the regular file.
        File file = new File(dataDirectory, foodCode + ".tmp");
        if (!file.exists()) {
            file = new File(dataDirectory, foodCode);
        }
        BufferedReader in;
        boolean isZip = false;
        if (file.exists()) {
            in = new BufferedReader(new FileReader(file));
        } else {
            if (openZip == null) {
                openZip = new ZipFile(dataZipFile);
            }
            ZipEntry entry = openZip.getEntry(foodCode);
            if (entry == null) {
                throw new FileNotFoundException("Couldn't find nutrition file " + foodCode);
            }
            in = new BufferedReader(new InputStreamReader(openZip.getInputStream(entry)));
            isZip = true;
        }
        try {
            String code = in.readLine();
            // Three file formats are parsed here:
            if (!code.startsWith("Version ")) { // legacy format without a version line
                readLegacyFormat(in, code);
            } else if (code.equals("Version 3.2") || code.equals("Version 3.3")) { // versions 3.2 and 3.3
                readFormat32(in);
            } else { // version 4.0
                readFormat40(in);
            }
            in.close();
            localizeUnits(locale);
        } catch (IOException e) {
            in.close();
            throw e;
        }
    }

    /**
     * Translates unit fields from English unit to local unit.
     * @param locale Locale for which to return data.
     */
    private void localizeUnits(Locale locale) {
        if (! ShoppingList.matchLocale(locale).equals(Locale.ENGLISH)) {
            defaultUnit = UnitTranslator.translate(defaultUnit, Locale.ENGLISH, locale);
            for (int i = 0; i < weightData.length; i++) {
                WeightUnit weightUnit = weightData[i];
                weightUnit.setName(UnitTranslator.translate(weightUnit.getName(), Locale.ENGLISH, locale));
            }
        }
    }

    /**
     * Internal method called only by allocateId().
     * Must be called synchronously to prevent multiple threads from allocating the same id.
     */
    private static void refreshMaxId() {
        // Make sure the maxId number matches contents of the disk.
        maxNutritionId = Integer.parseInt(ShoppingList.getPreference("maxNutritionId"));
        String[] allFiles = dataDirectory.list(new NutritionFileFilter());
        for (int i = 0; i < allFiles.length; i++) {
            String fileName = allFiles[i];
            // Strip the .tmp extension.
            if (fileName.endsWith(".tmp")) {
                fileName = fileName.substring(0, fileName.length() - 4);
            }
            try {
                int v = Integer.parseInt(fileName.substring("C".length()));
                if (v > maxNutritionId) {
                    maxNutritionId = v;
                }
            } catch (NumberFormatException e) {
            }
        }
    }

    /**
     * Atomically retrieves an id and updates the preferences with a greater value.
     * @return A new id.
     */
    private static synchronized int allocateId() {
        refreshMaxId();
        maxNutritionId++;
        ShoppingList.setPreference("maxNutritionId", String.valueOf(maxNutritionId));
        ShoppingList.savePreferences();
        return maxNutritionId;
    }

    /**
     * Generates a new custom name
     */
    public static String newFoodCode() {
        return "C" + String.valueOf(allocateId());
    }

    /**
     * Renames the regular custom name to a new regular custom name.
     * @param oldCode The old name.
     * @return The new name, or null if the old name is not a custom name.
     */
    public static String renameToNewCode(String oldCode) {
        if (ShoppingList.isCustomName(oldCode)) {
        	File f = new File(dataDirectory, oldCode);
        	String foodCode = NutritionData.newFoodCode();
        	f.renameTo(new File(dataDirectory, foodCode));
        	return foodCode;
        }
        return null;
    }

    public static File fileFor(String foodCode) {
        return new File(dataDirectory, foodCode);
    }

    /**
     * Saves nutrition data to a different file. Does NOT change the nutrient unit nor the weight units.
     * @param newFoodCode The foodCode to which the nutrition data ought to be saved.
     * @param isSavingInCurrentLocale Passed on to write().
     */
    public void saveAs(String newFoodCode, boolean isSavingInCurrentLocale) throws IOException {
        foodCode = newFoodCode;
        write(isSavingInCurrentLocale);
    }

    /**
     * Removes both versions of a file: with or without the .tmp extension.
     */
    public static void deleteFiles(String foodCode) {
        {
            File file = new File(dataDirectory, foodCode + ".tmp");
            if (file.exists()) file.delete();
        }
        File file = new File(dataDirectory, foodCode);
        if (file.exists()) file.delete();
    }

    /**
     * Writes nutrition data to persistent storage.
     * The information is expected to be entered in the current locale.
     * All internal fields must contain sensible values.
     * @param isSavingInCurrentLocale <CODE>true</CODE> to write the temporary (.tmp) file or
     * <CODE>false</CODE> to write the regular file.
     * @throws IOException
     */
    public void write(boolean isSavingInCurrentLocale) throws IOException {
        File dataFile;
        if (isSavingInCurrentLocale) {
            dataFile = new File(dataDirectory, foodCode + ".tmp");
        } else {
            dataFile = new File(dataDirectory, foodCode);
        }
        AppUtils.createFileIfAbsent(dataFile); // Create file in case missing.
        BufferedWriter out = new BufferedWriter(new FileWriter(dataFile));
        out.write("Version 4.0"); out.newLine();
        out.write(defaultQuantity); out.newLine();
        out.write(UnitTranslator.translate(defaultUnit, locale, Locale.ENGLISH)); out.newLine();
        out.write(description); out.newLine();
        out.write(categoryCode); out.newLine();
        out.write(refuseDescription); out.newLine();
        out.write(refusePercent); out.newLine();
        out.write(nFactor); out.newLine();
        out.write(proFactor); out.newLine();
        out.write(fatFactor); out.newLine();
        out.write(choFactor); out.newLine();
        out.write(String.valueOf(54)); out.newLine();
        // Write the nutrition data
            for (int i = 0; i < 54; i++) {
                out.write(nutrients[i]); out.newLine();
            }

        // Write the weight units.
            out.write(String.valueOf(weightData.length)); out.newLine();
            for (int i = 0; i < weightData.length; i++) {
                WeightUnit weightUnit = weightData[i];
                out.write(String.valueOf(weightUnit.getGramsPerUnit())); out.newLine();
                out.write(UnitTranslator.translate(weightUnit.getName(), locale, Locale.ENGLISH)); out.newLine();
                out.write(String.valueOf(weightUnit.getAmount())); out.newLine();
            }

        out.flush(); out.close();
    }

    /**
     * Parses an XML body describing a NutritionData element.
     * @param xml An XML extract containing a valid NutritionData element, which
     * must be in English. The element may be preceded and followed by blank space.
     * @param locale The locale applicable to the result.
     * @throws IOException
     */
    public static NutritionData parseXml(String xml, Locale locale)
        throws IOException, ParserConfigurationException, SAXException {
        xml = XmlHeader.declaration() + "<ShopNCook version=\"1.0\" generator=\"" +
            AppUtils.escapeXml(ShoppingList.appNameV4) + "\" xml:lang=\"en\">\r\n" +
            xml + "</ShopNCook>";
        NutritionDataParser parser = new NutritionDataParser(new StringReader(xml), locale);
        return parser.getNutritionData();
    }

    public String toXml() {
        StringBuffer result = new StringBuffer();
        result.append("<NutritionData foodCode=\"" + AppUtils.escapeXml(foodCode) + "\"");
        if (! defaultQuantity.equals("100")) {
            result.append(" defQuant=\"" + AppUtils.escapeXml(defaultQuantity) + "\"");
        }
        String tmpDefaultUnit = UnitTranslator.translate(defaultUnit, locale, Locale.ENGLISH); 
        if (! tmpDefaultUnit.equals("g")) {
            result.append(" defUnit=\"" + AppUtils.escapeXml(tmpDefaultUnit) + "\"");
        }
        result.append(">\n");
        result.append("<FoodDesc>" + AppUtils.escapeXml(description) + "</FoodDesc>\n");
        if (! "".equals(categoryCode)) {
            result.append("<CategoryCode>" + AppUtils.escapeXml(categoryCode) + "</CategoryCode>\n");
        }
        if (! "".equals(refuseDescription)) {
            result.append("<RefuseDesc>" + AppUtils.escapeXml(refuseDescription) + "</RefuseDesc>\n");
        }
        if (! "".equals(refusePercent)) {
            result.append("<RefusePercent>" + AppUtils.escapeXml(refusePercent) + "</RefusePercent>\n");
        }
        if (! "".equals(categoryCode)) {
            result.append("<CategoryCode>" + AppUtils.escapeXml(categoryCode) + "</CategoryCode>\n");
        }
        for (int i = 0; i < 54; i++) {
            if (! "".equals(nutrients[i])) {
                result.append("<Nutrient id=\"" + AppUtils.escapeXml(String.valueOf(i)) + "\">" + AppUtils.escapeXml(nutrients[i]) + "</Nutrient>\n");
            }
        }
        if (! "".equals(nFactor)) {
            result.append("<NFactor>" + AppUtils.escapeXml(nFactor) + "</NFactor>\n");
        }
        if (! "".equals(proFactor)) {
            result.append("<ProFactor>" + AppUtils.escapeXml(proFactor) + "</ProFactor>\n");
        }
        if (! "".equals(fatFactor)) {
            result.append("<FatFactor>" + AppUtils.escapeXml(fatFactor) + "</FatFactor>\n");
        }
        if (! "".equals(choFactor)) {
            result.append("<CHOFactor>" + AppUtils.escapeXml(choFactor) + "</CHOFactor>\n");
        }
            for (int i = 0; i < weightData.length; i++) {
                WeightUnit weightUnit = weightData[i];
                result.append("<WeightData>\n");
                if (weightUnit.getGramsPerUnit() != 1f) {
                    result.append("<WeightDataMod>" + AppUtils.escapeXml(String.valueOf(weightUnit.getGramsPerUnit())) + "</WeightDataMod>\n");
                }
                result.append("<WeightDataDesc>" + AppUtils.escapeXml(UnitTranslator.translate(weightUnit.getName(), locale, Locale.ENGLISH)) + "</WeightDataDesc>\n");
                result.append("<WeightDataGram>" + AppUtils.escapeXml(String.valueOf(weightUnit.getAmount())) + "</WeightDataGram>\n");
                result.append("<WeightDataMainUnit>" + AppUtils.escapeXml(UnitConverter.getCanonicalUnit(Locale.ENGLISH, weightUnit.getName())) + "</WeightDataMainUnit>\n");
                result.append("</WeightData>\n");
            }
        result.append("</NutritionData>\n");
        return result.toString();
    }

    /**
     * Reads nutrition data from a file having format Version 4.0.
     * The energy factor lines are optional; a nutrient count above 40 means they are absent.
     */
    public void readFormat40(BufferedReader in) throws IOException {
        defaultQuantity = in.readLine();
        defaultUnit = in.readLine();
        description = in.readLine();
        categoryCode = in.readLine();
        refuseDescription = in.readLine();
        refusePercent = in.readLine();
        int count = 0;
        nutrients = new String[54];
        String countStr = in.readLine(); try {
            count = Integer.parseInt(countStr);
        } catch (NumberFormatException e) {}
        if (count > 40) {
            nFactor = "";
            proFactor = "";
            fatFactor = "";
            choFactor = "";
        } else {
            nFactor = countStr;
            proFactor = in.readLine();
            fatFactor = in.readLine();
            choFactor = in.readLine();
            count = Integer.parseInt(in.readLine());
        }
        for (int i = 0; i < count; i++) {
            nutrients[i] = in.readLine();
        }
        for (int i = count; i < 54; i++) {
            nutrients[i] = "";
        }
        count = Integer.parseInt(in.readLine());
        weightData = new WeightUnit[count];
        for (int i = 0; i < count; i++) {
            weightData[i] = new WeightUnit(Float.parseFloat(in.readLine()), in.readLine(), Float.parseFloat(in.readLine()));
        }
    }



    /**
     * Reads a version 3.2 or 3.3 file.
     */
    public void readFormat32(BufferedReader in) throws IOException {
        defaultQuantity = "100";
        defaultUnit = "g";
        description = in.readLine();
        categoryCode = in.readLine();
        refuseDescription = in.readLine();
        refusePercent = in.readLine();
        nFactor = "";
        proFactor = "";
        fatFactor = "";
        choFactor = "";
        nutrients = new String[54];
        int count = Integer.parseInt(in.readLine());
        for (int i = 0; i < count; i++) {
            nutrients[i] = in.readLine();
        }
        for (int i = count; i < 54; i++) {
            nutrients[i] = "";
        }

        count = Integer.parseInt(in.readLine());
        weightData = new WeightUnit[count];
        for (int i = 0; i < count; i++) {
            weightData[i] = new WeightUnit(Float.parseFloat(in.readLine()), in.readLine(), Float.parseFloat(in.readLine()));
        }
    }


    /**
     * Reads the legacy format without a version line, containing
     * 43 nutrition fields.
     * @param code The first line of the file already read by the
     * caller as no version number was present.
     */
    public void readLegacyFormat(BufferedReader in, String code) throws IOException {
        defaultQuantity = "100";
        defaultUnit = "g";
        description = code;
        categoryCode = in.readLine();
        refuseDescription = in.readLine();
        refusePercent = in.readLine();
        nFactor = "";
        proFactor = "";
        fatFactor = "";
        choFactor = "";
        nutrients = new String[54];
        for (int i = 0; i < 43; i++) {
            nutrients[i] = in.readLine();
        }
        for (int i = 43; i < 54; i++) {
            nutrients[i] = "";
        }

        int count = Integer.parseInt(in.readLine());
        weightData = new WeightUnit[count];
        for (int i = 0; i < count; i++) {
            weightData[i] = new WeightUnit(Float.parseFloat(in.readLine()), in.readLine(), Float.parseFloat(in.readLine()));
        }
    }

    public float getBasisGrams() {
        return Float.parseFloat(getDefaultQuantity()) * UnitConverter.getGrams(locale, getDefaultUnit());
    }

    public String getDefaultQuantity() {
        return defaultQuantity;
    }

    public String getDefaultUnit() {
        return defaultUnit;
    }

    public String getDescription() {
        return description;
    }

    public String getRefuseDescription() {
        return refuseDescription;
    }

    public String getRefusePercent() {
        return refusePercent;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public WeightUnit[] getWeightData() {
        return weightData;
    }

    public String getNFactor() {
        return nFactor;
    }

    public String getProFactor() {
        return proFactor;
    }

    public String getFatFactor() {
        return fatFactor;
    }

    public String getChoFactor() {
        return choFactor;
    }

    public String getNutrient(int index) {
        if (index == 1 && ShoppingList.getPreference("isDisplayEnergyInCal").equals("false")) {
            try {
                float number = Float.parseFloat(nutrients[index]);
                return numberFormat.format(number * 4.184f);
            } catch (NumberFormatException e) {
                return "";
            }
        } else {
            return nutrients[index];
        }
    }

    /**
     * Returns the translated name of a unit for the given locale.
     * @param locale Locale for which to return the nutrition data.
     * @param index Index of the nutrient to analyze.
     */
    public static String getNutrientUnit(Locale locale, int index) {
        if (index == 1 && ShoppingList.getPreference("isDisplayEnergyInCal").equals("false")) {
            return UnitConverter.getString2(locale, "kJUnit");
        } else {
            return UnitConverter.getString2(locale, "nutrient" + String.valueOf(index) + "Unit");
        }
    }

    /**
     * Returns the short name of the nutrient for a given locale.
     * @param locale Locale for which to return the nutrition data.
     * @param index Index of the nutrient to analyze.
     */
    public static String getNutrientShortName(Locale locale, int index) {
        return UnitConverter.getString2(locale, "nutrient" + String.valueOf(index) + "Short");
    }

    /**
     * Returns the description of the nutrient for a given locale.
     * @param locale Locale for which to return the nutrition data.
     * @param index Index of the nutrient to analyze.
     */
    public static String getNutrientPrompt(Locale locale, int index) {
        return UnitConverter.getString2(locale, "nutrient" + String.valueOf(index) + "Prompt");
    }

    /**
     * Returns the factor used for calculating protein grams from nitrogen.
     */
    public double getNFactorEnergyValue() {
        try {
            double result = Double.parseDouble(nFactor) * getEnergyMultiplier();
            return (result == 0) ? 6.25 * getEnergyMultiplier() : result;
        } catch (NumberFormatException e) {
            return 6.25 * getEnergyMultiplier();
        }
    }

    /**
     * Returns the factor used for calculating energy from protein grams.
     */
    public double getProteinEnergy() {
        try {
            return Double.parseDouble(proFactor) * getEnergyMultiplier();
        } catch (NumberFormatException e) {
            return 4 * getEnergyMultiplier();
        }
    }

    /**
     * Returns the factor used for calculating energy from fat grams.
     */
    public double getFatEnergy() {
        try {
            return Double.parseDouble(fatFactor) * getEnergyMultiplier();
        } catch (NumberFormatException e) {
            return 9 * getEnergyMultiplier();
        }
    }

    /**
     * Returns the factor used for calculating energy from carbohydrate grams.
     */
    public double getCarbohydrateEnergy() {
        try {
            return Double.parseDouble(choFactor) * getEnergyMultiplier();
        } catch (NumberFormatException e) {
            // Derive the factor from the carbohydrate, sugar and fiber values.
            try {
                double carb;
                try {
                    carb = Double.parseDouble(getNutrient(5));
                } catch (NumberFormatException nfe) {
                    carb = 0;
                }
                double sugar;
                try {
                    sugar = Double.parseDouble(getNutrient(6));
                } catch (NumberFormatException nfe) {
                    sugar = 0;
                }
                double fiber;
                try {
                    fiber = Double.parseDouble(getNutrient(49));
                } catch (NumberFormatException nfe) {
                    fiber = 0;
                }
                return carb != 0 ? ((carb - sugar - fiber) * 4 * getEnergyMultiplier() + fiber * 2.4f * getEnergyMultiplier()) / carb
                    : 4 * getEnergyMultiplier();
            } catch (Exception nfe) {
                return 4 * getEnergyMultiplier();
            }
        }
    }

    /**
     * Returns the multiplier converting calories to the displayed energy unit.
     */
    public double getEnergyMultiplier() {
        return ShoppingList.getPreference("isDisplayEnergyInCal").equals("false") ? 4.184f : 1f;
    }

    public static boolean isNutrientDisplayed(int index) {
        return ShoppingList.getPreference("displayNutrient" + index).equals("true");
    }
}

/*
 * Reads and writes shopping-list templates stored as object-stream files named T<id>.snctem,
 * optionally with a locale suffix, all in one shared directory. Every file starts with a format
 * version string and a checksum. loadFrom checks these first, then picks a reader by version, and
 * each reader maps its older layout onto the current item fields. saveTo always writes Version 4.0
 * and keeps the previous file as a .tmp copy until the write ends; loadFrom restores that copy
 * when a file cannot be read. Static helpers rename files between plain and locale names and
 * rebuild the template id and name preferences from the directory.
 */
package norrirex.shoppinglist;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Locale;

/**
 * Class that represents a template on the disk
 */
public class TemplateStore {
    /**
     * Shared by every static helper and by TemplateFilenameFilter, which accepts only files whose
     * parent is this directory.
     */
    final static File templateDir = new File(Messages.getDataFolderPath() + "Templates");
    final static FilenameFilter templateFilter = new TemplateFilenameFilter();
    /**
     * Version and checksum from the header of the file this store was loaded from. saveTo passes
     * both to Checksum.compute before replacing them, and reset sets them to null first.
     */
    private String checksum = null;
    private String version = null;
    private ListContext template;

    /**
     * Stores are created only by loadFrom, which passes in the header it has just read.
     */
    protected TemplateStore(ListContext t, String version, String checksum) {
        template = t;
        this.version=version;
        this.checksum=checksum;
    }

    public static File getTemplateDir() {
        return templateDir;
    }

    /**
     * Get the locale of the given template from its file name
     */
    public static Locale getLocaleFromName(String fileName) {
        // A name without an underscore gets the application default locale. Otherwise the text
        // between the first underscore and the first dot is parsed, so T5_fr_FR.snctem gives
        // fr_FR.
        if(!fileName.contains("_"))
            return ShoppingList.getDefaultLocale();
        return AppUtils.parseLocale(fileName.substring(fileName.indexOf("_")+1,fileName.indexOf(".")));
    }
    /**
     * Moves T<id>.snctem to T<id>_<locale>.snctem. File.renameTo reports failure only through its
     * boolean result, which is turned into an IOException here.
     */
    public static void renameToLocale(String templateId, Locale l) throws IOException {

        File target = new File(templateDir, fileNameFor(templateId));
        File newFile = new File(templateDir, localeFileName(templateId, l));
        boolean result = target.renameTo(newFile);
        if (!result) {
            throw new IOException("Could not rename template " + templateId + " to locale " + l.toString());
        }
    }

    public static boolean localeFileExists(String templateId, Locale l) {
        return new File(templateDir, localeFileName(templateId, l)).exists();
    }
    /**
     * The reverse of renameToLocale: the locale file takes back the plain name.
     */
    public static void renameFromLocale(String templateId, Locale l) throws IOException {

        File target = new File(templateDir, localeFileName(templateId, l));
        File newFile = new File(templateDir, fileNameFor(templateId));
        boolean result = target.renameTo(newFile);
        if (!result) {
            throw new IOException("Could not rename template " + templateId + " from locale " + l.toString());
        }
    }

    /**
     * Returns English when the plain file is missing, when its version is one of the formats
     * listed below (they store no locale), or when the field after the checksum is not the LOCALE
     * marker.
     */
    public static Locale readLocale(String templateId) throws IOException {
        File templateFile = new File(templateDir, fileNameFor(templateId));
        if (!templateFile.exists()) {
            return Locale.ENGLISH;
        }
        FileInputStream fis = new FileInputStream(templateFile);
        ObjectInputStream is = new ObjectInputStream(fis);

        String fileFormatVersion = is.readUTF();
        is.readUTF(); //Skip checksum

        if (fileFormatVersion.equals("Version 2.2") || fileFormatVersion.equals("Version 2.3")||
                fileFormatVersion.equals("Version 3.0")||fileFormatVersion.equals("Version 3.0.2")||
                fileFormatVersion.equals("Version 3.1")||fileFormatVersion.equals("Version 3.0.3")) {
            is.close();
            return Locale.ENGLISH;
        }
        String name = is.readUTF();
        if(!name.equals("LOCALE")) {
            is.close();
            return Locale.ENGLISH;
        }
        Locale locale = AppUtils.parseLocale(is.readUTF());
        is.close();
        return locale;
    }

    /**
     * For id 12 this gives T12.snctem, and localeFileName with Locale.FRANCE gives
     * T12_fr_FR.snctem.
     */
    public static String fileNameFor(String templateId) {
        return "T" + templateId + ".snctem";
    }

    public static String localeBaseName(String templateId,Locale l) {
        return "T" + templateId+"_"+l.toString();
    }

    public static String localeFileName(String templateId, Locale l) {
        return localeBaseName(templateId,l)+ ".snctem";
    }


    public static TemplateStore load(String templateId) {
        return loadFrom(new File(templateDir, fileNameFor(templateId)), templateId);
    }

    /**
     * The locale passed in here replaces whatever locale the file itself stored.
     */
    public static TemplateStore loadLocale(String templateId, Locale locale) {
        TemplateStore store= loadFrom(new File(templateDir, localeFileName(templateId,locale)), templateId);
        store.getTemplate().setLocale(locale);
        return store;
    }

    /**
     * Returns null after printing a stack trace when Checksum.check returns true for the header.
     * Read failures take the backup path below, and anything else is rethrown as it is.
     */
    public static TemplateStore loadFrom(File templateFile, String templateId) {
        ObjectInputStream is = null;
        try {
            try {
                FileInputStream fis = new FileInputStream(templateFile);
                is = new ObjectInputStream(fis);

                String fileFormatVersion = is.readUTF();
                String checksum = is.readUTF();
                if(Checksum.check(fileFormatVersion, checksum)){
                    is.close();
                    try {
                        throw new Exception("Template trial over...");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
                // Each reader expects the stream to sit just after the checksum. Any version not
                // listed, including the Version 4.0 that saveTo writes, goes to
                // readTemplateLegacy, whose field order matches saveTo.
                ListContext template = null;
                if (fileFormatVersion.equals("Version 2.2")) {
                    template = readTemplateV22(is, templateId);
                } else if (fileFormatVersion.equals("Version 2.3")) {
                    template = readTemplateV23(is, templateId);
                } else if (fileFormatVersion.equals("Version 3.0")
                        || fileFormatVersion.equals("Version 3.0.2")) {
                    template = readTemplateV30(is, templateId);
                } else if (fileFormatVersion.equals("Version 3.1")
                        || fileFormatVersion.equals("Version 3.0.3")) {
                    template = readTemplateV31(is, templateId);
                } else if (fileFormatVersion.equals("Version 3.2")
                        || fileFormatVersion.equals("Version 3.3")) {
                    template = readTemplateV32(is, templateId);
                } else if (fileFormatVersion.equals("Version 3.4")) {
                    template = readTemplateV34(is, templateId);
                } else {
                    template = readTemplateLegacy(is, templateId);
                }
                is.close();
                //Invalidate the index of the loaded template
                template.invalidateIndex();
                return new TemplateStore(template,fileFormatVersion,checksum);

            } catch (IOException e) {
                if (is != null)
                    is.close();
                //If the template file cannot be read, we fall back to the backup left by the last save
                File backup = new File(templateFile.getParent(), templateFile.getName() + ".tmp");
                if (backup.exists()) {
                    // The unreadable file is first moved to the first free numbered name (for
                    // T5.snctem that is T5.snctem0.tmp, then T5.snctem1.tmp). The .tmp backup then
                    // takes its place and the load is tried again.
                    for (int i = 0; ; i++) {
                        File restoredBackup = new File(templateFile.getParent(), templateFile.getName() + String.valueOf(i) + ".tmp");
                        if (!restoredBackup.exists()) {
                            templateFile.renameTo(restoredBackup);
                            backup.renameTo(templateFile);
                            return loadFrom(templateFile, templateId);
                        }
                    }
                } else {
                    //Otherwise just forwards exception
                    throw e;
                }
            }
        } catch (Throwable t) {
            // Any failure, including an IOException rethrown above, leaves as the original
            // Throwable without a throws clause. The throw keyword is only there for the compiler,
            // because rethrowUnchecked never returns.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Reads the layout saveTo writes: the LOCALE marker, locale, name, description and the two
     * maximum ids. Then come the categories, each with item count, id, name and extra flag,
     * followed by twelve values per item that end with the stored cost unit weight.
     */
    public static ListContext readTemplateLegacy(ObjectInputStream is, String templateId) throws IOException {

        //Skip the LOCALE marker
        is.readUTF();
        Locale l = AppUtils.parseLocale(is.readUTF());
        String name = is.readUTF();
        ListContext template = new ListContext(Integer.parseInt(templateId), l, name, is.readUTF());

        // These maximum ids are static on ListContext, so loading this format changes them for the
        // whole process, not just for this template.
        ListContext.setMaxItemListId(is.readInt());
        ListContext.setMaxItemId(is.readInt());

        int numItemCategories = is.readInt();
        for (int i = 0; i < numItemCategories; i++) {
            int numItems = is.readInt();
            template.addCategory(is.readInt(), is.readUTF(), is.readBoolean());

            for (int j = 0; j < numItems; j++) {
                // Each item goes to the category at position i in the template, not to the
                // category id that was just read.
                template.updateItem(i, is.readInt(), is.readUTF(), is.readUTF(), is.readUTF(), is.readBoolean(),
                        is.readUTF(), is.readUTF(), is.readUTF(), is.readUTF(), is.readUTF(), is.readUTF(), is.readFloat());
            }

        }
        return template;
    }

    /**
     * The same layout as the legacy reader but without the two maximum ids. The LOCALE marker is
     * optional: if the first string is not the marker, it is the name and the locale stays
     * English.
     */
    public static ListContext readTemplateV34(ObjectInputStream is, String templateId) throws IOException {

        String name = is.readUTF();
        Locale locale = Locale.ENGLISH;
        if(name.equals("LOCALE")) {
           locale = AppUtils.parseLocale(is.readUTF());
           name = is.readUTF();
        }

        ListContext template = new ListContext(Integer.parseInt(templateId), locale, name, is.readUTF());

        int numItemCategories = is.readInt();
        for (int i = 0; i < numItemCategories; i++) {
            int numItems = is.readInt();
            template.addCategory(is.readInt(), is.readUTF(), is.readBoolean());

            for (int j = 0; j < numItems; j++) {
                template.updateItem(i, is.readInt(), is.readUTF(), is.readUTF(), is.readUTF(), is.readBoolean(),
                        is.readUTF(), is.readUTF(), is.readUTF(), is.readUTF(), is.readUTF(), is.readUTF(), is.readFloat());
            }

        }
        return template;
    }

    /**
     * Like readTemplateV34, except that items store no cost unit weight. The reader passes 0 and
     * then calls recomputeCostUnitWeight on the stored item, which is why the id is kept in a
     * local.
     */
    public static ListContext readTemplateV32(ObjectInputStream is, String templateId) throws IOException {

        String name = is.readUTF();
        Locale locale = Locale.ENGLISH;
        if(name.equals("LOCALE")) {
           locale = AppUtils.parseLocale(is.readUTF());
           name = is.readUTF();
        }

        ListContext template = new ListContext(Integer.parseInt(templateId), locale, name, is.readUTF());

        int numItemCategories = is.readInt();
        for (int i = 0; i < numItemCategories; i++) {
            int numItems = is.readInt();
            template.addCategory(is.readInt(), is.readUTF(), is.readBoolean());

            for (int j = 0; j < numItems; j++) {
                int id = is.readInt();
                template.updateItem(i, id, is.readUTF(), is.readUTF(), is.readUTF(), is.readBoolean(),
                        is.readUTF(), is.readUTF(), is.readUTF(), is.readUTF(), is.readUTF(), is.readUTF(), 0);
                template.findItemById(id).recomputeCostUnitWeight();
            }

        }
        return template;
    }

    /**
     * There is no locale and no marker, so the first two strings are the name and the description.
     * Items have no cost fields, so cost is empty and cost quantity and unit come from the
     * localized message defaults.
     */
    public static ListContext readTemplateV31(ObjectInputStream is, String templateId) throws IOException {

        ListContext template = new ListContext(Integer.parseInt(templateId), Locale.ENGLISH, is.readUTF(), is.readUTF());

        int numItemCategories = is.readInt();
        for (int i = 0; i < numItemCategories; i++) {
            int numItems = is.readInt();
            template.addCategory(is.readInt(), is.readUTF(), is.readBoolean());

            for (int j = 0; j < numItems; j++) {
                int id = is.readInt();
                template.updateItem(i, id, is.readUTF(), is.readUTF(), is.readUTF(), is.readBoolean(),
                        is.readUTF(), is.readUTF(), is.readUTF(), "", Messages.getMessage("defaultCostQuantity"),
                        Messages.getMessage("defaultCostUnit"), 0);
                template.findItemById(id).recomputeCostUnitWeight();
            }

        }
        return template;
    }

    /**
     * Like readTemplateV31, but items also lack a preferred unit, so it is filled with
     * NO_UNIT_DEFINED.
     */
    public static ListContext readTemplateV30(ObjectInputStream is, String templateId) throws IOException {

        ListContext template = new ListContext(Integer.parseInt(templateId), Locale.ENGLISH, is.readUTF(), is.readUTF());

        int numItemCategories = is.readInt();
        for (int i = 0; i < numItemCategories; i++) {
            int numItems = is.readInt();
            template.addCategory(is.readInt(), is.readUTF(), is.readBoolean());

            for (int j = 0; j < numItems; j++) {
                int id = is.readInt();
                template.updateItem(i, id, is.readUTF(), is.readUTF(), is.readUTF(), is.readBoolean(),
                        is.readUTF(), is.readUTF(), "NO_UNIT_DEFINED", "", Messages.getMessage("defaultCostQuantity"),
                        Messages.getMessage("defaultCostUnit"), 0);
                template.findItemById(id).recomputeCostUnitWeight();
            }

        }
        return template;
    }

    /**
     * Items here hold only a name, one further string passed in the comment position, and the
     * extra flag. Synonyms and both quantities are left empty.
     */
    public static ListContext readTemplateV23(ObjectInputStream is, String templateId) throws IOException {

        ListContext template = new ListContext(Integer.parseInt(templateId), Locale.ENGLISH, is.readUTF(), is.readUTF());

        int numItemCategories = is.readInt();
        for (int i = 0; i < numItemCategories; i++) {
            int numItems = is.readInt();
            template.addCategory(is.readInt(), is.readUTF(), is.readBoolean());

            for (int j = 0; j < numItems; j++) {
                int id = is.readInt();
                template.updateItem(i, id, is.readUTF(), "", is.readUTF(), is.readBoolean(),
                        "", "", "NO_UNIT_DEFINED", "", Messages.getMessage("defaultCostQuantity"),
                        Messages.getMessage("defaultCostUnit"), 0);
                template.findItemById(id).recomputeCostUnitWeight();
            }

        }
        return template;
    }

    /**
     * Each item stores an id and a name, then a double, a string and a boolean that are read only
     * to move the stream forward, and finally the extra flag. The other fields get
     * readTemplateV23's defaults, except that the comment is empty too.
     */
    public static ListContext readTemplateV22(ObjectInputStream is, String templateId) throws IOException {

        ListContext template = new ListContext(Integer.parseInt(templateId), Locale.ENGLISH, is.readUTF(), is.readUTF());

        int numItemCategories = is.readInt();
        for (int i = 0; i < numItemCategories; i++) {
            int numItems = is.readInt();
            template.addCategory(is.readInt(), is.readUTF(), is.readBoolean());

            for (int j = 0; j < numItems; j++) {
                int id = is.readInt();
                String name = is.readUTF();
                //Fields of this format that are no longer used
                is.readDouble();
                is.readUTF();
                is.readBoolean();
                template.updateItem(i, id, name, "", "", is.readBoolean(),
                        "", "", "NO_UNIT_DEFINED", "", Messages.getMessage("defaultCostQuantity"),
                        Messages.getMessage("defaultCostUnit"), 0);
                template.findItemById(id).recomputeCostUnitWeight();
            }

        }
        return template;
    }

    /**
     * With both set to null, the next checksum is computed from null values instead of from the
     * loaded file's header.
     */
    protected void reset() throws IOException {
        checksum = null;
        version = null;
        save();
    }

    /**
     * Save the template to disk
     *
     * @throws IOException
     */
    public void save() throws IOException {
        // The file name comes from the current template's id, so after setTemplate the save goes
        // to that template's file.
        saveTo(new File(templateDir, fileNameFor(String.valueOf(template.getId()))));
    }

    /**
     * Save the template to the given file, keeping the previous file as a
     * backup until the new one is written
     *
     * @param target
     * @throws IOException
     */
    public void saveTo(File target) throws IOException {
        // The previous file is kept as <name>.tmp for the whole write. If writing fails, the copy
        // remains and loadFrom uses it to restore the template.
        File oldVersionFile = new File(target.getParent(), target.getName() + ".tmp");
        if (target.exists()) {
            //If the old version file exists, we check if we are saving over
            //an old version file name, and if possible we remove it
            if (oldVersionFile.exists())
                oldVersionFile.delete();
            //Then we rename the file to keep an old version for saving purposes
            target.renameTo(oldVersionFile);
        }
        //And we come back to standard saving using a new file
        AppUtils.createFileIfAbsent(target);

        FileOutputStream fos = new FileOutputStream(target);
        ObjectOutputStream os = new ObjectOutputStream(fos);

        os.writeUTF("Version 4.0");
        // The new checksum is derived from the previous version and checksum, so version may only
        // be overwritten after this call.
        checksum = Checksum.compute(version, checksum);
        version = "Version 4.0";
        os.writeUTF(checksum);
        // The marker lets readers that accept an optional locale tell it apart from the name,
        // which would otherwise come first.
        os.writeUTF("LOCALE");
        os.writeUTF(template.getLocale().toString());
        os.writeUTF(template.getName());
        os.writeUTF(template.getDescription());
        os.writeInt(ListContext.getMaxItemListId());
        os.writeInt(ListContext.getMaxItemId());
        os.writeInt(template.getCategoryCount() - template.countItemLists());//Only write the pure item categories, not the item groups
        for (int i = 0; i < template.getCategoryCount(); i++) {
            ItemCategory ic = template.getCategory(i);
            //Item groups are not written
            if (ic instanceof CategoryHeader)
                continue;
            // This count must equal the number of items the inner loop writes, which skips
            // ItemHeader entries, because readers consume exactly this many item records.
            os.writeInt(ic.getItemCount() - ic.countSpecialItems());
            os.writeInt(ic.getId());
            os.writeUTF(ic.getName());
            os.writeBoolean(ic.isExtra());

            for (int j = 0; j < ic.getItemCount(); j++) {
                ShoppingListItem item = ic.getItem(j);
                if (item instanceof ItemHeader) continue;
                os.writeInt(item.getItemId());
                os.writeUTF(item.getName());
                os.writeUTF(item.getSynonyms());
                os.writeUTF(item.getDefaultComment());
                os.writeBoolean(item.isExtra());
                os.writeUTF(item.getRawQuantity());
                os.writeUTF(item.getCookedQuantity());
                os.writeUTF(item.getPreferredUnit());
                os.writeUTF(item.getCost());
                os.writeUTF(item.getCostQuantity());
                os.writeUTF(item.getCostUnit());
                os.writeFloat(item.getCostUnitWeight());

            }
        }
        // The .tmp copy is deleted only after the new file is flushed and closed, so an exception
        // above leaves it in place for recovery.
        os.flush();
        os.close();

        //Finally we delete the old version file
        if (oldVersionFile.exists())
            oldVersionFile.delete();

        //We make sure the template index is invalidated
        template.invalidateIndex();

    }

    public ListContext getTemplate() {
        return template;
    }

    public void setTemplate(ListContext template) {
        this.template = template;
    }

    /**
     * Returns the stored template name from file s in the template directory. It skips the version
     * and checksum, plus the LOCALE marker and its value when they are present.
     */
    public static String readLocaleName(String s) throws IOException {
        ObjectInputStream is = null;
        try {
            FileInputStream fis = new FileInputStream(new File(templateDir, s));
            is = new ObjectInputStream(fis);

            is.readUTF();//Throw version name
            is.readUTF(); //Throw checksum

            String name = is.readUTF();
            if(name.equals("LOCALE")) {
                is.readUTF();
                name = is.readUTF();
            }

            is.close();
            return name;

        } catch (IOException e) {
            if (is != null)
                is.close();
            throw e;
        }
    }

    /**
     * Rebuilds the templateIds preference, and one nameTemplate<id> preference per template, from
     * the files on disk. It returns 0 on success, 1 when no template with a positive id is found,
     * and 2 when a name cannot be read.
     */
    public static int migrateTemplates() {


        final String nameMappingCode = "nameTemplate";

        //Remove all name mappings

        String[] currentKeys = AppUtils.splitOn(ShoppingList.getPreference("templateIds"),',');
        // Old mappings are removed first so that entries for files no longer on disk do not
        // survive.
        for (int i=0;i<currentKeys.length;i++) {
            ShoppingList.removePreference(nameMappingCode+currentKeys[i]);
        }


        //Code retrieving templates from the templates folder
        String[] allTemplates = templateDir.list(templateFilter);
        //The folder may not exist or be unreadable
        if (allTemplates == null) {
            allTemplates = new String[0];
        }

        String newTemplateIds="";

        //Then we fill all name mappings as we reconstructed them from the templates themselves
        boolean attributedDefaultTemplate=false;
        String dTemplateId = ShoppingList.getPreference("defaultTemplateId");
        try {
            for (int i = 0; i < allTemplates.length; i++) {
                // Strips the T prefix and the .snctem suffix, so T12.snctem gives 12. On Java 1.3
                // the looser filter can yield ids such as 12_fr, which fail parseInt and are
                // skipped.
                String id = allTemplates[i].substring("T".length(),
                        allTemplates[i].length()-".snctem".length());

                // The default is matched before the positive-id check, so a default of 0 with a
                // T0.snctem file counts as found even though 0 is never listed.
                if (id.equals(dTemplateId)) attributedDefaultTemplate = true;

                //Never creates the template with id 0 again
                try {
                    // Templates with id 0 or below stay on disk but get no list entry and no name
                    // mapping.
                    if (Integer.parseInt(id) > 0) {
                        newTemplateIds = newTemplateIds + id + ",";
                        ShoppingList.setPreference(nameMappingCode + id, readLocaleName(allTemplates[i]));
                    }
                } catch (NumberFormatException e) {
                    // do nothing
                }

            }

            if (newTemplateIds.equals("")) {
                //Set template Ids to empty string anyways
                ShoppingList.setPreference("templateIds", newTemplateIds);
                ShoppingList.savePreferences();
                return 1;
            } else {
                // Which id comes first depends on the order File.list returns, and that order is
                // not specified.
                if (attributedDefaultTemplate == false) {
                    //Reset the default template to the first we can find
                    ShoppingList.setPreference("defaultTemplateId", AppUtils.splitOn(newTemplateIds, ',')[0]);
                }
                // For T3.snctem and T7.snctem the built string is 3,7, with a trailing comma; it
                // is cut off here, so 3,7 is stored.
                ShoppingList.setPreference("templateIds", newTemplateIds.substring(0, newTemplateIds.length() - 1));
                ShoppingList.savePreferences();
                return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 2;
        }
    }

    //Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, and T is inferred as RuntimeException at the
        // call, so the original Throwable is thrown unchanged whatever its type.
        throw (T) thrown;
    }

}

/*
 * Holds one shopping list's on-disk state and moves it between a file and the template of a
 * TemplateStore. load reads a UTF version and checksum, then hands the rest of the stream to one
 * of three readers picked by version. Each reader collects tagged records and passes them to
 * mergeItems, which copies them onto the layout's items. Writing always uses the newest record
 * format. open, saveAs and save drive the dialogs and update fileName, file and isNew only when
 * the read or write succeeds. Results are small int codes rather than exceptions.
 */
package norrirex.shoppinglist;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class ShoppingListDocument {
    protected String fileName;
    /**
     * Holds the containing folder, not the file itself; writes go to new File(file, fileName).
     */
    private File file = null;
    /**
     * While true, save() goes through saveAs() so that the user picks a location.
     */
    protected boolean isNew = false;
    protected TemplateStore shop;
    /**
     * The last checksum read or written; writeFile passes it to Checksum.compute together with
     * version.
     */
    private String checksum = null;
    private String version = null;

    public ShoppingListDocument(TemplateStore aShop) {
        fileName = defaultFileName();
        file = null;
        isNew = true; // default always new
        shop = aShop;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Falls back to the home folder until a file has been opened or saved.
     */
    public File getFile() {
        if (file == null)
            return new File(Messages.homeFolder);
        else
            return file;
    }

    private static String defaultFileName() {
        return (Messages.getMessage("untitledFilename") + ".snc");
    }

    public TemplateStore getShop() {
        return shop;
    }

    /**
     * Loads the content of a document from a file
     *
     * @param file the file to load
     * @return 1 if some comments were lost, 3 if couldn't load (IOException etc),
     *         4 if layout not found or the file fails the version check, 0 otherwise
     */
    protected int load(File file) {
        ObjectInputStream der = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            der = new ObjectInputStream(fis);

            // Stream layout: UTF version, UTF checksum, int layout id, UTF notes, then tagged
            // records up to the end.
            version = der.readUTF();
            this.checksum = der.readUTF();
            boolean verify = false;
            // A true result from Checksum.check returns 4 before any item is read, so shop and
            // isNew are not changed.
            verify = Checksum.check(version, this.checksum);
            if (verify)
                return 4;

            // Versions 2.2 to 3.2 use the flag layout, and 3.3 and 3.4 the layout without quantity
            // overrides. Any other string, including the "Version 4.0" written by writeFile, is
            // read as the current layout.
            if (version.equals("Version 2.2") ||
                    version.equals("Version 2.3") ||
                    version.equals("Version 3.0") ||
                    version.equals("Version 3.0.2") ||
                    version.equals("Version 3.0.3") ||
                    version.equals("Version 3.1") ||
                    version.equals("Version 3.1") ||
                    version.equals("Version 3.2")) {
                return readItemsWithFlags(der);
            } else if (version.equals("Version 3.3") ||
                    version.equals("Version 3.4")) {
                return readItemsWithoutOptions(der);
            } else {
                return readCurrentItems(der);
            }
        } catch (IOException exc) {
            exc.printStackTrace();
            if (der != null)
                try {
                    der.close();
                } catch (IOException eexc) {
                }
            return 3;
        }
    }

    /**
     * Reads the layout written by writeFile. An ITEM record holds int id, boolean commentsSet, UTF
     * comments, UTF quantity override, int override id and boolean locked. The reads happen in
     * that order only because Java evaluates arguments from left to right, so the argument order
     * must keep matching writeFile's write order.
     */
    private int readCurrentItems(ObjectInputStream der) throws IOException {
        // The id is stored as an int but looked up as its decimal string; an unknown layout
        // returns 4 and leaves shop unchanged.
        TemplateStore layout = TemplateStore.load(String.valueOf(der.readInt()));
        if (layout == null) {
            return 4;
        }

        ListContext category = layout.getTemplate();
        category.setNotes(der.readUTF());

        Hashtable itemMap = new Hashtable();
        Vector variantItems = new Vector();
        ItemListHeader listHeader = null;
        Hashtable itemListMap = new Hashtable();
        // Records are read until available() reports no more bytes.
        while (der.available() > 0) {
            String type = der.readUTF();
            if (type.equals("ITEM")) {
                itemMap
                        .put(
                                new Integer(der.readInt()),
                                new ItemEntry(this, der.readBoolean(), der.readUTF(), der.readUTF(),
                                        der.readInt(), der.readBoolean()));
            } else if (type.equals("VARITEM")) {
                // VARITEM holds the category id first, then the same fields as ITEM but with a
                // display name before the comments.
                variantItems.add(
                        new VarItemEntry(this, der.readInt(),
                                der.readBoolean(), der.readUTF(), der.readUTF(),
                                der.readUTF(), der.readInt(), der.readBoolean()));
            } else if (type.equals("ITEMLIST")) {
                itemListMap.put(new Integer(der.readInt()), new ItemListEntry(this, false));
            } else {
                // Every tag not matched above, such as the VARITEMLIST that writeFile emits, is
                // read as a single UTF label, and only the last one is kept.
                listHeader = new ItemListHeader(this, der.readUTF(), false);
            }
        }
        // Only after the merge does the document adopt the loaded layout and stop counting as new;
        // fileName and file are set by the caller.
        int result = mergeItems(category, itemListMap, listHeader, itemMap, variantItems);
        category.refreshAll();
        der.close();
        shop = layout;
        isNew = false;
        return result;
    }

    /**
     * Layout for 3.3 and 3.4: ITEM has only id, commentsSet and comments, and VARITEM has only
     * category id, commentsSet, name and comments. The missing fields default to "", -1 and false.
     */
    private int readItemsWithoutOptions(ObjectInputStream der) throws IOException {
        TemplateStore layout = TemplateStore.load(String.valueOf(der.readInt()));
        if (layout == null) {
            return 4;
        }

        ListContext category = layout.getTemplate();
        category.setNotes(der.readUTF());

        Hashtable itemMap = new Hashtable();
        Vector variantItems = new Vector();
        ItemListHeader listHeader = null;
        Hashtable itemListMap = new Hashtable();
        while (der.available() > 0) {
            String type = der.readUTF();
            if (type.equals("ITEM")) {
                itemMap
                        .put(
                                new Integer(der.readInt()),
                                new ItemEntry(this, der.readBoolean(), der.readUTF(),
                                        "", -1, false));
            } else if (type.equals("VARITEM")) {
                variantItems.add(
                        new VarItemEntry(this, der.readInt(), der.readBoolean(),
                                der.readUTF(), der.readUTF(), "", -1, false));
            } else if (type.equals("ITEMLIST")) {
                itemListMap.put(new Integer(der.readInt()), new ItemListEntry(this, false));
            } else {
                listHeader = new ItemListHeader(this, der.readUTF(), false);
            }
        }
        int result = mergeItems(category, itemListMap, listHeader, itemMap, variantItems);
        category.refreshAll();
        der.close();
        shop = layout;
        isNew = false;
        return result;
    }

    /**
     * Item records are as in 3.3 and 3.4, but ITEMLIST records carry an extra expanded flag and
     * header records carry an extra marked flag.
     */
    private int readItemsWithFlags(ObjectInputStream der) throws IOException {
        TemplateStore layout = TemplateStore.load(String.valueOf(der.readInt()));
        if (layout == null) {
            return 4;
        }

        ListContext category = layout.getTemplate();
        category.setNotes(der.readUTF());

        Hashtable itemMap = new Hashtable();
        Vector variantItems = new Vector();
        ItemListHeader listHeader = null;
        Hashtable itemListMap = new Hashtable();
        while (der.available() > 0) {
            String type = der.readUTF();
            if (type.equals("ITEM")) {
                itemMap
                        .put(
                                new Integer(der.readInt()),
                                new ItemEntry(this, der.readBoolean(), der.readUTF(), "", -1, false));
            } else if (type.equals("VARITEM")) {
                variantItems.add(
                        new VarItemEntry(this, der.readInt(), der.readBoolean(), der.readUTF(), der.readUTF(), "", -1, false));
            } else if (type.equals("ITEMLIST")) {
                itemListMap.put(new Integer(der.readInt()), new ItemListEntry(this, der.readBoolean()));
            } else {
                listHeader = new ItemListHeader(this, der.readUTF(), der.readBoolean());
            }
        }
        int result = mergeItems(category, itemListMap, listHeader, itemMap, variantItems);
        category.refreshAll();
        der.close();
        shop = layout;
        isNew = false;
        return result;
    }

    /**
     * Returns 2 when the dialog is cancelled or the name lacks ".snc". Otherwise it returns load's
     * code, and only codes 0 and 1 move the document to the chosen folder and name.
     */
    public int open() {
        Frame parent = new Frame();
        FileDialogHelper openFile = new FileDialogHelper(parent, "", getFile().getAbsolutePath(), null, ".snc");
        if (openFile.showOpenDialog()) {
            int result = load(openFile.getFileObject());
            if (result == 0 ||
                    result == 1) {
                file = new File(openFile.getDirectory());
                fileName = openFile.getFileName();
            }

            return result;
        }

        return 2;
    }

    /**
     * Applies the saved records to the layout's template and returns 1 when saved comments had
     * nowhere to go, else 0. For example, with saved ITEM ids {5, 7} and a template holding only
     * item 5, item 5 gets its comments and overrides; if entry 7 has commentsSet the result is 1,
     * and if not it is 0.
     */
    private int mergeItems(ListContext category,
                           Hashtable itemListMap, ItemListHeader listHeader, Hashtable itemMap, Vector variantItems) {
        int result = 0;
        category.ensureAdditionalItemList();

        for (int count = 0; count < category.getCategoryCount(); count++) {
            ItemCategory subCategory = category.getCategory(count);

            ItemListEntry itemListFile = null;
            if (itemListMap.containsKey(new Integer(
                    subCategory.getId()))) {
                itemListFile = (ItemListEntry) itemListMap
                        .get(new Integer(
                                subCategory.getId()));
                itemListMap.remove(new Integer(
                        subCategory.getId()));
            }

            // Merge existing items in the layout
            for (int count2 = 0; count2 < subCategory.getItemCount(); count2++) {
                ShoppingListItem shoppingItem = subCategory.getItem(count2);

                if (itemMap.containsKey(new Integer(
                        shoppingItem.getItemId()))) {
                    ItemEntry shoppingItemFile = (ItemEntry) itemMap
                            .get(new Integer(shoppingItem.getItemId()));
                    shoppingItem.setCommentsSet(shoppingItemFile.isCommentsSet());
                    shoppingItem.setComments(shoppingItemFile.getComments());
                    shoppingItem.setQuantityOverride(shoppingItemFile.getQuantityOverride());
                    shoppingItem.setQuantityOverrideId(shoppingItemFile.getQuantityOverrideId());
                    shoppingItem.setOverridesLocked(shoppingItemFile.isOverridesLocked());
                    // Matched ids are removed, so after the loop itemMap holds only the saved
                    // items that have no counterpart in this layout.
                    itemMap.remove(new Integer(shoppingItem.getItemId()));
                }
            }
        }

        // Recreate the stored variable items in their categories
        for (int count = 0; count < variantItems.size(); count++) {
            VarItemEntry item = (VarItemEntry) variantItems.get(count);
            // Variable items are created anew rather than matched, placed in the category whose id
            // was saved with them.
            ItemHeader newItem = category.createItem(
                    category.findCategoryById(item.getCategoryId()),
                    item.isCommentsSet(), item.getDisplayName(), item.getComments());
            newItem.setQuantityOverride(item.getQuantityOverride());
            newItem.setQuantityOverrideId(item.getQuantityOverrideId());
            newItem.setOverridesLocked(item.isOverridesLocked());
        }

        // Leftover items count as lost only if they had comments set; unmatched items without
        // comments are dropped silently.
        if (itemMap.size() > 0) {
            // If there are unmatched items, check if one of them had comments set
            boolean discarded = false;

            Enumeration elements = itemMap.elements();
            while (elements.hasMoreElements()) {
                ItemEntry entry = (ItemEntry) elements.nextElement();
                if (entry.isCommentsSet())
                    discarded = true;
            }

            if (discarded)
                result = 1;
        }

        return result;
    }

    /**
     * Returns to the untitled, new state; version is kept, so the next writeFile passes it to
     * Checksum.compute with a null checksum.
     */
    public void reset(TemplateStore aShop) {
        fileName = defaultFileName();
        file = null;
        isNew = true;
        shop = aShop;
        checksum = null;
    }

    /**
     * Returns 0 once written, 1 when the user cancels or declines to overwrite, and 2 when the
     * write fails.
     */
    public int saveAs() {
        int returnValue;

        JFileChooser dlg = new JFileChooser();

        ExtensionFileFilter filter = new ExtensionFileFilter();
        filter.addExtension(".snc");
        filter.setDescription("Shop'NCook .snc");

        dlg.setFileFilter(filter);

        dlg.setSelectedFile(new File(getFile()
                .getAbsolutePath(), fileName));
        returnValue = dlg.showSaveDialog(null);
        // The dialog reopens after each warning until the chosen name ends in ".snc", compared
        // case-insensitively, or the user cancels.
        while (returnValue == JFileChooser.APPROVE_OPTION &&
                !(dlg.getSelectedFile().getName().toLowerCase().endsWith(".snc".toLowerCase()))) {
            JOptionPane
                    .showMessageDialog(
                            null,
                            Messages.getMessage("inputFilenameExtensionMss1") + "\"*" +
                                    AppUtils.joinTokens(".snc", ',', "\", \"*") + "\"" +
                                    Messages.getMessage("inputFilenameExtensionMss2"));

            returnValue = dlg.showSaveDialog(null);
        }
        if (returnValue == JFileChooser.APPROVE_OPTION &&
                dlg.getSelectedFile().exists()) {
            if (!AppUtils
                    .showYesNo(
                            null,
                            Messages.getMessage("filenameExistsAlreadyPrompt"))) {
                returnValue = JFileChooser.CANCEL_OPTION;
            }
        }
        if (returnValue == JFileChooser.APPROVE_OPTION) {
            // The old location is kept so that a failed write can restore it.
            String oldFileName = fileName;
            File oldFile = file;
            boolean oldIsNew = isNew;

            File selectedFile = dlg.getSelectedFile();
            fileName = selectedFile.getName();
            file = selectedFile.getParentFile();
            // isNew must be false before calling save(), otherwise save() would call saveAs()
            // again instead of writing.
            isNew = false;

            int result = save();
            if (result == 0) {
                return result;
            } else {
                fileName = oldFileName;
                file = oldFile;
                isNew = oldIsNew;
                return 2;
            }
        } else {
            return 1;
        }
    }

    /**
     * Returns 0 or 2 for a direct write; for a new document it returns saveAs's code, which may
     * also be 1.
     */
    public int save() {
        if (isNew) {
            return saveAs();
        } else {
            try {
                writeFile(new File(getFile(), fileName));
            } catch (IOException e) {
                e.printStackTrace();
                return 2;
            }
            return 0;
        }
    }

    /**
     * saveDefault and loadDefault use this same path without changing fileName or file. load still
     * sets isNew to false on success.
     */
    public static File defaultFile() {
        return new File(TemplateStore.getTemplateDir(), "SL1.snc");
    }

    public void saveDefault() throws IOException {
        writeFile(new File(TemplateStore.getTemplateDir(), "SL1.snc"));
    }

    public int loadDefault() {
        return load(new File(TemplateStore.getTemplateDir(), "SL1.snc"));
    }

    private void writeFile(File aFile) throws IOException {
        ObjectOutputStream out = null;
        try {
            // The stream is opened only after this call, and the finally block closes it even when
            // a write throws.
            AppUtils.createFileIfAbsent(aFile);
            FileOutputStream fos = new FileOutputStream(aFile);
            out = new ObjectOutputStream(fos);
            // Files are always written in the newest format, so load sends them to
            // readCurrentItems.
            String newVersion = "Version 4.0";
            out.writeUTF(newVersion);
            // The new checksum is computed from the previous version and checksum, so it must run
            // before version is overwritten; both fields stay updated even if a later write fails.
            String checksumVersion = Checksum.compute(this.version, checksum);
            this.version = newVersion;
            checksum = checksumVersion;
            out.writeUTF(checksum);
            ListContext template = shop.getTemplate();
            out.writeInt(template.getId());
            out.writeUTF(template.getNotes());
            for (int count = 0; count < template.getCategoryCount(); count++) {
                ItemCategory subCategory = template.getCategory(count);

                // The VARITEMLIST name is read back by the header branch of each reader, not as a
                // category id.
                if (subCategory instanceof CategoryHeader) {
                    out.writeUTF("VARITEMLIST");
                    out.writeUTF(subCategory.getName());
                } else {
                    out.writeUTF("ITEMLIST");
                    out.writeInt(subCategory.getId());
                }
                for (int count2 = 0; count2 < subCategory.getItemCount(); count2++) {
                    ShoppingListItem slistItem = subCategory.getItem(count2);
                    if (slistItem instanceof ItemHeader) {
                        // Variable items that report overrides are not written, so they are absent
                        // after reloading.
                        if (!((ItemHeader) slistItem).hasOverrides()) {
                            out.writeUTF("VARITEM");
                            // The parent category's id is stored so that mergeItems can find the
                            // category again with findCategoryById.
                            out.writeInt(((ItemCategory) slistItem.getParent()).getId());
                            out.writeBoolean(slistItem.isCommentsSet());
                            out.writeUTF(slistItem.getName());
                            out.writeUTF(slistItem.getComments());
                            out.writeUTF(slistItem.getQuantityOverride());
                            out.writeInt(slistItem.getQuantityOverrideId());
                            out.writeBoolean(slistItem.isOverridesLocked());
                        }
                    } else {
                        // The field order here must match the ITEM reads in readCurrentItems.
                        out.writeUTF("ITEM");
                        out.writeInt(slistItem.getItemId());
                        out.writeBoolean(slistItem.isCommentsSet());
                        out.writeUTF(slistItem.getComments());
                        out.writeUTF(slistItem.getQuantityOverride());
                        out.writeInt(slistItem.getQuantityOverrideId());
                        out.writeBoolean(slistItem.isOverridesLocked());
                    }
                }
            }
            out.flush();
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}

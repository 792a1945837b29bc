/*
 * Keeps a persistent mapping between small integer IDs and recipe file names, along with each
 * unused ID's free or pending state. The TreeMap passed in is the only state that gets saved; the
 * constructor rebuilds nameToId, freeIds and pendingIds from it. Most changes go straight through
 * save, which writes a temp file and renames it over "filenames.dat". Removing a name marks its ID
 * free, releasePendingIds turns free IDs into pending ones, and discardPendingIds drops pending
 * IDs so that add can reuse them.
 */
package norrirex.shoppinglist.index;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Maps recipe IDs to file names and stores the mapping in "filenames.dat".
 */
public class FilenameIndex
{
    final TreeMap names;
    Hashtable nameToId = new Hashtable();
    File directory;
    /**
     * These marker Integers are stored in names in place of a file name and compared with equals,
     * so a -1 or -2 read back from disk matches them.
     */
    Integer freeMarker = new Integer(-1);
    Integer pendingMarker = new Integer(-2);
    TreeSet freeIds;
    TreeSet pendingIds;

    /**
     * Names TreeMap content conventions:
     * - integer id is linked to a string file name
     * - integer id is linked to an Integer -1 if it is a free ID
     * - integer id is linked to an Integer -2 if it is pending
     */
    public FilenameIndex(File dir, TreeMap names) {
        this.names = names;
        freeIds = new TreeSet();
        pendingIds = new TreeSet();
        // Sorts each ID by its value; an entry that is neither a String nor one of the two markers
        // goes into none of the three views.
        for (Iterator idMappings = this.names.keySet().iterator(); idMappings.hasNext(); ) {
            Integer id = (Integer)idMappings.next();
            Object name = this.names.get(id);
            if (name instanceof String) {
                nameToId.put(name, id);
            } else if (name.equals(freeMarker)) {
                freeIds.add(id);
            } else if (name.equals(pendingMarker)) {
                pendingIds.add(id);
            }
        }
        this.directory = dir;
    }

    public TreeSet getPendingIds() {
        return pendingIds;
    }

    /**
     * Moves all free IDs into the pending state.
     */
    public TreeSet releasePendingIds() {
        // Removing through the iterator lets freeIds be emptied while it is walked; afterwards
        // every former free ID maps to the pending marker, both in memory and on disk.
        for (Iterator i = freeIds.iterator(); i.hasNext(); ) {
            Integer id = (Integer)i.next();
            i.remove();
            pendingIds.add(id);
            names.put(id, pendingMarker);
        }

        save();

        return pendingIds;
    }

    /**
     * Removes all pending IDs from the name mapping.
     */
    public void discardPendingIds() {
        // Dropping these IDs from names makes them available again, because add picks the lowest
        // ID that is not a key, and free or pending IDs are still keys.
        for (Iterator i = pendingIds.iterator(); i.hasNext(); ) {
            Integer id = (Integer)i.next();
            names.remove(id);
            i.remove();
        }

        save();
    }

    public void saveIfNeeded() {
        save();
    }

    /**
     * Factory method
     */
    public static FilenameIndex load(File dir) {
        File fileNamesFile = new File(dir, "filenames.dat");
        // A temp file with no data file next to it is treated as a finished write whose rename
        // never happened, so it is promoted before reading.
        if (!fileNamesFile.exists()) {
            File tempFile = new File(dir, "filenames.temp");
            if (tempFile.exists()) { // did not save the first time
                tempFile.renameTo(fileNamesFile);
            }
        }

        FilenameIndex result;
        try {
            TreeMap names;
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new FileInputStream(
                    fileNamesFile));

                names = (TreeMap)ois.readObject();
                result = new FilenameIndex(dir, names);
            } finally {
                if (ois != null) ois.close();
            }
        } catch (Exception e) {
            result = new FilenameIndex(dir, new TreeMap());
        }

        return result;
    }

    /**
     * Adding a name that already exists frees its old ID, which stays a key, so the name comes
     * back with a different ID.
     */
    public int add(String filename) {
        // remove old entry if any
        remove(filename);

        int result;
        // Scans upward for the lowest integer that is not a key; for example, keys {0, 1, 3} give
        // 2.
        for (result = 0; names.containsKey(new Integer(result)); ) {
            result++;
        }

        Integer id = new Integer(result);
        names.put(id, filename);
        nameToId.put(filename, id);
        save();

        return result;
    }

    public void remove(String filename) {
        // This does not save; the freed ID reaches disk at the next save, such as the one add
        // performs.
        if (nameToId.containsKey(filename)) {
            Integer oldId = (Integer)nameToId.get(filename);
            names.put(oldId, freeMarker);
            nameToId.remove(filename);
        }
    }

    public String getName(int id) {
        String result;
        // Returns null for unknown IDs and also for free or pending ones.
        if (names.get(new Integer(id)) instanceof String) {
            result = (String)names.get(new Integer(id));
        } else {
            result = null;
        }

        return result;
    }

    public void save() {
        try {
            ObjectOutputStream oos = null;
            final File tempFile = new File(directory, "filenames.temp");
            final File regFile = new File(directory, "filenames.dat");
            try {
                oos = new ObjectOutputStream(new FileOutputStream(
                    tempFile));

                oos.writeObject(names);
                oos.flush();
            } finally {
                if (oos != null) {
                    oos.close();
                }
            }

            // The old data file is deleted before the rename. If writing the temp file throws, the
            // exception is printed and the earlier data file is left as it was.
            if (regFile.exists()) {
                regFile.delete();
            }
            tempFile.renameTo(regFile);
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/**
 * Handles all record store managing issues
 */
public final class RecordStoreManager {

    /**
     * The parent midlet
     */
    private OlaSMS   midlet;
    /**
     * The database handler
     */
    private RecordStore store = null;
    /**
     * The display to display the alerts
     */
    private Displayable display = null;
    /**
     * The text read from the wma resource
     */
    public String resourceText;

    /**
     * Constructor
     * @param m The parent midlet
     */
    public RecordStoreManager(OlaSMS m) {

        this.midlet = m;
        Random generator = new Random();
        int randomInt = generator.nextInt();
        randomInt = (randomInt <= 31876) ? randomInt + 31876 : randomInt;
        randomInt = Math.abs(randomInt);
        loadClassId();
        // resourceText is filled here, so it is set before any other method of this object runs.
        loadWmaText();
    }

    /**
     * Sets display
     * @param d
     */
    public final void setDisplay(Displayable d) {
        this.display = d;
    }

    /**
     * Opens the recordstore
     * @param name Name of the recordstore
     * @return Outcome of the operation
     */
    private boolean openStore(String name) {
        boolean success = true;
        try {
            // Creates the store if it does not exist yet; AUTHMODE_PRIVATE with writable false
            // keeps it to this MIDlet suite. Every public operation opens the store, works on it
            // and closes it again, so the store field only refers to the store of the current
            // call.
            store = RecordStore.openRecordStore(name, true, RecordStore.AUTHMODE_PRIVATE, false);
            success = true;
        } catch (RecordStoreException e) {
            // On failure an alert is shown and false is returned; the store field is left as it
            // was.
            midlet.showAlert("Code:N1", "Cannot open database", null, AlertType.INFO, 2000, display);
            success = false;
        } catch (IllegalArgumentException i) {
            midlet.showAlert("Code:D1",
                    "Illegal Database Name",
                    null,
                    AlertType.INFO,
                    2000,
                    display);
            success = false;
        }
        return success;
    }

    /**
     * Closes the record store
     * @return Outcome of the operation
     */
    private boolean closeStore() {
        boolean success = true;
        try {
            // Returns false when closing fails; most public methods report this as their outcome.
            store.closeRecordStore();
            success = true;
        } catch (RecordStoreException e) {
            success = false;
        }
        return success;
    }

    /**
     * Create a record and add a string data to it
     * @param data The data to be added
     * @return The id of the new record
     */
    private synchronized int addRecord(String data) {

        int recId = 0;
        // Bytes use the platform default encoding, the same one the readers use with new String(b,
        // 0, len), so text round-trips only while both sides keep the default.
        byte[] dataBytes = data.getBytes();
        try {
            recId = store.addRecord(dataBytes, 0, dataBytes.length);

        } catch (RecordStoreFullException error) {
            midlet.showAlert("Code:D3",
                    "Database is full, more data cannot be added",
                    null,
                    AlertType.INFO,
                    2000,
                    display);
        } catch (RecordStoreException erro) {
            midlet.showAlert("Code:D4",
                    "Operation not permitted",
                    null,
                    AlertType.INFO,
                    2000,
                    display);
        }
        // Returns 0 when the add fails; record ids start at 1, so 0 never names a stored record.
        return recId;
    }

    /**
     * Adds an array of string to records in a record store
     * @param data The recordstore array
     * @return The id of the last added record
     */
    private int addRecords(String[] data) {

        int recId = 0;
        int lastData = data.length - 1;
        // Records are added in array order; in a freshly created store that gives ids 1, 2, 3 and
        // so on. An empty array adds nothing and returns 0.
        for (int i = 0; i <= lastData; i++) {
            recId = addRecord(data[i]);
        }
        return recId;
    }

    /**
     * Read records into an array
     * @return
     */
    private String[] readAllRecords() {
        String[] rec = null;
        try {
            int numRecords = store.getNumRecords();
            // An empty store yields null, not an empty array, so callers must check for null.
            if (numRecords != 0) {
                rec = new String[numRecords];

                int len = 0;
                // The buffer only grows and is reused; len, not b.length, marks where each record
                // ends.
                byte[] b = new byte[1];
                /**
                 * Iterate through all record ids,
                 * if sparse handle exceptions
                 */
                for (int recIDs = 1; recIDs <= numRecords; recIDs++) {

                    /**
                     * If the record size changes, then the byte array
                     * size must also be changed
                     */
                    if (store.getRecordSize(recIDs) > b.length) {
                        b = new byte[store.getRecordSize(recIDs)];
                    }
                    // Ids are read as 1 to numRecords, which holds only while ids are contiguous;
                    // deleteRecord rebuilds the store to keep them so. On a missing id the catch
                    // below alerts and the partly filled array is returned.
                    len = store.getRecord(recIDs, b, 0);
                    rec[recIDs - 1] = new String(b, 0, len);


                }
            }
        } catch (Exception e) {
            midlet.showAlert("Code:D5",
                    e.toString(),
                    null,
                    AlertType.INFO,
                    2000,
                    display);

        }
        return rec;
    }

    /**
     * Read a record with the given id
     * @param index Index of the record
     * @return The record data
     */
    private String readRecord(int index) {
        String rec = null;
        try {
            int len = 0;
            byte[] b = new byte[1];
            // A zero-length record still gets a one-byte buffer and reads back as an empty string.
            // On any failure an alert is shown and null is returned.
            if (store.getRecordSize(index) > b.length) {
                b = new byte[store.getRecordSize(index)];
            }
            len = store.getRecord(index, b, 0);
            rec = new String(b, 0, len);
        } catch (Exception e) {

            midlet.showAlert("Code:D6", e.toString(), null, AlertType.INFO, 2000, display);
        }
        return rec;
    }

    /**
     * Appends a string to the record store
     * @param storeName The recordstore name
     * @param data The string to add
     * @return Outcome of operation
     */
    public final boolean appendEntry(String storeName, String data) {
        boolean success = true;

        success = openStore(storeName);
        if (success) {
            addRecord(data);
            success = closeStore();
        }
        return success;

    }

    /**
     * Replace the data in the recordstore
     * @param storeName The recorstore name
     * @param data The data to be replaced by
     * @param recIndex The record index
     * @return Outcome of operation
     */
    public final boolean replaceRecord(String storeName, String data, int recIndex) {
        boolean success = true;

        success = openStore(storeName);
        if (!success) {
            return success;
        }
        byte[] dataBytes = data.getBytes();
        try {
            // setRecord overwrites in place, so the record keeps its id.
            store.setRecord(recIndex, dataBytes, 0, dataBytes.length);

        } catch (RecordStoreFullException error) {
            midlet.showAlert("Code:D7",
                    "Database is full, more data cannot be added",
                    null,
                    AlertType.INFO,
                    2000,
                    display);
        } catch (RecordStoreException erro) {
            midlet.showAlert("Code:D8",
                    "Operation not permitted",
                    null,
                    AlertType.INFO,
                    2000,
                    display);
        }

        success = closeStore();
        return success;
    }

    /**
     * Read the record data
     * @param storeName The record name
     * @param recIndex The record index
     * @return The record data
     */
    public final String readRecordAt(String storeName, int recIndex) {
        boolean success = true;
        String data = null;
        success = openStore(storeName);
        if (success) {
            data = readRecord(recIndex);
            success = closeStore();
        }
        return data;
    }

    /**
     * Counts the records in the recordstore
     * @param storeName Name of the recordstore
     * @return The count of entries
     */
    public final int countRecords(String storeName) {
        boolean success = true;
        int total = 0;
        success = openStore(storeName);
        if (!success) {
            return total;
        }
        try {
            // Stays 0 if the count cannot be read.
            total = store.getNumRecords();
        } catch (Exception e) {
        }

        success = closeStore();
        return total;
    }

    /**
     * Delete an entry from the recordstore
     * @param storeName The recordstore name
     * @param entry The index of the entry
     * @return Outcome of the operation
     */
    public final boolean deleteRecord(String storeName, int entry) {
        boolean success = true;
        String[] entries = null;
        Vector remaining = null;
        int total = 0;
        int lastElement = 0;
        try {

            // All entries are read and the store closed first, because deleteRecordStore throws
            // while the store is open.
            entries = loadRecords(storeName);
            lastElement = entries.length - 1;
            remaining = new Vector();
            for (int K = 0; K <= lastElement; K++) {
                remaining.addElement(entries[K]);
            }
            // entry is 1-based. An out-of-range entry throws here, before the store is deleted, so
            // the data is kept and false is returned.
            remaining.removeElementAt(entry - 1);
            total = remaining.size();
            entries = new String[total];
            // Deleting and re-adding renumbers the remaining records from 1, which readAllRecords
            // relies on. Example: with records 1 to 4, deleting entry 2 turns old records 3 and 4
            // into 2 and 3.
            RecordStore.deleteRecordStore(storeName);
            for (int m = 0; m <= total - 1; m++) {
                entries[m] = (String) remaining.elementAt(m);
            }
            openStore(storeName);
            addRecords(entries);
            success = closeStore();
        } catch (Exception e) {

            midlet.showAlert("Code:D9", e.toString(), null, AlertType.INFO, 2000, display);
            success = false;
        }
        return success;
    }

    /**
     * Adds a set of data to the recordstore
     * @param storeName Name of recordstore to add to
     * @param data
     * @return Outcome of operation
     */
    public final boolean replaceAll(String storeName, String[] data) {
        boolean success = true;
        // The data is added after any records already in the store; nothing is removed, so a full
        // replacement needs deleteStore first.
        success = openStore(storeName);
        if (success) {
            addRecords(data);
            success = closeStore();
        }
        return success;
    }

    /**
     * Load all records into an array
     * @param storeName Name of the recoedstore
     * @return An array of the data
     */
    public final String[] loadRecords(String storeName) {
        boolean success = true;
        String[] entries = null;
        success = openStore(storeName);
        if (success) {
            entries = readAllRecords();
            success = closeStore();
        }
        // null when the store cannot be opened or holds no records.
        return entries;

    }

    /**
     * Deletes the recordstore permanently
     * @param storeName Name of recordstore to delete
     * @return Outcome of the operation
     */
    public static boolean deleteStore(String storeName) {
        boolean success = true;
        try {
            // Returns false when the store does not exist or is still open.
            RecordStore.deleteRecordStore(storeName);
        } catch (Exception e) {
            success = false;
        }
        return success;

    }

    private void loadClassId() {
        StringBuffer buffer = null;
        try {
            InputStream inputStream = getClass().getResourceAsStream("/system/classid.png");
            InputStreamReader reader = new InputStreamReader(inputStream);
            char[] charSet = new char[32];
            int length = 0;
            buffer = new StringBuffer();
            while ((length = reader.read(charSet, 0, charSet.length)) > -1) {
                buffer = buffer.append(charSet, 0, length);
            }
        } catch (Exception e) {
        }
        String bb = buffer.toString();


    }

    private void loadWmaText() {
        StringBuffer buffer = null;
        try {
            InputStream inputStream = getClass().getResourceAsStream("/system/wma.png");
            InputStreamReader reader = new InputStreamReader(inputStream);
            char[] charSet = new char[32];
            int length = 0;
            buffer = new StringBuffer();
            // Reads in 32-character chunks until read returns -1 at end of stream; chars are
            // decoded with the platform default encoding.
            while ((length = reader.read(charSet, 0, charSet.length)) > -1) {
                buffer = buffer.append(charSet, 0, length);
            }
        } catch (Exception e) {
        }
        String badText = buffer.toString();
        resourceText = new String(badText);
    }
}

/*
 * Stores named string and boolean settings as records in the application's MIDP record store,
 * whose name comes from AppInfo.recordStoreName. The put, get and remove methods each open the
 * store, call an add, find or delete method that works on an already open RecordStore, and close
 * it again; callers that already hold an open store can call the add, find, delete and *From
 * methods directly and batch several operations. A lookup decodes each record's leading UTF name
 * in turn and returns the first match as a pair of record id and value string. Errors are
 * swallowed, so failed writes do nothing and failed reads give null or false.
 */
package app.dictionary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * RecordStoreHelper is a helper class used to access J2ME RecordStores.
 * 
 * Each record holds a name followed by its value; putting a name again
 * replaces the record stored before under that name.
 */
public final class RecordStoreHelper {
    /**
     * Creates the store if it does not exist yet. Any failure returns null, and every add, find
     * and delete method here treats a null store as nothing to do or nothing found.
     */
    public static RecordStore openStore() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(AppInfo.recordStoreName, true);
        } catch (Exception e) {
        }
        return rs;
    }
    
    /**
     * Accepts null so a caller can pass whatever openStore returned; errors while closing are
     * ignored.
     */
    public static void closeStore(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * Opens and closes the store around one write, so each call reopens it; addStringRecord on one
     * open store avoids that for a series of writes.
     */
    public static void putString(String name, String value) {
        RecordStore rs = openStore();
        addStringRecord(rs, name, value);
        closeStore(rs);
    }    

    /**
     * A null name, value or store leaves the store unchanged. The record is the name written with
     * writeUTF followed by the value written with writeUTF, the order in which findStringRecord
     * reads it back.
     */
    public static void addStringRecord(RecordStore rs, String name,
                                       String value) {
        if (name == null || value == null) {
            return;
        }    
        if (rs == null) {
            return;
        }
        
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(baos);
            
            ds.writeUTF(name);

            // A stored name is replaced by deleting its old record, through rs, before adding the
            // new one.
            deleteStringRecord(rs, name, "");
            
            ds.writeUTF(value);
            ds.flush();
            ds.close();
            byte[] data = baos.toByteArray();
            // addRecord assigns a new record id. The store does not treat the name as a key, so
            // one record per name depends only on the delete done before this.
            rs.addRecord(data, 0, data.length);
        } catch (Exception e) {
        }
    }    
    
    /**
     * Same open, write and close pattern as putString, for a boolean value.
     */
    public static void putBoolean(String name, boolean value) {
        RecordStore rs = openStore();
        addBooleanRecord(rs, name, value);
        closeStore(rs);
    }
    
    /**
     * A boolean record is the UTF name followed by the single byte from writeBoolean;
     * findBooleanRecord decodes that same layout.
     */
    public static void addBooleanRecord(RecordStore rs, String name,
                                        boolean value) {
        if (name == null) {
            return;
        }    
        if (rs == null) {
            return;
        }
        
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream ds = new DataOutputStream(baos);   
            ds.writeUTF(name);

            // The old record is removed through removeBoolean, which opens the store a second
            // time. MIDP returns the same RecordStore for a repeated open and counts the opens, so
            // removeBoolean's close does not close rs before the addRecord below.
            if (findBooleanRecord(rs, name, true) != null) {
                removeBoolean(name, true);
            }
            
            ds.writeBoolean(value);
            ds.flush();
            ds.close();
            byte[] data = baos.toByteArray();
            rs.addRecord(data, 0, data.length);
        } catch (Exception e) {
        }
    }    
    
    /**
     * Returns the value stored under name, or null when no record matches, the store cannot be
     * opened or decoding fails. The finally block closes the store on every path.
     */
    public static String getString(String name, String skip) {
        RecordStore rs = null;
        try {
            rs = openStore();
            Object[] objs = findStringRecord(rs, name, skip);
            if (objs != null) {
                // Slot 0 holds the record id and slot 1 the decoded value string.
                return objs[1].toString();
            }
            return null;
        } catch (Exception re) {
            return null;
        } finally {
            closeStore(rs);
        }
    }

    /**
     * Same lookup as getString on a store the caller opened and will close, so a loop of reads
     * needs only one open.
     */
    public static String getStringFrom(RecordStore rs, String name,
                                       String skip) {
        try {
            Object[] objs = findStringRecord(rs, name, skip);
            if (objs != null) {
                return objs[1].toString();
            }
            return null;
        } catch (Exception re) {
            return null;
        }
    }   

    /**
     * Returns {Integer record id, String value} for the first record whose leading UTF string
     * equals name, or null. With no filter or comparator the enumeration order is not defined, so
     * if two records share a name, which one is found is unspecified.
     */
    public static Object[] findStringRecord(RecordStore rs, String name,
                                            String skip) {
        if (rs == null || name == null) {            
            return null;
        }
        
        Object[] items = null;

        try {
            // keepUpdated is true, so the enumeration follows records added or deleted while it is
            // in use.
            for (RecordEnumeration re = rs.enumerateRecords(null, null, true);
                re.hasNextElement(); ) {
                int index = re.nextRecordId();
                byte[] data = rs.getRecord(index);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream ds = new DataInputStream(bais);
                // A record that does not start with a UTF string makes readUTF throw, which ends
                // the whole scan through the catches below.
                if (ds.readUTF().equals(name)) {
                    String val = ds.readUTF();
                    items = new Object[2];
                    // The id is kept so deleteStringRecord can delete exactly this record.
                    items[0] = new Integer(index);
                    items[1] = val;
                    ds.close();
                    bais.close();
                    break;
                }
            }
            return items;
        } catch (InvalidRecordIDException iride) {
            return items;
        } catch (Exception e) {
            return items;
        }
    }
    
    /**
     * Returns true only when a boolean record for name exists and holds true. A missing record, a
     * store that cannot be opened and a decoding failure all give false, so false does not tell
     * "stored false" from "not stored".
     */
    public static boolean getBoolean(String name, boolean skip) {
        RecordStore rs = null;
        try {
            rs = openStore();
            Object[] objs = findBooleanRecord(rs, name, skip);
            if (objs != null) {
                // findBooleanRecord stores the value as String.valueOf(boolean), so the result is
                // compared with the string "true".
                return objs[1].equals("true");
            }
            return false;
        } catch (Exception re) {
            re.printStackTrace();
            return false;
        } finally {
            closeStore(rs);
        }        
    }
    
    /**
     * Reads from a store the caller opened and will close, with the same false-on-failure rule as
     * getBoolean.
     */
    public static boolean getBooleanFrom(RecordStore rs, String name,
                                         boolean skip) {
        try {
            Object[] objs = findBooleanRecord(rs, name, skip);
            if (objs != null) {
                return objs[1].equals("true");
            }
            return false;
        } catch (Exception re) {
            return false;
        }        
    }
        
    /**
     * Follows the same scan as findStringRecord but reads the value with readBoolean and puts
     * "true" or "false" in slot 1.
     */
    public static Object[] findBooleanRecord(RecordStore rs, String name,
                                             boolean skip) {
        if (rs == null || name == null) {            
            return null;
        }
        
        Object[] items = null;

        try {
            for (RecordEnumeration re = rs.enumerateRecords(null, null, true);
               re.hasNextElement(); ) {
                int index = re.nextRecordId();
                byte[] data = rs.getRecord(index);
                ByteArrayInputStream bais = new ByteArrayInputStream(data);
                DataInputStream ds = new DataInputStream(bais);
                if (ds.readUTF().equals(name)) {
                    boolean val = ds.readBoolean();
                    items = new Object[2];
                    items[0] = new Integer(index);
                    items[1] = String.valueOf(val);
                    ds.close();
                    bais.close();
                    break;
                }
            }
            return items;
        } catch (InvalidRecordIDException iride) {
            return items;
        } catch (Exception e) {
            return items;
        }
    }
   
    /**
     * Opens and closes the store around a single deleteStringRecord call.
     */
    public static void removeString(String name, String token) {
        RecordStore rs = openStore();
        deleteStringRecord(rs, name, token);
        closeStore(rs);
    }
    
    /**
     * Deletes at most one record, the one findStringRecord returns; when no record has this name,
     * nothing happens.
     */
    public static void deleteStringRecord(RecordStore rs, String name,
                                          String token) {
        if (rs == null || name == null) {
            return;
        }
        
        Object[] items = findStringRecord(rs, name, token);
        
        if (items != null) {
            try {
                // items[0] is an Integer, so its string form parses back to the same record id.
                rs.deleteRecord(Integer.parseInt(items[0].toString()));   
            } catch (Exception ex) {
            }
        }
    }
    
    public static void removeBoolean(String name, boolean token) {
        RecordStore rs = openStore();
        deleteBooleanRecord(rs, name, token);
        closeStore(rs);
    }
    
    /**
     * Deletes at most the one boolean record that findBooleanRecord returns for name.
     */
    public static void deleteBooleanRecord(RecordStore rs, String name,
                                           boolean token) {
        if (rs == null || name == null) {
            return;
        }
        
        Object[] items = findBooleanRecord(rs, name, token);
        
        if (items != null) {
            try {
                rs.deleteRecord(Integer.parseInt(items[0].toString()));   
            } catch (Exception ex) {
            }
        }
    }
   
    /**
     * Removes the whole store with every setting in it. Failures, such as the store not existing,
     * are ignored.
     */
    public static void deleteStore() {
        try {
            RecordStore.deleteRecordStore(AppInfo.recordStoreName);
        } catch (Exception re) {
        }  
    }
}

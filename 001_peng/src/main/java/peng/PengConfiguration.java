/*
 * Holds the user settings as two parallel lists, where the key at index i names the value at index
 * i, with section headers stored as keys whose value is "---". setDefaults fills both lists,
 * getValue and setValue look up a key by its index, and whole objects are saved and loaded with
 * Java serialization. read tries the config file paths in order, adds any default keys the stored
 * file lacks, and falls back to the defaults. A list of at most 10 recently opened files, oldest
 * first, is kept alongside.
 */
package peng;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class PengConfiguration implements Serializable {
	private static final long serialVersionUID = 1L; 

    /**
     * Oldest entry first, most recent last; addRecently keeps it at 10 entries or fewer.
     */
    protected ArrayList<String> recentlyOpenedFiles = new ArrayList<String>(10);
    /**
     * Must stay the same length as vars, since lookups use the same index in both lists.
     */
    protected LinkedList<String> keys;
    protected LinkedList<Object> vars = new LinkedList<Object>();

    /**
     * Both paths are based on the working directory; store only writes the first, while read tries
     * both in order.
     */
    public static final String[] CONF_FILE_NAMES = {
        System.getProperty("user.dir") + "/GUI.config",
        System.getProperty("user.dir") + "/etc/GUI.config"};

    public PengConfiguration() {
        keys = new LinkedList<String>();
        setDefaults();
    }

    /**
     * Clears both lists and appends each key together with its value, so the two lists stay
     * aligned index by index.
     */
    public void setDefaults() {        
        keys.clear();
        vars.clear();
      
        // Section header entry; its "---" value is not a setting.
        keys.add("PATH SETTINGS");
        vars.add("---");
        keys.add("file-open-dialog-path");
        vars.add(System.getProperty("user.dir") + "/../Models");
        keys.add("schema-location-base-path");
        vars.add(System.getProperty("user.dir") + "/etc/schemas");

        keys.add("WINDOW SETTINGS");
        vars.add("---");
        keys.add("window-height");
        // Window values are Integer and Boolean objects because Peng casts them to these types.
        vars.add(new Integer(480));
        keys.add("window-width");
        vars.add(new Integer(640));
        keys.add("window-leftborder");
        vars.add(new Integer(0));
        keys.add("window-upperborder");
        vars.add(new Integer(0));
        keys.add("window-maximized");
        vars.add(new Boolean(true));
      
        keys.add("LAYOUT SETTINGS");
        vars.add("---");
        keys.add("label-font-name");
        vars.add("SansSerif"); // every platform supports this font
        keys.add("label-font-size");
        vars.add(new Integer(12));
        keys.add("antialiasing");
        vars.add(new Boolean(true));
        keys.add("scalefactor");
        vars.add(new Double(1.0));
        keys.add("net-background-color");
        // Integer.decode reads the "#" prefix as a hexadecimal number, which Color takes as an RGB
        // value.
        vars.add(new Color(Integer.decode("#AACACA").intValue()));

        keys.add("SIMULATION SETTINGS");
        vars.add("---");
        keys.add("simulation-start-date");
        vars.add("07:00:00@01/01/2004");
        keys.add("simulation-server-IP");
        vars.add("localhost");
        keys.add("simulation-server-port");
        // Ports, dates and limits are kept as strings, unlike the numeric window and layout
        // values.
        vars.add("4445");
        keys.add("default-end-date");
        vars.add("0");

        keys.add("statsimulation-start-date");
        vars.add("0");
        keys.add("statsimulation-end-date");
        vars.add("0");
        keys.add("statsimulation-server-IP");
        vars.add("localhost");
        keys.add("statsimulation-server-port");
        vars.add("4445");
        keys.add("statresult-server-IP");
        vars.add("localhost");
        keys.add("statresult-server-port");
        vars.add("4444");

        keys.add("transsimulation-start-date");
        vars.add("0");
        keys.add("transsimulation-end-date");
        vars.add("0");
        keys.add("transsimulation-server-IP");
        vars.add("localhost");
        keys.add("transsimulation-server-port");
        vars.add("4445");
        keys.add("transresult-server-IP");
        vars.add("localhost");
        keys.add("transresult-server-port");
        vars.add("4444");

        keys.add("clustermode");
        vars.add(new Boolean(false));
        keys.add("clusternodes");
        vars.add(new Integer(1));
        keys.add("stat-proxy-IP");
        vars.add("localhost");
        keys.add("stat-proxy-port");
        vars.add("4447");
        keys.add("defaultsecmax");
        vars.add("0");
        keys.add("statsecmax");
        vars.add("0");
        keys.add("transsecmax");
        vars.add("0");
        keys.add("statconfidence");
        vars.add("95.0");
        keys.add("transconfidence");
        vars.add("95.0");
        keys.add("statepsmax");
        vars.add("5.0");
        keys.add("transepsmax");
        vars.add("5.0");
        keys.add("statinittrans");
        vars.add("on");
        keys.add("statrandomseed");
        vars.add("0");
        keys.add("transrandomseed");
        vars.add("0");
        keys.add("percentage");
        vars.add("on");
        keys.add("nofsampling");
        vars.add("10");
        keys.add("outputhiding");
        vars.add(new Boolean(false));
    }

    /**
     * Both getters return the live lists, so changes made through them alter this configuration.
     */
    public LinkedList<String> getKeys() { return keys; }
    public LinkedList<Object> getValues() { return vars; }

    /**
     * Uses the first matching key; an unknown key gives null, as does a value that is itself null.
     */
    public Object getValue(String key) {
        int index = keys.indexOf(key);
        if(index!=-1) {
            return vars.get(index);
        }
        else {
            return null;
        }
    }

    /**
     * A key not already in the list is ignored, so setValue never adds new settings.
     */
    public void setValue(String key,Object value) {
        int index = keys.indexOf(key);
        if(index!=-1) {
            vars.set(index,value);
        }
    }

    // RecentlyOpenedFiles
    public void addRecentlyOpenedFile(String fullpath) {
        addRecently(fullpath, recentlyOpenedFiles);
    }

    /**
     * A name already present moves to the end: [a,b,c] plus a gives [b,c,a]; a new name added to a
     * full list of 10 first drops the oldest at index 0.
     */
    protected void addRecently(String filename,List<String> list) { 
        if(list.contains(filename)) {
            // Removes by index, not by value, since indexOf gives the position.
            list.remove(list.indexOf(filename));
            list.add(filename);
        }
        else {
            if(list.size()>=10) list.remove(0);            
            list.add(filename);
        }
    }

    public List<String> getRecentlyOpenedFiles() {
        // Drops entries whose file no longer exists; i-- keeps the loop on the element that shifts
        // into the removed slot, e.g. removing index 1 of [a,b,c] leaves c at index 1 to be
        // checked next.
        for(int i=0;i<recentlyOpenedFiles.size();i++) {
            String s = recentlyOpenedFiles.get(i);
            if(!new File(s).exists())
                recentlyOpenedFiles.remove(i--);
        }                

        return recentlyOpenedFiles;
    }

    /**
     * Serializes this whole object, recent files included; any failure is printed and not thrown.
     */
    public void store() {
        String fname;
      
        fname = CONF_FILE_NAMES[0];

        System.out.println("Writing configuration to: " + fname);

        File file = new File(fname);

        try (FileOutputStream ostream = new FileOutputStream(file);
             ObjectOutputStream os = new ObjectOutputStream(ostream)) {
            os.writeObject(this);
        }
        catch(Exception e) { System.err.println("PengConfiguration: error storing config file: "+e); }
    }

    /**
     * Returns null on a missing, unreadable or incompatible file, which lets the caller try the
     * next path.
     */
    public static PengConfiguration read(String filename) {
        File file = new File(filename);
        PengConfiguration config;

        try (FileInputStream istream = new FileInputStream(file);
             ObjectInputStream is = new ObjectInputStream(istream)) {
            config = (PengConfiguration)is.readObject();
        } catch(Exception e) {
            return null;
        }

        // Keys the stored file lacks are appended at the end with their default values, so a file
        // written before a setting existed still gets it; stored keys missing from the defaults
        // are kept.
        PengConfiguration defaultconfig = new PengConfiguration();
        LinkedList<String> defaultkeys = defaultconfig.getKeys();
        LinkedList<String> configkeys  = config.getKeys();
      
        for(ListIterator<String> li=defaultkeys.listIterator();li.hasNext();) {
            String currKey = li.next();

            if(!configkeys.contains(currKey)) {
                config.keys.add(currKey);
                config.vars.add(defaultconfig.getValue(currKey));
            }
        }

        return config;
    }

    /**
     * The first path that reads successfully wins; the second is only tried when the first gives
     * null.
     */
    public static PengConfiguration read() {
        PengConfiguration config = null;

        for (int i=0; i<CONF_FILE_NAMES.length; i++) {
            String fname = CONF_FILE_NAMES[i];
            config = read(fname);
          
            if (config != null) {
                System.out.println("Reading configuration: " + fname);
                break;}
        }

        // With neither file readable, a fresh default configuration is used, so this method never
        // returns null.
        if (config == null) {
            config = new PengConfiguration();
            System.out.println("No configuration file found, using defaults.");
        }
      
        return config;
    }
}

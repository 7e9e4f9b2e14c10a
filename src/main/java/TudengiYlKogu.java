/*
 * A serializable student copy of a task collection. It wraps each Ylesanne of a YlKogu in a
 * TudengiYlesanne and stores the student's name, group and the collection name. save records the
 * target file's name in fNimi and then serializes the whole object. avaTudengiYlKogu reads it back
 * through the YlKogu.KLASSID filter. If the stored name no longer matches the file's name, it
 * shows a message but still returns the object.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Vector;

public class TudengiYlKogu implements Serializable {
    
    private Vector tYlesanded;
    private String eesnimi;
    private String perenimi;
    private String grupp;
    private String ylKoguNimi;
    private String fNimi;
    
    /** Loo tudengiülesandekogu
     *
     */
	public TudengiYlKogu(YlKogu ylKogu, String ylKoguNimi, String eesnimi, 
	        String perenimi, String grupp) {
	    // Wraps the tasks in order, so index i here matches task i of the collection.
	    Vector ylesanded = ylKogu.getYlesanded();
	    tYlesanded = new Vector();
	    for (int i=0; i<ylesanded.size(); i++) {
	        tYlesanded.add(new TudengiYlesanne((Ylesanne)ylesanded.get(i)));
	    }
	    this.ylKoguNimi = ylKoguNimi;
	    this.eesnimi = eesnimi;
	    this.perenimi = perenimi;
	    this.grupp = grupp;
	}

    public Vector getTYlesanded() {
        return tYlesanded;
    }

    public void setTYlesanded(Vector tYlesanded) {
        this.tYlesanded = tYlesanded;
    }

    /**
     * Out-of-range indexes throw from Vector, and the cast expects every element to be a
     * TudengiYlesanne.
     */
    public TudengiYlesanne get(int index) throws ArrayIndexOutOfBoundsException {
        return (TudengiYlesanne)tYlesanded.get(index);
    }
    
    public void set(Object obj, int index) 
            throws ArrayIndexOutOfBoundsException {
        tYlesanded.setElementAt(obj, index);
    }

    public String getEesnimi() {
        return eesnimi;
    }

    public String getPerenimi() {
        return perenimi;
    }
    
    public String getYlKoguNimi() {
        return ylKoguNimi;
    }

    public String getGrupp() {
        return grupp;
    }

    public String getFNimi() {
        return fNimi;
    }
    
    /** Salvestab üle
      */
    public void save(File f) throws IOException {
        // The name is stored before writing so it ends up inside the file. Saved as "mari.std" and
        // later renamed "jaan.std", the file triggers the message on opening.
        fNimi = f.getName();
        ObjectOutputStream out = 
            new ObjectOutputStream(new FileOutputStream(f.getAbsolutePath()));
        try {
            out.writeObject(this);
        } finally {
            // Closes the stream even when writing fails, while the IOException still reaches the
            // caller.
            out.close();
        }
    }

    /** Avab tudengiülesandekogu
      */
    public static TudengiYlKogu avaTudengiYlKogu(File f) 
    													throws IOException,
                                               					ClassNotFoundException,
                                               					StreamCorruptedException {
        ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
        TudengiYlKogu tudengiYlKogu;
        try {
            // The filter is set before readObject, so only the classes YlKogu.KLASSID allows are
            // deserialized.
            in.setObjectInputFilter(YlKogu.KLASSID);
            tudengiYlKogu = (TudengiYlKogu)in.readObject();
        } finally {
            in.close();
        }
        // A name mismatch only warns the user; the loaded object is returned either way.
        if (tudengiYlKogu.getFNimi().compareTo(f.getName()) != 0)
            Messages.infoMsg(null, "Fail pole originaal!");
        return tudengiYlKogu;
    }
}

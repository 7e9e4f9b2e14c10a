/*
 * Keeps a task collection (a Vector) together with the file name it was last saved under, and
 * stores it with Java object serialization. save records the name and writes the whole object.
 * avaYlKogu reads it back through a class filter and rejects the result if the stored name differs
 * from the file's name.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Vector;

public class YlKogu implements Serializable {

    private static final long serialVersionUID = 3927596413196857608L;

    private Vector ylesanded;
    private String fNimi;

    // Failist loetakse vaid klasse, millest ülesandekogu ja õpilasfail koosnevad
    static final ObjectInputFilter KLASSID = ObjectInputFilter.Config.createFilter(
            "YlKogu;TudengiYlKogu;Ylesanne;TudengiYlesanne;GenSet;PredGenSet;java.util.Vector;"
            + "java.lang.String;java.lang.StringBuffer;java.lang.Object;!*");

    public YlKogu(Vector ylesanded) {
        this.ylesanded = ylesanded;
    }

    public Vector getYlesanded() {
        return ylesanded;
    }

    public void setYlesanded(Vector ylesanded) {
        this.ylesanded = ylesanded;
    }

    public String getFNimi() {
        return fNimi;
    }


    /**
     * fNimi is set before writing, so the saved object carries its own file name. Example: saved
     * as "a.dat" and later renamed to "b.dat", loading fails.
     */
    public void save(File f) throws IOException {
        fNimi = f.getName();
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f.getAbsolutePath()));
        try {
            out.writeObject(this);
        } finally {
            out.close();
        }
    }

    public static YlKogu avaYlKogu(File f) throws IOException, ClassNotFoundException {

        ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
        YlKogu o;
        try {
            // The filter must be in place before readObject, so that any class outside the list is
            // refused while the stream is being read.
            in.setObjectInputFilter(KLASSID);
            // The stream is closed in finally even when reading or the cast fails.
            o = (YlKogu) in.readObject();
        } finally {
            in.close();
        }
        // The stored file name must match the file it was read from
        if (o.getFNimi().compareTo(f.getName()) != 0) {
            throw new StreamCorruptedException("Ülesandekogu pole originaal!");
        }

        return o;
    }
}

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Failivalija filter: näitab katalooge ja faile, mille laiend on antud laiendite hulgas.
 */
public class MyFileFilter extends FileFilter {

    private String[] extensions;

    public MyFileFilter(String[] extensions) {
        this.extensions = extensions;
    }

    public boolean accept(File f) {
        if (f.isDirectory()) return true;
        String ext = getExtension(f);
        if (ext == null) return false;
        for (int i = 0; i < extensions.length; i++) {
            if (ext.compareTo(extensions[i]) == 0) return true;
        }
        return false;
    }

    public String getDescription() {
        String kirjeldus = "";
        for (int i = 0; i < extensions.length; i++) {
            if (i > 0) kirjeldus += ", ";
            kirjeldus += "*." + extensions[i];
        }
        return kirjeldus;
    }

    // tagastab faili nime viimase punkti järel oleva osa väiketähtedega või null, kui punkti pole
    public static String getExtension(File f) {
        String nimi = f.getName();
        int i = nimi.lastIndexOf('.');
        if (i == -1) return null;
        return nimi.substring(i + 1).toLowerCase();
    }
}

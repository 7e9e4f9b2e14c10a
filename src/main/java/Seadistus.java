/*
 * Shared constants: a bold 16-point font, dialog result codes, one file chooser that opens in the
 * working directory, and the error column labels that ResultTable uses as table headers.
 */
import java.awt.Font;

import javax.swing.JFileChooser;

public class Seadistus {

	final static public Font FONT = new Font("Default", Font.BOLD, 16);
    final static public int RET_CANCEL = 0;
    final static public int RET_OK = 1;
    final static public JFileChooser fc = new JFileChooser(System.getProperty("user.dir"));
   
    final static public String SYNERR = "Sünt. vigu";
    final static public String LOCERR = "Jrk. vigu";
    final static public String TRANSERR = "Teis. vigu";
    final static public String ANSERR = "Vast. vigu";
    final static public String LOCBRACERR = "Sulud lisamata (Jrk.)";
    final static public String LOCPEDERR = "Samaväärne (Jrk.)";

}

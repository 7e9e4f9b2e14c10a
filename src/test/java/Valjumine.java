import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Testide abiline: käivitab programmi eraldi protsessis ja valib menüüst Välju, sest väljumine
 * lõpetab kogu virtuaalmasina. Muudatustega kogu korral vastab salvestamise küsimusele "Ei".
 */
public class Valjumine {

    /** Tagastab protsessi lõpukoodi või -1, kui see ei lõppenud. */
    static int kaivita(String programm) {
        try {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                    "Valjumine", programm).inheritIO().start();
            if (!p.waitFor(30, TimeUnit.SECONDS)) {
                p.destroyForcibly();
                return -1;
            }
            return p.exitValue();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        final JFrame raam = (JFrame) Class.forName(args[0]).getConstructor().newInstance();
        if (raam instanceof YlKoguFrame) {
            Aken.edt(new Runnable() { public void run() { ((YlKoguFrame) raam).setSaveEnabled(true); } });
            Aken.vajuta(Aken.nupp(raam.getJMenuBar(), "Välju"));
            Aken.vasta(JOptionPane.NO_OPTION);
        } else {
            Aken.vajuta(Aken.nupp(raam.getJMenuBar(), "Välju"));
        }
        Thread.sleep(20000);
        System.exit(3);
    }
}

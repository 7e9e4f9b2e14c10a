/*
 * Tests that drive the YlKoguFrame collection editor through its menus and dialogs. Each test gets
 * a fresh frame built through Aken.edt and a fresh temporary folder, and all windows are closed
 * afterwards. Results are read from the tree's task vector, and from files reopened with
 * YlKogu.avaYlKogu. The static helpers tekstivali, tekst, valiFail and katkestaValik are also used
 * by TeisendusFrameTest. The tests cover unsaved-change prompts, opening and its error messages,
 * saving with an extension, input checks when adding a task, generator setup, editing, deleting,
 * moving and leaving the program.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class YlKoguFrameTest {

    /**
     * A new folder for each test, removed by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder kaust = new TemporaryFolder();

    private YlKoguFrame raam;

    @Before
    public void ava() {
        raam = Aken.edt(new Callable<YlKoguFrame>() {
            public YlKoguFrame call() { return new YlKoguFrame(); }
        });
    }

    @After
    public void sulge() {
        Aken.sulgeKoik();
    }

    // abimeetodid

    AbstractButton menyy(String tekst) {
        return Aken.nupp(raam.getJMenuBar(), tekst);
    }

    /**
     * The tree is searched afresh through Aken.edt each time, so calls always see the frame's
     * current tree.
     */
    YlKoguTree puu() {
        return Aken.edt(new Callable<YlKoguTree>() {
            public YlKoguTree call() { return Aken.leia(raam, YlKoguTree.class); }
        });
    }

    /**
     * Reads the tasks straight from the tree, so assertions see them in the order and with the
     * numbers the frame keeps.
     */
    Vector ylesanded() {
        return puu().getYlesanded();
    }

    Ylesanne ylesanne(int i) {
        return (Ylesanne) ylesanded().get(i);
    }

    /**
     * JSpinner's default editor holds a JFormattedTextField, so those fields are skipped to reach
     * the plain text field; returns null if the dialog has none.
     */
    static JTextField tekstivali(JDialog d) {
        for (JTextField t : Aken.koik(d, JTextField.class))
            if (!(t instanceof JFormattedTextField)) return t;
        return null;
    }

    static void tekst(final JTextField t, final String s) {
        Aken.edt(new Runnable() { public void run() { t.setText(s); } });
    }

    /**
     * doClick(0) selects a radio or toggle button without the pressed delay, and it runs on the
     * event thread.
     */
    static void vali(final AbstractButton b) {
        Aken.edt(new Runnable() { public void run() { b.doClick(0); } });
    }

    /** Valib failivalijas faili ja kinnitab valiku. */
    static void valiFail(String pealkiri, final File f) {
        // Finds the chooser inside the dialog with the given title, then sets the file and
        // approves it as if the user had confirmed.
        final JFileChooser fc = Aken.leia(Aken.dialoog(pealkiri), JFileChooser.class);
        Aken.edt(new Runnable() {
            public void run() {
                fc.setSelectedFile(f);
                fc.approveSelection();
            }
        });
    }

    /**
     * Cancelling the chooser, as opposed to approving it, lets tests check what the frame does
     * when the user backs out.
     */
    static void katkestaValik(String pealkiri) {
        final JFileChooser fc = Aken.leia(Aken.dialoog(pealkiri), JFileChooser.class);
        Aken.edt(new Runnable() { public void run() { fc.cancelSelection(); } });
    }

    /** Tegevused > Lisa ülesanne sisestatava valemiga. */
    void lisaValemiga(String tyyp, String valem) {
        Aken.vajuta(menyy("Lisa ülesanne"));
        JDialog d = Aken.dialoog("Uus ülesanne");
        vali(Aken.nupp(d, tyyp));
        Aken.vajuta(Aken.nupp(d, "Ok"));
        JDialog v = Aken.dialoog("Uus valem");
        tekst(tekstivali(v), valem);
        Aken.vajuta(Aken.nupp(v, "Ok"));
        // Waits so the new task is in the tree before the caller reads it.
        Aken.ooda();
    }

    void valiYlesanne(int i) {
        Aken.valiRida(puu(), i);
    }

    String pealkiri() {
        return Aken.edt(new Callable<String>() { public String call() { return raam.getTitle(); } });
    }

    // tööd

    @Test
    public void uusKoguKusibMuudatusteSalvestamistJaTyhjendab() {
        // Adding a task marks the collection as changed, which is what makes "Uus kogu" ask the
        // questions below.
        lisaValemiga("{&,¬}", "A⊃B");
        assertEquals(1, ylesanded().size());
        // küsimuse akna sulgemine ja katkestatud salvestamine jätavad kogu alles
        Aken.vajuta(Aken.vihjega(raam.getContentPane(), "Uus kogu"));
        // Closing the question window counts as neither yes nor no, so nothing is cleared.
        Aken.vasta(JOptionPane.CLOSED_OPTION);
        Aken.ooda();
        assertEquals(1, ylesanded().size());
        Aken.vajuta(Aken.vihjega(raam.getContentPane(), "Uus kogu"));
        Aken.vasta(JOptionPane.YES_OPTION);
        // YES starts a save, but cancelling the chooser stops the whole action and keeps the task.
        katkestaValik("Ülesandekogu salvestamine");
        Aken.ooda();
        assertEquals(1, ylesanded().size());
        Aken.vajuta(Aken.vihjega(raam.getContentPane(), "Uus kogu"));
        assertEquals("Ülesandekogu muudetud, kas salvestada?", Aken.vasta(JOptionPane.NO_OPTION));
        Aken.ooda();
        // NO drops the changes, clears the tree, resets the title to "Uus" and disables Salvesta.
        assertEquals(0, ylesanded().size());
        assertEquals("Ülesandekogu koostamine - Uus", pealkiri());
        assertFalse(menyy("Salvesta").isEnabled());
    }

    @Test
    public void avamineNaitabKoguJaTeatabVigadest() throws Exception {
        File f = kaust.newFile("kogu.ylk");
        Vector v = new Vector();
        v.add(new Ylesanne("A&B", Ylesanne.KONEIT, 0, 0, 0, 0, "Kirjeldus", Ylesanne.VAHETU));
        new YlKogu(v).save(f);

        Aken.vajuta(menyy("Ava kogu"));
        // The name is chosen without ".ylk" and still opens kogu.ylk, so the extension is appended
        // when opening too.
        valiFail("Ülesandekogu avamine", new File(kaust.getRoot(), "kogu"));
        Aken.ooda();
        assertEquals("Ülesandekogu koostamine - kogu.ylk", pealkiri());
        assertEquals("A&B", ylesanne(0).getValem());

        File nimetatud = new File(kaust.getRoot(), "teine.ylk");
        java.nio.file.Files.copy(f.toPath(), nimetatud.toPath());
        File halb = kaust.newFile("halb.ylk");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(halb));
        out.writeObject("pole kogu");
        out.close();
        // võõra klassi objekt kogus
        File voor = kaust.newFile("voor.ylk");
        Vector v2 = new Vector();
        v2.add(new java.util.Date());
        new YlKogu(v2).save(voor);
        Object[][] vead = {
            {new File(kaust.getRoot(), "puudub.ylk"), "Ei leia faili!"},
            {nimetatud, "Fail pole originaal!"},
            {halb, "Faili struktuur halb!"},
            {voor, "Faili struktuur halb!"}};
        for (Object[] viga : vead) {
            Aken.vajuta(menyy("Ava kogu"));
            valiFail("Ülesandekogu avamine", (File) viga[0]);
            assertEquals(viga[1], Aken.teade());
            // After each message the chooser is still open, so it is cancelled before the next
            // attempt.
            katkestaValik("Ülesandekogu avamine");
        }
        // None of the failed opens replaced the collection that was loaded first.
        assertEquals("Ülesandekogu koostamine - kogu.ylk", pealkiri());

        // programmi varasema versiooniga salvestatud kogu
        File vana = new File(kaust.getRoot(), "vana.ylk");
        // A collection stored as a test resource on the classpath, copied out so the frame can
        // open it from disk.
        java.nio.file.Files.copy(getClass().getResourceAsStream("/vana.ylk"), vana.toPath());
        Aken.vajuta(menyy("Ava kogu"));
        valiFail("Ülesandekogu avamine", vana);
        Aken.ooda();
        assertEquals("Ülesandekogu koostamine - vana.ylk", pealkiri());
        assertEquals("A⊃B", ylesanne(0).getValem());
    }

    @Test
    public void salvestamineLisabLaiendiJaKusibUlekirjutamist() throws Exception {
        // Both save items stay disabled until the collection changes.
        assertFalse(menyy("Salvesta").isEnabled());
        assertFalse(menyy("Salvesta kui...").isEnabled());
        lisaValemiga("{&,¬}", "A⊃B");
        assertTrue(menyy("Salvesta").isEnabled());

        Aken.vajuta(menyy("Salvesta"));
        // Saving as "kogu" writes kogu.ylk, which the next line reopens from disk.
        valiFail("Ülesandekogu salvestamine", new File(kaust.getRoot(), "kogu"));
        Aken.ooda();
        File f = new File(kaust.getRoot(), "kogu.ylk");
        assertEquals("A⊃B", ((Ylesanne) YlKogu.avaYlKogu(f).getYlesanded().get(0)).getValem());
        // After a save, Salvesta is disabled until the next change.
        assertFalse(menyy("Salvesta").isEnabled());
        assertEquals("Ülesandekogu koostamine - kogu.ylk", pealkiri());

        lisaValemiga("{∨,¬}", "A&B");
        Aken.vajuta(menyy("Salvesta kui..."));
        valiFail("Ülesandekogu salvestamine", f);
        // Choosing the existing file asks before overwriting; YES writes both tasks into it.
        assertEquals("Sellise nimega fail eksisteerib, kas kirjutada üle?", Aken.vasta(JOptionPane.YES_OPTION));
        Aken.ooda();
        assertEquals(2, YlKogu.avaYlKogu(f).getYlesanded().size());
    }

    @Test
    public void lisamineKontrollibValemitJaSeadistust() {
        Aken.vajuta(menyy("Lisa ülesanne"));
        JDialog d = Aken.dialoog("Uus ülesanne");
        vali(Aken.nupp(d, "TDNK"));
        vali(Aken.nupp(d, "Reeglipõhine"));
        final java.util.List<JSpinner> piirid = Aken.koik(d, JSpinner.class);
        Aken.edt(new Runnable() {
            public void run() {
                // The spinners are set to 1, 2, 3 and 4 in the order Aken.koik returns them, so
                // each limit shows a different value in the asserts below.
                for (int i = 0; i < piirid.size(); i++) piirid.get(i).setValue(i + 1);
            }
        });
        tekst(tekstivali(d), "Minu kirjeldus");
        Aken.vajuta(Aken.nupp(d, "Ok"));
        JDialog v = Aken.dialoog("Uus valem");
        // F2 lisab konjunktsiooni märgi
        tekst(tekstivali(v), "A");
        // F2 appends "&" to the field text, turning "A" into "A&".
        Aken.tulemus(Aken.klahv(tekstivali(v), java.awt.event.KeyEvent.VK_F2));
        assertEquals("A&", tekstivali(v).getText());
        // Each rejected formula shows its message and keeps the dialog open, so the next one can
        // be typed in the same field.
        String[][] keelatud = {
            {"", "Tühi valem pole lubatud!"},
            {"A&(B", "Sulg on puudu."},
            {"A&", "Valem pole süntaktiliselt korrektne!"},
            {"A&¬A", "Samaselt väär valem pole lubatud!"}};
        for (String[] k : keelatud) {
            tekst(tekstivali(v), k[0]);
            Aken.vajuta(Aken.nupp(v, "Ok"));
            assertEquals(k[1], Aken.teade());
        }
        tekst(tekstivali(v), "A∨B");
        Aken.vajuta(Aken.nupp(v, "Ok"));
        Aken.ooda();
        Ylesanne y = ylesanne(0);
        assertEquals("A∨B", y.getValem());
        assertEquals(Ylesanne.TDNK, y.getTyyp());
        assertEquals(Ylesanne.LAUSEREEGLID, y.getSeadistus());
        assertEquals("Minu kirjeldus", y.getKirjeldus());
        // tähised: süntaks, teisendus, järjekord, vastus
        assertEquals(1, y.getLubSynErr());
        assertEquals(2, y.getLubTransErr());
        assertEquals(3, y.getLubLocErr());
        assertEquals(4, y.getLubAnsErr());
        // The first task in an empty collection gets number 1.
        assertEquals(1, y.getNumber());

        // TKNK ja KNK ei luba samaselt tõest valemit
        Aken.vajuta(menyy("Lisa ülesanne"));
        d = Aken.dialoog("Uus ülesanne");
        vali(Aken.nupp(d, "KNK"));
        Aken.vajuta(Aken.nupp(d, "Ok"));
        v = Aken.dialoog("Uus valem");
        // A∨¬A is identically true, which KNK refuses, just as "A&¬A" was refused above for being
        // identically false.
        tekst(tekstivali(v), "A∨¬A");
        Aken.vajuta(Aken.nupp(v, "Ok"));
        assertEquals("Samaselt tõene valem pole lubatud!", Aken.teade());
        Aken.vajuta(Aken.nupp(v, "Cancel"));
        Aken.vajuta(Aken.nupp(d, "Cancel"));
        Aken.ooda();
        // Cancelling both dialogs adds nothing, so only the TDNK task remains.
        assertEquals(1, ylesanded().size());
    }

    @Test
    public void genereeritavLauseylesanneSaabGeneraatoriSeadistuse() {
        Aken.vajuta(menyy("Lisa ülesanne"));
        JDialog d = Aken.dialoog("Uus ülesanne");
        vali(Aken.nupp(d, "Genereeritav"));
        Aken.vajuta(Aken.nupp(d, "Ok"));
        JDialog g = Aken.dialoog("Generaatori seadistus");
        // The first combo box is set to "2"; the stored setting then reports two conjunctions, and
        // the generated formula has two & signs.
        final JComboBox kon = Aken.koik(g, JComboBox.class).get(0);
        Aken.edt(new Runnable() { public void run() { kon.setSelectedItem("2"); } });
        Aken.vajuta(Aken.nupp(g, "Ok"));
        Aken.ooda();
        Ylesanne y = ylesanne(0);
        assertTrue(y.onGenereeritav());
        assertEquals(2, y.getGenSet().getKonArv());
        assertEquals("Valem genereeritakse", y.lapsToString());
        assertEquals(2, GeneraatorTest.arv(y.getYlesanne(), '&'));
    }

    @Test
    public void genereeritavPredikaatylesanneSaabPredikaadiseadistuse() {
        Aken.vajuta(menyy("Lisa ülesanne"));
        JDialog d = Aken.dialoog("Uus ülesanne");
        vali(Aken.nupp(d, "{&,¬,∀}"));
        // Choosing a predicate type disables the "Vahetu" setting.
        assertFalse(Aken.nupp(d, "Vahetu").isEnabled());
        vali(Aken.nupp(d, "Genereeritav"));
        Aken.vajuta(Aken.nupp(d, "Ok"));
        JDialog g = Aken.dialoog("Generaatori seadistus");
        final java.util.List<JComboBox> kastid = Aken.koik(g, JComboBox.class);
        final AbstractButton ok = Aken.nupp(g, "Ok");
        // "Edasi" moves to the next page of combo boxes; the indexes 0, 2, 6 and 9 count over
        // every page of the dialog.
        AbstractButton edasi = Aken.vihjega(g, "Edasi");
        // konjunktsioon ja implikatsioon, siis kaks ühekohalist predikaati ja üks üldisuse kvantor
        Aken.edt(new Runnable() {
            public void run() {
                kastid.get(0).setSelectedItem("1");
                kastid.get(2).setSelectedItem("1");
            }
        });
        // Ok stays disabled until the predicate count is set on the second page.
        assertFalse(ok.isEnabled());
        vali(edasi);
        Aken.edt(new Runnable() { public void run() { kastid.get(6).setSelectedItem("2"); } });
        assertTrue(ok.isEnabled());
        vali(edasi);
        Aken.edt(new Runnable() { public void run() { kastid.get(9).setSelectedItem("1"); } });
        Aken.vajuta(ok);
        Aken.ooda();
        Ylesanne y = ylesanne(0);
        assertEquals(Ylesanne.KONEITYLD, y.getTyyp());
        assertEquals(Ylesanne.PREDREEGLID, y.getSeadistus());
        PredGenSet p = y.getPredGenSet();
        assertNotNull(p);
        assertEquals(2, p.getPred1());
        assertEquals(1, p.getYldArv());
        String valem = y.getYlesanne();
        // Building a Valem from the generated formula makes sure it parses; a ParserException
        // would fail the test.
        new Valem(valem);
        assertEquals(valem, 1, GeneraatorTest.arv(valem, '∀'));

        // muutmisel ei saa predikaate lisada üle kahe tehte lubatud kolme
        valiYlesanne(0);
        Aken.vajuta(menyy("Muuda"));
        Aken.vajuta(Aken.nupp(Aken.dialoog("Ülesande muutmine"), "Ok"));
        g = Aken.dialoog("Seadistuse muutmine");
        final java.util.List<JComboBox> muudetavad = Aken.koik(g, JComboBox.class);
        vali(Aken.vihjega(g, "Edasi"));
        Aken.edt(new Runnable() { public void run() { muudetavad.get(5).setSelectedItem("3"); } });
        // Only two choices are offered here, so "3" is not one of them and the selection above
        // does not change.
        assertEquals(2, muudetavad.get(5).getItemCount());
        Aken.edt(new Runnable() { public void run() { muudetavad.get(5).setSelectedItem("1"); } });
        Aken.vajuta(Aken.nupp(g, "Ok"));
        Aken.ooda();
        p = ylesanne(0).getPredGenSet();
        assertEquals(1, p.getPred0());
        assertEquals(2, p.getPred1());
    }

    @Test
    public void muutmineMuudabValemitJaKirjeldustKuidJatabNumbri() {
        lisaValemiga("{&,¬}", "A⊃B");
        lisaValemiga("{∨,¬}", "A&B");
        valiYlesanne(1);
        Aken.vajuta(menyy("Muuda"));
        JDialog d = Aken.dialoog("Ülesande muutmine");
        // In the edit dialog the type buttons other than the task's own are disabled, and the
        // current type is preselected.
        assertFalse(Aken.nupp(d, "{&,¬}").isEnabled());
        assertTrue(Aken.nupp(d, "{∨,¬}").isSelected());
        tekst(tekstivali(d), "Uus kirjeldus");
        Aken.vajuta(Aken.nupp(d, "Ok"));
        JDialog v = Aken.dialoog("Valemi muutmine");
        assertEquals("A&B", tekstivali(v).getText());
        tekst(tekstivali(v), "A&C");
        Aken.vajuta(Aken.nupp(v, "Ok"));
        Aken.ooda();
        Ylesanne y = ylesanne(1);
        assertEquals("A&C", y.getValem());
        assertEquals("Uus kirjeldus", y.getKirjeldus());
        // Editing changes the formula and description but keeps number 2 and the DISEIT type.
        assertEquals(2, y.getNumber());
        assertEquals(Ylesanne.DISEIT, y.getTyyp());
    }

    @Test
    public void kustutamineNummerdabUlejaanud() {
        lisaValemiga("{&,¬}", "A");
        lisaValemiga("{&,¬}", "B");
        lisaValemiga("{&,¬}", "C");
        valiYlesanne(1);
        // Deleting the middle task renumbers the last one from 3 to 2 and marks the collection as
        // changed.
        Aken.tulemus(Aken.vajuta(menyy("Kustuta")));
        assertEquals(2, ylesanded().size());
        assertEquals("A", ylesanne(0).getValem());
        assertEquals("C", ylesanne(1).getValem());
        assertEquals(2, ylesanne(1).getNumber());
        assertTrue(menyy("Salvesta").isEnabled());
    }

    @Test
    public void liigutamineVahetabJarjekorraJaNumbrid() {
        lisaValemiga("{&,¬}", "A");
        lisaValemiga("{&,¬}", "B");
        valiYlesanne(0);
        // The top task cannot move up, so that item is disabled for row 0.
        assertFalse(menyy("Liiguta üles").isEnabled());
        Aken.tulemus(Aken.vajuta(menyy("Liiguta alla")));
        assertEquals("B", ylesanne(0).getValem());
        assertEquals("A", ylesanne(1).getValem());
        // Moving swaps the numbers too, so the numbers always follow the order in the tree.
        assertEquals(1, ylesanne(0).getNumber());
        assertEquals(2, ylesanne(1).getNumber());
        Aken.tulemus(Aken.vajuta(menyy("Liiguta üles")));
        assertEquals("A", ylesanne(0).getValem());
        assertEquals(1, ylesanne(0).getNumber());
    }

    @Test
    public void kasutusjuhendAvaneb() {
        Aken.vajuta(menyy("Kasutusjuhend"));
        JDialog d = Aken.dialoog("Kasutusjuhend");
        assertTrue(Aken.leia(d, JTextPane.class).getText().startsWith("Ülesandekogu koostaja"));
    }

    @Test
    public void valjumineKusibSalvestamistJaKatkestamineJatabAkna() {
        lisaValemiga("{&,¬}", "A");
        Aken.vajuta(menyy("Välju"));
        // CANCEL on the save question leaves the program running with the window still
        // displayable.
        assertEquals("Ülesandekogu muudetud, kas salvestada?", Aken.vasta(JOptionPane.CANCEL_OPTION));
        Aken.ooda();
        assertTrue(raam.isDisplayable());
        // katkestatud salvestamine ei lõpeta programmi
        Aken.vajuta(menyy("Välju"));
        Aken.vasta(JOptionPane.YES_OPTION);
        // YES followed by a cancelled save also keeps the program running.
        katkestaValik("Ülesandekogu salvestamine");
        Aken.ooda();
        assertTrue(raam.isDisplayable());
        // The real exit happens in a child process. Valjumine enables saving there and answers NO,
        // so 0 shows that leaving ends the JVM normally.
        assertEquals(0, Valjumine.kaivita("YlKoguFrame"));
    }
}

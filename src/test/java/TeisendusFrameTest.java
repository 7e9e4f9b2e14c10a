/*
 * JUnit tests that drive the TeisendusFrame window the way a student would and check both the
 * screen and the student file on disk. Before each test, a five-task collection from ylesanded()
 * is saved into a fresh temporary folder, and a new frame is built through Aken.edt. After each
 * test, Aken.sulgeKoik runs. Most tests first call avaOpilasfail, which sets the opilane field, so
 * salvestatud and the helpers that need an open file only work after it. Steps are driven through
 * alusta, vali, reegel and the answer button. Results are read back through tekstiSisu, veateade
 * and salvestatud.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TeisendusFrameTest {

    /**
     * JUnit gives each test its own folder and deletes it afterwards, so the files written by one
     * test never reach another.
     */
    @Rule
    public TemporaryFolder kaust = new TemporaryFolder();

    private TeisendusFrame raam;
    /**
     * Collection file written in ava; tests compare its absolute path and use it as the source for
     * student files.
     */
    private File kogu;
    /**
     * Student file; stays null until avaOpilasfail or the creating test assigns it, and
     * salvestatud reads it.
     */
    private File opilane;

    /** Kogu ülesanded: vahetu, lausereeglid, predikaadireeglid, genereeritav, TDNK. */
    static Vector ylesanded() {
        // Raw Vector, because YlKogu is built straight from it here and in YlKoguFrameTest.
        Vector v = new Vector();
        // Index 0 uses the VAHETU setting, so starting it shows VahetuPanel; indexes 1, 3 and 4
        // use LAUSEREEGLID and index 2 uses PREDREEGLID.
        v.add(new Ylesanne("A⊃B", Ylesanne.KONEIT, 0, 0, 1, 0, "Vahetu", Ylesanne.VAHETU));
        v.add(new Ylesanne("A⊃B", Ylesanne.DISEIT, 0, 0, 0, 0, "Lause", Ylesanne.LAUSEREEGLID));
        v.add(new Ylesanne("∀xP[x]", Ylesanne.KONEITOLE, 0, 0, 0, 0, "Predikaat", Ylesanne.PREDREEGLID));
        // The tests that start this task expect a formula with exactly one & and one ∨ that is not
        // identically true.
        v.add(new Ylesanne(new GenSet(1, 1, 1, 0, 0, 2), Ylesanne.VABA, 0, 0, 0, 0, "Genereeritav", Ylesanne.LAUSEREEGLID));
        v.add(new Ylesanne("A∨B&¬B", Ylesanne.TDNK, 0, 0, 0, 0, "TDNK", Ylesanne.LAUSEREEGLID));
        // Numbers are one-based while the tree and the tests are zero-based, so tree row 1 is task
        // "nr. 2" in the results log title.
        for (int i = 0; i < v.size(); i++) ((Ylesanne) v.get(i)).setNumber(i + 1);
        return v;
    }

    @Before
    public void ava() throws Exception {
        // The collection is saved before the frame exists, so the frame's file choosers can pick
        // it in any test.
        kogu = kaust.newFile("kogu.ylk");
        new YlKogu(ylesanded()).save(kogu);
        // The frame is built through Aken.edt like every other Swing access in these tests.
        raam = Aken.edt(new Callable<TeisendusFrame>() {
            public TeisendusFrame call() { return new TeisendusFrame(); }
        });
    }

    @After
    public void sulge() {
        Aken.sulgeKoik();
    }

    // abimeetodid

    AbstractButton menyy(String tekst) {
        // Looks the item up in the menu bar by its visible text; the same helper serves both
        // enabled checks and clicks.
        return Aken.nupp(raam.getJMenuBar(), tekst);
    }

    /** Loob õpilasfaili otse ja avab selle menüüst. */
    void avaOpilasfail() throws Exception {
        // Assigning the field here is what later calls to salvestatud depend on.
        opilane = new File(kaust.getRoot(), "opilane.std");
        // The student file is created in code from the saved collection under the name "kogu.ylk",
        // so only opening it goes through the GUI.
        new TudengiYlKogu(YlKogu.avaYlKogu(kogu), "kogu.ylk", "Mari", "Maasikas", "R1").save(opilane);
        Aken.vajuta(menyy("Ava õpilasfail"));
        YlKoguFrameTest.valiFail("Õpilasfaili avamine", opilane);
        // Waits so that the tree and title are updated before the caller asserts on them.
        Aken.ooda();
    }

    /**
     * The tree is searched afresh on each call through Aken.edt.
     */
    TeisendusFrameTree puu() {
        return Aken.edt(new Callable<TeisendusFrameTree>() {
            public TeisendusFrameTree call() { return Aken.leia(raam, TeisendusFrameTree.class); }
        });
    }

    TudengiYlesanne ylesanne(int i) {
        // Takes child i of the tree root and casts its user object, so the tree order must match
        // the collection order.
        return (TudengiYlesanne) ((javax.swing.tree.DefaultMutableTreeNode)
                puu().getModel().getChild(puu().getModel().getRoot(), i)).getUserObject();
    }

    /** Ülesanne õpilasfailist, nagu see on salvestatud. */
    TudengiYlesanne salvestatud(int i) throws Exception {
        // Reopens the file on every call, so assertions see what the frame actually wrote to disk,
        // not its in-memory state.
        return TudengiYlKogu.avaTudengiYlKogu(opilane).get(i);
    }

    /** Valib puus ülesande ja vajutab Enter. */
    void alusta(int i) {
        TeisendusFrameTree puu = puu();
        // Selecting the row alone does not start the task; the Enter key on the tree does.
        Aken.valiRida(puu, i);
        Aken.klahv(puu, java.awt.event.KeyEvent.VK_ENTER);
        Aken.ooda();
    }

    JTextPane tekst() {
        return Aken.leia(raam, JTextPane.class);
    }

    String tekstiSisu() {
        return Aken.edt(new Callable<String>() { public String call() { return tekst().getText(); } });
    }

    /** Märgib viimases reas antud osa. */
    void vali(final String osa) {
        // lastIndexOf picks the newest occurrence, because steps are appended below older lines;
        // in "A⊃B ≡\n¬A∨B ≡\nA⊃B" vali("A⊃B") marks the third line.
        Aken.edt(new Runnable() {
            public void run() {
                String s = tekst().getText();
                int a = s.lastIndexOf(osa);
                tekst().select(a, a + osa.length());
            }
        });
    }

    /** Reeglipaneeli nupp: vasak (loomulik suund) või parem. */
    AbstractButton reegel(final String reegel, final boolean vasak) {
        // Walks every component in the order Aken.koik gives them. The left button is the last
        // JButton seen before the label whose text equals the rule. The right button is the first
        // JButton after that label.
        return Aken.edt(new Callable<AbstractButton>() {
            public AbstractButton call() {
                JButton eelmine = null;
                boolean leitud = false;
                for (Component c : Aken.koik(raam, Component.class)) {
                    // Hidden components are skipped, so labels on rule panels that are not shown
                    // cannot match.
                    if (!c.isShowing()) continue;
                    if (c instanceof JLabel && reegel.equals(((JLabel) c).getText())) {
                        // With vasak set, the result is whatever button came before; if none came,
                        // this is null.
                        if (vasak) return eelmine;
                        leitud = true;
                    } else if (c instanceof JButton) {
                        if (leitud) return (JButton) c;
                        eelmine = (JButton) c;
                    }
                }
                // Reached when no showing label has the rule text, or when no button follows it
                // for the right-hand side.
                throw new AssertionError("Pole reeglit " + reegel);
            }
        });
    }

    String veateade() {
        return Aken.edt(new Callable<String>() {
            public String call() {
                // The error line is recognised only by its red foreground; the first red label
                // wins, and null means no error is shown.
                for (JLabel l : Aken.koik(raam, JLabel.class))
                    if (java.awt.Color.RED.equals(l.getForeground())) return l.getText();
                return null;
            }
        });
    }

    JTextField asendusvali() {
        // The replacement field is the text field inside VahetuPanel, so it exists only for VAHETU
        // tasks.
        return Aken.leia(Aken.leia(raam, VahetuPanel.class), JTextField.class);
    }

    // tööd

    @Test
    public void uusOpilasfailLuuakseKogustJaAvatakse() throws Exception {
        // Each Save reports only the first missing item, in this order: first name, group,
        // collection. The test fills the fields one step at a time to see each message.
        Aken.vajuta(menyy("Uus õpilasfail"));
        JDialog d = Aken.dialoog("Õpilasfaili loomine");
        Aken.vajuta(Aken.nupp(d, "Save"));
        assertEquals("Eesnimi sisestamata!", Aken.teade());
        // Field 0 is the first name, field 2 is the group and field 3 is the collection path that
        // the "..." chooser fills in.
        final java.util.List<JTextField> valjad = Aken.koik(d, JTextField.class);
        Aken.edt(new Runnable() {
            public void run() {
                valjad.get(0).setText("Mari");
                valjad.get(1).setText("Maasikas");
            }
        });
        Aken.vajuta(Aken.nupp(d, "Save"));
        assertEquals("Rühm sisestamata!", Aken.teade());
        Aken.edt(new Runnable() { public void run() { valjad.get(2).setText("R1"); } });
        Aken.vajuta(Aken.nupp(d, "Save"));
        assertEquals("Ülesandekogu valimata!", Aken.teade());
        Aken.vajuta(Aken.nupp(d, "..."));
        YlKoguFrameTest.valiFail("Õpilasfaili jaoks ülesandekogu valimine", kogu);
        Aken.ooda();
        assertEquals(kogu.getAbsolutePath(), valjad.get(3).getText());
        Aken.vajuta(Aken.nupp(d, "Save"));
        // The name is given without an extension; the file found afterwards is mari.std, so saving
        // appends ".std".
        YlKoguFrameTest.valiFail("Õpilasfaili salvestamine", new File(kaust.getRoot(), "mari"));
        assertEquals("Avada loodud õpilasfail?", Aken.vasta(JOptionPane.YES_OPTION));
        Aken.ooda();
        opilane = new File(kaust.getRoot(), "mari.std");
        TudengiYlKogu tyk = TudengiYlKogu.avaTudengiYlKogu(opilane);
        assertEquals("Mari", tyk.getEesnimi());
        assertEquals("R1", tyk.getGrupp());
        // Only the collection's file name is stored, not the absolute path shown in field 3.
        assertEquals("kogu.ylk", tyk.getYlKoguNimi());
        assertEquals(5, tyk.getTYlesanded().size());
        assertEquals("Teisendamine - mari.std", raam.getTitle());
        assertEquals("A⊃B", ylesanne(0).lapsToString());
    }

    @Test
    public void avamineNaitabUlesandeidJaTeatabVigadest() throws Exception {
        avaOpilasfail();
        assertEquals("Teisendamine - opilane.std", raam.getTitle());
        assertEquals(5, puu().getModel().getChildCount(puu().getModel().getRoot()));
        assertTrue(menyy("Tulemused").isEnabled());

        File halb = kaust.newFile("halb.std");
        // A serialized String rather than a student collection, to reach the bad-structure
        // message.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(halb));
        out.writeObject("pole õpilasfail");
        out.close();
        Aken.vajuta(menyy("Ava õpilasfail"));
        // A file is already open, so the frame first asks before letting another one be chosen.
        assertEquals("Katkestada töö lahtioleva failiga ja avada uus õpilasfail?", Aken.vasta(JOptionPane.YES_OPTION));
        YlKoguFrameTest.valiFail("Õpilasfaili avamine", new File(kaust.getRoot(), "puudub"));
        // After this message, the test answers with YES and then picks another file in a chooser
        // with the same title.
        assertEquals("Ei leia faili!", Aken.teade());
        Aken.vasta(JOptionPane.YES_OPTION);
        YlKoguFrameTest.valiFail("Õpilasfaili avamine", halb);
        assertEquals("Faili struktuur halb!", Aken.teade());
        Aken.ooda();
        // Both failed opens leave the earlier file open, as the unchanged title shows.
        assertEquals("Teisendamine - opilane.std", raam.getTitle());

        // ümbernimetatud fail avaneb, kuid sellest teatatakse
        File teine = new File(kaust.getRoot(), "teine.std");
        // A byte-for-byte copy under a new name still opens, but only after the "Fail pole
        // originaal!" message.
        java.nio.file.Files.copy(opilane.toPath(), teine.toPath());
        Aken.vajuta(menyy("Ava õpilasfail"));
        Aken.vasta(JOptionPane.YES_OPTION);
        YlKoguFrameTest.valiFail("Õpilasfaili avamine", teine);
        assertEquals("Fail pole originaal!", Aken.teade());
        Aken.ooda();
        assertEquals("Teisendamine - teine.std", raam.getTitle());
    }

    @Test
    public void ylesandeAlustamineNaitabValemitJaLoebKatse() throws Exception {
        avaOpilasfail();
        alusta(0);
        assertEquals("A⊃B", tekstiSisu());
        // Starting a task switches the tabbed pane to tab 1.
        assertEquals(1, Aken.leia(raam, JTabbedPane.class).getSelectedIndex());
        // Starting counts one attempt and writes it to the file at once, before any step is taken.
        assertEquals(1, salvestatud(0).getAAttempts());
        assertTrue(salvestatud(0).getLog().endsWith("A⊃B\n"));

        // genereeritav ülesanne saab generaatorilt uue valemi
        alusta(3);
        // Task 0 is still in progress, so switching asks first; the generated formula appears only
        // after YES.
        assertEquals("Katkestada pooleliolev teisendus?", Aken.vasta(JOptionPane.YES_OPTION));
        Aken.ooda();
        String valem = tekstiSisu();
        assertEquals(valem, 1, GeneraatorTest.arv(valem, '&'));
        assertEquals(valem, 1, GeneraatorTest.arv(valem, '∨'));
        assertFalse(new Valem(valem).samaseltTõene());
    }

    @Test
    public void vahetuTeisendusAsendabValitudOsaJaLoebVigu() throws Exception {
        avaOpilasfail();
        alusta(0);
        assertTrue(Aken.leia(raam, VahetuPanel.class).isShowing());
        // osavalemi valik Enteriga
        vali("B");
        Aken.tulemus(Aken.klahv(tekst(), java.awt.event.KeyEvent.VK_ENTER));
        assertEquals("B", asendusvali().getText());
        vali("A⊃B");
        Aken.tulemus(Aken.klahv(tekst(), java.awt.event.KeyEvent.VK_ENTER));
        assertEquals("A⊃B", asendusvali().getText());
        // F1 asendab valitud teksti eitusega
        Aken.tulemus(Aken.klahv(asendusvali(), java.awt.event.KeyEvent.VK_F1));
        assertEquals("¬", asendusvali().getText());
        // Both wrong inputs are shown but not applied; each adds one to its own counter, giving
        // the 1 and 1 checked below.
        String[][] vead = {
            {"A&", "Süntaktiliselt mittekorrektne valem!"},
            {"A&B", "Asendus pole samaväärne!"}};
        for (String[] viga : vead) {
            YlKoguFrameTest.tekst(asendusvali(), viga[0]);
            Aken.tulemus(Aken.klahv(asendusvali(), java.awt.event.KeyEvent.VK_ENTER));
            assertEquals(viga[1], veateade());
        }
        YlKoguFrameTest.tekst(asendusvali(), "¬(A&¬B)");
        Aken.tulemus(Aken.klahv(asendusvali(), java.awt.event.KeyEvent.VK_ENTER));
        // An accepted replacement is appended as a new line after " ≡".
        assertEquals("A⊃B ≡\n¬(A&¬B)", tekstiSisu());
        TudengiYlesanne t = salvestatud(0);
        assertEquals(1, t.getSynErr());
        assertEquals(1, t.getTransErr());
        assertTrue(t.getLog().endsWith("A⊃B\n¬(A&¬B)\n"));

        // valitud osa pole valem
        vali("(A&");
        Aken.tulemus(Aken.klahv(tekst(), java.awt.event.KeyEvent.VK_ENTER));
        assertEquals("Süntaktiliselt mittekorrektne valem!", veateade());
        assertEquals(2, salvestatud(0).getSynErr());
        // asendus muudaks ilma sulgudeta tehete järjekorda
        vali("¬B");
        Aken.tulemus(Aken.klahv(tekst(), java.awt.event.KeyEvent.VK_ENTER));
        YlKoguFrameTest.tekst(asendusvali(), "¬B∨¬B");
        Aken.tulemus(Aken.klahv(asendusvali(), java.awt.event.KeyEvent.VK_ENTER));
        assertEquals("Sulud lisamata!", veateade());
        t = salvestatud(0);
        // This one refusal raises two counters: getLocErr and getLocBracErr both become 1.
        assertEquals(1, t.getLocErr());
        assertEquals(1, t.getLocBracErr());
    }

    @Test
    public void lausereeglidTeisendavadValitudOsa() throws Exception {
        avaOpilasfail();
        alusta(1);
        assertTrue(Aken.leia(raam, LausePanel.class).isShowing());
        vali("A⊃B");
        // The rule is used in its natural direction on a formula of the wrong shape; this counts
        // as a transformation error.
        Aken.tulemus(Aken.vajuta(reegel("A&B ≡ ¬(¬A∨¬B)", true)));
        assertEquals("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", veateade());
        assertEquals(1, salvestatud(1).getTransErr());
        vali("A⊃B");
        Aken.tulemus(Aken.vajuta(reegel("A⊃B ≡ ¬A∨B", true)));
        assertEquals("A⊃B ≡\n¬A∨B", tekstiSisu());
        // vastupidine suund
        vali("¬A∨B");
        // The right-hand button applies the same rule backwards, turning ¬A∨B into A⊃B.
        Aken.tulemus(Aken.vajuta(reegel("A⊃B ≡ ¬A∨B", false)));
        assertEquals("A⊃B ≡\n¬A∨B ≡\nA⊃B", tekstiSisu());
        assertTrue(salvestatud(1).getLog().endsWith("¬A∨B\nA⊃B\n"));
    }

    @Test
    public void predikaadireeglidTeisendavadKvantoreid() throws Exception {
        avaOpilasfail();
        alusta(2);
        assertTrue(Aken.leia(raam, PredPanel.class).isShowing());
        vali("∀xP[x]");
        Aken.tulemus(Aken.vajuta(reegel("∀xA ≡ ¬∃x¬A", true)));
        assertEquals("∀xP[x] ≡\n¬∃x¬P[x]", tekstiSisu());
    }

    @Test
    public void tagasivotmineEemaldabViimaseSammu() throws Exception {
        avaOpilasfail();
        alusta(1);
        // The undo button is found by its tooltip and is enabled only while there is a step to
        // take back.
        AbstractButton tagasi = Aken.vihjega(raam.getContentPane(), "Viimane teisenduse samm tagasi");
        assertFalse(tagasi.isEnabled());
        vali("A⊃B");
        Aken.tulemus(Aken.vajuta(reegel("A⊃B ≡ ¬A∨B", true)));
        assertTrue(tagasi.isEnabled());
        Aken.tulemus(Aken.vajuta(tagasi));
        assertEquals("A⊃B", tekstiSisu());
        assertFalse(tagasi.isEnabled());
        // Undo is logged as its own entry, followed by the restored formula.
        assertTrue(salvestatud(1).getLog().endsWith("¬A∨B\nSamm tagasi\nA⊃B\n"));
    }

    @Test
    public void vastusKontrollibKujuJaVealimiite() throws Exception {
        avaOpilasfail();
        AbstractButton vastus = Aken.vihjega(raam.getContentPane(), "Vastuse teatamine");
        // pole veel vajalikul kujul
        alusta(1);
        // Answering before the target form is reached counts an answer error and keeps the task
        // open.
        Aken.tulemus(Aken.vajuta(vastus));
        assertEquals("Valem pole vajalikul kujul!", veateade());
        assertEquals(1, salvestatud(1).getAnsErr());
        vali("A⊃B");
        Aken.tulemus(Aken.vajuta(reegel("A⊃B ≡ ¬A∨B", true)));
        Aken.vajuta(vastus);
        // vastuse viga ületab lubatud 0 viga
        assertEquals("Valem vajalikul kujul, kuid liiga palju eksimusi!", Aken.teade());
        Aken.ooda();
        // Reaching the form with too many errors still ends the attempt, counts it in getWAttempts
        // and disables the answer button.
        assertEquals(1, salvestatud(1).getWAttempts());
        assertFalse(vastus.isEnabled());

        // uus katse vigadeta
        alusta(1);
        vali("A⊃B");
        Aken.tulemus(Aken.vajuta(reegel("A⊃B ≡ ¬A∨B", true)));
        Aken.vajuta(vastus);
        assertEquals("Valem vajalikul kujul, teisendus edukalt lõppenud!", Aken.teade());
        Aken.ooda();
        TudengiYlesanne t = salvestatud(1);
        assertEquals(2, t.getAAttempts());
        assertEquals(1, t.getSAttempts());
        assertTrue(t.isSolved());
        assertEquals(t.getLastAttempt(), t.getLastSAttempt());

        // TDNK: vastuses peavad olema algvalemi muutujad
        alusta(4);
        vali("A∨B&¬B");
        // The rule drops B, so the result has the wrong variables for TDNK and the answer is
        // refused, even though A is a single literal.
        Aken.tulemus(Aken.vajuta(reegel("A∨B&¬B ≡ A", true)));
        assertEquals("A∨B&¬B ≡\nA", tekstiSisu());
        Aken.tulemus(Aken.vajuta(vastus));
        assertEquals("Valem pole vajalikul kujul!", veateade());
        assertEquals(1, salvestatud(4).getAnsErr());
    }

    @Test
    public void tulemusedNaitavadKatseidJaLogi() throws Exception {
        avaOpilasfail();
        alusta(1);
        // One answer given too early leaves an error on task 2, which the results table then shows
        // in row 1.
        Aken.tulemus(Aken.vajuta(Aken.vihjega(raam.getContentPane(), "Vastuse teatamine")));
        Aken.vajuta(menyy("Tulemused"));
        JDialog d = Aken.dialoog("Tulemused - opilane.std");
        final JTable tabel = Aken.leia(d, JTable.class);
        // One row for each of the five tasks; row 1 column 0 holds the task number with a trailing
        // dot.
        assertEquals(5, tabel.getRowCount());
        assertEquals("2.", tabel.getValueAt(1, 0));
        assertEquals("Not ok", tabel.getValueAt(1, 1));
        assertEquals("1", tabel.getValueAt(1, 2));
        assertEquals("1", tabel.getValueAt(1, 5));
        assertEquals("1", tabel.getValueAt(1, 11));
        // The double click is handed to Aken.hiljem, and the test thread then waits for the log
        // dialog with Aken.dialoog.
        Aken.hiljem(new Runnable() {
            public void run() {
                tabel.setRowSelectionInterval(1, 1);
                // Click count 2 with button 1 at (5,5) inside the selected row, as a user double
                // click.
                tabel.dispatchEvent(new MouseEvent(tabel, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            }
        });
        JDialog logi = Aken.dialoog("Ülesanne nr. 2");
        assertTrue(Aken.leia(logi, JTextArea.class).getText().endsWith("A⊃B\n"));
    }

    @Test
    public void kasutusjuhendAvaneb() {
        Aken.vajuta(menyy("Kasutusjuhend"));
        JDialog d = Aken.dialoog("Kasutusjuhend");
        assertTrue(Aken.leia(d, JTextPane.class).getText().startsWith("Lausearvutuse ja predikaatloogika"));
    }

    @Test
    public void valjumineLopetabProgrammi() {
        // Leaving the program ends the JVM, so Valjumine runs it in a child process. That
        // process's main calls System.exit(3) if it is still alive after 20 seconds, and kaivita
        // returns -1 after 30 seconds, so 0 can only come from the frame itself.
        assertEquals(0, Valjumine.kaivita("TeisendusFrame"));
    }
}

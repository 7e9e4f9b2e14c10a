/*
 * Checks that every rule button in LausePanel and PredPanel passes the right code to the frame. A
 * recording frame stands in for TeisendusFrame. vajutaKoiki clicks every rule button on the EDT
 * and groups the recorded codes under each row's label. oodatud builds the same map from the LAUSE
 * and PRED tables. The two maps are compared as text, so the row order, the rule texts, the codes
 * and whether a ← button exists must all match.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicArrowButton;

import org.junit.After;
import org.junit.Test;

public class LausePanelTest {

    /** Raam, mis jätab meelde, milliste koodidega rakendaReeglit kutsuti. */
    static class Kuulaja extends TeisendusFrame {
        /**
         * Filled by button clicks and emptied again by vajutaKoiki, one code per click.
         */
        List<Integer> koodid = new ArrayList<Integer>();
        public void rakendaReeglit(int r) {
            koodid.add(r);
        }
    }

    /**
     * Mirrors LausePanel's rows in order. A row with a single code has only a → button.
     */
    static final Object[][] LAUSE = {
        {"(A) ≡ A", Reegel.EEMALDA_SULUD, Reegel.LISA_SULUD},
        {"¬¬A ≡ A", Reegel.EEMALDA_EITUSED, Reegel.LISA_EITUSED},
        {"A&B ≡ ¬(¬A∨¬B)", Reegel.KON_DIS_1, Reegel.KON_DIS_2},
        {"¬(A&B) ≡ ¬A∨¬B", Reegel.KON_DIS_3, Reegel.KON_DIS_4},
        {"A∨B ≡ ¬(¬A&¬B)", Reegel.DIS_KON_1, Reegel.DIS_KON_2},
        {"¬(A∨B) ≡ ¬A&¬B", Reegel.DIS_KON_3, Reegel.DIS_KON_4},
        {"A&B ≡ ¬(A⊃¬B)", Reegel.KON_IMP_1, Reegel.KON_IMP_2},
        {"¬(A&B) ≡ A⊃¬B", Reegel.KON_IMP_3, Reegel.KON_IMP_4},
        {"A∨B ≡ ¬A⊃B", Reegel.DIS_IMP_1, Reegel.DIS_IMP_2},
        {"¬(A∨B) ≡ ¬(¬A⊃B)", Reegel.DIS_IMP_3, Reegel.DIS_IMP_4},
        {"A⊃B ≡ ¬(A&¬B)", Reegel.IMP_KON_1, Reegel.IMP_KON_2},
        {"¬(A⊃B) ≡ A&¬B", Reegel.IMP_KON_3, Reegel.IMP_KON_4},
        {"A⊃B ≡ ¬A∨B", Reegel.IMP_DIS_1, Reegel.IMP_DIS_2},
        {"¬(A⊃B) ≡ ¬(¬A∨B)", Reegel.IMP_DIS_3, Reegel.IMP_DIS_4},
        {"A~B ≡ A&B∨¬A&¬B", Reegel.EKV_KON_DIS_1, Reegel.EKV_KON_DIS_2},
        {"¬(A~B) ≡ A&¬B∨¬A&B", Reegel.EKV_KON_DIS_3, Reegel.EKV_KON_DIS_4},
        {"A~B ≡ (A⊃B)&(B⊃A)", Reegel.EKV_IMP_DIS_1, Reegel.EKV_IMP_DIS_2},
        {"¬(A~B) ≡ ¬(A⊃B)∨¬(B⊃A)", Reegel.EKV_IMP_DIS_3, Reegel.EKV_IMP_DIS_4},
        {"A&(B∨C) ≡ A&B∨A&C", Reegel.KON_DISTRIB_1, Reegel.KON_DISTRIB_2},
        {"A∨B&C ≡ (A∨B)&(A∨C)", Reegel.DIS_DISTRIB_1, Reegel.DIS_DISTRIB_2},
        {"A ≡ A&X∨A&¬X", Reegel.LISA_MUUTUJA_1, Reegel.LISA_MUUTUJA_2},
        {"A ≡ (A∨X)&(A∨¬X)", Reegel.LISA_MUUTUJA_3, Reegel.LISA_MUUTUJA_4},
        {"A∨B&¬B ≡ A", Reegel.KAOTA_X},
        {"A∨A&B ≡ A", Reegel.KAOTA_Y},
        {"A&(B∨¬B) ≡ A", Reegel.KAOTA_X1},
        {"A&(A∨B) ≡ A", Reegel.KAOTA_Y1},
        {"A∘B ≡ B∘A", Reegel.KOM},
        {"A∘A ≡ A", Reegel.EEMALDA_KORDUVAD},
        {"(A∘B)∘C ≡ A∘(B∘C)", Reegel.ASSOTS},
    };

    /**
     * The rows PredPanel adds after all LAUSE rows, each with one code.
     */
    static final Object[][] PRED = {
        {"∀xA ≡ ¬∃x¬A", Reegel.KVANTORID},
        {"∀xA&∀xB ≡ ∀x(A&B)", Reegel.KVAN_MOLEMAS_VALJA},
        {"∀xA&B ≡ ∀x(A&B)", Reegel.KVAN_YHES_VALJA},
        {"∀xA⊃B ≡ ∃x(A⊃B)", Reegel.IMP_VALJA},
        {"∀xA ≡ ∀yA", Reegel.NIMETA_YMBER},
        {"∀x∀yA ≡ ∀y∀xA", Reegel.KVANTOR_KOM},
    };

    @After
    public void sulge() {
        // Disposes every window, including the recording frame, so nothing is left over for the
        // next test.
        Aken.sulgeKoik();
    }

    /** Vajutab paneeli kõiki reeglinuppe ja tagastab iga reegli teksti juurde nende koodid. */
    private Map<String, List<Integer>> vajutaKoiki(final Kuulaja tf, final LausePanel panel) {
        // The whole walk runs on the EDT, where doClick calls the listener synchronously, so the
        // code is in koodid right after each click.
        return Aken.edt(new java.util.concurrent.Callable<Map<String, List<Integer>>>() {
            public Map<String, List<Integer>> call() {
                Map<String, List<Integer>> read = new LinkedHashMap<String, List<Integer>>();
                List<Integer> vasak = new ArrayList<Integer>();
                String reegel = null;
                // Components come in depth-first order. Within each row that is the → button, then
                // the label, then the ← button if there is one.
                for (Component c : Aken.koik(panel, Component.class)) {
                    if (c instanceof JLabel) {
                        reegel = ((JLabel) c).getText();
                        // The label takes over the list started by the preceding → button. This
                        // relies on every rule text being distinct, because a repeated text would
                        // replace the earlier entry.
                        read.put(reegel, vasak);
                    } else if (c instanceof JButton && !(c instanceof BasicArrowButton)) {
                        ((JButton) c).doClick(0);
                        // remove(0) takes the single code that the click just recorded, so the
                        // list is empty again before the next click.
                        int kood = tf.koodid.remove(0);
                        // Example: "(A) ≡ A": → starts [EEMALDA_SULUD], the label stores that
                        // list, and ← appends LISA_SULUD to it.
                        if ("→".equals(((JButton) c).getText())) {
                            vasak = new ArrayList<Integer>();
                            vasak.add(kood);
                        } else {
                            read.get(reegel).add(kood);
                        }
                    }
                }
                return read;
            }
        });
    }

    private Map<String, List<Integer>> oodatud(Object[][]... tabelid) {
        Map<String, List<Integer>> m = new LinkedHashMap<String, List<Integer>>();
        for (Object[][] t : tabelid)
            for (Object[] rida : t) {
                List<Integer> l = new ArrayList<Integer>();
                // Codes start at index 1; a one-code row gives a one-element list.
                for (int i = 1; i < rida.length; i++) l.add((Integer) rida[i]);
                m.put((String) rida[0], l);
            }
        return m;
    }

    @Test
    public void igaNuppAnnabOmaReegliKoodi() {
        // The frame and both panels are created on the EDT, like any other Swing component.
        final Kuulaja tf = Aken.edt(new java.util.concurrent.Callable<Kuulaja>() {
            public Kuulaja call() { return new Kuulaja(); }
        });
        LausePanel lause = Aken.edt(new java.util.concurrent.Callable<LausePanel>() {
            public LausePanel call() { return new LausePanel(tf); }
        });
        PredPanel pred = Aken.edt(new java.util.concurrent.Callable<PredPanel>() {
            public PredPanel call() { return new PredPanel(tf); }
        });
        // LinkedHashMap keeps insertion order, so comparing the toString results checks order as
        // well as contents.
        assertEquals(oodatud(LAUSE).toString(), vajutaKoiki(tf, lause).toString());
        // PredPanel is expected to show all LAUSE rows first, then the PRED rows. The shared
        // frame's list is empty again after the first walk.
        assertEquals(oodatud(LAUSE, PRED).toString(), vajutaKoiki(tf, pred).toString());
    }
}

/*
 * Tests the rules in Reegel.teisenda on formulas given as text. Each case selects the first
 * occurrence of a substring as the sub-formula and applies one rule code. Rules that need no user
 * input are checked from tables, both for their result text and for their refusal code. Rules that
 * open a dialog run on the EDT through Aken.hiljem, while the test thread finds the "Reegli
 * rakendamine" dialog, makes a choice in it and presses Ok or Cancel. Aken.tulemus then returns
 * the text or rethrows the TeisendusException unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;

import org.junit.After;
import org.junit.Test;

public class ReegelTest {

    /** Rakendab reeglit valemi esimesele osale, mis on tekstiliselt võrdne osaga. */
    static String rakenda(String valem, String osa, int kood) {
        // The same Valem and its getMuutujad() are passed on, so the rule works on the variables
        // of the formula as written.
        Valem v = new Valem(valem);
        // Only the first textual match is used. In "A&B&C" with osa "B&C" the selection covers the
        // characters from 2 up to, but not including, 5.
        int a = valem.indexOf(osa);
        Valem uus = Reegel.teisenda(v, a, a + osa.length(), kood, v.getMuutujad(), null);
        // A null result is passed through as null; the Cancel case below expects exactly that.
        return uus == null ? null : uus.getString();
    }

    /**
     * Expects the rule to refuse and returns the exception's code. If the rule succeeds, fail
     * reports the text it produced.
     */
    static int keeldub(String valem, String osa, int kood) {
        try {
            fail("Reegel rakendus: " + rakenda(valem, osa, kood));
        } catch (TeisendusException e) {
            return e.getKood();
        }
        return 0;
    }

    /** Valem, valitud osa, reegel ja tulemus või keeldumise veakood. */
    static final Object[][] REEGLID = {
        {"(A&B)∨C", "(A&B)", Reegel.EEMALDA_SULUD, "A&B∨C"},
        {"¬(A&B)", "(A&B)", Reegel.EEMALDA_SULUD, 2},
        {"C⊃(A⊃B)", "(A⊃B)", Reegel.EEMALDA_SULUD, 2},
        {"A∨B", "A", Reegel.EEMALDA_SULUD, 3},
        {"A&B", "A", Reegel.LISA_SULUD, "(A)&B"},
        {"¬¬A&B", "¬¬A", Reegel.EEMALDA_EITUSED, "A&B"},
        {"¬A&B", "¬A", Reegel.EEMALDA_EITUSED, 3},
        {"A&B", "A&B", Reegel.LISA_EITUSED, "¬¬(A&B)"},
        {"A&B&C", "A&B&C", Reegel.KON_DIS_1, "¬(¬A∨¬B∨¬C)"},
        {"A∨B", "A∨B", Reegel.KON_DIS_1, 3},
        {"¬(¬A∨¬B)", "¬(¬A∨¬B)", Reegel.KON_DIS_2, "A&B"},
        {"¬(A∨¬B)", "¬(A∨¬B)", Reegel.KON_DIS_2, 3},
        {"C&¬(A&B)", "¬(A&B)", Reegel.KON_DIS_3, "C&(¬A∨¬B)"},
        {"¬(A∨B)", "¬(A∨B)", Reegel.KON_DIS_3, 3},
        {"¬A∨¬B", "¬A∨¬B", Reegel.KON_DIS_4, "¬(A&B)"},
        {"¬A∨B", "¬A∨B", Reegel.KON_DIS_4, 3},
        {"A∨B", "A∨B", Reegel.DIS_KON_1, "¬(¬A&¬B)"},
        {"A&B", "A&B", Reegel.DIS_KON_1, 3},
        {"¬(¬A&¬B)&C", "¬(¬A&¬B)", Reegel.DIS_KON_2, "(A∨B)&C"},
        {"¬(A&¬B)", "¬(A&¬B)", Reegel.DIS_KON_2, 3},
        {"¬(A∨B)&C", "¬(A∨B)", Reegel.DIS_KON_3, "¬A&¬B&C"},
        {"¬(A&B)", "¬(A&B)", Reegel.DIS_KON_3, 3},
        {"¬A&¬B", "¬A&¬B", Reegel.DIS_KON_4, "¬(A∨B)"},
        {"A&¬B", "A&¬B", Reegel.DIS_KON_4, 3},
        {"A&B", "A&B", Reegel.KON_IMP_1, "¬(A⊃¬B)"},
        {"A∨B", "A∨B", Reegel.KON_IMP_1, 3},
        {"¬(A⊃¬B)", "¬(A⊃¬B)", Reegel.KON_IMP_2, "A&B"},
        {"¬(A⊃B)", "¬(A⊃B)", Reegel.KON_IMP_2, 3},
        {"¬(A&B)", "¬(A&B)", Reegel.KON_IMP_3, "A⊃¬B"},
        {"¬(A∨B)", "¬(A∨B)", Reegel.KON_IMP_3, 3},
        {"A⊃¬B", "A⊃¬B", Reegel.KON_IMP_4, "¬(A&B)"},
        {"A⊃B", "A⊃B", Reegel.KON_IMP_4, 3},
        {"A∨B", "A∨B", Reegel.DIS_IMP_1, "¬A⊃B"},
        {"A&B", "A&B", Reegel.DIS_IMP_1, 3},
        {"¬A⊃B", "¬A⊃B", Reegel.DIS_IMP_2, "A∨B"},
        {"A⊃B", "A⊃B", Reegel.DIS_IMP_2, 3},
        {"¬(A∨B)", "¬(A∨B)", Reegel.DIS_IMP_3, "¬(¬A⊃B)"},
        {"¬(A&B)", "¬(A&B)", Reegel.DIS_IMP_3, 3},
        {"¬(¬A⊃B)", "¬(¬A⊃B)", Reegel.DIS_IMP_4, "¬(A∨B)"},
        {"¬(A⊃B)", "¬(A⊃B)", Reegel.DIS_IMP_4, 3},
        {"A⊃B", "A⊃B", Reegel.IMP_KON_1, "¬(A&¬B)"},
        {"A∨B", "A∨B", Reegel.IMP_KON_1, 3},
        {"¬(A&¬B)", "¬(A&¬B)", Reegel.IMP_KON_2, "A⊃B"},
        {"¬(A&B)", "¬(A&B)", Reegel.IMP_KON_2, 3},
        {"¬(A⊃B)", "¬(A⊃B)", Reegel.IMP_KON_3, "A&¬B"},
        {"A⊃B", "A⊃B", Reegel.IMP_KON_3, 3},
        {"A&¬B", "A&¬B", Reegel.IMP_KON_4, "¬(A⊃B)"},
        {"A&B", "A&B", Reegel.IMP_KON_4, 3},
        {"A⊃B", "A⊃B", Reegel.IMP_DIS_1, "¬A∨B"},
        {"A&B", "A&B", Reegel.IMP_DIS_1, 3},
        {"¬A∨B", "¬A∨B", Reegel.IMP_DIS_2, "A⊃B"},
        {"A∨B", "A∨B", Reegel.IMP_DIS_2, 3},
        {"¬(A⊃B)", "¬(A⊃B)", Reegel.IMP_DIS_3, "¬(¬A∨B)"},
        {"¬(A∨B)", "¬(A∨B)", Reegel.IMP_DIS_3, 3},
        {"¬(¬A∨B)", "¬(¬A∨B)", Reegel.IMP_DIS_4, "¬(A⊃B)"},
        {"¬(A∨B)", "¬(A∨B)", Reegel.IMP_DIS_4, 3},
        {"A~B", "A~B", Reegel.EKV_KON_DIS_1, "A&B∨¬A&¬B"},
        {"A⊃B", "A⊃B", Reegel.EKV_KON_DIS_1, 3},
        {"A&B∨¬A&¬B", "A&B∨¬A&¬B", Reegel.EKV_KON_DIS_2, "A~B"},
        {"A&B∨A&¬B", "A&B∨A&¬B", Reegel.EKV_KON_DIS_2, 3},
        {"¬(A~B)", "¬(A~B)", Reegel.EKV_KON_DIS_3, "A&¬B∨¬A&B"},
        {"A~B", "A~B", Reegel.EKV_KON_DIS_3, 3},
        {"A&¬B∨¬A&B", "A&¬B∨¬A&B", Reegel.EKV_KON_DIS_4, "¬(A~B)"},
        {"A&B∨¬A&¬B", "A&B∨¬A&¬B", Reegel.EKV_KON_DIS_4, 3},
        {"A~B", "A~B", Reegel.EKV_IMP_DIS_1, "(A⊃B)&(B⊃A)"},
        {"A∨B", "A∨B", Reegel.EKV_IMP_DIS_1, 3},
        {"(A⊃B)&(B⊃A)", "(A⊃B)&(B⊃A)", Reegel.EKV_IMP_DIS_2, "A~B"},
        {"(A⊃B)&(A⊃B)", "(A⊃B)&(A⊃B)", Reegel.EKV_IMP_DIS_2, 3},
        {"¬(A~B)", "¬(A~B)", Reegel.EKV_IMP_DIS_3, "¬(A⊃B)∨¬(B⊃A)"},
        {"¬(A⊃B)", "¬(A⊃B)", Reegel.EKV_IMP_DIS_3, 3},
        {"¬(A⊃B)∨¬(B⊃A)", "¬(A⊃B)∨¬(B⊃A)", Reegel.EKV_IMP_DIS_4, "¬(A~B)"},
        {"¬(A⊃B)∨¬(A⊃B)", "¬(A⊃B)∨¬(A⊃B)", Reegel.EKV_IMP_DIS_4, 3},
        {"A&(B∨C)&D", "A&(B∨C)&D", Reegel.KON_DISTRIB_1, "A&B&D∨A&C&D"},
        {"A&B", "A&B", Reegel.KON_DISTRIB_1, 3},
        {"A∨B&C", "A∨B&C", Reegel.DIS_DISTRIB_1, "(A∨B)&(A∨C)"},
        {"A&B", "A&B", Reegel.DIS_DISTRIB_1, 3},
        {"A&B∨A&¬B", "A&B∨A&¬B", Reegel.LISA_MUUTUJA_2, "A"},
        {"A&B∨A&C", "A&B∨A&C", Reegel.LISA_MUUTUJA_2, 3},
        {"(A∨B)&(A∨¬B)", "(A∨B)&(A∨¬B)", Reegel.LISA_MUUTUJA_4, "A"},
        {"(A∨B)&(C∨¬B)", "(A∨B)&(C∨¬B)", Reegel.LISA_MUUTUJA_4, 3},
        {"A∨B&¬B", "A∨B&¬B", Reegel.KAOTA_X, "A"},
        {"A∨B&C", "A∨B&C", Reegel.KAOTA_X, 3},
        {"A∨A&B", "A∨A&B", Reegel.KAOTA_Y, "A"},
        {"A∨B&C", "A∨B&C", Reegel.KAOTA_Y, 3},
        {"A&(B∨¬B)", "A&(B∨¬B)", Reegel.KAOTA_X1, "A"},
        {"A&(B∨C)", "A&(B∨C)", Reegel.KAOTA_X1, 3},
        {"A&(A∨B)", "A&(A∨B)", Reegel.KAOTA_Y1, "A"},
        {"A&(B∨C)", "A&(B∨C)", Reegel.KAOTA_Y1, 3},
        {"A&B&C", "B&C", Reegel.KOM, "A&C&B"},
        {"A⊃B", "A⊃B", Reegel.KOM, 3},
        {"A&A", "A&A", Reegel.EEMALDA_KORDUVAD, "A"},
        {"A&B", "A&B", Reegel.EEMALDA_KORDUVAD, 3},
        {"(A&B)&C", "(A&B)&C", Reegel.ASSOTS, "A&(B&C)"},
        {"A&(B∨C)", "A&(B∨C)", Reegel.ASSOTS, 3},
        {"∀xP[x]", "∀xP[x]", Reegel.KVANTORID, "¬∃x¬P[x]"},
        {"∀xP[x]", "P[x]", Reegel.KVANTORID, 3},
        {"∀xP[x]&∀xQ[x]", "∀xP[x]&∀xQ[x]", Reegel.KVAN_MOLEMAS_VALJA, "∀x(P[x]&Q[x])"},
        {"∀xP[x]&∀yQ[y]", "∀xP[x]&∀yQ[y]", Reegel.KVAN_MOLEMAS_VALJA, 3},
        {"∀xP[x]&A", "∀xP[x]&A", Reegel.KVAN_YHES_VALJA, "∀x(P[x]&A)"},
        {"A⊃∃xP[x]", "A⊃∃xP[x]", Reegel.KVAN_YHES_VALJA, "∃x(A⊃P[x])"},
        {"∀xP[x]&Q[y]∨A", "∀xP[x]&Q[y]∨A", Reegel.KVAN_YHES_VALJA, 3},
        {"∀xP[x]⊃A", "∀xP[x]⊃A", Reegel.IMP_VALJA, "∃x(P[x]⊃A)"},
        {"∀xP[x]&A", "∀xP[x]&A", Reegel.IMP_VALJA, 3},
        {"∀x∀yP[x,y]", "∀x∀yP[x,y]", Reegel.KVANTOR_KOM, "∀y∀xP[x,y]"},
        {"∀x∃yP[x,y]", "∀x∃yP[x,y]", Reegel.KVANTOR_KOM, 3},
    };

    @After
    public void sulge() {
        Aken.sulgeKoik();
    }

    @Test
    public void reeglidTeisendavadSobivaOsavalemiJaKeelduvadMuust() {
        // Each row is applied separately; a refusal row and a result row are checked by different
        // calls.
        for (Object[] r : REEGLID) {
            String valem = (String) r[0], osa = (String) r[1];
            int kood = (Integer) r[2];
            // Integer vs String in the last column decides whether a refusal or a result is
            // expected.
            if (r[3] instanceof Integer) {
                assertEquals(valem + " / " + osa, r[3], keeldub(valem, osa, kood));
            } else {
                String tulemus = rakenda(valem, osa, kood);
                assertEquals(valem + " / " + osa, r[3], tulemus);
                // Only formulas without '[' are checked for equivalence between input and output
                // with samaväärne, so predicate formulas are compared by text alone.
                if (valem.indexOf('[') == -1)
                    assertTrue(tulemus, new Valem(valem).samaväärne(new Valem(tulemus)));
            }
        }
    }

    @Test
    public void muutujaEemaldamineVotabViimasedLiikmed() {
        // The trailing variable that appears as both B and ¬B is the one removed, so the shared
        // part A&D remains.
        assertEquals("A&D", rakenda("A&D&B∨A&D&¬B", "A&D&B∨A&D&¬B", Reegel.LISA_MUUTUJA_2));
        assertEquals("P∨Q", rakenda("(P∨Q∨R)&(P∨Q∨¬R)", "(P∨Q∨R)&(P∨Q∨¬R)", Reegel.LISA_MUUTUJA_4));
        // Four members that differ in A and B collapse to the common C.
        assertEquals("C", rakenda("C&A&B∨C&A&¬B∨C&¬A&B∨C&¬A&¬B", "C&A&B∨C&A&¬B∨C&¬A&B∨C&¬A&¬B",
                Reegel.LISA_MUUTUJA_2));
    }

    @Test
    public void muutujaEemaldamineKeeldubKuiMuudLiikmeidPole() {
        // Here every member is built only from the removed variables, so nothing would remain and
        // the rule refuses with code 3.
        assertEquals(3, keeldub("B&C∨B&¬C∨¬B&C∨¬B&¬C", "B&C∨B&¬C∨¬B&C∨¬B&¬C", Reegel.LISA_MUUTUJA_2));
        assertEquals(3, keeldub("(B∨C)&(B∨¬C)&(¬B∨C)&(¬B∨¬C)", "(B∨C)&(B∨¬C)&(¬B∨C)&(¬B∨¬C)",
                Reegel.LISA_MUUTUJA_4));
    }

    @Test
    public void neelamineEiJataKvantoriMuutujatValemistVälja() {
        // The exact text expected from e.toString(). All three cases must report code 3 with this
        // message.
        String teade = "Valitud osavalemi(te) välja jätmisel tekiks olukord, kus kvantoriga seotud muutuja ei esineks valemis!";
        // In each case the removed part holds the only occurrences of x under ∀x.
        for (Object[] r : new Object[][] {
                {"∀x(A&(A∨P[x]))", "A&(A∨P[x])", Reegel.KAOTA_Y1},
                {"∀x(A∨A&P[x])", "A∨A&P[x]", Reegel.KAOTA_Y},
                {"∀x(A∨P[x]&¬P[x])", "A∨P[x]&¬P[x]", Reegel.KAOTA_X}}) {
            try {
                rakenda((String) r[0], (String) r[1], (Integer) r[2]);
                fail((String) r[0]);
            } catch (TeisendusException e) {
                assertEquals(3, e.getKood());
                assertEquals(teade, e.toString());
            }
        }
    }

    // Dialoogidega reeglid: teisendus käib EDT-s, test teeb dialoogis valiku.

    private static FutureTask<String> rakendaHiljem(final String valem, final String osa, final int kood) {
        // The rule opens a modal dialog, so it runs on the EDT without waiting; the test thread
        // answers the dialog meanwhile.
        return Aken.hiljem(new Callable<String>() {
            public String call() {
                return rakenda(valem, osa, kood);
            }
        });
    }

    /** Valib ValiDialogis antud indeksitega osad ja vajutab Ok. */
    static void vali(int... indeksid) {
        // Waits up to OOTA_MS for the rule's dialog to appear.
        JDialog d = Aken.dialoog("Reegli rakendamine");
        for (int i : indeksid)
            for (ValiDialog.MyLabel l : Aken.koik(d, ValiDialog.MyLabel.class))
                if (l.indeks == i) Aken.hiir(l, MouseEvent.BUTTON1);
        // Ok is pressed without waiting, because the EDT task holding the dialog finishes only
        // afterwards.
        Aken.vajuta(Aken.nupp(d, "Ok"));
    }

    /** Valem, valitud osa, reegel, dialoogis valitav osa ja tulemus. */
    static final Object[][] VALIKUGA = {
        {"A&B&C", "A&B&C", Reegel.KON_IMP_1, 1, "¬(A&B⊃¬C)"},              // teine &
        {"A&B", "A", Reegel.LISA_MUUTUJA_1, 1, "(A&B∨A&¬B)&B"},            // muutuja B
        {"A&B", "A", Reegel.LISA_MUUTUJA_3, 1, "((A∨B)&(A∨¬B))&B"},
        {"A&B∨A&C", "A&B∨A&C", Reegel.KON_DISTRIB_2, 0, "A&(B∨C)"},        // sulgude ette A
        {"A&B&A", "A&B&A", Reegel.EEMALDA_KORDUVAD, 2, "A&B"},             // kolmas liige
        {"A∨B&¬B∨C", "A∨B&¬B∨C", Reegel.KAOTA_X, 1, "A∨C"},
        {"∀xP[x]", "∀xP[x]", Reegel.NIMETA_YMBER, 24, "∀yP[y]"},           // muutuja y
    };

    @Test
    public void valikudialoogiReeglidKasutavadValitudOsa() {
        for (Object[] r : VALIKUGA) {
            FutureTask<String> t = rakendaHiljem((String) r[0], (String) r[1], (Integer) r[2]);
            vali((Integer) r[3]);
            // tulemus waits for the EDT task that was blocked by the dialog and returns its text.
            assertEquals(r[4], Aken.tulemus(t));
        }
        // katkestamine ei muuda valemit
        FutureTask<String> t = rakendaHiljem("A&B&C", "A&B&C", Reegel.KON_IMP_1);
        // Cancel must leave the formula as it was, and rakenda then returns null.
        Aken.vajuta(Aken.nupp(Aken.dialoog("Reegli rakendamine"), "Cancel"));
        assertNull(Aken.tulemus(t));
    }

    @Test
    public void valikudialoogKeeldubSobimatustValikust() {
        FutureTask<String> t = rakendaHiljem("A∨B&¬B∨C", "A∨B&¬B∨C", Reegel.KAOTA_X);
        // Choosing index 0 makes the rule refuse. That is the first member, where index 1
        // succeeded in VALIKUGA.
        vali(0);
        try {
            // tulemus rethrows the rule's TeisendusException unchanged, so its code can be checked
            // here.
            Aken.tulemus(t);
            fail();
        } catch (TeisendusException e) {
            assertEquals(3, e.getKood());
        }
    }

    /** KomDialogi tagasi- ja edasinupp (ikooniga, tekstita). */
    private static java.util.List<JButton> nooled(JDialog d) {
        java.util.List<JButton> l = new java.util.ArrayList<JButton>();
        for (JButton b : Aken.koik(d, JButton.class))
            if (b.getText().length() == 0 && !(b instanceof javax.swing.plaf.basic.BasicArrowButton)) l.add(b);
        return l;
    }

    @Test
    public void jarjestusdialoogVahetabOsavalemid() {
        FutureTask<String> t = rakendaHiljem("A∨B∨C", "A∨B∨C", Reegel.KOM);
        JDialog d = Aken.dialoog("Reegli rakendamine");
        for (KomDialog.MyLabel l : Aken.koik(d, KomDialog.MyLabel.class))
            if (l.getText().equals("A")) Aken.hiir(l, MouseEvent.BUTTON1);
        // With A selected, forward moves it one place to the right: A∨B∨C becomes B∨A∨C.
        Aken.vajuta(nooled(d).get(1));
        Aken.vajuta(Aken.nupp(d, "Ok"));
        assertEquals("B∨A∨C", Aken.tulemus(t));

        t = rakendaHiljem("∀x∀y∀zP[x,y,z]", "∀x∀y∀zP[x,y,z]", Reegel.KVANTOR_KOM);
        d = Aken.dialoog("Reegli rakendamine");
        for (KomDialog.MyLabel l : Aken.koik(d, KomDialog.MyLabel.class))
            if (l.getText().equals("∀z")) Aken.hiir(l, MouseEvent.BUTTON1);
        // With ∀z selected, back moves it one place to the left: ∀x∀y∀z becomes ∀x∀z∀y.
        Aken.vajuta(nooled(d).get(0));
        Aken.vajuta(Aken.nupp(d, "Ok"));
        assertEquals("∀x∀z∀yP[x,y,z]", Aken.tulemus(t));
    }

    @Test
    public void sulgudeDialoogRuhmitabLiikmed() {
        FutureTask<String> t = rakendaHiljem("(A&B)&C&D", "(A&B)&C&D", Reegel.ASSOTS);
        JDialog d = Aken.dialoog("Reegli rakendamine");
        java.util.List<AssoDialog.MyLabel> l = Aken.koik(d, AssoDialog.MyLabel.class);
        // liikmed A, B, C, D: iga liikme ees ja taga on sulumärgend, vahel tehe
        Aken.hiir(l.get(8), MouseEvent.BUTTON1);
        Aken.hiir(l.get(14), MouseEvent.BUTTON1);
        Aken.vajuta(Aken.nupp(d, "Ok"));
        assertEquals("A&B&(C&D)", Aken.tulemus(t));

        t = rakendaHiljem("(A&B)&C&D", "(A&B)&C&D", Reegel.ASSOTS);
        d = Aken.dialoog("Reegli rakendamine");
        // Selecting only the first bracket label, with no closing partner, makes the rule refuse
        // with code 1 after Ok.
        Aken.hiir(Aken.koik(d, AssoDialog.MyLabel.class).get(0), MouseEvent.BUTTON1);
        Aken.vajuta(Aken.nupp(d, "Ok"));
        try {
            Aken.tulemus(t);
            fail();
        } catch (TeisendusException e) {
            assertEquals(1, e.getKood());
        }
    }
}

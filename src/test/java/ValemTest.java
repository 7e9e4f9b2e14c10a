/*
 * Tests of Valem without any window. They cover which selections count as subformulas, which
 * replacements are accepted, whether a formula is in the form each task type needs, and the
 * parser's error messages. Two helpers turn a thrown TeisendusException into its code, or 0 when
 * nothing is thrown, so each case fits on one assert line. The KUJUD table gives, for each task
 * type, a formula that is in the form and one that is not.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ValemTest {

    /**
     * Uses the first occurrence of osa, so the range is [a, a+length); only the code of a
     * TeisendusException is returned.
     */
    static int alamValemiViga(String valem, String osa) {
        int a = valem.indexOf(osa);
        try {
            new Valem(valem).getAlamValem(a, a + osa.length());
        } catch (TeisendusException e) {
            return e.getKood();
        }
        return 0;
    }

    /**
     * Uses the last occurrence, so in "A&A" with osa "A" the second A, at range 2..3, is replaced.
     */
    static int asenduseViga(String valem, String osa, String asendus) {
        int a = valem.lastIndexOf(osa);
        try {
            new Valem(valem).asenda(a, a + osa.length(), asendus);
        } catch (TeisendusException e) {
            return e.getKood();
        }
        return 0;
    }

    @Test
    public void alamvalemiValikLubabAinultOsavalemeid() {
        assertEquals(0, alamValemiViga("A&B∨C", "A&B"));
        assertEquals(0, alamValemiViga("¬(A&B)", "(A&B)"));
        // "A&" cuts an operand off, and "P" is a predicate name without its arguments; neither
        // parses as a formula.
        assertEquals(TeisendusException.SYNERR, alamValemiViga("A&B∨C", "A&"));
        assertEquals(TeisendusException.SYNERR, alamValemiViga("P[x]&A", "P"));
        // & binds tighter than ∨, so "A&B∨C" is (A&B)∨C and B∨C is well formed but not a
        // subformula; likewise ¬ binds to A alone in "¬A&B".
        assertEquals(TeisendusException.LOCERR, alamValemiViga("A&B∨C", "B∨C"));
        assertEquals(TeisendusException.LOCERR, alamValemiViga("¬A&B", "A&B"));
    }

    @Test
    public void asendusKontrollibSuntaksitSamavaarsustJaSulge() {
        Valem v = new Valem("C&(A⊃B)");
        // Range 3..6 covers "A⊃B" in "C&(A⊃B)" (C=0, &=1, (=2, A=3, ⊃=4, B=5, end exclusive), and
        // the existing brackets stay around the result.
        assertEquals("C&(¬A∨B)", v.asenda(3, 6, "¬A∨B").getString());
        assertEquals(TeisendusException.SYNERR, asenduseViga("A&B", "B", "B&"));
        assertEquals(TeisendusException.TRANSERR, asenduseViga("A&B", "B", "C"));
        // B∨B is equivalent to B, but placed after & without brackets it would regroup the
        // formula, so this gives LOCBRACERR rather than TRANSERR.
        assertEquals(TeisendusException.LOCBRACERR, asenduseViga("A&B", "B", "B∨B"));
        assertEquals(TeisendusException.LOCPEDERR, asenduseViga("A&A", "A", "A∨A"));
    }

    /** Ülesande tüübi järgi testija, nagu TeisendusFrame.start selle valib. */
    static final Object[][] KUJUD = {
        {1, Valem.KonEit, "¬(A&¬B)", "A∨B"},
        {2, Valem.DisEit, "¬A∨B", "A&B"},
        {3, Valem.ImpEit, "¬A⊃B", "A∨B"},
        {4, Valem.TDNK, "A&B∨A&¬B", "A∨A&B"},
        {5, Valem.TKNK, "(A∨B)&(A∨¬B)", "A&(A∨B)"},
        {6, Valem.EitPrefiks, "¬(A&B)", "¬¬(A&B)"},
        {7, Valem.EitSees, "¬A&¬B", "¬(A&B)"},
        {8, Valem.KvanPrefiks, "∀x∃y(P[x]&Q[y])", "∀xP[x]&∃yQ[y]"},
        {9, Valem.KonEitYld, "∀x¬(P[x]&¬Q[x])", "∃xP[x]"},
        {10, Valem.KonEitOle, "¬∃x¬P[x]", "∀xP[x]"},
        {11, Valem.DisEitYld, "∀x(¬P[x]∨Q[x])", "∀xP[x]&A"},
        {12, Valem.DisEitOle, "∃x(P[x]∨Q[x])", "∃x(P[x]&Q[x])"},
        {13, Valem.ImpEitYld, "∀x(P[x]⊃Q[x])", "∃xP[x]"},
        {14, Valem.ImpEitOle, "∃x(P[x]⊃Q[x])", "∀x(P[x]⊃Q[x])"},
        {17, Valem.DNK, "A&B∨¬A", "A&B∨A&B"},
        {18, Valem.KNK, "(A∨B)&¬A", "A∨B&C"},
    };

    @Test
    public void vastuseKujuKontrollIgaYlesandeTyybiJaoks() {
        // r[0] appears only in the failure messages; r[1] is the tester, r[2] must pass it and
        // r[3] must fail it.
        for (Object[] r : KUJUD) {
            Tester t = (Tester) r[1];
            assertTrue("tüüp " + r[0] + ": " + r[2], new Valem((String) r[2]).kasKujul(t));
            assertFalse("tüüp " + r[0] + ": " + r[3], new Valem((String) r[3]).kasKujul(t));
        }
        assertTrue(new Valem("A⊃B~C").kasKujul(Valem.VABA));
        // normaalkujus on liikmed muutujate järjekorras ja sulgudeta
        assertFalse(new Valem("B&A∨¬A").kasKujul(Valem.DNK));
        assertFalse(new Valem("(A∨B)&(A∨(B))").kasKujul(Valem.KNK));
        // täielikus normaalkujus on iga tõese (väära) rea jaoks üks liige kõigi muutujatega
        assertFalse(new Valem("A&B∨A").kasKujul(Valem.TDNK));
        assertFalse(new Valem("(A∨B)&A").kasKujul(Valem.TKNK));
        // eitusega prefikskujus ei tohi olla topelteitust
        assertFalse(new Valem("¬¬A").kasKujul(Valem.EitPrefiks));
    }

    /**
     * fail throws AssertionError, which this catch does not take, so a formula that parses ends
     * the test there, and null is never returned to a caller.
     */
    static String parseriViga(String valem) {
        try {
            new Valem(valem);
            fail(valem);
        } catch (ParserException e) {
            return e.getMessage();
        }
        return null;
    }

    @Test
    public void parserKeeldubVigasestValemist() {
        assertEquals("Tundmatu sümbol.", parseriViga("A&$"));
        assertEquals("Sulg on puudu.", parseriViga("(A&B"));
        assertEquals("Ootamatu parem sulg.", parseriViga("A)"));
        assertEquals("Ootasin konjunktsiooni jaoks uut operandi.", parseriViga("A&"));
        assertEquals("Kvantoriga seotud muutujat valemis ei esine", parseriViga("∀xA"));
        assertEquals("Indiviidmuutuja x juba eelnevalt seotud.", parseriViga("∀x∀xP[x]"));
        assertEquals("Predikaadi P argumentide arv ei klapi.", parseriViga("P[x]&P[x,y]"));
        assertEquals("Muutuja x binaarse tehte ühel pool vaba, teisel pool seotud.", parseriViga("∀xP[x]&Q[x]"));
    }
}

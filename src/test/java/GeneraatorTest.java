/*
 * Tests the formula generators against their settings. GenSet must reject impossible combinations
 * of counts. Formulas from Generaator and PredGeneraator must contain exactly the requested
 * numbers of connectives and quantifiers, and must build into a Valem without an exception.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GeneraatorTest {

    /**
     * Counts how often one character occurs. Every connective and quantifier is a single
     * character, so this count equals the number of times that operator is used.
     */
    static int arv(String s, char c) {
        int k = 0;
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == c) k++;
        return k;
    }

    @Test
    public void seadistusKeeldubVõimatutestArvudest() {
        // Each row holds GenSet's six arguments in this order: negations, conjunctions,
        // disjunctions, implications, equivalences, variables. In the fourth row, one binary
        // operator gives 2*1+1 = 3 nodes, so 4 negations are too many.
        int[][] vigased = {
            {-1, 1, 1, 1, 1, 3},   // negatiivne arv
            {1, 6, 0, 0, 0, 7},    // üle 5 sama tehte
            {1, 1, 1, 1, 1, 16},   // üle 15 muutuja
            {4, 1, 0, 0, 0, 2},    // eitusi rohkem kui tippe (2*1+1)
            {0, 3, 0, 0, 0, 3},    // 3 konjunktsiooni vajavad 4 eri muutujat
        };
        for (int[] g : vigased) {
            try {
                // Every row must throw IllegalArgumentException; if one is accepted, fail reports
                // the row's contents.
                new GenSet(g[0], g[1], g[2], g[3], g[4], g[5]);
                fail(java.util.Arrays.toString(g));
            } catch (IllegalArgumentException e) {
                // oodatud
            }
        }
        // With three conjunctions alone the minimum is 4 variables, but five conjunctions plus one
        // operator of the second kind need only 3.
        assertEquals(4, GenSet.getMinMuutujaid(3, 0, 0, 0));
        assertEquals(3, GenSet.getMinMuutujaid(5, 1, 0, 0));
    }

    @Test
    public void genereeritudValemKasutabSeadistusteArveJaPoleSamaseltToeneEgaVaar() {
        // Asks for 2 negations, 2 conjunctions, one each of ∨, ⊃ and ~, and at most 3 variables.
        GenSet gs = new GenSet(2, 2, 1, 1, 1, 3);
        // Checks 20 formulas, each from a new Generaator built on the same settings.
        for (int i = 0; i < 20; i++) {
            String s = new Generaator(gs).genereeri();
            Valem v = new Valem(s);
            assertEquals(s, 2, arv(s, '¬'));
            assertEquals(s, 2, arv(s, '&'));
            assertEquals(s, 1, arv(s, '∨'));
            assertEquals(s, 1, arv(s, '⊃'));
            assertEquals(s, 1, arv(s, '~'));
            // The variable count is an upper bound, so fewer variables are accepted.
            assertTrue(s, v.getMuutujad().getArv() <= 3);
            // The formula must be neither samaseltTõene nor samaseltVäär.
            assertFalse(s, v.samaseltTõene());
            assertFalse(s, v.samaseltVäär());
        }
    }

    @Test
    public void predikaatvalemKasutabSeadistusteKvantoreid() {
        // Runs the same settings with prefiks both off and on.
        for (boolean prefiks : new boolean[] {false, true}) {
            PredGenSet pgs = new PredGenSet(1, 1, 0, 1, 0, 1, 1, 0, 2, 1, 0, prefiks);
            for (int i = 0; i < 10; i++) {
                String s = new PredGeneraator(pgs).genereeri();
                // Building a Valem is part of the check: any exception from parsing the generated
                // text fails the test.
                new Valem(s);
                assertEquals(s, 1, arv(s, '∀'));
                assertEquals(s, 1, arv(s, '∃'));
                assertEquals(s, 1, arv(s, '&'));
                assertEquals(s, 1, arv(s, '⊃'));
            }
        }
    }
}

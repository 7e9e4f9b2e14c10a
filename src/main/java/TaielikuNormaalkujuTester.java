/**
 * Checks whether a formula is in a full normal form built with the operator passed to the
 * constructor, either '&' or Valem.DIS. hindaTehe scores every node other than a disjunction,
 * conjunction, negation or variable as 1, so the inherited sobib rejects any other operator.
 * normaalkuju walks down the left chain of top-level operators and uses up one of liikmeid for
 * each. Each right operand, and the final leftmost one, must pass liige over the whole variable
 * set. liikmeid has to be set before normaalkuju is called, because the call decrements it in
 * place.
 */
abstract class TaielikuNormaalkujuTester extends Tester {
    protected int liikmeid;
    private char tehe;

    public TaielikuNormaalkujuTester(char t) {
        tehe = t;
    }
     
    /** Kas nõutavaid tehteid pole?
      * Lubatud on konjunktsioon, disjunktsioon, eitus ja muutuja
      */
    int hindaTehe(AbstraktneValem av) {
        // A score of 0 marks an allowed node, so Tester.arvuta sums to 0 only when every node is
        // one of these four kinds.
        return (av instanceof Disjunktsioon || av instanceof Konjunktsioon 
                || av instanceof Eitus || av instanceof Muutuja) ? 0 : 1;
    }

    boolean normaalkuju(AbstraktneValem av, SortedCharSet muutujad) {
        if ((tehe == '&' && av instanceof Konjunktsioon)
                || (tehe == Valem.DIS 
                	&& av instanceof Disjunktsioon)) {
            // With one term left, a further top-level operator would mean more terms than
            // expected. For example, when liikmeid is 1 and av is A&B, the check fails.
            if (liikmeid <= 1) return false;
            // The decrement is shared across the recursion, so the chain must hold exactly
            // liikmeid terms. With 3 and ((t1 op t2) op t3) the count goes 3 to 2, then 2 to 1,
            // and t1 is then checked by the branch below.
            liikmeid--;
            if (normaalkuju(av.getVasak(), muutujad)
                    && liige(av.getParem(), muutujad))
                return true;
        }
        else if (liikmeid == 1) return liige(av, muutujad);
        return false;
    }
    
    boolean liige(AbstraktneValem av, SortedCharSet muutujad) {
        // A term uses the other operator: a disjunction for '&' and a conjunction for DIS. Each
        // level matches its right operand against getViimane() and recurses on the left with
        // getEsimesed(), until getArv() is 1. So the variables must appear in the order the set
        // gives them.
        if (((tehe == '&' && av instanceof Disjunktsioon)
                || (tehe == Valem.DIS 
                	    && av instanceof Konjunktsioon))
                    && muutujad.getArv() >= 2) {
            if (liige(av.getVasak(), muutujad.getEsimesed())
                && muutuja(av.getParem(), muutujad.getViimane())) return true;
            else return false;
        }
        // With one variable left, the remaining operand must be exactly that variable's literal.
        // Leftover variables, or a term too short for the set, give false.
        if (muutujad.getArv() == 1)
            return muutuja(av, muutujad.getViimane()); 
        return false;
    }
    
    /**
     * Accepts only the variable itself or one negation applied directly to it. A double negation
     * fails, because getParem() of the outer Eitus is then not a Muutuja.
     */
    boolean muutuja(AbstraktneValem av, char muutuja) {
        if (av instanceof Muutuja) 
            if (muutuja == ((Muutuja)av).getMuutuja()) return true;
            else return false;
        if (av instanceof Eitus) 
            if (av.getParem() instanceof Muutuja)
                if (muutuja == ((Muutuja)av.getParem()).getMuutuja()) 
                    return true;
                else return false;
            else return false;
        return false;
    }
}

// ekvivalentsi nimeliigne valem

class Ekvivalents extends AValem { 
    
    public Ekvivalents(AbstraktneValem v, AbstraktneValem p, int i) {
        super(v,p,i);
    }
    
    public int getPrioriteet() {
        return 5;
    }
    
    public boolean väärtusta(boolean s[], SortedCharSet muutujad) {
        // True when both sides have the same value. The second clause evaluates both sides again,
        // so when both are false, each subformula is evaluated twice.
        if(((vasak.väärtusta(s,muutujad)) && (parem.väärtusta(s,muutujad))) || ((vasak.väärtusta(s,muutujad)==false) && (parem.väärtusta(s,muutujad)==false)))
            return true;
        else
            return false;
    }
    
    public String toString() {
        // Printed with '~' at priority 5, so an operand with a higher priority, such as a
        // disjunction (7), appears without parentheses.
        return vasak.lisaSulud(getPrioriteet(),true)+String.valueOf('~')+parem.lisaSulud(getPrioriteet(),true);
    }
    
}

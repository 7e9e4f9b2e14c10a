// disjunktsiooni nimeliigest valem

class Disjunktsioon extends AValem { 
    
    public Disjunktsioon(AbstraktneValem v, AbstraktneValem p, int i) {
        super(v,p,i);
    }
    
    /**
     * Priority 7 is between equivalence (5) and negation (9). lisaSulud wraps an operand in
     * parentheses when its priority is lower than this.
     */
    public int getPrioriteet() {
        return 7;
    }
    
    public boolean väärtusta(boolean s[], SortedCharSet muutujad) {
        if((vasak.väärtusta(s,muutujad) || parem.väärtusta(s,muutujad)))
            return true;
        else
            return false;
    }
    
    public String toString() {
        // Both sides pass ulatus true, so an equal-priority operand such as another disjunction
        // prints without parentheses.
        return vasak.lisaSulud(getPrioriteet(),true)+Valem.DIS+parem.lisaSulud(getPrioriteet(),true);
    }
    
}

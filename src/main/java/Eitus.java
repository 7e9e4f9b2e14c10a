/**
 * Negation node with a null left child. It evaluates to the inverse of its right subformula and
 * prints it after Valem.EIT. It adds parentheses only when the operand's priority is below 9.
 */
class Eitus extends AValem { // eituse nimeliigne valem
    
    public Eitus(AbstraktneValem p, int i) {
        super(null,p,i);
    }
    
    public int getPrioriteet() {
        return 9;
    }    
    
    public boolean väärtusta(boolean s[], SortedCharSet muutujad) {
        if(parem.väärtusta(s,muutujad)==false)
            return true;
        else
            return false;
    }
    
    public String toString() {
        return Valem.EIT+parem.lisaSulud(getPrioriteet(),true);
    }
    
}

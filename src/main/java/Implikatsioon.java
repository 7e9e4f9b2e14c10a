/**
 * Klass, mis esitab implikatsiooni kahe alamvalemi vahel.
 */
class Implikatsioon extends AValem{
    
    public Implikatsioon(AbstraktneValem v,AbstraktneValem p,int i){
        super(v, p, i);
    }

    /**
     * Priority 6, numerically below Konjunktsioon's 8; it is handed to lisaSulud when the operands
     * are printed.
     */
    public int getPrioriteet(){
        return 6;
    }
    
    /**
     * False only when the left side is true and the right side false; && skips evaluating the
     * right side when the left is false.
     */
    public boolean väärtusta(boolean[] väärtustus, SortedCharSet muutujad)
    {
        if(vasak.väärtusta(väärtustus,muutujad) && !parem.väärtusta(väärtustus,muutujad)) return false;        
        return true;    
    }
    
    public String toString(){
        return vasak.lisaSulud(getPrioriteet(),true) + String.valueOf('⊃') + 
            parem.lisaSulud(getPrioriteet(),true);
    }
}

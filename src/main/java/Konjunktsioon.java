/**
 * Klass, mis esitab konjunktsiooni kahe valemi vahel.
 */
class Konjunktsioon extends AValem{
    
    public Konjunktsioon(AbstraktneValem v,AbstraktneValem p,int i){
        super(v, p, i);
    }

    public int getPrioriteet(){
        return 8;
    }
    
    /**
     * True only when both sides are true; the right side is not evaluated when the left is false.
     */
    public boolean väärtusta(boolean[] väärtustus, SortedCharSet muutujad)
    {
        if(vasak.väärtusta(väärtustus,muutujad) && parem.väärtusta(väärtustus,muutujad)) return true;
        return false;
    }
    
    /**
     * Prints both operands through lisaSulud with priority 8, joined by '&'.
     */
    public String toString(){
        return vasak.lisaSulud(getPrioriteet(),true)+String.valueOf('&')+
            parem.lisaSulud(getPrioriteet(),true);
    }
}

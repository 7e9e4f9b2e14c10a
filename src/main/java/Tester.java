/**
 * Scores a formula tree by adding up hindaTehe over every node recursively, and sobib accepts the
 * formula only when the total is zero.
 */
abstract class Tester {
    
    public Tester() {
        /* empty */
    }
     
    public boolean sobib(Valem v) {
        if (arvuta(v.getAbsValem()) == 0) return true;
        else return false;
    }
    
    int arvuta(AbstraktneValem av) {
        if (av == null) return 0;
        return arvuta(av.getVasak()) + hindaTehe(av) + arvuta(av.getParem());
    }
    
    abstract int hindaTehe(AbstraktneValem av);
    
}

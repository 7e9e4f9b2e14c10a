// lihtne klass valemite genereerimis parameetrite koondamiseks

public class GenSet implements java.io.Serializable {
    
    private int eitArv;
    private int konArv;
    private int disArv;
    private int impArv;
    private int ekvArv;
    private int mArv; // muutujate arv (kuni 15)
    private int mAbsArv; // muutujate esinemiste arv valemis (tehete arv + 1)
    
    // vaikimisi konstruktor
    public GenSet() {
        eitArv=1;
        konArv=1;
        disArv=1;
        impArv=1;
        ekvArv=1;
        mArv=3;
        // Four binary operators join five variable occurrences, since each operator joins two
        // subtrees.
        mAbsArv=konArv+disArv+impArv+ekvArv+1;
    }
    
    // konstruktor
    // @param eitArv valemis olevate eituste arv
    public GenSet(int eitArv, int konArv, int disArv, int impArv, int ekvArv, int mArv) throws IllegalArgumentException {
        // Negative operator counts are rejected here. mArv is bounded below by the getMinMuutujaid
        // check further down.
        if(eitArv>=0 && konArv>=0 && disArv>=0 && impArv>=0 && ekvArv>=0) {
            if(mArv>15 || konArv>5 || disArv>5 || impArv>5 || ekvArv>5)
                throw new IllegalArgumentException();
            else {
                // Binary operators n build a tree of 2n+1 nodes, n operators plus n+1 leaves. At
                // most one negation fits per node, so 4 operators allow at most 9 negations.
                if(eitArv>2*(konArv+disArv+impArv+ekvArv)+1)
                    throw new IllegalArgumentException();
                if(mArv<getMinMuutujaid(konArv, disArv, impArv, ekvArv))
                    throw new IllegalArgumentException();
                this.eitArv=eitArv;
                this.konArv=konArv;
                this.disArv=disArv;
                this.impArv=impArv;
                this.ekvArv=ekvArv;
                this.mArv=mArv;
                mAbsArv=konArv+disArv+impArv+ekvArv+1;
            }
        }
        else
            throw new IllegalArgumentException();
    }
    
    // selgitab vähimat vajalikku muutujate arvu
    // @param x eri tüüpi tehete arv lihtsas valemis
    // @return vajalike muutujate hulk
    public static int getMinMuutujaid(int kon, int dis, int imp, int ekv) {
        int erinevaid=0; // võtame kokku erisuguste tehete arvu
        if(kon>0)
            erinevaid++;
        if(dis>0)
            erinevaid++;
        if(imp>0)
            erinevaid++;
        if(ekv>0)
            erinevaid++;
        
        int[] erinevad=new int[erinevaid]; // koondame kõik need erisugused tehted
        int i=0;
        if(kon>0)
            erinevad[i++]=kon;
        if(dis>0)
            erinevad[i++]=dis;
        if(imp>0)
            erinevad[i++]=imp;
        if(ekv>0)
            erinevad[i++]=ekv;
        
        // Three or more distinct operator kinds, or none, need only 2 variables.
        if(erinevaid>=3 || erinevaid==0)
            return 2;
        else if(erinevaid==1) {
            // A single operator kind used c times needs c+1 variables when c is 2 to 5; for
            // example, three conjunctions alone need 4. A count of 1 falls to the default of 2.
            switch(erinevad[0]) {
                case 2: return 3;
                case 3: return 4;
                case 4: return 5;
                case 5: return 6;
                default: return 2;
            }
        }
        else {
            // With exactly two kinds, a 5 and 1 split needs 3. The later checks cover specific
            // count pairs; all other pairs need 2.
            if((erinevad[0]==5 && erinevad[1]==1) || (erinevad[0]==1 && erinevad[1]==5))
                return 3;
            if((kon==1 || dis==1) && ekv==4)
                return 3;
            if((dis==3 || dis==4) && (imp==1 || ekv==1))
                return 3;
            return 2;
        }
    }
    
    public int getEitArv() {return eitArv;}
    public int getKonArv() {return konArv;}
    public int getDisArv() {return disArv;}
    public int getImpArv() {return impArv;}
    public int getEkvArv() {return ekvArv;}    
    public int getMArv() {return mArv;}
    public int getMAbsArv() {return mAbsArv;}
    
}

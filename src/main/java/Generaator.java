// valemite genereerija

public class Generaator {
    
    private GenSet gs;
    private char[] muutujad; // kasutada lubatud muutujad
    private char viimane; // varasem kasutatud muutuja
    private SortedCharSet genereeritudMuutujad; // juba valemisse genereeritud muutujad, distinctid
    
    private int eitArv; // eituste massiivi jooksev indeks
    private int konArv;
    private int disArv;
    private int impArv;
    private int ekvArv;
    
    // kas parajasti genereeritakse paari teist muutujat (siis ei tohi see kattuda eelmisega)
    private boolean paar;
    
    // konstruktor
    public Generaator(GenSet gs) {
        this.gs=gs;
        
        // Only the first mArv letters of Valem.MUUTUJAD are allowed.
        muutujad=new char[gs.getMArv()];
        for(int i=0;i<gs.getMArv();i++)
            muutujad[i]=Valem.MUUTUJAD[i];
    }
    
    private static java.util.Random random=new java.util.Random();
    
    // @return juhuslik arv 0 <= r <= tõke
    private static int getInt(int tõke) {
        // Returns 0..tõke inclusive; for example, getInt(3) gives 0, 1, 2 or 3.
        return Math.abs(random.nextInt(tõke+1));
    }

    // põhimeetod
    // @return juhuslik valem, mis ei ole samaselt tõene ega samaselt väär
    public String genereeri() {
        // Retries with fresh state until a formula passes heaValem and is neither a tautology nor
        // a contradiction. There is no attempt limit.
        while(true) {
            viimane='?';
            // getTehe consumes these counters, so they are reloaded on every attempt.
            paar=false;
            genereeritudMuutujad=new SortedCharSet();
            
            konArv=gs.getKonArv();
            disArv=gs.getDisArv();
            impArv=gs.getImpArv();
            ekvArv=gs.getEkvArv();
            LihtneValem lv=teeLihtneValem(muutujad,gs.getMAbsArv());
            
            if(heaValem(lv)) {
                // eitArv is reused as the cursor into the negation array and must be reset before
                // lisaEitused.
                eitArv=0;
                lv=lisaEitused(lv,getEitused());
                // The tree is reparsed into a Valem so its truth table can be checked.
                Valem v=new Valem(lv.toString());
                
                // kui valem ei ole samaselt tõene / väär
                if(!v.samaseltTõene() && !v.samaseltVäär()) {
                    return v.toString();
                }
            }
        }
    }
    
    // predikaatsuse arvutuse jaoks
    // @return juhuslik valem LihtneValem kujul
    public LihtneValem forPred() {
        while(true) {
            viimane='?';
            paar=false;
            genereeritudMuutujad=new SortedCharSet();
            
            konArv=gs.getKonArv();
            disArv=gs.getDisArv();
            impArv=gs.getImpArv();
            ekvArv=gs.getEkvArv();
            LihtneValem lv=teeLihtneValem(muutujad,gs.getMAbsArv());
            
            if(heaValem(lv)) {
                eitArv=0;
                lv=lisaEitused(lv,getEitused());
                return lv;
            }
        }
    }
    
    // funktsioon, mis ehitab LihtneValem puu, mis vastab etteantud parameetritele
    // @param muutujad kasutada lubatud muutujad
    // @param mabsarv muutujate esinemiste arv valemis
    // @return LihtneValem puurajask esitus
    private LihtneValem teeLihtneValem(char[] muutujad, int mabsarv) {
        if(mabsarv<=0)
            return null;
        else if(mabsarv==1) {
            return new LihtneValem(null, null, getMuutuja(genereeritudMuutujad,muutujad));
        }
        else if(mabsarv==2) {
            LihtneValem a=teeLihtneValem(muutujad,mabsarv-1);
            // paar tells getMuutuja that the second leaf of a two-leaf node must differ from the
            // first.
            paar=true;
            LihtneValem b=teeLihtneValem(muutujad,mabsarv-1);
            paar=false;
            return new LihtneValem(a,b,getTehe());
        }
        else if(mabsarv>=3) {
            // getInt(mabsarv-1)+1 gives 1..mabsarv, and the loop rejects mabsarv, so each side
            // gets at least one leaf. For mabsarv 5, jaga is 1..4. A tree with n leaves has n-1
            // operators, matching the operation counts getTehe draws from.
            int jaga=mabsarv; while (jaga == mabsarv) jaga=getInt(mabsarv-1)+1; // saame 1 <= jaga <= mabsarv-1
            LihtneValem a=teeLihtneValem(muutujad,jaga);
            LihtneValem b=teeLihtneValem(muutujad,mabsarv-jaga);
            return new LihtneValem(a,b,getTehe());
        }
        
        return null;
    }
    
    // tagastab uue üldjuhul suvalise muutuja
    private char getMuutuja(SortedCharSet kasutusel, char[] kokku) {
        // Every allowed variable is used once before any repeats.
        if(kasutusel.getArv()==kokku.length) { // muutujad juba täiesti otsas
            if(paar==false) {
                int r=getInt(kasutusel.getArv()-1);
                viimane=kasutusel.charlist[r];
                return kasutusel.charlist[r];
            }
            else {
                // This loop needs at least two used variables; GenSet's minimum of two guarantees
                // it.
                int r;
                do {
                    r=getInt(kasutusel.getArv()-1);
                } while(viimane==kasutusel.charlist[r]);
                viimane=kasutusel.charlist[r];
                return kasutusel.charlist[r];
            }
        }
        else if(kasutusel.getArv()==0) { // meil pole ühtegi muutujat
            int r=getInt(kokku.length-1);
            kasutusel.lisa(kokku[r]);
            viimane=kokku[r];
            return kokku[r];
        }
        
        int r;
        // Ends because some allowed variable is still unused.
        while(true) {
            r=getInt(kokku.length-1);
            if(kasutusel.kasLeidub(kokku[r])==false) {
                kasutusel.lisa(kokku[r]);
                viimane=kokku[r];
                return kokku[r];
            }
        }
        
    }
    
    // valib juhusliku tehte nende hulgast, mida on veel alles
    private char getTehe() {
        int r;
        while(true) {
            // r maps 0..3 to &, ∨, ⊃, ~. The loop retries until the drawn operation still has a
            // count left.
            r=getInt(3);
            if(r==0 && konArv>0) { konArv--; return '&'; }
            else if(r==1 && disArv>0) { disArv--; return Valem.DIS; }
            else if(r==2 && impArv>0) { impArv--; return Valem.IMP; }
            else if(r==3 && ekvArv>0) { ekvArv--; return '~'; }
        }
    }
    
    // kontrollib loogikat tehete kokkupaneku kohta
    // @param valem kontrollitav loogiline valem
    // @return kas valemis pole korduvaid argumente
    private boolean heaValem(LihtneValem valem) {
        if(valem.vasak==null && valem.parem==null)
            return true;
        
        // ei luba valemeid, mille mõlemad alamvalemid on võrdsed
        if(valem.vasak.toString().compareTo(valem.parem.toString())==0)
            return false;
        
        // ei luba valemeid, mis sisaldaksid sama tehtega ühendatud argumenti mitu korda
        String[] argumendid=getArgumendid(valem,valem.tipp);
        // Pairwise check of all arguments chained by the root operator.
        for(int i=0;i<argumendid.length-1;i++) {
            for(int j=i+1;j<argumendid.length;j++) {
                if(argumendid[i].compareTo(argumendid[j])==0)
                    return false;
            }
        }
        
        // rekursioon
        if(heaValem(valem.vasak) && heaValem(valem.parem))
            return true;
        
        return false;
    }
    
    // tagastab alamvalemite stringesitused, mis on omavahel ühendatud antud tehtega
    // @param valem uuritav valem
    // @param tehe tehe, mille argumente kogutakse
    // @return alamvalemite stringide järjend
    private String[] getArgumendid(LihtneValem valem, String tehe) {
        // Descent stops at a different operator: for (p&q)&(r∨p) under & the arguments are p, q
        // and r∨p.
        if(valem.tipp.compareTo(tehe)!=0) {
            String[] argumendid = new String[1];
            argumendid[0] = valem.toString();
            return argumendid;
        }
        
        String[] vasak = getArgumendid(valem.vasak,tehe);
        String[] parem = getArgumendid(valem.parem,tehe);
        String[] argumendid = new String[vasak.length+parem.length];
        System.arraycopy(vasak, 0, argumendid, 0, vasak.length);
        System.arraycopy(parem, 0, argumendid, vasak.length, parem.length);
        return argumendid;
    }
    
    // lisab valemisse eitusmärgid
    // @param lv valem ilma eitusteta
    // @param eitused, mis sõlmedes eitussignaale peaks olema
    // @return valem koos eitavate elementidega
    private LihtneValem lisaEitused(LihtneValem lv, boolean[] eitused) {
        if(lv==null)
            return null;
        
        // Negation flags are read in preorder (node, left subtree, right subtree), with one index
        // per node. A negated node becomes the right child of a '¬' node with a null left side,
        // matching Eitus.
        if(eitused[eitArv]==true) {
            eitArv++;
            LihtneValem vasak=lisaEitused(lv.vasak,eitused);
            LihtneValem parem=lisaEitused(lv.parem,eitused);
            LihtneValem uus=new LihtneValem(vasak,parem,lv.tipp);
            return new LihtneValem(null,uus,Valem.EIT);
        }
        else {
            eitArv++;
            LihtneValem vasak=lisaEitused(lv.vasak,eitused);
            LihtneValem parem=lisaEitused(lv.parem,eitused);
            return new LihtneValem(vasak,parem,lv.tipp);
        }
    }
    
    // juhuslikult määrab, millised sõlmed saavad eituse
    // @return tõeväärtusmassiiv
    private boolean[] getEitused() {
        // The length equals the node count 2*leaves-1, e.g. 9 for 5 leaves.
        boolean[] eitused=new boolean[gs.getMAbsArv()*2-1];
        for(int i=0;i<eitused.length;i++)
            eitused[i]=false;
        
        // Chooses eitArv distinct positions. GenSet caps eitArv at the array length, so the search
        // ends.
        for(int i=0;i<gs.getEitArv();i++) {
            int r=getInt(eitused.length-1);
            while(eitused[r]==true)
                r=getInt(eitused.length-1);
            eitused[r]=true;
        }
        
        return eitused;
    }
    
}

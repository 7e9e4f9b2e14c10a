abstract class PrefikskujuTester extends Tester {
    
    /**
     * Static, so it is shared by all testers. kontrolli resets it first; concurrent calls would
     * overwrite each other's value.
     */
    private static int indeks; 
    
    public PrefikskujuTester() {
        super();
    }

    public boolean sobib(Valem v) {
        return kontrolli(v);
    }

    /**
     * Kontrollib, kas valem on prefikskujul: valemi algusosas
     * ei tohi olla sulge ning ülejäänud osas ei tohi leiduda
     * prefikstehteid.
     */
    public boolean kontrolli(Valem v) {
        indeks = 0;
        AbstraktneValem prefiksitaAv = eemaldaPrefiks(v.getAbsValem()); 
        // Only characters before the index of the last removed operator are checked. With no
        // prefix, indeks stays 0 and nothing is checked.
        for (int i=0; i < indeks; i++) {
            if ((v.getString().charAt(i) == '(') || 
                (v.getString().charAt(i) == ')'))
                return false;
        }
        return eiLeiduPrefiksiTehteid(prefiksitaAv);
    }

    /**
     * Eemaldab rekursiivselt valemi algusest prefikstehted ning
     * jätab staatilisse muutujasse indeks viimase eemaldatud
     * tehte indeksi.
     */
    private AbstraktneValem eemaldaPrefiks(AbstraktneValem av) {
        if (av == null)
           return null;
        // hindaTehe 0 marks a prefix operator. The descent goes through parem only.
        if (hindaTehe(av) != 0)
            return av;
        indeks = av.getIndeks();
        return eemaldaPrefiks(av.getParem());
    }
    
    /**
     * Kontrollib rekursiivselt, et valemis ei leidu prefikstehteid.
     * Kui ei leidu, siis tõene, vastasel korral väär.
     */
    private boolean eiLeiduPrefiksiTehteid(AbstraktneValem av) {
        if (av == null)
            return true;
        
        // Any prefix operator left in the remainder fails the check; an empty remainder passes.
        if (hindaTehe(av) == 0)
            return false;
        if (eiLeiduPrefiksiTehteid(av.getVasak()) && eiLeiduPrefiksiTehteid(av.getParem()))
            return true;
        
        return false;
    }
}

// AValemite abstraktne siend
abstract class AValem implements AbstraktneValem {
    
    // võib olla null, kui valemil pole vasakut poolt (eitus)
    protected AbstraktneValem vasak;
    
    protected AbstraktneValem parem;
    
    // algselt kirjutatud sisendi täht, millega algab vastav alamvalem 
    private int indeks;
    
    // konstruktor
    public AValem(AbstraktneValem v, AbstraktneValem p, int i) {
        vasak = v;
        parem = p;
        indeks = i;
    }
    
    // tagastab viida valemi vasakule alamvalemile (võib olla null)
    public AbstraktneValem getVasak() {return vasak;}
    
    // tagastab viida valemi paremale alamvalemile
    public AbstraktneValem getParem() {return parem;}

    // tagastab valemi indeksi nagu see oli sisendis
    public int getIndeks() {return indeks;}
    
    // tagastab stringi, mis on ekvivalentne selle valemiga
    public abstract String toString();
    
    // lisab valemile sulud, kui välimise tehte prioriteet seda nõuab
    // @return valemi string, vajadusel sulgudes
    public String lisaSulud(int prioriteet, boolean ulatus) {
        // Parenthesizes when this formula binds looser than the outer operator, or equally tight
        // with ulatus false. A higher number binds tighter, so a disjunction (7) under a negation
        // (9) is parenthesized, while a negation under a disjunction is not.
        if(this.getPrioriteet() < prioriteet || (this.getPrioriteet() == prioriteet) && (!ulatus))
            return '(' + this.toString() + ')';
        else
            return this.toString();
    }
    
}

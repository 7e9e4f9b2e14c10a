// interface valemile

interface AbstraktneValem {
    
    // tagastab viida valemi vasakule alamvalemile (võib olla null)
    public AbstraktneValem getVasak();
    
    // tagastab viida valemi paremale alamvalemile
    public AbstraktneValem getParem();

    // tagastab valemi indeksi nagu see oli sisendis
    public int getIndeks();
    
    // tagastab valemi prioriteedi
    public int getPrioriteet();

    // väärtustab valemi suvalise väärtustuse jaoks
    // @param s väärtustus
    // @param muutujad muutujad, kelle juures valem muutujaid sisaldab (lisada ka need, mis ei kuulu valemisse)
    // @return tõeväärtus
    public boolean väärtusta(boolean s[], SortedCharSet muutujad);
    
    // tagastab stringi, mis on ekvivalentne selle valemiga
    // pane tähele, et stringi ei ole enam sulgudega küllastatud
    public String toString();
    
    // lisab valemile sulud, kui välimise tehte prioriteet seda nõuab
    // @return valemi string, vajadusel sulgudes
    public String lisaSulud(int prioriteet, boolean ulatus);
    
}

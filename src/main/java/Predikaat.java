/** 
 * 
 * Klass, mida kasutatakse predikaatsete loogika valemite korral.
 * Esineb esimese astme predikaatloogika valemite puhul asendusaatomina.
 * 
 */
class Predikaat extends AValem {
    /**
     * Predicate letter, its argument characters and the flags in seotud; the constructor stores
     * the given arrays and the getters return those same arrays, so changes made through them
     * affect this object.
     */
    private char   predikaat;
    private char[] argumendid;
    private boolean[] seotud;
    
    public Predikaat(char m, char[] args, boolean[] seot) { 
        super(null, null, 0);
        predikaat = m; 
        argumendid = args;
        seotud = seot;
    } 
    
    public int getPrioriteet() { return 10; }
    public char getPredikaat() { return predikaat; }
    public char[] getArgumendid() { return argumendid; }
    public boolean[] getSeotud() { return seotud; }
    public int getArgArv() { return argumendid.length; }

    /**
     * Always false, whatever the valuation.
     */
    public boolean väärtusta(boolean[] väärtustus, SortedCharSet muutujad) { return false; }

    /**
     * Renders the letter followed by its comma-separated arguments in brackets: P with x and y
     * gives P[x,y], and no arguments give P[].
     */
    public String toString(){
        String s  = predikaat + "" + ('[');
        for (int i=0; i < argumendid.length; i++) {
            if (i > 0)
                s += ',';
            s += argumendid[i];
        }
        s += ']';
        return s;
    }
}

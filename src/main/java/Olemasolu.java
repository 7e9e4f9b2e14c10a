/**
    Olemasolu kvantor (∃)
 */
class Olemasolu extends AValem {
    private char muutuja;

    public Olemasolu (AbstraktneValem parem, int indeks, char muutuja) {
        // A quantifier is unary, so only the right child is set. The index is the position of the
        // ∃ sign, which Parser passes as i-1.
        super (null, parem, indeks);
        this.muutuja = muutuja;
    }

    public int getPrioriteet() {
        // Priority 9, one below a variable's 10, is handed to lisaSulud when the operand is
        // printed.
        return 9;
    }

    public char getMuutuja() {
        return muutuja;
    }

    public boolean väärtusta (boolean[] väärtustus, SortedCharSet muutujad) {
        return false;
    }
	
    public String toString () {
        return  String.valueOf ('∃') + String.valueOf (muutuja) + parem.lisaSulud (getPrioriteet(), true) ;
    }
}

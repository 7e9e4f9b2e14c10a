/**
 * A propositional variable leaf with no children and index 0. Its value is the assignment entry at
 * the slot the variable set gives its letter.
 */
class Muutuja extends AValem {
	
	private char muutuja;
	
	public Muutuja (char muutuja) {
		super (null, null, 0);
		this.muutuja = muutuja;
	}
	
	public int getPrioriteet() {
		return 10;
	}
	
	public char getMuutuja() {
		return muutuja;
	}
	
	public boolean väärtusta (boolean [] väärtustus, SortedCharSet muutujad) {
        return väärtustus[muutujad.getIndeks (muutuja)];
    }
    
	public String toString () {
		return String.valueOf (muutuja);
	}
}

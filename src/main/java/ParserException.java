/**
 * Runtime exception holding a parser message, the formula text and the error position. toString
 * prints the message, the formula and a caret under the index, and kuvatav tells whether the wrong
 * symbol is shown.
 */
public class ParserException extends RuntimeException {

	private String valem;
	private int indeks;
	private String parseriViga;
	private boolean kuvatav = false;
	
	public ParserException (String parseriViga, String valem, int indeks, boolean kuvatav) {
		
		super (parseriViga);
		this.parseriViga = parseriViga;
		this.valem = valem;
		this.indeks = indeks;
		this.kuvatav = kuvatav;
	}
	
	public String toString () {

		String str = super.toString () + "\n" + valem + "\n";
		for (int i = 0; i < indeks; i++) {
			str += " ";
		}
		str +="^";
		return str;
	}
	
	
	public String getValem () {
		return valem;
	}
	
	
	public int getIndeks () {
		return indeks;
	}
	
	
	public boolean onKuvatav () {
		return kuvatav;
	}
	
}

/**
 * Binary tree node whose string form is built from the node symbol tipp and its children; args is
 * only used for leaves.
 */
class LihtneValem {

	LihtneValem vasak;
	LihtneValem parem;
	String tipp;

	public LihtneValem (LihtneValem vasak, LihtneValem parem, char tipp) {
		this.vasak = vasak;
		this.parem = parem;
		this.tipp = String.valueOf (tipp);
	}

	public LihtneValem (LihtneValem vasak, LihtneValem parem, String tipp) {
		this.vasak = vasak;
		this.parem = parem;
		this.tipp = tipp;
	}

	//  Argumente kuvatakse siis, kui see on predikaat
	String args = "";

	public String toString  () {
		//  Juhul, kui tegu on lihtmuutuja või predikaadiga
		if (vasak == null && parem == null) {
			if (args.compareTo ("") == 0) return tipp;
			String ans = ""; 
			//  Predikaadil on nimi
			for (int i = 0; i < args.length (); i++) {
				//  Algseks osaks on predikaat
				if (i == 0) ans += tipp + String.valueOf ('[');
				//  Argumentide eraldaja
				if (i > 0) ans += String.valueOf (',');
				//  Iga argument
				ans += args.charAt (i);
				if (i == args.length () - 1) ans += String.valueOf (']');
			}
			return ans;
		}
		//  Unaarne tehe (eitus või kvantor)
		if (vasak == null ) {
			return tipp + String.valueOf ('(') + parem.toString () + String.valueOf (')');
		}
		//  Binaarne tehe
		if (parem != null) {
			// Both operands are always parenthesized, e.g. "(A)&(B)".
			return String.valueOf ('(') + vasak.toString () + String.valueOf (')') + tipp + String.valueOf ('(') + parem.toString () + String.valueOf (')');
		}
		// A node with only a left child prints as an empty string.
		return "";
	}

}

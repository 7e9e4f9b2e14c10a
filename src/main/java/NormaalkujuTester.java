/**
 * Kontroll, kas valem on konjuktiiv- või disjuktiivnormaalkujul.
 * 
 *
 */

abstract class NormaalkujuTester extends Tester {

	// Fikseeritud normaalkuju tehe. 
	//
	// Sisuliselt saame tippe '&' või '∨'
	private char tehe;

	/* Konstruktor. 
	 *
	 * @param tehe fikseeritud normaalkuju tehe.
	 */
	public NormaalkujuTester(char tehe) {
		this.tehe = tehe;
	}

	// Tehe, mis normaalkujus esineda ei tohi, saab hindeks 1.
	int hindaTehe(AbstraktneValem av) {
		// Connectives that may appear in a normal form score 0; anything else scores 1.
		if ((av instanceof Disjunktsioon) || (av instanceof Konjunktsioon) || (av instanceof Eitus) || (av instanceof Muutuja))
			return 0;
		return 1;
	}

	//  Kontrollime, kas valem on normaalkujul.
	boolean normaalkuju(AbstraktneValem av, SortedCharSet muutujad) {
		// The main connective chain is left-nested: each right operand must be a single term, and
		// the left side is checked recursively.
		if ((tehe == '&' && av instanceof Konjunktsioon) || (tehe == '∨' && av instanceof Disjunktsioon)) {
			if (normaalkuju(av.getVasak(), muutujad) && liige(av.getParem(), muutujad)) return true;
			else return false;
		}
		else {
			return liige(av, muutujad);
		}
	}

	// Kontrollime, kas tegu on normaalkuju liikmega.
	boolean liige(AbstraktneValem av, SortedCharSet muutujad) {
		SortedCharSet esimesed;
		// Literals in a term must follow the order of muutujad strictly, without repeats. For
		// (a,b,c), "a∨¬c" passes: ¬c leaves (a,b), and a is found there. "c∨a" fails.
		if (((tehe == '&' && av instanceof Disjunktsioon) || (tehe == '∨' && av instanceof Konjunktsioon)) && muutujad.getArv() >= 2) {
			esimesed = muutuja(av.getParem(), muutujad);
			if (esimesed == null) return false;
			return liige(av.getVasak(), esimesed);
		}
		else {
			if (muutujad.getArv() >= 1) {
				esimesed = muutuja(av, muutujad);
				if (esimesed == null ) return false;
				return true;
			}
			return false;
		}
	}

	//  Kontrollime, kas tegu on literaaliga; tagastame muutujad, mis eelnevad selle literaali muutujale.
	SortedCharSet muutuja(AbstraktneValem av, SortedCharSet muutujad) {
		char muutuja;

		if (av instanceof Muutuja) {
			muutuja = ((Muutuja)av).getMuutuja();
		}
		else if ((av instanceof Eitus) && (av.getParem() instanceof Muutuja)) {
			muutuja = ((Muutuja)av.getParem()).getMuutuja();
		}
		else
			return null;

		// Scans from the last variable backwards and returns the prefix before the match, or null
		// if the variable is absent.
		for (; muutujad.getArv() > 0; muutujad = muutujad.getEsimesed()) {
			if (muutuja == muutujad.getViimane())
				return muutujad.getEsimesed();
		}
		return null;
	}
}

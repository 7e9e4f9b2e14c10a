/*
 * Recursive-descent parser that turns formula text into a tree of AbstraktneValem nodes. All of
 * its state is static and reset by parse: the text, the cursor indeks, the open-bracket count, the
 * letters bound by enclosing quantifiers, and the predicates seen so far. Precedence climbs from ~
 * through ⊃, ∨ and & to negation, quantifiers, brackets and atoms, and each binary level loops so
 * chains group to the left. Every error throws ParserException through viga. After the tree is
 * built, vabaSeotud checks free and bound use of individual variables. Because the state is
 * shared, calls must not overlap.
 */
import java.util.Iterator;
import java.util.Vector;

/**
    Staatiline parseri klass.
*/

final class Parser {
    /** valemi tekst */
    private static String tekst;
    /** analüüsitav valem */
    private static Valem valem;
    /** täpitähis */
    private static int indeks;
    /** avatud sulgude arv */
    private static int sulg;
    // Selle hulk hoiab kvantoritega seotud indiviidmuutujaid
    private static CharacterSet seotud;
    // See vektor hoiab kogu valemis esinevaid predikaate, et veenduda, et nende argumentide arv ei muutuks
    private static Vector predikaadid;
    
    
    /**
     * True when chr equals the uppercase form of some letter in Valem.IMUUTUJAD; such letters name
     * propositional variables and predicates.
     */
    static boolean kasMuutuja (char chr) {
        for (int i = 0; i < Valem.IMUUTUJAD.length; i++) {
            if (chr == Character.toUpperCase (Valem.IMUUTUJAD [i])) return true;
        }
        return false;
    }

    /**
     * True only for a letter listed exactly as it is in Valem.IMUUTUJAD, that is, an individual
     * variable.
     */
    static boolean kasIMuutuja (char chr) {
        for (int i = 0; i < Valem.IMUUTUJAD.length; i++) {
            if (chr == Valem.IMUUTUJAD [i]) return true;
        }
        return false;
    }

	public static String eemaldaTühikud (String str) {
		char [] chrVana = str.toCharArray ();
		char [] chrUus = new char [str.length ()];
		int j = 0;
		for (int i = 0; i < chrVana.length; i++) {
			if (!Character.isWhitespace (chrVana [i])) chrUus [j] = chrVana [i];
			else j--;
			j++;
		}
		return String.valueOf (chrUus).trim();
	}

    /**
     Rekursiivne laskumeetodil põhinev parser-algoritm.
     Koostab valemist abstraktsuspuu.
    */
    public static AbstraktneValem parse (String str, Valem v) {
    	// Every static field is reset before valem() runs so that nothing from an earlier parse
    	// leaks into this one.
    	seotud = new CharacterSet ();
    	predikaadid = new Vector ();
        sulg = 0;
		indeks = 0;
		valem = v;
		tekst = str;
		// Empty text yields null rather than a tree.
		if (tekst.length () <= 0) return null;
        AbstraktneValem absValem = valem ();
        // This runs only once the whole tree exists. Only its errors matter here; the returned
        // sets are dropped.
        vabaSeotud (absValem);
        return absValem;
    }

    
    /**
        Valemi parsimine.
    */
	
    static AbstraktneValem valem () {
		AbstraktneValem vasak = ekvivalentsitav ();
		// Left-associative: p~q~r becomes (p~q)~r, and i keeps the operator's position for the
		// node.
		while (indeks < tekst.length () && tekst.charAt (indeks) == '~') {
			int i=indeks++;
			// An operator at the very end is reported before descending, because the lower levels
			// read charAt(indeks) without a bounds check.
			if (indeks >= tekst.length ()) viga ("Ootasin ekvivalentsi jaoks uut operandi.", false);
			vasak = new Ekvivalents (vasak, ekvivalentsitav(), i);
		}
		 
		// The only leftover text allowed is a ')' closing a bracket opened in ek. With sulg at 0,
		// a stray ')' is reported with the symbol shown.
		if (indeks < tekst.length ()) {
			if (tekst.charAt (indeks) == ')' && sulg <= 0) viga ("Ootamatu parem sulg.", true);
			if (tekst.charAt (indeks) != ')') viga ("Ootasin operaatorit.", false);
		}
		
        return vasak;
    }

    
    /**
        Ekvivaletsi parsimine.
    */
	
    static AbstraktneValem ekvivalentsitav () {
		AbstraktneValem vasak = implitseeritav();
		// Same loop one level tighter: ⊃ binds more strongly than ~, and a⊃b⊃c groups as (a⊃b)⊃c.
		while (indeks < tekst.length() && tekst.charAt (indeks) == '⊃') {
			int i=indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin implikatsiooni jaoks uut operandi.", false);
			vasak = new Implikatsioon (vasak, implitseeritav(), i);
		}
		return vasak;
    }
	
	
    /**
        Implikatsiooni parsimine.
    */
	
    static AbstraktneValem implitseeritav () {
    	AbstraktneValem vasak = disjunkt();
		while (indeks < tekst.length () && tekst.charAt (indeks) == '∨') {
			int i=indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin disjunktsiooni jaoks uut operandi.", false);
			vasak = new Disjunktsioon (vasak, disjunkt(), i);
		}
		return vasak;
    }
	
    /**
        Disjunktsiooni parsimine.
    */
	
    static AbstraktneValem disjunkt () {
    	AbstraktneValem vasak = konjunkt ();
		while (indeks < tekst.length () && tekst.charAt (indeks) == '&') {
			int i = indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin konjunktsiooni jaoks uut operandi.", false);
			vasak = new Konjunktsioon (vasak, konjunkt (), i);
		}
		return vasak;
  }

	
    /** 
        Indiviidi kvantorite parsimine.
    */
    static AbstraktneValem konjunkt () {
		// Negation and quantifiers are accepted here as well as in ek so they can start a
		// conjunct. Their operand is parsed by ek, so ¬p&q becomes (¬p)&q.
		if (tekst.charAt(indeks) == '¬') {
			int i = indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin eituse jaoks operandi.", false);
			return new Eitus (ek(), i);
		}

		if (tekst.charAt(indeks) == '∀') {
			indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin üldisuse kvantori järel muutujat.", false);
			// i marks the bound letter; the node's index is i-1, the quantifier sign.
			int i = indeks;
			if (!kasIMuutuja (tekst.charAt(i))) viga ("Üldisuse kvantori järel tundmatu sümbol.", false);
			// A letter already bound by an enclosing quantifier cannot be bound again inside it.
			if (seotud.contains (tekst.charAt(i))) viga ("Indiviidmuutuja " + tekst.charAt(i) + " juba eelnevalt seotud.", true);
			indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin üldisuse kvantori jaoks operandi.", false);
			// The letter sits in seotud only while the body is parsed. Predicates inside the body
			// record it as bound, and those after the quantifier do not.
			seotud.add (tekst.charAt(i));
			Yldisus yld = new Yldisus (ek(), i-1, tekst.charAt(i));
			seotud.remove (tekst.charAt(i));
			return yld;
		}

		if (tekst.charAt(indeks) == '∃') {
			indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin olemasolu kvantori järel muutujat.", false);
			int i = indeks;
			if (!kasIMuutuja(tekst.charAt(i))) viga ("Olemasolu kvantori järel tundmatu sümbol.", false);
			if (seotud.contains (tekst.charAt(i))) viga ("Indiviidmuutuja " + tekst.charAt(i) + " juba eelnevalt seotud.", true);
			indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin olemasolu kvantori jaoks operandi.", false);
			seotud.add (tekst.charAt(i));
			Olemasolu ole = new Olemasolu (ek(), i-1, tekst.charAt(i));
			seotud.remove (tekst.charAt(i));
			return ole;
		}

		return ek();
	}


    // Eituse ja moodul-parsimine.
    static AbstraktneValem ek () {
		
		if (tekst.charAt(indeks) == '¬') {
			int i = indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin eituse jaoks operandi.", false);
			return new Eitus (ek (), i);
		}

		if (tekst.charAt(indeks) == '∀') {
			indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin üldisuse kvantori järel muutujat.", false);
			int i = indeks;
			if (!kasIMuutuja (tekst.charAt(i))) viga ("Üldisuse kvantori järel tundmatu sümbol.", false);
			if (seotud.contains (tekst.charAt(i))) viga ("Indiviidmuutuja " + tekst.charAt(i) + " juba eelnevalt seotud.", true);
			indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin üldisuse kvantori jaoks operandi.", false);
			seotud.add (tekst.charAt(i));
			Yldisus yld = new Yldisus (ek(), i-1, tekst.charAt(i));
			seotud.remove (tekst.charAt(i));
			return yld;
		}

		if (tekst.charAt(indeks) == '∃') {
			indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin olemasolu kvantori järel muutujat.", false);
			int i = indeks;
			if (!kasIMuutuja(tekst.charAt(i))) viga ("Olemasolu kvantori järel tundmatu sümbol.", false);
			if (seotud.contains (tekst.charAt(i))) viga ("Indiviidmuutuja " + tekst.charAt(i) + " juba eelnevalt seotud.", true);
			indeks++;
			if (indeks >= tekst.length ()) viga ("Ootasin olemasolu kvantori jaoks operandi.", false);
			seotud.add (tekst.charAt(i));
			Olemasolu ole = new Olemasolu (ek (), i-1, tekst.charAt(i));
			seotud.remove (tekst.charAt(i));
			return ole;
		}

		// A bracket restarts at the lowest level through valem. Raising sulg lets valem accept the
		// ')' that stops it.
		if (tekst.charAt(indeks) == '(') {
			sulg++;
			indeks++;
			if (indeks >= tekst.length ()) viga ("Valem lõppes ootamatult.", false);
			AbstraktneValem v = valem ();
			// After the inner formula, the cursor must rest on ')'.
			if (indeks >= tekst.length() || tekst.charAt(indeks) != ')') viga ("Sulg on puudu.", true);
			sulg--;
			indeks++;
			return v;
		}

		return muutuja ();
		 
	}

	/**
	 * Parses an atom: an uppercase letter on its own is a propositional variable, and followed by
	 * [args] it is a predicate.
	 */
	static AbstraktneValem muutuja () {
		char chr = tekst.charAt(indeks);
		if (!kasMuutuja (chr)) viga ("Tundmatu sümbol.", false);
		indeks++;
		// Ilma argumentideta on tegu lausemuutujaga
		if (indeks >= tekst.length () || tekst.charAt (indeks) != '[') {
			// A bare letter clashes with any earlier predicate that uses the same letter.
			for (int i=0; i < predikaadid.size(); i++) {
				if (((Predikaat)predikaadid.elementAt (i)).getPredikaat() == chr) {
					viga ("Predikaadi " + chr + " argumentide arv ei klapi", true);
				}
			}
			// Registers the propositional variable in the formula's variable set.
			valem.muutujad.lisa (chr);
			return new Muutuja (chr);
		}

		// Otsime predikaadi argumente
		String s = "";
		// Each turn steps past '[' or ',', reads one individual letter, then expects ',' or ']'.
		// For example, P[x,y] leaves s = "xy".
		while (indeks < tekst.length ()) {
			indeks++;
			if (indeks >= tekst.length()) viga ("Valem lõppes ootamatult",false);
			if (!kasIMuutuja (tekst.charAt(indeks))) viga("Ootasin indiviidmuutujat.", false);
			s += tekst.charAt(indeks);

			indeks++;
			if (indeks >= tekst.length ()) viga ("Valem lõppes ootamatult.",false);
			if (tekst.charAt(indeks) == ']') break;
			  else if (tekst.charAt(indeks) != ',') viga ("Ootasin eraldajat.", false);
		}

		//  Palju argumente on selle predikaadiga siiani olnud?
		for (int i=0; i < predikaadid.size (); i++) {
			Predikaat pred = (Predikaat)predikaadid.elementAt (i); 
			// A predicate must keep the same argument count everywhere, and s.length() is that
			// count.
			if (pred.getPredikaat() == chr && pred.getArgArv () != s.length ()) {
				viga ("Predikaadi " + chr + " argumentide arv ei klapi.", true);
			}
		}

		// A letter already used as a propositional variable cannot also be a predicate.
		Iterator it = valem.muutujad.getIterator ();
		while (it.hasNext ()) {
			if (((Character)it.next ()).charValue() == chr) {
				viga ("Predikaadi " + chr + " argumentide arv ei klapi.", true);
			}
		}

		// Steps past the closing ']'.
		indeks++;
		char [] argumendid = s.toCharArray ();
		// Each argument is flagged bound if an enclosing quantifier binds it at this point in the
		// text.
		boolean [] seotudargs = new boolean [argumendid.length];
		for (int i=0; i < argumendid.length; i++) {
			seotudargs [i] = seotud.contains (argumendid [i]);
		}
		Predikaat pred = new Predikaat (chr, argumendid, seotudargs); 
		predikaadid.add (pred);
		return pred;
	}

    // See meetod teavitab kasutajat valesti sisestatud valemist.
    //
    // Kui lipp 'kuvatav' on tõene, siis näeb kasutaja ka valet
    // sümbolit, kus viga esines.
	static void viga (String viga, boolean kuvatav) throws ParserException {
		// The error position is the current cursor, which ParserException.toString marks with a
		// caret.
		throw new ParserException (viga, tekst, indeks, kuvatav);
	}
	
	
	/**
	 * Returns two sets of predicate-argument letters for a subtree: [0] holds letters occurring
	 * bound and [1] holds letters occurring free.
	 */
	private static CharacterSet [] vabaSeotud (AbstraktneValem av) {
		
		CharacterSet [] charSet = new CharacterSet [2];
		charSet [0] = new CharacterSet ();
		charSet [1] = new CharacterSet ();

		if (av instanceof Muutuja) return charSet;

		if (av instanceof Predikaat) {
			Predikaat pred = (Predikaat)av;
			char [] args = pred.getArgumendid ();
			boolean [] seot = pred.getSeotud ();
			for (int i=0; i < args.length; i++) {
				if (seot [i]) charSet [0].add (args [i]);
				else charSet [1].add (args [i]);
			}
			return charSet;
		}

		if (av instanceof Eitus) {
			return vabaSeotud (av.getParem());
		}

		if (av instanceof Yldisus || av instanceof Olemasolu) {
			CharacterSet [] cs = vabaSeotud (av.getParem ());
			char m;
			if (av instanceof Yldisus) m = ((Yldisus)av).getMuutuja();
			else m = ((Olemasolu)av).getMuutuja();
			// A quantifier whose letter never occurs bound in its body is rejected. The sets pass
			// up unchanged, so the letter still counts as bound higher up.
			if(!cs[0].contains (m)) viga ("Kvantoriga seotud muutujat valemis ei esine", true);
			return cs;
		}

		CharacterSet [] parem = new CharacterSet [2];
		CharacterSet [] vasak = vabaSeotud (av.getVasak());
		parem = vabaSeotud (av.getParem());

		// A letter bound on one side of a binary operator must not be free on the other. For
		// example, ∀xP[x]&Q[x] fails here: vasak[0] = {x} and parem[1] = {x}.
		Iterator it = vasak [0].iterator ();
		while (it.hasNext ()) {
			char chr = ((Character)it.next()).charValue ();
			if (parem [1].contains (chr)) viga ("Muutuja " + chr + " binaarse tehte ühel pool vaba, teisel pool seotud.", true);
		}

		it = parem [0].iterator ();
		while (it.hasNext ()) {
			char chr = ((Character)it.next()).charValue ();
			if (vasak [1].contains (chr)) viga ("Muutuja " + chr + " binaarse tehte ühel pool vaba, teisel pool seotud.", true);
		}

		// The union of both sides is passed up to the parent.
		charSet [0].addAll (vasak [0]);
		charSet [0].addAll (parem [0]);
		charSet [1].addAll (vasak [1]);
		charSet [1].addAll (parem [1]);

		return charSet;
	}
	
}

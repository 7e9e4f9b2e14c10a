/*
 * Holds a logic formula as a space-free string together with its parse tree, and answers questions
 * about it by rescanning the string around the tree's main-operator index. The constructor strips
 * spaces and parses with this object passed to the parser. It then builds the truth table, sized
 * by the variable count found. Subformulas are cut out of the string by counting parentheses, and
 * they share the parent's variable set, its truth table and an accumulated offset, so their
 * indices and evaluations stay relative to the root. asenda swaps in an equivalent subformula and
 * checks operator precedence at the splice, and the static Testers judge whether a formula keeps
 * to allowed connectives or a normal form.
 */
import java.util.ArrayList;
import java.util.Vector;

public class Valem {

	private String valem;
	private AbstraktneValem av;
	/**
	 * Variable set that parsing fills; subformulas made by teeAlamValem replace theirs with this
	 * same object, so their truth-table columns line up with the parent's.
	 */
	SortedCharSet muutujad;
	/**
	 * Lazily built in-order list of subformulas (left part, this, right part), cached after the
	 * first getAlamValemid call.
	 */
	private ArrayList alamValemid;
	/**
	 * One row per variable assignment, produced by VaartustusTabel for muutujad.getArv()
	 * variables; also shared with subformulas.
	 */
	private boolean[][] väärtustused;
	/**
	 * Sums across nested teeAlamValem calls and stays 0 for a formula built by the public
	 * constructor, which makes getAbsIndeks a position in the root string.
	 */
	private int nihe;  //mitmendat tähemärki selles valemis alustatakse

	/**
	 * Connective and bracket characters; the scanning methods below compare raw string characters
	 * against these.
	 */
	public static final char EIT = '¬';    
	public static final char KON = '&';
	public static final char DIS = '∨';
	public static final char IMP = '⊃';
	public static final char EKV = '~';
	public static final char YLD = '∀';
	public static final char OLE = '∃';
	public static final char VASAK = '(';
	public static final char PAREM = ')';
	public static final char PREDVASAK = '['; //predikaatsümbolite argumentide algus
	public static final char PREDPAREM = ']';
	public static final char SEP = ',';       // \ predikaatsümbolite argumentide
	public static final char EQ = '≡';        // /  eraldajaks on ',' ja '≡'

	public static final char[] MUUTUJAD = {'A','B','C','D','E','F','G',
		'H','I','J','K','L','M','N','O'};
	public static final char[] IMUUTUJAD = {'a','b','c','d','e','f','g',
		'h','i','j','k','l','m','n','o','p','q','r','s','t','u','v','w',
		'x','y','z'};

	public Valem(String str){
		valem = Parser.eemaldaTühikud(str);
		// The set must exist before Parser.parse, which receives this object; the table size is
		// read from it only after parsing.
		muutujad = new SortedCharSet();
		av = Parser.parse(valem, this);
		VaartustusTabel vt = new VaartustusTabel();
		väärtustused = vt.genereeri(muutujad.getArv());
	}

	public String toString(){
		return av.toString();
	}

	public String getString(){
		return valem;
	}

	public boolean[][] getVäärtustused(){
		return väärtustused;
	}

	public SortedCharSet getMuutujad(){
		return muutujad;
	}

	public int getIndeks(){
		return av.getIndeks();
	}

	/**
	 * Main-operator position in the root formula's string; equals compares by this, so equal text
	 * at different places counts as distinct.
	 */
	public int getAbsIndeks(){
		return av.getIndeks() + nihe;
	}

	public AbstraktneValem getAbsValem(){
		return av;
	}

	//peatehte sulgude sügavus
	public int getSulud(){
		// Counts parenthesis depth up to the main operator, taken as the first occurrence of the
		// symbol for a variable or predicate and as getIndeks otherwise. E.g. "((A&B))" with & at
		// 2 gives 2; if that position is never reached the result is 0.
		int sulge = 0;
		for (int i = 0; i < getString().length(); i++){
			if (av instanceof Muutuja) {
				if(getString().charAt(i) == ((Muutuja)av).getMuutuja()) return sulge;
			}
			else if (av instanceof Predikaat) {
				if (getString().charAt(i) == ((Predikaat)av).getPredikaat()) return sulge;
			}
			else if (i == getIndeks()) return sulge;
			if (getString().charAt(i)==VASAK) sulge++;
			if (getString().charAt(i)==PAREM) sulge--;
		}
		return 0;
	}

	public int[] getPeatehteIndeksid() {
		// Conjunction, disjunction and equivalence chains are flattened: every occurrence of the
		// same operator character at the main operator's depth counts. E.g. "A&B&C" gives [1, 3];
		// every other kind gives just getIndeks.
		if ((av instanceof Konjunktsioon || av instanceof Disjunktsioon || av instanceof Ekvivalents)){
			Vector tempPeatehted = new Vector();
			int tase = getSulud();
			int sulge = 0;
			for (int i = 0; i < getString().length(); i++){
				if (getString().charAt(i)==VASAK) sulge++;
				else if (getString().charAt(i)==PAREM) sulge--;
				else if (sulge == tase && getString().charAt(i) == getString().charAt(getIndeks()))
					tempPeatehted.add(new Integer(i));
			}
			int[] peatehted = new int[tempPeatehted.size()];
			for (int i = 0; i < tempPeatehted.size(); i++) peatehted[i] = ((Integer)tempPeatehted.get(i)).intValue();
			return peatehted;
		}
		else {
			int [] peatehted = new int[1];
			peatehted[0] = getIndeks();
			return peatehted;
		}
	}

	public Valem[] getPeatehteArgumendid(){
		// Atoms, unary forms and implication have no flat argument list, so null is returned.
		if ( av instanceof Muutuja || av instanceof Predikaat
				|| av instanceof Eitus || av instanceof Yldisus
				|| av instanceof Olemasolu || av instanceof Implikatsioon) return null;
		else {
			int[] peatehted = getPeatehteIndeksid();
			Valem[] argumendid = new Valem[peatehted.length+1];
			// Pieces are cut between operator positions, with getSulud characters trimmed from
			// both ends. E.g. "(A&B&C)": depth 1, operators [2, 4], pieces "A", "B", "C".
			int algus = getSulud();
			int lopp = 0;
			for (int i = 0; i < peatehted.length; i++){
				lopp = peatehted[i];
				argumendid[i] = new Valem(getString().substring(algus, lopp));
				algus = peatehted[i]+1;
			}
			lopp = getString().length() - getSulud();
			argumendid[argumendid.length-1] = new Valem(getString().substring(algus, lopp));
			return argumendid;
		}
	}

	public boolean[] getTõeväärtused(){
		boolean[] tõeväärtused = new boolean[väärtustused.length];
		for (int i = 0; i < tõeväärtused.length; i++){
			tõeväärtused[i] = av.väärtusta(väärtustused[i], muutujad);
		}
		return tõeväärtused;
	}

	public boolean samaseltTõene(){
		boolean[] tõeväärtused = getTõeväärtused();
		boolean samaseltTõene = true;
		int i;
		// Stops at the first false row; an empty table leaves the result true.
		for (i = 0; i < tõeväärtused.length && tõeväärtused[i]; i++);
		if (i < tõeväärtused.length) samaseltTõene = false;
		return samaseltTõene;
	}

	public boolean samaseltVäär(){
		boolean[] tõeväärtused = getTõeväärtused();
		boolean samaseltVäär = true;
		int i;
		// Same scan, stopping at the first true row instead.
		for (i = 0; i < tõeväärtused.length && !tõeväärtused[i]; i++);
		if (i < tõeväärtused.length) samaseltVäär = false;
		return samaseltVäär;
	}

	public boolean samaväärne(Valem valem){
		// Both formulas are parsed together inside one equivalence, so the test table covers the
		// union of their variables; the parentheses keep each side whole.
		Valem test = new Valem(VASAK + this.getString() + PAREM +
				EKV + VASAK + valem.getString() + PAREM);
		return test.samaseltTõene();
	}

	public boolean equals(Object o){
		// Non-Valem arguments fail the cast. Two formulas match only if the main operator sits at
		// the same root position and the printed trees agree; getAlamValemid().contains relies on
		// this.
		Valem v = (Valem) o;
		if (v.getAbsIndeks() != this.getAbsIndeks()) return false;
		return v.toString().equals(this.toString());
	}

	private Valem teeAlamValem(int algus, int lopp){
		String str = getString();
		str = str.substring(algus, lopp);
		Valem v = new Valem(str);
		if (v.av == null) return null;    //kas tähendab, et ei loodud korrektset valemit
		// The piece adopts the parent's variable set and table so its evaluation uses the parent's
		// column order, and its offset grows by algus so getAbsIndeks stays relative to the root.
		v.muutujad = this.muutujad;
		v.väärtustused = this.väärtustused;
		v.nihe = algus + nihe;
		return v;
	}

	public Valem getVasak(){
		// Net parentheses opened before the main operator equal the number to skip at the front.
		// E.g. "(A&B)" with & at 2 gives 1, so the left part is substring(1, 2) = "A".
		int sulgusid = 0;
		for (int i = 0; i < getIndeks(); i++){
			if (getString().charAt(i)==VASAK) sulgusid++;
			if (getString().charAt(i)==PAREM) sulgusid--;
		}
		if (av instanceof Muutuja || av instanceof Predikaat
				|| av instanceof Eitus || av instanceof Yldisus
				|| av instanceof Olemasolu) return null;
		else return this.teeAlamValem(sulgusid, getIndeks());
	}

	public Valem getParem(){
		// Starts from the string length and subtracts each net closing parenthesis after the
		// operator, giving the end of the right operand. E.g. "(A&B)" with & at 2: one ')' gives
		// 4, so the right part is "B".
		int sulgusid = getString().length();
		for (int i = getIndeks()+1; i < getString().length(); i++){
			if (getString().charAt(i)==VASAK) sulgusid++;
			if (getString().charAt(i)==PAREM) sulgusid--;
		}
		// Quantifiers skip two characters, the quantifier sign and the one after it; negation and
		// binary operators skip one.
		if (av instanceof Muutuja || av instanceof Predikaat) return null;
		else if (av instanceof Yldisus || av instanceof Olemasolu) return this.teeAlamValem(getIndeks()+2, sulgusid);
		else return this.teeAlamValem(getIndeks()+1, sulgusid);
	}

	public ArrayList getAlamValemid(){
		// Builds the in-order list recursively; each child computes and caches its own list first.
		if (alamValemid == null){
			alamValemid = new ArrayList();
			Valem vasak = this.getVasak();
			if (vasak != null) alamValemid.addAll(vasak.getAlamValemid());
			alamValemid.add(this);
			Valem parem = this.getParem();
			if (parem != null) alamValemid.addAll(parem.getAlamValemid());
		}
		return alamValemid;
	}

	/** Tagastab valemi algselt esinenud alamvalemi.
	 */
	public Valem getAlamValem(int algus, int lopp) throws TeisendusException {
		try {
			// A selection ending right before '[' cuts a predicate from its arguments and is
			// reported as a syntax error.
			if (lopp+1 < valem.length() && valem.charAt(lopp) == PREDVASAK)
				throw new ParserException("Ainult osa predikaatsümbolist valitud.","",0,false);
			// If the piece does not parse, teeAlamValem returns null and the field access below
			// throws, which the general catch reports as not a subformula.
			Valem v = this.teeAlamValem(algus, lopp);
			// Selections are accepted when precedence lets them stand alone: a conjunction not
			// right after ¬; a disjunction not right after & or ¬ and not followed by &; an
			// equivalence bounded on both sides by a string end, ~ or a parenthesis. Anything else
			// must equal a listed subformula.
			if (v.av instanceof Muutuja) return v;
			else if (v.av instanceof Predikaat) return v;
			else if (v.av instanceof Konjunktsioon && (algus < 1 || getString().charAt(algus-1) != EIT)) return v;
			else if (v.av instanceof Disjunktsioon && (algus < 1 || (getString().charAt(algus-1) != KON &&
					getString().charAt(algus-1) != EIT)) && (lopp == getString().length() || getString().charAt(lopp) != KON)) return v;
			else if (v.av instanceof Ekvivalents && (algus < 1 || getString().charAt(algus-1) == EKV ||
					getString().charAt(algus-1) == VASAK) && (getString().length() == lopp ||
							getString().charAt(lopp) == EKV || getString().charAt(lopp) == PAREM)) return v;
			else if (getAlamValemid().contains(v)) return v;
			else throw new IllegalArgumentException();
		}
		catch (ParserException e){
			// Parser failures map to SYNERR; every other failure, including the
			// IllegalArgumentException above, maps to LOCERR below.
			throw new TeisendusException("Süntaktiliselt mittekorrektne valem!", TeisendusException.SYNERR);
		}
		catch (Exception e){
			throw new TeisendusException("Pole alamvalem!", TeisendusException.LOCERR);
		}
	}

	/** Asendab valemis asuva alamvalemi selle samaväärse alternatiiviga. */
	public Valem asenda(int a, int l, String asendatav) throws TeisendusException {
		// The replaced text and the replacement are parsed separately and must be equivalent over
		// their combined variables before anything is spliced.
		Valem vanaAv = new Valem(getString().substring(a, l));
		Valem uusAv;
		try {uusAv = new Valem(asendatav);}
		catch (ParserException e){
			throw new TeisendusException("Süntaktiliselt mittekorrektne valem!", TeisendusException.SYNERR);
		}
		if (!vanaAv.samaväärne(uusAv))
			throw new TeisendusException("Asendus pole samaväärne!", TeisendusException.TRANSERR);
		// The spliced formula is parsed outside the try block, so its parser errors are not
		// handled by the catch below.
		Valem uusValem = new Valem(valem.substring(0,a) + uusAv.getString() + valem.substring(l, valem.length()));
		try {
			// Only a replacement whose main operator lies outside any parenthesis can bind wrongly
			// with its neighbours; t is that operator character.
			if (uusAv.getSulud() == 0) {
				char t = uusAv.getString().charAt(uusAv.getIndeks());
				// With text on both sides, both neighbours are checked; otherwise only the side
				// that exists, and a parenthesis neighbour skips its side. On the left, & may not
				// follow ¬, ∨ may not follow ¬ or &, and ⊃ or ~ must follow ~; on the right, ∨ may
				// not precede &, ⊃ must precede ⊃ or ~, and ~ must precede ~.
				if ((a != 0 && l != valem.length())) {
					if (valem.charAt(a-1) != VASAK) {
						if (t==KON) { if (valem.charAt(a-1) == EIT) throw new Exception(); }
						else if (t==DIS) { if ((valem.charAt(a-1) == EIT) || (valem.charAt(a-1) == KON)) throw new Exception(); }
						else if (t==IMP || t==EKV) { if (valem.charAt(a-1) != EKV) throw new Exception(); }
					}
					if (valem.charAt(l) != PAREM) {
						if (t==DIS) {if (valem.charAt(l) == KON) throw new Exception(); }
						else if (t==IMP) { if (valem.charAt(l) != IMP && valem.charAt(l) != EKV) throw new Exception(); }
						else if (t==EKV) { if (valem.charAt(l) != EKV) throw new Exception(); }
					}
				}
				else if (a != 0 && valem.charAt(a-1) != VASAK) {
					if (t==KON) { if (valem.charAt(a-1) == EIT) throw new Exception(); }
					else if (t==DIS) { if (valem.charAt(a-1) == EIT || valem.charAt(a-1) == KON) throw new Exception(); }
					else if (t==IMP || t==EKV) { if (valem.charAt(a-1) != EKV) throw new Exception(); }
				}
				else if (l != valem.length() && valem.charAt(l) != PAREM) {
					if (t==DIS) {if (valem.charAt(l) == KON) throw new Exception(); }
					else if (t==IMP) { if (valem.charAt(l) != IMP && valem.charAt(l) != EKV) throw new Exception(); }
					else if (t==EKV) { if (valem.charAt(l) != EKV) throw new Exception(); }
				}
			}
			return uusValem;
		}
		catch (Exception e){
			// A precedence clash ends here: if the whole new formula is still equivalent to this
			// one the error is about operator order, otherwise about missing parentheses. E.g.
			// putting an unparenthesised disjunction right after ¬ reaches this branch.
			if (samaväärne(uusValem))
				throw new TeisendusException("Samaväärne, kuid eksiti tehete järjekorraga!", TeisendusException.LOCPEDERR);
			else throw new TeisendusException("Sulud lisamata!", TeisendusException.LOCBRACERR);
		}
	}
	
	public boolean kasKujul(Tester tester){
		return tester.sobib(this);
	}
	
	/**
	 * For these Testers hindaTehe scores an allowed tree node class 0 and any other class 1.
	 */
	public static final Tester KonEit = new Tester(){
		int hindaTehe(AbstraktneValem av){
			if ((av instanceof Konjunktsioon) || (av instanceof Eitus) ||
					(av instanceof Muutuja)) return 0;
			return 1;
		}
	};
	
	public static final Tester DisEit = new Tester(){
		int hindaTehe(AbstraktneValem av){
			if ((av instanceof Disjunktsioon) || (av instanceof Eitus) ||
					(av instanceof Muutuja)) return 0;
			return 1;
		}
	};
	
	public static final Tester ImpEit = new Tester(){
		int hindaTehe(AbstraktneValem av){
			if ((av instanceof Implikatsioon) || (av instanceof Eitus) ||
					(av instanceof Muutuja)) return 0;
			return 1;
		}
	};

	public static final Tester DNK = new NormaalkujuTester(DIS){
		// Accepted only with no parentheses, a zero arvuta result and normaalkuju true; a
		// disjunction must also have no two disjuncts with identical text, so "A&B∨A&B" fails on
		// the duplicate.
		public boolean sobib(Valem v){
			if (v.getString().indexOf(VASAK) != -1) return false;
			AbstraktneValem av = v.getAbsValem();
			if (arvuta(av) != 0) return false;
			boolean nk = normaalkuju(av, v.getMuutujad());
			if (!nk) return false;
			if (nk && !(av instanceof Disjunktsioon)) return true;
			Valem[] liikmed = v.getPeatehteArgumendid();
			for (int i = 0; i < liikmed.length-1; i++)
				for (int j = i+1; j < liikmed.length; j++)
					if (liikmed[i].getString().compareTo(liikmed[j].getString()) == 0) return false;
			return true;
		}
	};
	
	public static final Tester TDNK = new TaielikuNormaalkujuTester(DIS){
		public boolean sobib(Valem v){
			if (v.getString().indexOf(VASAK) != -1) return false;
			AbstraktneValem av = v.getAbsValem();
			if (arvuta(av) != 0) return false;
			boolean tõeväärtused[] = v.getTõeväärtused();
			// liikmeid is reset and set to the number of true rows before normaalkuju runs; a full
			// disjunctive normal form has that many disjuncts.
			liikmeid = 0;
			for (int i = 0; i < tõeväärtused.length; i++)
				if (tõeväärtused[i]) liikmeid++;
			return normaalkuju(av, v.getMuutujad());
		}
	};
	
	public static final Tester KNK = new NormaalkujuTester(KON){
		public boolean sobib(Valem v){
			AbstraktneValem av = v.getAbsValem();
			v.getString();
			if (arvuta(av) != 0) return false;
			boolean nk = normaalkuju(av, v.getMuutujad());
			if (!nk) return false;
			// A non-conjunction must be parenthesis-free. In a conjunction, a disjunctive member
			// may contain no '(' apart from its first and last characters, other members none, and
			// no two members may have identical text.
			if (nk && !(av instanceof Konjunktsioon)) {
				if (v.getString().indexOf(VASAK) != -1) return false;
				return true;
			}
			Valem[] liikmed = v.getPeatehteArgumendid();
			for (int i = 0; i < liikmed.length; i++){
				if (liikmed[i].getAbsValem() instanceof Disjunktsioon) {
					if (liikmed[i].getString().substring(1,liikmed[i].getString().length()-1).indexOf(VASAK) != -1) return false;
				}
				else if (liikmed[i].getString().indexOf(VASAK) != -1) return false;
				for (int j = i+1; j < liikmed.length; j++)
					if (liikmed[i].getString().compareTo(liikmed[j].getString()) == 0) return false;
			}
			return true;
		}
	};
	
	public static final Tester TKNK = new TaielikuNormaalkujuTester(KON){
		public boolean sobib(Valem v) {
			AbstraktneValem av = v.getAbsValem();
			String val = v.getString();
			// Only a conjunction may contain parentheses, and the scan lets each pair enclose one
			// whole conjunct: '(' must open to depth 1, at the start or right after &, and ')'
			// must end the string or stand right before &.
			if (!(av instanceof Konjunktsioon) && val.indexOf(VASAK) != -1) return false;
			int sulgusid = 0;
			for (int i = 0; i < val.length(); i++) {
				if (val.charAt(i) == VASAK && (++sulgusid > 1 || i!=0 && val.charAt(i-1) != KON) ||
						val.charAt(i) == PAREM && (--sulgusid > 1 || i+1 < val.length() && val.charAt(i+1) != KON))
					return false;
			}
			if (arvuta(av)!=0) return false;
			boolean tv[] = v.getTõeväärtused();
			// Counts false rows, the number of conjuncts a full conjunctive normal form has.
			liikmeid = 0;
			for (int i = 0; i < tv.length; i++)
				if (!tv[i]) liikmeid++;
			return normaalkuju(av, v.getMuutujad());
		}
	};
	
	public static final Tester KonEitYld = new Tester(){
		int hindaTehe(AbstraktneValem av){
			if ((av instanceof Konjunktsioon) || (av instanceof Eitus) ||
					(av instanceof Yldisus) || (av instanceof Muutuja) ||
					(av instanceof Predikaat)) return 0;
			return 1;
		}
	};
	
	public static final Tester KonEitOle = new Tester(){
		int hindaTehe(AbstraktneValem av){
			if ((av instanceof Konjunktsioon) || (av instanceof Eitus) ||
					(av instanceof Olemasolu) || (av instanceof Muutuja) ||
					(av instanceof Predikaat)) return 0;
			return 1;
		}
	};
	
	public static final Tester DisEitYld = new Tester(){
		int hindaTehe(AbstraktneValem av){
			if ((av instanceof Disjunktsioon) || (av instanceof Eitus) ||
					(av instanceof Yldisus) || (av instanceof Muutuja) ||
					(av instanceof Predikaat)) return 0;
			return 1;
		}
	};

	public static final Tester DisEitOle = new Tester(){
		int hindaTehe(AbstraktneValem av){
			if ((av instanceof Disjunktsioon) || (av instanceof Eitus) ||
					(av instanceof Olemasolu) || (av instanceof Muutuja) ||
					(av instanceof Predikaat)) return 0;
			return 1;
		}
	};

	public static final Tester ImpEitYld = new Tester(){
		int hindaTehe(AbstraktneValem av){
			if ((av instanceof Implikatsioon) || (av instanceof Eitus) ||
					(av instanceof Yldisus) || (av instanceof Muutuja) ||
					(av instanceof Predikaat)) return 0;
			return 1;
		}
	};

	public static final Tester ImpEitOle = new Tester(){
		int hindaTehe(AbstraktneValem av){
			if ((av instanceof Implikatsioon) || (av instanceof Eitus) ||
					(av instanceof Olemasolu) || (av instanceof Muutuja) ||
					(av instanceof Predikaat)) return 0;
			return 1;
		}
	};

	public static final Tester KvanPrefiks = new PrefikskujuTester(){
		int hindaTehe(AbstraktneValem av){
			if ((av instanceof Yldisus) || (av instanceof Olemasolu))
				return 0;
			return 1;
		}
	};
	
	public static final Tester EitPrefiks = new PrefikskujuTester(){
		int hindaTehe(AbstraktneValem av){
			if (av instanceof Eitus) return 0;
			return 1;
		}
		public boolean sobib(Valem v){
			if (!kontrolli(v)) return false;
			else {
				// Beyond kontrolli, a top-level negation whose operand is again a negation is
				// rejected; only that outermost pair is checked here.
				if (v.getAbsValem() instanceof Eitus && (v.getAbsValem().getParem() instanceof Eitus))
					return false;
				return true;
			}
		}
	};

	public static final Tester EitSees = new Tester(){
		public boolean sobib(Valem v) {
			String s = v.getString();
			// Every ¬ must be directly followed by a character in muutujad; the index skips that
			// character.
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == EIT) {
					i++;
					if (!v.muutujad.kasLeidub(s.charAt(i))) return false;
				}
			}
			return true;
		}
		int hindaTehe(AbstraktneValem av){
			return 0;
		}
	};
	
	public static final Tester VABA = new Tester(){
		// Accepts any formula.
		public boolean sobib(Valem v) {
			return true;
		}
		int hindaTehe(AbstraktneValem av){
			return 0;
		}
	};
}

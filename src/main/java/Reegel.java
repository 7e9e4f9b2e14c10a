/*
 * Applies one logic rewrite rule to a subformula of a Valem and returns a newly built Valem.
 * teisenda takes the subformula between offsets a and l and dispatches on the rule code. Each rule
 * method checks the subformula's shape through getAbsValem, getSulud and the argument getters,
 * builds replacement text, and splices it between v's text before a and v's text from l onward.
 * priVasak and priParem rank the operators beside the subformula, so a replacement is
 * parenthesised when a neighbour ranks higher. Where a rule allows several choices, a modal dialog
 * on the Frame asks the user; cancelling yields null, and a subformula of the wrong shape throws
 * TeisendusException.
 */
import java.awt.Frame;
import java.util.Vector;

/**
 * Only static constants and static methods live here, so no state is kept between calls. Each rule
 * works solely from its arguments and any dialog answer.
 */
public class Reegel {
	
	// reeglite koodid
	
	public static final int EEMALDA_SULUD       = 1;
	public static final int LISA_SULUD          = 2;
	public static final int EEMALDA_EITUSED     = 3;
	public static final int LISA_EITUSED        = 4;
	public static final int KON_DIS_1           = 5;
	public static final int KON_DIS_2           = 6;
	public static final int KON_DIS_3           = 7;
	public static final int KON_DIS_4           = 8;
	public static final int DIS_KON_1           = 9;
	public static final int DIS_KON_2           = 10;
	public static final int DIS_KON_3           = 11;
	public static final int DIS_KON_4           = 12;
	public static final int KON_IMP_1           = 13;
	public static final int KON_IMP_2           = 14;
	public static final int KON_IMP_3           = 15;
	public static final int KON_IMP_4           = 16;
	public static final int DIS_IMP_1           = 17;
	public static final int DIS_IMP_2           = 18;
	public static final int DIS_IMP_3           = 19;
	public static final int DIS_IMP_4           = 20;
	public static final int IMP_KON_1           = 21;
	public static final int IMP_KON_2           = 22;
	public static final int IMP_KON_3           = 23;
	public static final int IMP_KON_4           = 24;
	public static final int IMP_DIS_1           = 25;
	public static final int IMP_DIS_2           = 26;
	public static final int IMP_DIS_3           = 27;
	public static final int IMP_DIS_4           = 28;
	public static final int EKV_KON_DIS_1       = 29;
	public static final int EKV_KON_DIS_2       = 30;
	public static final int EKV_KON_DIS_3       = 31;
	public static final int EKV_KON_DIS_4       = 32;
	public static final int EKV_IMP_DIS_1       = 33;
	public static final int EKV_IMP_DIS_2       = 34;
	public static final int EKV_IMP_DIS_3       = 35;
	public static final int EKV_IMP_DIS_4       = 36;
	public static final int KON_DISTRIB_1       = 37;
	public static final int KON_DISTRIB_2       = 38;
	public static final int KAOTA_X             = 39;
	public static final int KAOTA_Y             = 40;
	public static final int KOM                 = 41;
	public static final int EEMALDA_KORDUVAD    = 42;
	public static final int ASSOTS              = 43;
	public static final int LISA_MUUTUJA_1      = 44;
	public static final int LISA_MUUTUJA_2      = 45;
	public static final int KVANTORID           = 46;
	public static final int KVAN_MOLEMAS_VALJA  = 50;
	public static final int KVAN_YHES_VALJA     = 52;
	public static final int IMP_VALJA           = 54;
	public static final int NIMETA_YMBER        = 56;
	public static final int KVANTOR_KOM         = 58;
	public static final int DIS_DISTRIB_1       = 60;
	public static final int DIS_DISTRIB_2       = 61;
	public static final int KAOTA_X1            = 63;
	public static final int KAOTA_Y1            = 64;
	public static final int LISA_MUUTUJA_3      = 65;
	public static final int LISA_MUUTUJA_4      = 66; 
	
	// staatiline teisendusmeetod
	// v - argumendiks antav valemit esitav objekt
	// a ja l - alamvalemi algus ja lõpp valemi v string() meetodist
	// reegli konstantteks antakse reegli kood
	// muutujad on sorteeritud muutujate hulk, mida saab kasutada uued muutujate genereerimiseks
	public static Valem teisenda(Valem v, int a, int l, int reegel, SortedCharSet muutujad, Frame f) throws TeisendusException {
		// a and l are offsets into v.getString(), with l exclusive: every rule rebuilds the result
		// as the text before a, then a replacement, then the text from l on. The subformula is
		// extracted once here, and each rule checks its shape itself.
		Valem av = v.getAlamValem(a,l);
		Valem uusValem = null; 
		
		// Rules that receive f may open a modal choice dialog and return null when it is
		// cancelled. LISA_MUUTUJA_1 and LISA_MUUTUJA_3 also get muutujad, whose characters they
		// offer as new variables. The default case returns null as well, so the result alone
		// cannot tell an unknown code from a cancelled dialog.
		switch(reegel) {
			case EEMALDA_SULUD: uusValem = eemaldaSulud(v, a, l, av); break;
			case LISA_SULUD: uusValem = lisaSulud(v, a, l, av); break;				
			case EEMALDA_EITUSED: uusValem = eemaldaEitused(v, a, l, av); break;				
			case LISA_EITUSED: uusValem = lisaEitused(v, a, l, av); break;
			case KON_DIS_1: uusValem = konDis1(v, a, l, av); break;
			case KON_DIS_2: uusValem = konDis2(v, a, l, av); break;
			case KON_DIS_3: uusValem = konDis3(v, a, l, av); break;
			case KON_DIS_4: uusValem = konDis4(v, a, l, av); break;
			case DIS_KON_1: uusValem = disKon1(v, a, l, av); break;
			case DIS_KON_2: uusValem = disKon2(v, a, l, av); break;
			case DIS_KON_3: uusValem = disKon3(v, a, l, av); break;
			case DIS_KON_4: uusValem = disKon4(v, a, l, av); break;
			case KON_IMP_1: uusValem = konImp1(v, a, l, av, f); break;
			case KON_IMP_2: uusValem = konImp2(v, a, l, av); break;
			case KON_IMP_3: uusValem = konImp3(v, a, l, av, f); break;
			case KON_IMP_4: uusValem = konImp4(v, a, l, av); break;
			case DIS_IMP_1: uusValem = disImp1(v, a, l, av, f); break;
			case DIS_IMP_2: uusValem = disImp2(v, a, l, av); break;
			case DIS_IMP_3: uusValem = disImp3(v, a, l, av, f); break;
			case DIS_IMP_4: uusValem = disImp4(v, a, l, av); break;
			case IMP_KON_1: uusValem = impKon1(v, a, l, av); break;
			case IMP_KON_2: uusValem = impKon2(v, a, l, av); break;
			case IMP_KON_3: uusValem = impKon3(v, a, l, av); break;	
			case IMP_KON_4: uusValem = impKon4(v, a, l, av); break;
			case IMP_DIS_1: uusValem = impDis1(v, a, l, av); break;
			case IMP_DIS_2: uusValem = impDis2(v, a, l, av); break;
			case IMP_DIS_3: uusValem = impDis3(v, a, l, av); break;
			case IMP_DIS_4: uusValem = impDis4(v, a, l, av); break;
			case EKV_KON_DIS_1: uusValem = ekvKonDis1(v, a, l, av, f); break;
			case EKV_KON_DIS_2: uusValem = ekvKonDis2(v, a, l, av); break;
			case EKV_KON_DIS_3: uusValem = ekvKonDis3(v, a, l, av, f); break;
			case EKV_KON_DIS_4: uusValem = ekvKonDis4(v, a, l, av); break;
			case EKV_IMP_DIS_1: uusValem = ekvImpDis1(v, a, l, av, f); break;
			case EKV_IMP_DIS_2: uusValem = ekvImpDis2(v, a, l, av); break;
			case EKV_IMP_DIS_3: uusValem = ekvImpDis3(v, a, l, av, f); break;
			case EKV_IMP_DIS_4: uusValem = ekvImpDis4(v, a, l, av); break;
			case KON_DISTRIB_1: uusValem = konDistrib1(v, a, l, av, f); break;
			case KON_DISTRIB_2: uusValem = konDistrib2(v, a, l, av, f); break;
			case KAOTA_X: uusValem = kaotaX(v, a, l, av, f); break;
			case KAOTA_Y: uusValem = kaotaY(v, a, l, av, f); break;
			case KOM: uusValem = kom(v, a, l, av, f); break;
			case EEMALDA_KORDUVAD: uusValem = eemaldaKorduvad(v, a, l, av, f); break;			
			case ASSOTS: uusValem = assots(v, a, l, av, f); break;			
			case LISA_MUUTUJA_1: uusValem = lisaMuutuja1(v, a, l, av, f, muutujad); break;
			case LISA_MUUTUJA_2: uusValem = lisaMuutuja2(v, a, l, av); break;
			case KVANTORID: uusValem = kvantorid(v, a, l, av); break;			
			case KVAN_MOLEMAS_VALJA: uusValem = kvanMolemasValja(v, a, l, av); break;
			case KVAN_YHES_VALJA: uusValem = kvanYhesValja(v, a, l, av, f); break;
			case IMP_VALJA: uusValem = impValja(v, a, l, av); break;
			case NIMETA_YMBER: uusValem = nimetaYmber(v, a, l, av, f); break;
			case KVANTOR_KOM: uusValem = kvantorKom(v, a, l, av, f); break;
			case DIS_DISTRIB_1: uusValem = disDistrib1(v, a, l, av, f); break;
			case DIS_DISTRIB_2: uusValem = disDistrib2(v, a, l, av, f); break;
			case KAOTA_X1: uusValem = kaotaX1(v, a, l, av, f); break;
			case KAOTA_Y1: uusValem = kaotaY1(v, a, l, av, f); break;	
			case LISA_MUUTUJA_3: uusValem = lisaMuutuja3(v, a, l, av, f, muutujad); break;
			case LISA_MUUTUJA_4: uusValem = lisaMuutuja4(v, a, l, av); break;		
			default: uusValem = null;
		}
		return uusValem;
	}
    
	// meetodid alamvalemist vasakul ja paremal asuva tehtemärgi prioriteedi leidmiseks;
	// 0 tagastatakse, kui alamvalemi kõrval on valemi algus/lõpp, sulg või tundmatu märk
	
	private static int priVasak(Valem v, int a, Valem av) {
		// The values used here and in priParem are EIT 9, KON 8, DIS 7, IMP 6 and EKV 5, with 0
		// for a side where nothing binds. Rules compare their replacement's own value with these
		// and add parentheses when a neighbour's value is higher, or at least as high in the
		// implication cases.
		if(a == 0)
			return 0;
		// Only the character just before the subformula is examined first. An opening parenthesis
		// there means the subformula sits directly inside a group, so nothing binds it from the
		// left.
		char chr = v.getString().charAt(a-1);
		if(chr == '(')
			return 0;
		if(chr == Valem.EIT)
			return 9;
		if(chr == Valem.KON)
			return 8;
		if(chr == Valem.DIS)
			return 7;
		if(chr == Valem.IMP)
			return 6;
		if(chr == Valem.EKV)
			return 5;
		// When that character is none of the operators, it may be a quantifier's variable. A YLD
		// or OLE two places back makes the subformula a quantifier body, ranked 9 like the operand
		// of a negation. Example: for the text YLD, x, (p) with a = 2, charAt(1) is x and
		// charAt(0) is YLD, so 9 is returned.
		if(a > 1) {
			chr = v.getString().charAt(a-2);
			if(chr == Valem.YLD || chr == Valem.OLE)
				return 9;
		}
		return 0; 
	}
	/**
	 * This mirrors priVasak for the character at l, the first one after the subformula. EIT and
	 * the quantifiers are not looked for here, because the code treats them only as prefixes that
	 * bind what follows them.
	 */
	private static int priParem(Valem v, int l, Valem av) {
		if(l == v.getString().length())
			return 0;
		char chr = v.getString().charAt(l);
		if(chr == ')')
			return 0;
		if(chr == Valem.KON)
			return 8;
		if(chr == Valem.DIS)
			return 7;
		if(chr == Valem.IMP)
			return 6;
		if(chr == Valem.EKV)
			return 5;
		return 0;
	}
	
	
	
	// kontrollib, kas alamvalemite read vastavad muutujate väärtustustabeli ridadele
	// (iga element on kas sama valem või selle eitus);
	// tagastab ridade arvu või -1, kui kuju ei sobi
	
	private static int kontrolli(Valem[][] alamArgs, int muutujaid) {
		// alamArgs holds one row per member of the formula being checked, each row being that
		// member's top-level arguments. The last muutujaid entries of a row are the literals. For
		// each row and literal column, vt gets true for the bare form and false for the form with
		// a leading EIT.
		int len = alamArgs.length;
		boolean [][] vt = new boolean[len][muutujaid];
		for (int i = 0; i < muutujaid; i++) {
			String element = "";
			// The last muutujaid members of each row are the literals: the last member maps to vt
			// column muutujaid-1, the one before it to muutujaid-2, and so on. A bare negation in
			// row 0 is stripped to its operand, unless a longer entry in the same column shows that
			// the negation itself is the positive form, e.g. ¬A against ¬¬A.
			if(alamArgs[0][alamArgs[0].length - 1 - i].getAbsValem() instanceof Eitus) {
				// A parenthesised negation cannot act as a literal, so such a shape is rejected at
				// once.
				if(alamArgs[0][alamArgs[0].length - 1 - i].getSulud() != 0)
					return -1;
				// temp is the length of row 0's entry. A longer entry in the same column elsewhere
				// can only match as EIT plus row 0's entry, so row 0 must keep its negation as the
				// positive form. Example: row 0 has EIT A and row 1 has EIT EIT A, so element is
				// EIT A; if no entry is longer, element becomes the operand A.
				int temp = alamArgs[0][alamArgs[0].length - 1 - i].getString().length();
				boolean jatame = false;
				for(int k = 1; k < alamArgs.length; k++) {
					if(alamArgs[k][alamArgs[k].length - 1 - i].getString().length() > temp) {
						jatame = true;
						break;
					}
				}
				if(jatame)
					element = alamArgs[0][alamArgs[0].length - 1 - i].getString();
				else
					element = alamArgs[0][alamArgs[0].length - 1 - i].getParem().getString();
			}
			else
				element = alamArgs[0][alamArgs[0].length - 1 - i].getString();
			// Every row's entry in this column must equal element, or EIT followed by element,
			// compared as plain text. Any other entry, including a differently parenthesised one,
			// returns -1 at once.
			for(int j = 0; j < len; j++) {
				if (alamArgs[j][alamArgs[j].length - 1 - i].getString().compareTo(element) == 0)
					vt[j][muutujaid - 1 - i] = true;
				else {
					if (alamArgs[j][alamArgs[j].length - 1 - i].getString().compareTo(String.valueOf(Valem.EIT) + element) == 0)
						vt[j][muutujaid - 1 - i] = false;	
					else 
						return -1;
				}	
			}		
		}
		
		// The reference rows come from VaartustusTabel.genereeri for the same number of literals.
		// Each vt row is compared with them column by column.
		VaartustusTabel tabel = new VaartustusTabel();
		boolean [][] vaartustused = tabel.genereeri(muutujaid);
		boolean [] match = new boolean[len];
		for (int i = 0; i < match.length; i++)
			match[i] = false;
		// Each vt row claims the first table row that equals it and is not yet claimed, with match
		// holding the claimed flags. A vt row equal to no free table row claims nothing, which
		// leaves a flag false.
		for(int i = 0; i < vt.length; i++) {
			for(int j = 0; j < vaartustused.length; j++) {
				
				if (match[j] == false) {
					match[j] = true;
					for(int k = 0; k < vt[i].length; k++) {
						if (vt[i][k] != vaartustused[j][k]) { 
							match[j] = false;
							break;
						}
					}	
				    if (match[j] == true)
				    	break;
				}
			}
		}
		// A flag that is still false means some sign pattern repeats or is absent, so -1 is
		// returned. Example with one literal and rows A and EIT A: vt is {true} and {false}. When
		// the table holds both patterns these claim two distinct table rows, and 2 is returned.
		for(int i = 0; i < match.length; i++) {
			if (match[i] == false)
				return -1;
		}
		// The row count is returned, but both callers only compare the result with -1.
		return len;	
	}
		
			
	// reeglite rakendamine: a ja l määravad teisendatava alamvalemi av valemis v;
	// kui alamvalem pole reegli jaoks sobival kujul, visatakse TeisendusException
		
	private static Valem eemaldaSulud (Valem v, int a, int l, Valem av) throws TeisendusException {
		// getSulud counts the parenthesis pairs around the subformula. With none there is nothing
		// to remove, so the rule refuses.
		int sulud = av.getSulud();
		if (sulud < 1)
			throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
		// With two or more pairs, dropping the outer one still leaves a pair, so operator order
		// cannot change and no priority check is made. Example: v = ((p)) with a = 0 and l = 5
		// becomes (p).
		if (sulud > 1)
			return new Valem((v.getString().substring(0,a) + v.getString().substring(a+1,l-1) + v.getString().substring(l,v.getString().length())));
		// With exactly one pair, the inner main operator's value from getPrioriteet is weighed
		// against the operators on both sides.
		int pri = av.getAbsValem().getPrioriteet();
		int priVasak = priVasak(v,a,av);
		int priParem = priParem(v,l,av);
		// Removal needs the inner value to be at least both neighbours' values. It is also refused
		// for a value-6 formula right after a value-6 operator. Example: an inner 7 with a left 8
		// throws; an inner 8 with a left 7 and a right 0 passes; an inner 6 after a left 6 throws,
		// so that implication keeps its parentheses.
		if(!(((pri >= priVasak) && (pri >= priParem)) && ((pri != 6) || !(priVasak == 6)))) 
		    throw new  TeisendusException("Sulgude eemaldamine rikuks tehete järjekorda!", 2);
		// The splice drops the characters at a and at l-1, which form the enclosing pair, and
		// keeps the inside text unchanged.
		return new Valem((v.getString().substring(0,a) + v.getString().substring(a+1,l-1) + v.getString().substring(l,v.getString().length())));
	}
		
	private static Valem lisaSulud (Valem v, int a, int l, Valem av) throws TeisendusException {
		// One extra pair can surround any subformula, so no shape or priority check is made. The
		// wrapped text is parsed again as part of the new Valem.
		Valem uusValem = new Valem((v.getString().substring(0,a) + '(' + av.getString() + ')' + v.getString().substring(l,v.getString().length())));
		return uusValem;
	}
		
	private static Valem eemaldaEitused(Valem v, int a, int l, Valem av) throws TeisendusException {	
		// A negation of a negation is required, with both EIT characters at positions 0 and 1 of
		// the subformula's text. A parenthesised double negation fails the charAt(0) test, because
		// its text starts with the pair.
		if (!(av.getAbsValem() instanceof Eitus) || !(av.getParem().getAbsValem() instanceof Eitus) || !(av.getString().charAt(0) == Valem.EIT) || !(av.getString().charAt(1) == Valem.EIT))
			throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
		// The two EIT characters at a and a+1 are dropped, and the rest of the subformula is kept
		// as written. Example: the subformula EIT EIT p becomes p.
		Valem uusValem = new Valem((v.getString().substring(0,a) + v.getString().substring(a+2,l) + v.getString().substring(l,v.getString().length())));
		return uusValem;
	}
	
	private static Valem lisaEitused(Valem v, int a, int l, Valem av) throws TeisendusException {
		// A binary subformula without its own parentheses is wrapped first, so that the two EIT
		// characters put in front reach the whole formula. Variables, negations, predicates,
		// quantified formulas and already parenthesised text are prefixed directly.
		String asendus = av.getString();
		if (!(av.getAbsValem() instanceof Muutuja) && !(av.getAbsValem() instanceof Eitus) && !(av.getAbsValem() instanceof Predikaat) && 
				!(av.getAbsValem() instanceof Yldisus) && !(av.getAbsValem() instanceof Olemasolu) && av.getSulud() == 0)
			asendus = String.valueOf('(') + av.getString() + ')';
		asendus = String.valueOf(Valem.EIT) + String.valueOf(Valem.EIT) + asendus; 
		return new Valem((v.getString().substring(0,a) + asendus + v.getString().substring(l,v.getString().length())));
	}
		
	private static Valem konDis1(Valem v, int a, int l, Valem av) throws TeisendusException {
		if (!(av.getAbsValem() instanceof Konjunktsioon) || av.getSulud() != 0)
			throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
		// Each conjunct becomes EIT plus the conjunct, and the results are joined by DIS.
		// Variables, negations, predicates, quantified formulas and parenthesised conjuncts are
		// used as they are. Any other conjunct gets a pair, so the EIT covers all of it.
		Valem[] argumendid = av.getPeatehteArgumendid();
		String asendus = "";
		for (int i = 0; i < argumendid.length; i++) {
			if (asendus.compareTo("") != 0)
				asendus = asendus + String.valueOf(Valem.DIS);
			asendus = asendus + String.valueOf(Valem.EIT);
			if (argumendid[i].getAbsValem() instanceof Muutuja || argumendid[i].getAbsValem() instanceof Eitus || argumendid[i].getAbsValem() instanceof Predikaat ||  
					argumendid[i].getAbsValem() instanceof Yldisus || argumendid[i].getAbsValem() instanceof Olemasolu || argumendid[i].getSulud() != 0)
				asendus = asendus + argumendid[i].getString();
			else
				asendus = asendus + String.valueOf('(') + argumendid[i].getString() + String.valueOf(')');
		}
		// Wrapping and negating the disjunction turns A KON B into EIT(EIT A DIS EIT B). The
		// result starts with EIT, so no neighbour check follows.
		asendus = String.valueOf(Valem.EIT) + String.valueOf('(') + asendus + String.valueOf(')');			
		return new Valem((v.getString().substring(0,a) + asendus + v.getString().substring(l,v.getString().length())));
	}
		
	private static Valem konDis2(Valem v, int a, int l, Valem av) throws TeisendusException {
	    if (!(av.getAbsValem() instanceof Eitus) || !(av.getParem().getAbsValem() instanceof Disjunktsioon) || av.getSulud() != 0)
	        throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	    // The negated operand's text loses its first and last characters, its enclosing pair, and
	    // is parsed again. If it still has a pair, as when two pairs surrounded it, the rule
	    // refuses.
	    Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length() - 1));
	    if(parem.getSulud() != 0)
	        throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	    Valem[] argumendid = parem.getPeatehteArgumendid();
	    String asendus = "";
	    for (int i = 0; i < argumendid.length; i++) {
	        // Every disjunct must be an unparenthesised negation. Its operand text is copied
	        // without the EIT and joined with KON. Example: EIT(EIT p DIS EIT q) gives p KON q.
	        if (!(argumendid[i].getAbsValem() instanceof Eitus) || argumendid[i].getSulud() != 0)
	            throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	        if (asendus.compareTo("") != 0)
	            asendus = asendus + String.valueOf(Valem.KON);
	        asendus = asendus + argumendid[i].getParem().getString();
	    }
	    // 8 is the value priVasak and priParem give KON, so the conjunction is wrapped only when a
	    // neighbour ranks higher. Example: with an EIT just before the subformula, priVasak is 9,
	    // so the result is parenthesised and the outer EIT still covers all of it.
	    int pri = 8;
	    int priVasak = priVasak(v,a,av);
	    int priParem = priParem(v,l,av);
	    if  (pri < priVasak || pri < priParem)
	        asendus = String.valueOf('(') + asendus + String.valueOf(')'); 
	    return new Valem((v.getString().substring(0,a) + asendus + v.getString().substring(l,v.getString().length())));				
	}
		
	private static Valem konDis3(Valem v, int a, int l, Valem av) throws TeisendusException {
	    if (!(av.getAbsValem() instanceof Eitus) || !(av.getParem().getAbsValem() instanceof Konjunktsioon) || av.getSulud() != 0)
	        throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	    // The unwrapping is the same as in konDis2: the conjunction inside EIT(...) is parsed
	    // again without its pair, and extra pairs are refused.
	    Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length() - 1));
	    if(parem.getSulud() != 0)
	        throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	    Valem[] argumendid = parem.getPeatehteArgumendid();
	    String asendus = "";
	    // Each conjunct is negated and joined with DIS. The same atom-or-parenthesised test
	    // decides whether a conjunct needs its own pair. Example: EIT(p KON q) gives EIT p DIS EIT
	    // q.
	    for (int i = 0; i < argumendid.length; i++) {
	        if (asendus.compareTo("") != 0) 
	            asendus = asendus + String.valueOf(Valem.DIS);
	        asendus = asendus + String.valueOf(Valem.EIT);
	        if (argumendid[i].getAbsValem() instanceof Muutuja || argumendid[i].getAbsValem() instanceof Eitus || argumendid[i].getAbsValem() instanceof Predikaat ||  
	        		argumendid[i].getAbsValem() instanceof Yldisus || argumendid[i].getAbsValem() instanceof Olemasolu || argumendid[i].getSulud() != 0)
	            asendus = asendus + argumendid[i].getString();
	        else
	            asendus = asendus + String.valueOf('(') + argumendid[i].getString() + String.valueOf(')');
	    }
	    // The result is a disjunction with value 7. It gets a pair when a KON or EIT neighbour
	    // ranks higher, for instance when the subformula is itself a conjunct of a larger
	    // conjunction.
	    int pri = 7;
	    int priVasak = priVasak(v,a,av);
	    int priParem = priParem(v,l,av);
	    if  (pri < priVasak || pri < priParem)
	        asendus = String.valueOf('(') + asendus + String.valueOf(')'); 
	    return new Valem((v.getString().substring(0,a) + asendus + v.getString().substring(l,v.getString().length())));				
	}
		
	private static Valem konDis4 (Valem v, int a, int l, Valem av) throws TeisendusException {
	    if (!(av.getAbsValem() instanceof Disjunktsioon) || av.getSulud() != 0)
	        throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	    // Every disjunct must be an unparenthesised negation. The operands are joined with KON,
	    // and the whole is wrapped and negated, so EIT p DIS EIT q becomes EIT(p KON q) and needs
	    // no neighbour check.
	    Valem[] argumendid = av.getPeatehteArgumendid();
	    String asendus = "";
	    for (int i = 0; i < argumendid.length; i++) {
	        if (!(argumendid[i].getAbsValem() instanceof Eitus) || argumendid[i].getSulud() != 0)
	            throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	        if (asendus.compareTo("") != 0) 
	            asendus = asendus + String.valueOf(Valem.KON);
	        asendus = asendus + argumendid[i].getParem().getString();
	    }
	    asendus = String.valueOf(Valem.EIT) + String.valueOf('(') + asendus + String.valueOf(')');			
	    return new Valem((v.getString().substring(0,a) + asendus + v.getString().substring(l,v.getString().length())));
	}
	
	
	 // Otseselt tõeväärtustele viitav teisendusreegel (täie De Morgani reegel)
    private static Valem disKon1(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// This is the dual of konDis1, written with the literal characters '&' and '¬' instead of
    	// Valem constants: A∨B becomes ¬(¬A&¬B), a negated group that needs no neighbour check.
    	if(av.getAbsValem() instanceof Disjunktsioon && av.getSulud()==0)
        {
            Valem[] argumendid = av.getPeatehteArgumendid();
            String asendus ="";
            for (int i = 0; i < argumendid.length; i++)
            {
                if (asendus.compareTo("") != 0)
                     asendus += '&';
                asendus += '¬';
                if ((argumendid[i].getAbsValem() instanceof Muutuja || argumendid[i].getAbsValem() instanceof Eitus || 
                	    argumendid[i].getAbsValem() instanceof Predikaat || argumendid[i].getAbsValem() instanceof Yldisus
        							|| argumendid[i].getAbsValem() instanceof Olemasolu) || argumendid[i].getSulud() != 0)
                    asendus += argumendid[i].getString();
                else
                    asendus += '(' + argumendid[i].getString() + ')';
            }
            asendus = '¬' + "(" + asendus + ")";
          
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    		    
    // Otseselt tõeväärtustele viitav teisendusreegel (täie De Morgani reegel)
    private static Valem disKon2(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// Only ¬(¬A&¬B) is accepted. The negated operand must be a conjunction, whose pair is
    	// stripped below, and each conjunct must be an unparenthesised negation whose operand is
    	// kept.
    	if(av.getAbsValem() instanceof Eitus && av.getParem().getAbsValem() instanceof Konjunktsioon && av.getSulud() == 0)
        {
            // Dropping the first and last characters removes the pair around the conjunction. A
            // second pair means the form is not the expected one.
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0)
	            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            Valem[] argumendid = parem.getPeatehteArgumendid();
            String asendus ="";
            for (int i = 0; i < argumendid.length; i++)
            {
                if(!(argumendid[i].getAbsValem() instanceof Eitus) || argumendid[i].getSulud() != 0)
	            	throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
                if (asendus.compareTo("") != 0)
                     asendus += '∨';
                asendus += argumendid[i].getParem().getString();
            }
	            
	        // The result is joined with '∨', value 7, so it is parenthesised when a neighbour
	        // ranks higher. Example: with a KON operator right after the subformula, priParem
	        // gives 8, which exceeds 7, and the result gets a pair.
	        int pri = 7;
	        int priVasak=priVasak(v, a, av);
	        int priParem=priParem(v, l, av);
	        if(pri < priVasak || pri < priParem)
	       	    asendus= '(' + asendus + ')';
        
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
	        throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (täie De Morgani reegel)
    private static Valem disKon3(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// ¬(A∨B) is accepted, with the pair around A∨B removed below. Each disjunct is negated
    	// with '¬' and joined with '&'. Disjuncts that are neither atom-like nor parenthesised get
    	// their own pair.
    	if(av.getAbsValem() instanceof Eitus && av.getParem().getAbsValem() instanceof Disjunktsioon && av.getSulud() == 0)
        {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0)
	            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            Valem[] argumendid = parem.getPeatehteArgumendid();
            String asendus ="";
            for (int i = 0; i < argumendid.length; i++)
            {
                if (asendus.compareTo("") != 0)
                     asendus += '&';
                asendus += '¬';
                if ((argumendid[i].getAbsValem() instanceof Muutuja || argumendid[i].getAbsValem() instanceof Eitus || 
                	    argumendid[i].getAbsValem() instanceof Predikaat || argumendid[i].getAbsValem() instanceof Yldisus
        							|| argumendid[i].getAbsValem() instanceof Olemasolu) || argumendid[i].getSulud() != 0)
                    asendus += argumendid[i].getString();
                else
                    asendus += '(' + argumendid[i].getString() + ')';
            }
            
            // A conjunction ranks 8, so only an EIT or a quantifier on the left, both ranked 9 by
            // priVasak, makes it take a pair.
            int pri=8;
            int priVasak=priVasak(v, a, av);
            int priParem=priParem(v, l, av);
            if(pri < priVasak || pri < priParem)
	      	    asendus= '(' + asendus + ')';
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (vastupidine De Morgani reegel)
    private static Valem disKon4(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// Only ¬A&¬B is accepted, with every conjunct an unparenthesised negation. The operands
    	// are joined with '∨' and the group is negated, so ¬p&¬q becomes ¬(p∨q).
    	if(av.getAbsValem() instanceof Konjunktsioon && av.getSulud() == 0)
        {
            Valem[] argumendid = av.getPeatehteArgumendid();
            String asendus ="";
            for (int i = 0; i < argumendid.length; i++)
            {          
                if(!(argumendid[i].getAbsValem() instanceof Eitus) || argumendid[i].getSulud() != 0)
	             	throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
                if (asendus.compareTo("") != 0)
                     asendus += '∨';
                asendus += argumendid[i].getParem().getString();
            }

            asendus = '¬' + "(" + asendus + ")";
          
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (konjunktsiooni esimene eemaldamisreegel)
    private static Valem konImp1(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException
    {
       
    	if(av.getAbsValem() instanceof Konjunktsioon && av.getSulud() == 0)
        {
            // With one top-level operator, the split point is av.getIndeks(). With several, the
            // dialog shows av's text with those offsets, and the offset it returns splits the
            // conjunction.
            int[] peatehted = av.getPeatehteIndeksid();	
            String asendus;
            Valem temp;		
            ValiDialog vd;
            int rakendusIndeks=av.getIndeks();
            
            if(peatehted.length>1)
            {
	            vd = new ValiDialog(f, av.getString(), peatehted, "Määra reegli rakenduspunkt:");
            	if(vd.getReturnStatus()==Seadistus.RET_CANCEL)
            		return null;
                rakendusIndeks=vd.getRakendusIndeks();
            }
            
            // B is the text after the chosen operator. A, used below, is the text before it; A is
            // not wrapped because it holds only conjuncts.
            asendus = av.getString().substring(rakendusIndeks+1, av.getString().length());
            
            temp = new Valem(asendus);
            // B gets a pair unless it is a variable, negation, predicate, quantified formula or
            // already parenthesised, so the '¬' put before it negates all of it.
            if(!(temp.getAbsValem() instanceof Muutuja) && !(temp.getAbsValem() instanceof Eitus) && !(temp.getAbsValem() instanceof Predikaat)
           	 && !(temp.getAbsValem() instanceof Olemasolu) && !(temp.getAbsValem() instanceof Yldisus) && temp.getSulud()==0)
	           	asendus= '(' + asendus + ')';
	        // The result is ¬(A⊃¬B), parenthesised and negated, so no neighbour check is made.
	        // Example: p&q&r split at the second & gives A = p&q, B = r and ¬(p&q⊃¬r).
	        return new Valem(v.getString().substring(0, a) + '¬' + '(' + av.getString().substring(0, rakendusIndeks) + '⊃' + '¬'+ asendus  + ')' +
            		v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    
           
    // Otseselt tõeväärtustele viitav teisendusreegel (konjunktsiooni teine eemaldamisreegel)
    private static Valem konImp2(Valem v, int a, int l, Valem av) throws TeisendusException
   
    {
       
    	// ¬(A⊃¬B) is accepted: a negated implication whose pair is stripped below and whose right
    	// member is an unparenthesised negation.
    	if(av.getAbsValem() instanceof Eitus && av.getParem().getAbsValem() instanceof Implikatsioon && av.getSulud() == 0)
        {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            
            if(parem.getSulud()!=0)
	            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            
            if(!(parem.getParem().getAbsValem() instanceof Eitus) || parem.getParem().getSulud() != 0)
	           throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
	        
	        // A gets a pair if it is an unparenthesised disjunction, implication or equivalence,
	        // since such a formula would otherwise split at the new '&'.
	        String asendus = parem.getVasak().getString();
	        if((parem.getVasak().getAbsValem() instanceof Disjunktsioon || parem.getVasak().getAbsValem() instanceof Implikatsioon
	        || parem.getVasak().getAbsValem() instanceof Ekvivalents) && parem.getVasak().getSulud() == 0)
	      		asendus= '(' + asendus + ')';
	        // getParem is applied twice: first to reach the right member ¬B, then its operand B,
	        // so the negation is dropped.
	        asendus += '&' + parem.getParem().getParem().getString();
	       
            // 8 is the value of the resulting conjunction; a pair is added only if a neighbour
            // ranks above it.
            int pri=8;
            int priVasak=priVasak(v, a, av);
            int priParem=priParem(v, l, av);
            if(pri < priVasak || pri < priParem)
	      	    asendus= '(' + asendus + ')';
            
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (konjunktsiooni kolmas eemaldamisreegel)
    private static Valem konImp3(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException
    {
       
    	// ¬(A&B) is accepted. The conjunction inside is parsed again without its pair, and it may
    	// have several top-level '&' to choose from.
    	if(av.getAbsValem() instanceof Eitus && av.getParem().getAbsValem() instanceof Konjunktsioon && av.getSulud() == 0)
        {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
 			if(parem.getSulud()!=0)
	            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
	        String asendus; 
	        Valem temp;   
	        int[] peatehted = parem.getPeatehteIndeksid();
            int rakendusIndeks=parem.getIndeks();
	        ValiDialog vd;
			if(peatehted.length>1)
       		{
       			// dialoogis on valem kujul ¬(...), seega nihkuvad indeksid kahe võrra
       			for(int i=0;i<peatehted.length;i++)
       				peatehted[i]+=2;
       			String tekst = "¬(" + parem.getString() + ')';
       		
       			vd = new ValiDialog(f, tekst, peatehted, "Määra reegli rakenduspunkt:");
       			if(vd.getReturnStatus()==Seadistus.RET_CANCEL)
       				return null;
                rakendusIndeks=vd.getRakendusIndeks()-2; 
            }  
            // B is the text after the chosen '&' and gets a pair unless it is atom-like or
            // parenthesised. A, the text before it, is used as is.
            asendus = parem.getString().substring(rakendusIndeks+1, parem.getString().length());
	        temp = new Valem(asendus);
            if(!(temp.getAbsValem() instanceof Muutuja) && !(temp.getAbsValem() instanceof Eitus) && !(temp.getAbsValem() instanceof Predikaat)
           	&& !(temp.getAbsValem() instanceof Yldisus) && !(temp.getAbsValem() instanceof Olemasolu) && temp.getSulud()==0)
	           	asendus= '(' + asendus + ')';
           	// The result is A⊃¬B. Example: ¬(p&q&r) split at the first & gives p⊃¬(q&r).
           	asendus = parem.getString().substring(0, rakendusIndeks) + '⊃' + '¬' + asendus;
            
            // 6 is IMP's value. On the left, <= also wraps the result when the neighbour is an
            // implication, the same case in which eemaldaSulud refuses to unwrap. On the right,
            // only a higher rank forces a pair.
            int pri=6;
            int priVasak=priVasak(v, a, av);
            int priParem=priParem(v, l, av);
            if(pri <= priVasak || pri < priParem)
	      	    asendus= '(' + asendus + ')';
                      
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else 
	         throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (konjunktsiooni neljas eemaldamisreegel)
    private static Valem konImp4(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// A⊃¬B is accepted when neither the implication nor its negated right member is
    	// parenthesised, and ¬(A&B) is built. A gets a pair only if it is an unparenthesised
    	// disjunction, implication or equivalence.
    	if(av.getAbsValem() instanceof Implikatsioon && av.getParem().getAbsValem() instanceof Eitus
        	&& av.getSulud() == 0 && av.getParem().getSulud()==0)
        {
	         String asendus = '¬' + "(";
	         if((av.getVasak().getAbsValem() instanceof Disjunktsioon || av.getVasak().getAbsValem() instanceof Implikatsioon
	         	|| av.getVasak().getAbsValem() instanceof Ekvivalents) && av.getVasak().getSulud() == 0)
	           	asendus+='(' +  av.getVasak().getString() + ')';
	         else	
		        asendus += av.getVasak().getString();
		    	asendus += '&';
          	// Applying getParem twice reaches B, the operand of the right member ¬B. The result is
          	// a negated group, so no neighbour check is made.
          	asendus += av.getParem().getParem().getString();
          	asendus +=')';
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (disjunktsiooni esimene eemaldamisreegel)
    private static Valem disImp1(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException
    {
         
    	// A∨B becomes ¬A⊃B. With several top-level disjunctions, the dialog picks which one
    	// becomes the implication; the default is av.getIndeks().
    	if(av.getAbsValem() instanceof Disjunktsioon && av.getSulud() == 0)
        {
         	String asendus;
            Valem temp;
            ValiDialog vd;
            int[] peatehted = av.getPeatehteIndeksid();
            int rakendusIndeks=av.getIndeks();
          
            if(peatehted.length>1)
           	{
           		
	        	vd = new ValiDialog(f, av.getString(), peatehted, "Määra reegli rakenduspunkt:");
					
				if(vd.getReturnStatus()==Seadistus.RET_CANCEL)
		            return null;
		        
		        rakendusIndeks=vd.getRakendusIndeks();    
            }
            // A is the text before the split and gets a pair unless it is atom-like or
            // parenthesised, so the '¬' covers all of it. B, the rest after the split, is copied
            // as written. Example: p∨q∨r split at the first ∨ gives ¬p⊃q∨r.
            asendus = av.getString().substring(0, rakendusIndeks);	
			temp = new Valem(asendus);
			if(!(temp.getAbsValem() instanceof Muutuja) && !(temp.getAbsValem() instanceof Eitus) && !(temp.getAbsValem() instanceof Predikaat)
			        && !(temp.getAbsValem() instanceof Yldisus) && !(temp.getAbsValem() instanceof Olemasolu) && temp.getSulud()==0)
	            asendus= '(' + asendus + ')';
            asendus = '¬' + asendus + '⊃' + av.getString().substring(rakendusIndeks+1, av.getString().length());
            // The implication ranks 6; <= on the left wraps it when it follows another
            // implication, in line with eemaldaSulud.
            int pri=6;
            int priVasak=priVasak(v, a, av);
            int priParem=priParem(v, l, av);
            if(pri <= priVasak || pri < priParem)
	      	    asendus= '(' + asendus + ')';
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    

    // Otseselt tõeväärtustele viitav teisendusreegel (disjunktsiooni teine eemaldamisreegel)
    private static Valem disImp2(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// ¬A⊃B is accepted when the left member is an unparenthesised negation. A, its operand, is
    	// joined to B with '∨'.
    	if(av.getAbsValem() instanceof Implikatsioon && av.getVasak().getAbsValem() instanceof Eitus
        	&& av.getSulud() == 0 && av.getVasak().getSulud()==0)
        {
            String asendus=av.getVasak().getParem().getString()+'∨';
	    	// B gets a pair only when it is an unparenthesised implication or equivalence. No
	    	// neighbour check is made on the resulting disjunction.
	    	if((av.getParem().getAbsValem() instanceof Implikatsioon || av.getParem().getAbsValem() instanceof Ekvivalents)
	    		&& av.getParem().getSulud() == 0)
			    asendus+='(' + av.getParem().getString() + ')';
			else
			   asendus+=av.getParem().getString();
	 	    return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));	    
	    }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (disjunktsiooni kolmas eemaldamisreegel)
    private static Valem disImp3(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException
    {
       
    	// ¬(A∨B) is accepted and turned into ¬(¬A⊃B). The split point is chosen from parem's
    	// top-level operators, as in konImp3.
    	if(av.getAbsValem() instanceof Eitus && av.getParem().getAbsValem() instanceof Disjunktsioon && av.getSulud() == 0)
        {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
	                        
         	if(parem.getSulud()!=0)
	            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
	            	    
            String asendus ="";
            String temp1;
            Valem temp2;
       		
           	int[] peatehted = parem.getPeatehteIndeksid();
	        int rakendusIndeks=parem.getIndeks();
	        ValiDialog vd;
       		if(peatehted.length>1)
       		{
       			// dialoogis on valem kujul ¬(...), seega nihkuvad indeksid kahe võrra
       			for(int i=0;i<peatehted.length;i++)
       				peatehted[i]+=2;
       			temp1="¬(" + parem.getString() + ')';
       		
       		    vd = new ValiDialog(f, temp1, peatehted, "Määra reegli rakenduspunkt:");
       			if(vd.getReturnStatus()==Seadistus.RET_CANCEL)
       				return null;
                rakendusIndeks = vd.getRakendusIndeks()-2; 
                   
            }
            
           	// The result is built as ¬(¬A⊃B): this prefix, then A with a pair unless atom-like or
           	// parenthesised, then '⊃', B and the closing pair.
           	asendus += "¬(¬";
           	
        	
           	parem.getString().substring(0, rakendusIndeks);
            temp2 = new Valem(parem.getString().substring(0, rakendusIndeks));
                    	
		    if(!(temp2.getAbsValem() instanceof Muutuja) && !(temp2.getAbsValem() instanceof Eitus) && !(temp2.getAbsValem() instanceof Predikaat)
	           	&& !(temp2.getAbsValem() instanceof Yldisus) && !(temp2.getAbsValem() instanceof Olemasolu) && temp2.getSulud()==0)
	           		asendus+='(' + parem.getString().substring(0, rakendusIndeks) + ')';
		    else 
			          	asendus+=parem.getString().substring(0, rakendusIndeks);
		    // B, everything after the chosen operator, is copied as written. The final pair closes
		    // the negated group, so no neighbour check is made.
		    asendus += '⊃'+parem.getString().substring(rakendusIndeks+1, parem.getString().length());
            asendus+=')';
            
              	
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }	
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    

    
    private static Valem impDis1(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Implikatsioon&&av.getSulud()==0) {
            // ¬A∨B is built from A⊃B. A gets a pair unless it is atom-like or already
            // parenthesised, B is copied as written, and no neighbour check is made on the
            // resulting disjunction.
            String asendus = "";
            asendus += "\u00ac";
            if(!(av.getVasak().getAbsValem() instanceof Muutuja ||
                    av.getVasak().getAbsValem() instanceof Eitus ||
                    av.getVasak().getAbsValem() instanceof Predikaat ||
                    av.getVasak().getAbsValem() instanceof Yldisus ||
                    av.getVasak().getAbsValem() instanceof Olemasolu)&&
                    av.getVasak().getSulud() == 0) {
                asendus += "(";
                asendus += av.getVasak().getString();
                asendus += ")";
            }
            else {
                asendus += av.getVasak().getString();
            }
            asendus += "\u2228"; 
            asendus += av.getParem().getString();

            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    private static Valem disImp4(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Eitus&&av.getParem().getAbsValem() instanceof Implikatsioon&&av.getSulud()==0) {
            // The pair around the negated implication is stripped. The rule applies only if that
            // was the single pair and the implication's left member is an unparenthesised
            // negation.
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()==0&&parem.getVasak().getAbsValem() instanceof Eitus&&parem.getVasak().getSulud()==0) {
                // The operand A of the left member ¬A and the right member B are joined with '∨'
                // inside ¬( ), so ¬(¬A⊃B) becomes ¬(A∨B).
                String asendus = "";
                asendus += "\u00ac";
                asendus += "(";
                asendus += parem.getVasak().getParem().getString();
                asendus += "\u2228"; 
                asendus += parem.getParem().getString();
                asendus += ")";

                Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
                return result;
            }
            else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    private static Valem impKon1(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Implikatsioon&&av.getSulud()==0) {
            // ¬(A&¬B) is built from A⊃B. The group is negated and closed, so no neighbour check
            // follows.
            String asendus = "";
            asendus += "\u00ac";
            asendus += "(";
            // A gets a pair only if it is an unparenthesised disjunction, implication or
            // equivalence, the kinds that would split at the new '&'.
            if(!(av.getVasak().getAbsValem() instanceof Disjunktsioon ||
                    av.getVasak().getAbsValem() instanceof Implikatsioon ||
                    av.getVasak().getAbsValem() instanceof Ekvivalents)||
                    av.getVasak().getSulud() != 0) {
                asendus += av.getVasak().getString();
            }
            else {
                asendus += "(";
                asendus += av.getVasak().getString();
                asendus += ")";
            }
            asendus += "&";
            asendus += "\u00ac";
            // B gets a pair unless it is atom-like or already parenthesised, so the '¬' before it
            // negates all of B.
            if(!(av.getParem().getAbsValem() instanceof Muutuja ||
                    av.getParem().getAbsValem() instanceof Eitus ||
                    av.getParem().getAbsValem() instanceof Predikaat ||
                    av.getParem().getAbsValem() instanceof Yldisus ||
                    av.getParem().getAbsValem() instanceof Olemasolu)) {
                if(av.getParem().getSulud() == 0) {
                    asendus += "(";
                    asendus += av.getParem().getString();
                    asendus += ")";
                }
                else asendus += av.getParem().getString();
            }
            else {
                asendus += av.getParem().getString();
            }
            asendus += ")";

            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    private static Valem impKon2(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Eitus&&av.getParem().getAbsValem() instanceof Konjunktsioon&&av.getSulud()==0) {
            // ¬(…&¬B) is accepted: the conjunction inside the negation, taken without its pair,
            // must end in an unparenthesised negation.
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            Valem[] alamvalemid = parem.getPeatehteArgumendid();
            Valem viimane = alamvalemid[alamvalemid.length-1];
            if(!(viimane.getAbsValem() instanceof Eitus)||viimane.getSulud() != 0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            // All conjuncts before the last are rejoined with '&' to form A. Example: ¬(p&q&¬r)
            // gives p&q⊃r.
            String esimesed = "";
            for(int i=0; i<alamvalemid.length-1; i++) {
                if(esimesed.compareTo("")!=0) esimesed += "&";
                esimesed += alamvalemid[i].getString();
            }
            String asendus = esimesed + "\u2283" + viimane.getParem().getString();
            
            // 5+1 is 6, the implication value. As in the other rules that yield an implication, an
            // implication on the left also forces a pair.
            int uleminevPeatehe = 5+1; // Asendi peatehe
            int a1 = priVasak(v, a, av);
            int b1 = priParem(v, l, av);
            // Asendus pannakse sulgudesse vastavalt ümbritsevate tehete prioriteetidele.
            if(uleminevPeatehe <= a1||uleminevPeatehe < b1) {
                asendus = "("+asendus+")";
            }
            
            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    private static Valem impKon3(Valem v, int a, int l, Valem av)  throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Eitus&&av.getParem().getAbsValem() instanceof Implikatsioon&&av.getSulud()==0) {
            // ¬(A⊃B) is accepted, the pair around the implication is stripped, and A&¬B is built.
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            // A gets a pair only if it is an unparenthesised disjunction, implication or
            // equivalence. B gets one unless it is atom-like or already parenthesised.
            String asendus = "";
            if(!(parem.getVasak().getAbsValem() instanceof Disjunktsioon ||
                    parem.getVasak().getAbsValem() instanceof Implikatsioon ||
                    parem.getVasak().getAbsValem() instanceof Ekvivalents)||
                    parem.getVasak().getSulud() != 0) {
                asendus += parem.getVasak().getString();
            }
            else {
                asendus += "(";
                asendus += parem.getVasak().getString();
                asendus += ")";
            }
            asendus += "&";
            asendus += "\u00ac";
            if(!(parem.getParem().getAbsValem() instanceof Muutuja ||
                    parem.getParem().getAbsValem() instanceof Eitus ||
                    parem.getParem().getAbsValem() instanceof Predikaat ||
                    parem.getParem().getAbsValem() instanceof Yldisus ||
                    parem.getParem().getAbsValem() instanceof Olemasolu)) {
                if(parem.getParem().getSulud() == 0) {
                    asendus += "(";
                    asendus += parem.getParem().getString();
                    asendus += ")";
                }
                else asendus += parem.getParem().getString();
            }
            else {
                asendus += parem.getParem().getString();
            }
            
            // 6+2 is 8, the conjunction value used for the neighbour test.
            int uleminevPeatehe = 6+2; // Asendi peatehe
            int a1 = priVasak(v, a, av);
            int b1 = priParem(v, l, av);
            // Asendus pannakse sulgudesse vastavalt ümbritsevate tehete prioriteetidele.
            if(uleminevPeatehe < a1||uleminevPeatehe < b1) {
                asendus = "("+asendus+")";
            }

            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    private static Valem impKon4(Valem v, int a, int l, Valem av)  throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Konjunktsioon&&av.getSulud()==0) {
            // A conjunction whose last conjunct is an unparenthesised negation is accepted: A&…&¬B
            // becomes ¬(A&…⊃B).
            Valem[] alamvalemid = av.getPeatehteArgumendid();
            Valem viimane = alamvalemid[alamvalemid.length-1];
            if(!(viimane.getAbsValem() instanceof Eitus)||viimane.getSulud() != 0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            String esimesed = "";
            for(int i=0; i<alamvalemid.length-1; i++) {
                if(esimesed.compareTo("")!=0) esimesed += "&";
                esimesed += alamvalemid[i].getString();
            }
            // The earlier conjuncts stay joined by '&', and B is the last conjunct's operand. The
            // result is a negated group, so no neighbour check is made. Example: p&q&¬r gives
            // ¬(p&q⊃r).
            String asendus = "\u00ac"+"("+esimesed + "\u2283" + viimane.getParem().getString()+")";

            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    private static Valem impDis2(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Disjunktsioon&&av.getSulud()==0) {
            // A disjunction whose first disjunct is an unparenthesised negation is accepted:
            // ¬A∨B∨… becomes A⊃B∨….
            Valem[] alamvalemid = av.getPeatehteArgumendid();
            Valem esimene = alamvalemid[0];
            if(!(esimene.getAbsValem() instanceof Eitus) || esimene.getSulud() != 0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            String viimased = "";
            for(int i=1; i<alamvalemid.length; i++) {
                if(viimased.compareTo("")!=0) viimased += "\u2228";
                viimased += alamvalemid[i].getString();
            }
            // The remaining disjuncts are rejoined with '∨'. Example: ¬p∨q∨r gives p⊃q∨r.
            String asendus = esimene.getParem().getString() + "\u2283" + viimased;
            
            // 6 is the implication value; <= on the left matches the other rules that produce an
            // implication.
            int uleminevPeatehe = 5+1; // Asendi peatehe
            int a1 = priVasak(v, a, av);
            int b1 = priParem(v, l, av);
            // Asendus pannakse sulgudesse vastavalt ümbritsevate tehete prioriteetidele.
            if(uleminevPeatehe <= a1||uleminevPeatehe < b1) {
                asendus = "("+asendus+")";
            }

            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        } 
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    private static Valem impDis3(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Eitus&&av.getParem().getAbsValem() instanceof Implikatsioon&&av.getSulud()==0) {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            // ¬(¬A∨B) is built from ¬(A⊃B). The pair around the implication is stripped, A gets a
            // pair unless it is atom-like or parenthesised, and B is copied as written.
            String asendus = "\u00ac";
            asendus += "(";
            asendus += "\u00ac";
            if(!(parem.getVasak().getAbsValem() instanceof Muutuja ||
                    parem.getVasak().getAbsValem() instanceof Eitus ||
                    parem.getVasak().getAbsValem() instanceof Predikaat ||
                    parem.getVasak().getAbsValem() instanceof Yldisus ||
                    parem.getVasak().getAbsValem() instanceof Olemasolu)) {
                if(parem.getVasak().getSulud() == 0) {
                    asendus += "(";
                    asendus += parem.getVasak().getString();
                    asendus += ")";
                }
                else asendus += parem.getVasak().getString();
            }
            else {
                asendus += parem.getVasak().getString();
            }
            asendus += "\u2228";
            asendus += parem.getParem().getString();
            asendus += ")";

            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    private static Valem impDis4(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Eitus&&av.getParem().getAbsValem() instanceof Disjunktsioon&&av.getSulud()==0) {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            // ¬(¬A∨…) is accepted: inside the stripped pair, the first disjunct must be an
            // unparenthesised negation.
            Valem[] alamvalemid = parem.getPeatehteArgumendid();
            Valem esimene = alamvalemid[0];
            if(!(esimene.getAbsValem() instanceof Eitus)||esimene.getSulud() != 0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            String viimased = "";
            for(int i=1; i<alamvalemid.length; i++) {
                if(viimased.compareTo("")!=0) viimased += "\u2228";
                viimased += alamvalemid[i].getString();
            }
            // The result is ¬(A⊃B∨…), with the later disjuncts rejoined with '∨'. Example: ¬(¬p∨q)
            // gives ¬(p⊃q).
            String asendus = "\u00ac"+"("+esimene.getParem().getString() + "\u2283" + viimased+")";

            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    private static Valem ekvKonDis1(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Ekvivalents&&av.getSulud()==0) {
            // A~B is split at av.getIndeks(), or at the operator the dialog returns when the
            // equivalence has several top-level operators.
            int[] peatehted = av.getPeatehteIndeksid();
            int rakendusIndeks = av.getIndeks();
            if(peatehted.length>1) {
                ValiDialog vd = new ValiDialog(f, av.getString(), peatehted, "Määra reegli rakenduspunkt:");
                if(vd.getReturnStatus()==Seadistus.RET_CANCEL) return null;
                rakendusIndeks = vd.getRakendusIndeks();
            }

            String asendus = "";
            // Both sides are parsed again from the text around the split, so their own type and
            // pairs can be tested.
            Valem vasak = new Valem(av.getString().substring(0, rakendusIndeks));
            Valem parem = new Valem(av.getString().substring(rakendusIndeks+1, av.getString().length()));
            // The result is A&B∨¬A&¬B. In the positive conjunction, a side gets a pair only if it
            // is an unparenthesised disjunction, implication or equivalence.
            if(!(vasak.getAbsValem() instanceof Disjunktsioon ||
                    vasak.getAbsValem() instanceof Implikatsioon ||
                    vasak.getAbsValem() instanceof Ekvivalents)||
                    vasak.getSulud() != 0) {
                asendus += vasak.getString();
            }
            else {
                asendus += "(";
                asendus += vasak.getString();
                asendus += ")";
            }
            asendus += "&";
            if(!(parem.getAbsValem() instanceof Disjunktsioon ||
                    parem.getAbsValem() instanceof Implikatsioon ||
                    parem.getAbsValem() instanceof Ekvivalents)||
                    parem.getSulud() != 0) {
                asendus += parem.getString();
            }
            else {
                asendus += "(";
                asendus += parem.getString();
                asendus += ")";
            }
            // In the negative conjunction, each side gets a pair unless it is atom-like or already
            // parenthesised, so each '¬' covers the whole side. Example: p~q gives p&q∨¬p&¬q. No
            // neighbour check is made on the resulting disjunction.
            asendus += "\u2228" + "\u00ac";
            if(!(vasak.getAbsValem() instanceof Muutuja ||
                    vasak.getAbsValem() instanceof Eitus ||
                    vasak.getAbsValem() instanceof Predikaat ||
                    vasak.getAbsValem() instanceof Yldisus ||
                    vasak.getAbsValem() instanceof Olemasolu)&&
                    vasak.getSulud() == 0) {
                asendus += "(";
                asendus += vasak.getString();
                asendus += ")";
            }
            else {
                asendus += vasak.getString();
            }
            asendus += "&";
            asendus += "\u00ac"; 
            if(!(parem.getAbsValem() instanceof Muutuja ||
                    parem.getAbsValem() instanceof Eitus ||
                    parem.getAbsValem() instanceof Predikaat ||
                    parem.getAbsValem() instanceof Yldisus ||
                    parem.getAbsValem() instanceof Olemasolu)&&
                    parem.getSulud() == 0) {
                asendus += "(";
                asendus += parem.getString();
                asendus += ")";
            }
            else {
                asendus += parem.getString();
            }

            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
	// (A&B)∨(¬A&¬B) -> A~B
	private static Valem ekvKonDis2 (Valem v, int a, int l, Valem av) throws TeisendusException{
		// A&B∨¬A&¬B is accepted only with both conjunctions unparenthesised. Written as (A&B)∨(…)
		// it is refused, because getSulud of the members is then nonzero.
		if( ! ((av.getAbsValem() instanceof Disjunktsioon) && (av.getVasak().getAbsValem() instanceof Konjunktsioon) && (av.getParem().getAbsValem() instanceof Konjunktsioon)) ||
					(av.getSulud() != 0) || (av.getVasak().getSulud() != 0) || (av.getParem().getSulud() != 0)){
				throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
			}
		
			Valem[] vasak = av.getVasak().getPeatehteArgumendid();
			Valem[] parem = av.getParem().getPeatehteArgumendid();
			// Each conjunction must have exactly two members, and the right ones must be the text
			// '¬' plus the left ones, in the same order.
			if(vasak.length == 2 && parem.length == 2 && parem[0].getString().compareTo("¬"+vasak[0].getString())==0 &&
				parem[1].getString().compareTo("¬"+vasak[1].getString())==0){
				String asendus = vasak[0].getString() + "~" + vasak[1].getString();
				// 5 is the equivalence value. The result is wrapped unless each neighbour is
				// absent, a parenthesis or an EKV.
				int pri = 5;
				int priVasak = priVasak(v, a, av);
				int priParem = priParem(v, l, av);
				if(pri < priVasak || pri < priParem){
					asendus = "(" + asendus + ")";
				}
				return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
		}
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
	}
	// ¬(A~B) -> A&¬B∨¬A&B
	private static Valem ekvKonDis3 (Valem v, int a, int l, Valem av, Frame f) throws TeisendusException{
		if(!(av.getAbsValem() instanceof Eitus) || !(av.getParem().getAbsValem() instanceof Ekvivalents) || av.getSulud() != 0){
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
		}
		// The pair around the negated equivalence is stripped before the split, as in konImp3.
		Valem p = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
		if(p.getSulud() != 0){
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
		}
		int[] peatehted = p.getPeatehteIndeksid();
		int rakendusIndeks=p.getIndeks();
		if(peatehted.length > 1){
			// the dialog shows the formula with the "¬(" prefix, so indices shift by 2
			for(int i=0; i<peatehted.length; i++){
				peatehted[i]+=2;
			}
			String temp = "¬" + "(" + p.getString() + ")";
			ValiDialog vd = new ValiDialog(f, temp, peatehted,"Määra reegli rakenduspunkt:");
			
			if (vd.getReturnStatus() == Seadistus.RET_CANCEL) return null;
			rakendusIndeks = vd.getRakendusIndeks()-2;
		}
		
		String asendus = "";
		
		// The result A&¬B∨¬A&B is built from the two sides of the chosen split.
		Valem vasak = new Valem(p.getString().substring(0,rakendusIndeks));
		Valem parem = new Valem(p.getString().substring(rakendusIndeks+1,p.getString().length()));
		
		// Positive sides get a pair only if they are unparenthesised disjunctions, implications or
		// equivalences. Negated sides get one unless they are atom-like or parenthesised.
		if((vasak.getAbsValem() instanceof Disjunktsioon || vasak.getAbsValem() instanceof Implikatsioon || vasak.getAbsValem() instanceof Ekvivalents) && vasak.getSulud()==0){
			asendus += "("+ vasak.getString() + ")";
		}
		else{
			asendus += vasak.getString();
		}
		asendus += "&" + "¬";
		if((parem.getAbsValem() instanceof Muutuja || parem.getAbsValem() instanceof Eitus || parem.getAbsValem() instanceof Predikaat || parem.getAbsValem() instanceof Yldisus ||
				parem.getAbsValem() instanceof Olemasolu) || parem.getSulud()!=0){
			asendus += parem.getString();
		}
		else{
			asendus += "("+ parem.getString() + ")";
		}
		asendus += "∨" + "¬";
		if((vasak.getAbsValem() instanceof Muutuja || vasak.getAbsValem() instanceof Eitus || vasak.getAbsValem() instanceof Predikaat || vasak.getAbsValem() instanceof Yldisus ||
				vasak.getAbsValem() instanceof Olemasolu) || vasak.getSulud()!=0){
			asendus += vasak.getString();
		}
		else{
			asendus += "("+ vasak.getString() + ")";
		}
		asendus += "&";
		if((parem.getAbsValem() instanceof Disjunktsioon || parem.getAbsValem() instanceof Implikatsioon || parem.getAbsValem() instanceof Ekvivalents) && parem.getSulud()==0){
			asendus += "("+ parem.getString() + ")";
		}
		else{
			asendus += parem.getString();
		}
		// The disjunction ranks 7 and gets a pair only under a higher-ranked neighbour.
		int pri = 7;
		int priVasak = priVasak(v, a, av);
		int priParem = priParem(v, l, av);
		if(pri < priVasak || pri < priParem){
			asendus = "(" + asendus + ")";
		}
		
		return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
		
	}
	// (A&¬B)∨(¬A&B) -> ¬(A~B)
	private static Valem ekvKonDis4 (Valem v, int a, int l, Valem av) throws TeisendusException{
		// A&¬B∨¬A&B is accepted with both conjunctions unparenthesised and each of exactly two
		// members.
		if( ! ((av.getAbsValem() instanceof Disjunktsioon) && (av.getVasak().getAbsValem() instanceof Konjunktsioon) && (av.getParem().getAbsValem() instanceof Konjunktsioon)) ||
					(av.getSulud() != 0) || (av.getVasak().getSulud() != 0) || (av.getParem().getSulud() != 0)){
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
		}
		
			Valem[] vasak = av.getVasak().getPeatehteArgumendid();
			Valem[] parem = av.getParem().getPeatehteArgumendid();
			// The right conjunction's first member must be '¬' plus A, and the left one's second
			// member must be '¬' plus B, the right one's second member. Example: p&¬q∨¬p&q gives
			// ¬(p~q).
			if(vasak.length == 2 && parem.length == 2 && parem[0].getString().compareTo("¬"+vasak[0].getString())==0 &&
				vasak[1].getString().compareTo("¬"+parem[1].getString())==0){
				String asendus = "¬" + "("+ vasak[0].getString() + "~" + parem[1].getString() + ")"; 
				
				return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
		}
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
	}
	// A~B -> (A⊃B)&(B⊃A)
	private static Valem ekvImpDis1 (Valem v, int a, int l, Valem av, Frame f)throws TeisendusException{
		if(!(av.getAbsValem() instanceof Ekvivalents) || av.getSulud() != 0){
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
		}
		// The split point of A~B is chosen as in ekvKonDis1.
		int[] peatehted = av.getPeatehteIndeksid();
		int rakendusIndeks=av.getIndeks();
		if(peatehted.length > 1){
			ValiDialog vd = new ValiDialog(f, av.getString(), peatehted,"Määra reegli rakenduspunkt:");
			
			if (vd.getReturnStatus() == Seadistus.RET_CANCEL) return null;
			rakendusIndeks = vd.getRakendusIndeks();
		}
		// The result is (A⊃B)&(B⊃A), with each implication in its own pair, so no neighbour check
		// is made.
		String asendus = "(";
		Valem vasak = new Valem(av.getString().substring(0,rakendusIndeks));
		Valem parem = new Valem(av.getString().substring(rakendusIndeks+1,av.getString().length()));
		// Left of '⊃', a side needs a pair only if it is an unparenthesised equivalence; right of
		// it, also if it is an implication. This matches eemaldaSulud, which keeps an implication
		// after an implication wrapped.
		if((vasak.getAbsValem() instanceof Ekvivalents ) && vasak.getSulud()==0){
			asendus += "("+ vasak.getString() + ")";
		}
		else{
			asendus += vasak.getString();
		}
		asendus += "⊃";
		if((parem.getAbsValem() instanceof Implikatsioon || parem.getAbsValem() instanceof Ekvivalents ) && parem.getSulud()==0){
			asendus += "("+ parem.getString() + ")";
		}
		else{
			asendus += parem.getString();
		}
		asendus += ")" + "&" + "(";
		if((parem.getAbsValem() instanceof Ekvivalents ) && parem.getSulud()==0){
			asendus += "("+ parem.getString() + ")";
		}
		else{
			asendus += parem.getString();
		}
		asendus += "⊃";
		if((vasak.getAbsValem() instanceof Implikatsioon || vasak.getAbsValem() instanceof Ekvivalents ) && vasak.getSulud()==0){
			asendus += "("+ vasak.getString() + ")";
		}
		else{
			asendus += vasak.getString();
		}
		
		asendus += ")";
		return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
	}
	// (A⊃B)&(B⊃A) -> A~B
	private static Valem ekvImpDis2 (Valem v, int a, int l, Valem av)throws TeisendusException{
		// (A⊃B)&(B⊃A) is accepted with each implication in exactly one pair. The first
		// implication's left member must equal, as text, the second one's right member, and vice
		// versa.
		if(!((av.getAbsValem() instanceof Konjunktsioon) && (av.getVasak().getAbsValem() instanceof Implikatsioon) && (av.getParem().getAbsValem() instanceof Implikatsioon)) ||
					(av.getSulud() != 0) || (av.getVasak().getSulud() != 1) || (av.getParem().getSulud() != 1) || 
					av.getVasak().getVasak().getString().compareTo(av.getParem().getParem().getString())!=0 || 
					av.getVasak().getParem().getString().compareTo(av.getParem().getVasak().getString())!=0){
				throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
			}
		Valem uusValem;
		
		
		// A~B is built from the first implication's members; 5 is the equivalence value for the
		// neighbour test.
		String asendus = av.getVasak().getVasak().getString()+"~"+av.getVasak().getParem().getString();
		int pri = 5;
		int priVasak = priVasak(v, a, av);
		int priParem = priParem(v, l, av);
		if(pri < priVasak || pri < priParem){
			asendus = "(" + asendus + ")";
		}
		uusValem = new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
		
		return uusValem;
	}
	// ¬(A~B) -> ¬(A⊃B)∨¬(B⊃A)
	private static Valem ekvImpDis3 (Valem v, int a, int l, Valem av, Frame f) throws TeisendusException{
		if(!(av.getAbsValem() instanceof Eitus) || !(av.getParem().getAbsValem() instanceof Ekvivalents) || av.getSulud() != 0){
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
		}
		Valem p = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
		if(p.getSulud() != 0){
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
		}
		int[] peatehted = p.getPeatehteIndeksid();
		int rakendusIndeks=p.getIndeks();
		if(peatehted.length > 1){
			// the dialog shows the formula with the "¬(" prefix, so indices shift by 2
			for(int i=0; i<peatehted.length; i++){
				peatehted[i]+=2;
			}
			String temp = "¬" + "(" + p.getString() + ")";
			ValiDialog vd = new ValiDialog(f, temp, peatehted,"Määra reegli rakenduspunkt:");
			
			if (vd.getReturnStatus() == Seadistus.RET_CANCEL) return null;
			rakendusIndeks = vd.getRakendusIndeks()-2;
		}
		
		
		// ¬(A⊃B)∨¬(B⊃A) is built from the chosen split, with the same pairing rules for the
		// implication sides as in ekvImpDis1.
		Valem vasak = new Valem(p.getString().substring(0,rakendusIndeks));
		Valem parem = new Valem(p.getString().substring(rakendusIndeks+1,p.getString().length()));
		String asendus = "¬"+"(";
		
		if((vasak.getAbsValem() instanceof Ekvivalents ) && vasak.getSulud()==0){
			asendus += "("+ vasak.getString() + ")";
		}
		else{
			asendus += vasak.getString();
		}
		asendus += "⊃";
		if((parem.getAbsValem() instanceof Implikatsioon || parem.getAbsValem() instanceof Ekvivalents ) && parem.getSulud()==0){
			asendus += "("+ parem.getString() + ")";
		}
		else{
			asendus += parem.getString();
		}
		asendus += ")" + "∨" + "¬"+"(";
		if((parem.getAbsValem() instanceof Ekvivalents ) && parem.getSulud()==0){
			asendus += "("+ parem.getString() + ")";
		}
		else{
			asendus += parem.getString();
		}
		asendus += "⊃";
		if((vasak.getAbsValem() instanceof Implikatsioon || vasak.getAbsValem() instanceof Ekvivalents ) && vasak.getSulud()==0){
			asendus += "("+ vasak.getString() + ")";
		}
		else{
			asendus += vasak.getString();
		}
		asendus += ")";
		
		// The disjunction ranks 7 and gets a pair only under a higher-ranked neighbour.
		int pri = 7;
		int priVasak = priVasak(v, a, av);
		int priParem = priParem(v, l, av);
		if(pri < priVasak || pri < priParem){
			asendus = "(" + asendus + ")";
		}
		
		return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
	}
	// ¬(A⊃B)∨¬(B⊃A) -> ¬(A~B)
	private static Valem ekvImpDis4 (Valem v, int a, int l, Valem av)throws TeisendusException{
		// ¬(A⊃B)∨¬(B⊃A) is accepted: two unparenthesised negations of implications, each
		// implication in exactly one pair, with A and B matching crosswise as text.
		if(!((av.getAbsValem() instanceof Disjunktsioon) && (av.getVasak().getAbsValem() instanceof Eitus)&& (av.getParem().getAbsValem() instanceof Eitus) &&
				(av.getVasak().getParem().getAbsValem() instanceof Implikatsioon) && (av.getParem().getParem().getAbsValem() instanceof Implikatsioon)) ||
			(av.getSulud() != 0) || (av.getVasak().getSulud() != 0) || (av.getParem().getSulud() != 0) || 
			(av.getVasak().getParem().getSulud() != 1) || (av.getParem().getParem().getSulud() != 1) ||
			av.getVasak().getParem().getVasak().getString().compareTo(av.getParem().getParem().getParem().getString())!=0 || 
			av.getVasak().getParem().getParem().getString().compareTo(av.getParem().getParem().getVasak().getString())!=0){
		
				throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
		}
		// The result is a negated group, so no neighbour check is made.
		String asendus ="¬"+"(" + av.getVasak().getParem().getVasak().getString() +"~"  + av.getVasak().getParem().getParem().getString() + ")";
		return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
		
	}

  /**
   * A conjunction is multiplied out over one parenthesised disjunction member: A&(p∨q)&B becomes
   * A&p&B DIS A&q&B.
   */
  private static Valem konDistrib1(Valem valem, int algus, int lopp, Valem alamvalem, Frame aken) throws TeisendusException{
	  if (!(alamvalem.getAbsValem() instanceof Konjunktsioon && alamvalem.getSulud()==0))
		  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
	  //komponendid ja komponentide alguse ning lõpu indeksid alamvalemis
	  Valem[] args = alamvalem.getPeatehteArgumendid();
	  // getPeatehteIndeksid gives the offsets of the top-level '&'. Member i spans from just after
	  // operator i-1 (or 0) to operator i (or the end), and the dialog uses these offsets to
	  // highlight members.
	  int[] peatehted = alamvalem.getPeatehteIndeksid();
	  int[] algusIdx = new int[args.length];
	  int[] loppIdx = new int[args.length];
	  //kas on rakendatav X-i järgi
	  boolean[] sobiv = new boolean[args.length];
	  int sobivaid = 0;
	  int rakendusIndeks = 0;
	  for (int i = 0; i < args.length; i++) {
		  if (i==0 ) algusIdx[i] = 0;
		  else algusIdx[i] = peatehted[i-1] + 1;
		  if (i==args.length-1) loppIdx[i] = alamvalem.getString().length();
		  else loppIdx[i] = peatehted[i];
		  // Only a disjunction member in exactly one pair can be multiplied out; the first such
		  // member is the default.
		  if (args[i].getAbsValem() instanceof Disjunktsioon &&
				   args[i].getSulud()==1) {
			  sobivaid++;
			  if (sobivaid == 1) rakendusIndeks=i;
			  sobiv[i] = true;
		  }
		  else sobiv[i] = false;
	  }
	  // Without a parenthesised disjunction member there is nothing to multiply out.
	  if (sobivaid == 0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
	  // With several candidates, the dialog offers only those marked in sobiv and returns the
	  // chosen member's index.
	  if (sobivaid > 1) {
		  ValiDialog vd = new ValiDialog(aken, alamvalem.getString(), sobiv, algusIdx, loppIdx, 
				  									"Milline osavalem lahti korrutada?", true);
		  if (vd.getReturnStatus() == Seadistus.RET_CANCEL) return null;
		  rakendusIndeks = vd.getIndeks();
	  }
	  // vasak and parem rejoin the conjuncts before and after the chosen one with '&'. Either may
	  // be empty when the chosen member is first or last.
	  String vasak = "";
	  for (int i = 0; i < rakendusIndeks; i++) {
		  if (i > 0) vasak += '&';
		  vasak += args[i].getString();
	  }
	  String parem = "";
	  for (int i = rakendusIndeks + 1; i < args.length; i++) {
		  if (i > rakendusIndeks + 1) parem += '&';
		  parem += args[i].getString();
	  }
	  // The chosen member's top-level disjuncts each receive vasak and parem around them. Example:
	  // p&(q∨r) gives vasak p, an empty parem, and p&q DIS p&r.
	  Valem[] liikmed = args[rakendusIndeks].getPeatehteArgumendid();
	  String asendus = "";
	  for (int i = 0; i < liikmed.length; i++) {
		  if (asendus.compareTo("") != 0) asendus += Valem.DIS;
		  if (vasak.compareTo("") != 0) asendus += vasak + '&';
		  asendus += liikmed[i].getString();
		  if (parem.compareTo("") != 0) asendus += '&' + parem;
	  }
	  // The disjunction ranks 7; a KON neighbour or a prefix ranks higher and forces a pair.
	  int pri = 7;
	  int priVasak = priVasak(valem, algus, alamvalem);
	  int priParem = priParem(valem, lopp, alamvalem);
	  if (pri < priVasak || pri < priParem) asendus = "("+asendus+")";
	  return new Valem(valem.getString().substring(0,algus) + asendus +
			  		   valem.getString().substring(lopp,valem.getString().length()));
  }
  
  
  /**
   * Shared conjuncts are factored out of a disjunction of conjunctions: X&p DIS X&q becomes X&(p
   * DIS q), with X chosen by the user from the first disjunct's members.
   */
  private static Valem konDistrib2(Valem valem, int algus, int lopp, Valem alamvalem, Frame aken) throws TeisendusException{
	  if (!(alamvalem.getAbsValem() instanceof Disjunktsioon && alamvalem.getSulud()==0))
		  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
	  //komponendid
	  Valem[] args = alamvalem.getPeatehteArgumendid();
	  // Every disjunct must be an unparenthesised conjunction; alamArgs then holds each disjunct's
	  // conjuncts.
	  for (int i = 0; i < args.length; i++) if (!(args[i].getAbsValem() instanceof Konjunktsioon) ||
			  											args[i].getSulud() != 0 )
			  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
	  //komponentide peatehte liikmed - komponendi nr - liikme nr
	  Valem[][] alamArgs = new Valem[args.length][];
	  for (int i = 0; i < args.length; i++) alamArgs[i] = args[i].getPeatehteArgumendid();
	  //valikuks esimese komponendi peatehte liikmed
	  int[] algusIdx = new int[alamArgs[0].length];
	  int[] loppIdx = new int[alamArgs[0].length];
	  boolean[] sobib = new boolean[alamArgs[0].length];
	  // These are the offsets of the first disjunct's members. That disjunct starts at offset 0 of
	  // av's text, so the same offsets highlight correctly within the full text shown in the
	  // dialog.
	  int[] peatehted = args[0].getPeatehteIndeksid();
	  for (int i = 0; i < alamArgs[0].length; i++) {
		  if (i==0) algusIdx[i] = 0;
		  else algusIdx[i] = peatehted[i-1] + 1;
		  if (i==alamArgs[0].length-1) loppIdx[i] = args[0].getString().length();
		  else loppIdx[i] = peatehted[i];
		  sobib[i] = true;
	  }
	  ValiDialog vd = new ValiDialog(aken, alamvalem.getString(), sobib, algusIdx, loppIdx, 
	  									"Vali osavalemid, mis moodustavad reegli mõttes osa X:", false);
	  if (vd.getReturnStatus() == Seadistus.RET_CANCEL) return null;
	  boolean[] valitud = vd.getValitud();
	  //valitud X-id
	  Vector vec=new Vector();
	  // vec holds the chosen member texts; a text chosen at two positions appears twice.
	  for (int i = 0; i < valitud.length; i++) if (valitud[i]) vec.add(alamArgs[0][i].getString());
	  //ei tohi kõike võtta
	  for (int i = 0; i < alamArgs.length; i++ ) if (vec.size() >= alamArgs[i].length)
		  throw new TeisendusException("Halvasti valitud osavalemid!", TeisendusException.TRANSERR);
	  // Before this loop, a selection as long as any disjunct was refused, because it would leave
	  // that disjunct empty. Here each chosen text must occur among every disjunct's members,
	  // compared as strings, or it cannot be factored out.
	  for (int i=0; i < vec.size(); i++) {
		  for (int j = 0; j < alamArgs.length; j++) {
			  //kas valitud osavalem leidub ka selles komponendis
			  boolean[] pos = new boolean[alamArgs[j].length];
			  for (int t = 0; t < pos.length; t++) pos[i] = false;
			  boolean leidub = false;
			  for (int k = 0; k < alamArgs[j].length; k++) {
				  if (((String) vec.get(i)).compareTo(alamArgs[j][k].getString())==0 && !pos[k]) {
					  leidub = true;
					  pos[k] = true;
					  break;
				  }
			  }
			  if (!leidub) {
				  if (vec.size() >= 2) throw new TeisendusException("Valitud osavalemeid ei ole võimalik sulgude ette tuua!", TeisendusException.TRANSERR);
				  else throw new TeisendusException("Valitud osavalemit ei ole võimalik sulgude ette tuua!", TeisendusException.TRANSERR);
			  }
		  }
	  }
	  //asenduse moodustamine
	  String asendus = "";
	  // dis records whether the combined remainder holds more than one member anywhere; in that
	  // case it gets a pair before X is put in front.
	  boolean dis = false;
	  for (int i = 0; i < alamArgs.length; i++) {
		  String osa = "";
		  for (int j = 0; j < alamArgs[i].length; j++) {
			  //ei ole valitud X
			  if (!vec.contains(alamArgs[i][j].getString())){
				  if (osa.compareTo("") != 0) {
					  osa += '&';
					  dis = true;
				  }
				  osa += alamArgs[i][j].getString();
			  }
			  else {
				  //mitu korda esineb valitute hulgas
				  int inVec = 0;
				  for (int k = 0; k < vec.size(); k++) {
					  if (((String)vec.get(k)).compareTo(alamArgs[i][j].getString())==0) inVec += 1;
				  }
				  //mitu korda esineb komponendis enne seda kohta
				  int inOsa = 0;
				  for (int k = 0; k < j; k++) 
					  if (alamArgs[i][k].getString().compareTo(alamArgs[i][j].getString())==0) inOsa += 1;
				  // inVec counts how often this text was chosen, and inOsa how often it already
				  // appeared earlier in this disjunct. The first inVec occurrences are dropped and
				  // later ones are kept. Example: in p&p&q with p chosen once, the first p is
				  // dropped and p&q remains.
				  if (inOsa >= inVec) {
					  if (osa.compareTo("") != 0) {
						  osa += '&';
						  dis = true;
					  }
					  osa += alamArgs[i][j].getString();
				  }
			  }
		  }
		  // Empty remainders are skipped, so a disjunct made up only of chosen parts adds nothing.
		  if (osa.compareTo("") != 0) {
			  if (asendus.compareTo("") != 0) {
				  asendus += Valem.DIS;
				  dis = true;
			  }
			  asendus += osa;
		  }
	  }
	  // Example: p&q DIS p&r with X = p gives the remainders q and r, joined as (q DIS r), and the
	  // result p&(q DIS r).
	  if (dis) asendus = "("+asendus+")";
	  String prefiks = "";
	  for (int i =0; i < vec.size(); i++) {
		  if (prefiks.compareTo("") != 0) prefiks += '&';
		  prefiks += (String) vec.get(i);
	  }
	  // If every remainder was empty, the result is X alone.
	  if (asendus.compareTo("") != 0) asendus = prefiks + '&' + asendus;
	  else asendus = prefiks;
	  return new Valem(valem.getString().substring(0,algus) + asendus +
	  		   valem.getString().substring(lopp,valem.getString().length()));
  }


  /**
   * Disjuncts that are contradictory conjunctions, each holding some member and its negation, are
   * dropped. Example: p∨q&¬q becomes p.
   */
  private static Valem kaotaX(Valem valem, int algus, int lopp, Valem alamvalem, Frame aken) throws TeisendusException{
	  if (!(alamvalem.getAbsValem() instanceof Disjunktsioon && alamvalem.getSulud()==0))
		  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
	  //komponendid
	  Valem[] argumendid = alamvalem.getPeatehteArgumendid();
	  //peatehete indeksid alamvalemis
	  int[] peatehted = alamvalem.getPeatehteIndeksid();
	  //kas on rakendatav X-i järgi
	  boolean[] sobiv = new boolean[argumendid.length];
	  //alguse ja lõpu indeksid alamvalemis
	  int[] algusIdx = new int[argumendid.length];
	  int[] loppIdx = new int[argumendid.length];
	  //mitu liiget saaks kustutada
	  int voimalikKustutada = 0;
	  for (int i = 0; i < argumendid.length; i++) {
		  if (i==0 ) algusIdx[i] = 0;
		  else algusIdx[i] = peatehted[i-1] + 1;
		  if (i==argumendid.length-1) loppIdx[i] = alamvalem.getString().length();
		  else loppIdx[i] = peatehted[i];
		  // A disjunct is marked when it is an unparenthesised conjunction with two members, one
		  // of which is the unparenthesised negation of the other, compared as text.
		  if (argumendid[i].getAbsValem() instanceof Konjunktsioon &&
				   argumendid[i].getSulud()==0) {
			  Valem[] alamArgumendid = argumendid[i].getPeatehteArgumendid();
			  boolean match = false;
			  // All member pairs j < k are tried in both directions. The first contradictory pair
			  // found marks the disjunct and counts it once in voimalikKustutada.
			  for (int j = 0; j < alamArgumendid.length - 1; j++) {
				  for (int k = j + 1; k < alamArgumendid.length; k++) {
					   //konjunktsioonis leidub osavalem koos oma eitusega
					   if ((alamArgumendid[j].getAbsValem() instanceof Eitus && alamArgumendid[j].getSulud() == 0 &&
							   alamArgumendid[j].getParem().getString().compareTo(alamArgumendid[k].getString())==0) ||
						   (alamArgumendid[k].getAbsValem() instanceof Eitus && alamArgumendid[k].getSulud() == 0 &&
					   		alamArgumendid[k].getParem().getString().compareTo(alamArgumendid[j].getString())==0)) {
						   match = true;
						   voimalikKustutada += 1;
						   break;
					   }        			  
				  }
				  if (match) break;
			  }
			  sobiv[i] = match;
		  }
		  else sobiv[i] = false;
	  }
	  //alamvalem üldse ei sobi
	  if (voimalikKustutada == 0 && argumendid.length == 2) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
	  // With two disjuncts and no contradictory one, the rule was already refused above. With more
	  // than two, every member is offered, and unsuitable picks are refused afterwards with a
	  // message naming the member.
	  if (argumendid.length > 2) {
		  //kasutaja valib väljajäetavad osavalemid
		  boolean[] koik = new boolean[argumendid.length];
		  for (int i = 0; i < koik.length; i++) koik[i] = true;
		  ValiDialog vd = new ValiDialog(aken, alamvalem.getString(), koik, algusIdx, loppIdx, 
		  									"Millised osavalemid jätta reegli põhjal välja?", false);
		  if (vd.getReturnStatus() == Seadistus.RET_CANCEL) return null;
		  boolean[] rakendusIndeksid = vd.getValitud();
		  int kustutatuid = 0;
		  for (int i = 0; i < rakendusIndeksid.length; i++) {
			  if (!sobiv[i] && rakendusIndeksid[i]) throw new TeisendusException(
					  "Osavalemit " + argumendid[i].getString() + " ei saa reegli põhjal välja jätta!", TeisendusException.TRANSERR);
			  if (rakendusIndeksid[i]) kustutatuid++;
		  }
		  // Dropping every disjunct would leave nothing to splice in, so that choice is refused.
		  if (kustutatuid == argumendid.length) throw new TeisendusException("Kõiki liikmeid ei saa reegli põhjal välja jätta!", TeisendusException.TRANSERR);
		  sobiv = rakendusIndeksid;
	  }
	  else {
		  //kahe sobiva liikme korral jäetakse välja ainult esimene
		  if (sobiv[0] && sobiv[1]) sobiv[1] = false;
	  }
	  // The kept disjuncts are rejoined with DIS. With two disjuncts that are both contradictory,
	  // index 1 was unmarked above, so the first is dropped and the second kept.
	  String asendus = "";
	  for (int i = 0; i < sobiv.length; i++) {
		  if (!sobiv[i]) {
			  if (asendus.compareTo("") != 0) asendus += Valem.DIS;
			  asendus += argumendid[i].getString();
		  }
	  }
	  // Parsing the new text can fail with ParserException. The failure is reported as a
	  // quantifier-bound variable no longer occurring in the formula.
	  try {
		  Valem uusValem = new Valem(valem.getString().substring(0,algus) + asendus +
				  		   valem.getString().substring(lopp,valem.getString().length()));
		  return uusValem;
	  } catch (ParserException e) {
		  throw new TeisendusException("Valitud osavalemi(te) välja jätmisel tekiks olukord, "+
		  							   "kus kvantoriga seotud muutuja ei esineks valemis!", TeisendusException.TRANSERR);
	  }
  }

  /**
   * Absorption for disjunctions: a disjunct that is an unparenthesised conjunction containing
   * another disjunct's text as consecutive conjuncts is dropped. Example: p∨p&q becomes p.
   */
  private static Valem kaotaY(Valem valem, int algus, int lopp, Valem alamvalem, Frame aken) throws TeisendusException{
	  if (!(alamvalem.getAbsValem() instanceof Disjunktsioon && alamvalem.getSulud()==0))
		  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
	  //komponendid
	  Valem[] argumendid = alamvalem.getPeatehteArgumendid();
	  //peatehete indeksid alamvalemis
	  int[] peatehted = alamvalem.getPeatehteIndeksid();
	  //alguse ja lõpu indeksid 
	  int[] algusIdx = new int[argumendid.length];
	  int[] loppIdx = new int[argumendid.length];
	  for (int i = 0; i < argumendid.length; i++) {
		  if (i==0 ) algusIdx[i] = 0;
		  else algusIdx[i] = peatehted[i-1] + 1;
		  if (i==argumendid.length-1) loppIdx[i] = alamvalem.getString().length();
		  else loppIdx[i] = peatehted[i];
	  }
	  boolean[] kustutada = new boolean[argumendid.length];
	  for (int i = 0; i < argumendid.length; i++) {
		  //välja saab jätta ainult sulgudeta konjunktsiooni
		  if (argumendid[i].getAbsValem() instanceof Konjunktsioon &&
				   argumendid[i].getSulud()==0) {
			  boolean sisaldub = false;

			  //selle peatehte komponendid
			  Valem[] alamArgumendid = argumendid[i].getPeatehteArgumendid();
			  //liikme saab välja jätta, kui mõni teine liige esineb selles tekstiliselt järjestikuste komponentidena
			  for (int j = 0; j < argumendid.length; j++) {
				  if (j != i) {
					  int pikkus;
					  // pikkus is the number of conjuncts the other disjunct spans: its own
					  // conjunct count if it is an unparenthesised conjunction, else 1.
					  if (argumendid[j].getAbsValem() instanceof Konjunktsioon &&
							  argumendid[j].getSulud()==0) pikkus = argumendid[j].getPeatehteArgumendid().length;
					  else pikkus = 1;
					  if (pikkus > alamArgumendid.length) continue;
					  // Each window of pikkus consecutive conjuncts is rejoined with '&' and
					  // compared with the other disjunct's text, so only adjacent runs in the same
					  // order match. Example: p&r is found in q&p&r but not in p&q&r.
					  for (int k = 0; k < alamArgumendid.length - pikkus + 1; k++) {
						  //selliste osavalemite pikkus on pikkus (üks või mitu)
						  String temp = "";
						  for (int m = k; m < k + pikkus; m++) {
							  if (temp.compareTo("") != 0) temp += '&';
							  temp += alamArgumendid[m].getString();
						  }
						  if (temp.compareTo(argumendid[j].getString()) == 0) {
							  sisaldub = true;
							  break;
						  }
					  }
				  }
				  // The outer loop stops at the first disjunct found inside this one.
				  kustutada[i] = sisaldub;
				  if (kustutada[i]) break;
			  }
		  }
		  else kustutada[i] = false;
	  }
	  //alamvalem üldse ei sobi
	  if (argumendid.length <= 2 && (!kustutada[0] && !kustutada[1]))
		  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
	  // With more than two disjuncts, all are offered. Picks that cannot be absorbed are refused,
	  // and each remaining pick must contain a disjunct that is kept.
	  if (argumendid.length > 2) {
		  //kasutaja valib väljajäetavad osavalemid
		  boolean[] koik = new boolean[argumendid.length];
		  for (int i = 0; i < koik.length; i++) koik[i] = true;
		  ValiDialog vd = new ValiDialog(aken, alamvalem.getString(), koik, algusIdx, loppIdx, 
		  									"Valida välja jäetavad osavalemid:", false);
		  if (vd.getReturnStatus() == Seadistus.RET_CANCEL) return null;
		  boolean[] rakendusIndeksid = vd.getValitud();
		  //valitud peavad olema väljajäetavad
		  for (int i = 0; i < rakendusIndeksid.length; i++) {
			  if (rakendusIndeksid[i] && !kustutada[i]) throw new TeisendusException(
					  "Osavalemit " + argumendid[i].getString() + " ei saa antud reegli põhjal välja jätta!", TeisendusException.TRANSERR);
		  }
		  //iga valitud osavalem peab sisaldama mõnda alles jäävat osavalemit
		  for (int i = 0; i < argumendid.length; i++) {
			  if (rakendusIndeksid[i]) {
				  //selle peatehte komponendid
				  Valem[] alamArgumendid = argumendid[i].getPeatehteArgumendid();
				  boolean sisaldub = false;
				  for (int j = 0; j < argumendid.length; j++) {
					  //ise või samuti väljajäetav liige
					  if (j==i || rakendusIndeksid[j]) {
						  // Other picked disjuncts are skipped as containers, because they are
						  // removed as well.
						  if (sisaldub) break;
						  continue;
					  }
					  int pikkus;
					  if (argumendid[j].getAbsValem() instanceof Konjunktsioon &&
							  argumendid[j].getSulud()==0) pikkus = argumendid[j].getPeatehteArgumendid().length;
					  else pikkus = 1;
					  if (pikkus > alamArgumendid.length) continue;
					  for (int k = 0; k < alamArgumendid.length - pikkus + 1; k++) {
						  //selliste osavalemite pikkus on pikkus (üks või mitu)
						  String temp = "";
						  for (int m = k; m < k + pikkus; m++) {
							  if (temp.compareTo("") != 0) temp += '&';
							  temp += alamArgumendid[m].getString();
						  }
						  if (temp.compareTo(argumendid[j].getString()) == 0) {
							  sisaldub = true;
							  break;
						  }
					  }
					  if (sisaldub) break;
				  }
				  if (!sisaldub) throw new TeisendusException("Kõiki valitud osavalemeid ei saa antud reegli põhjal välja jätta!", TeisendusException.TRANSERR);
			  }
		  }
		  // The user's picks replace the computed flags when the result is built.
		  kustutada = rakendusIndeksid;
	  }
	  else {
		  // With two disjuncts, both can be absorbed only when they are equal as text; then only
		  // index 0 is dropped.
		  if (kustutada[0] && kustutada[1]) kustutada[1] = false;
	  }
	  String asendus = "";
	  for (int i = 0; i < argumendid.length; i++) {
		  if (!kustutada[i]) {
			  if (asendus.compareTo("") != 0) asendus += Valem.DIS;
			  asendus += argumendid[i].getString();
		  }
	  }
	  // A parser failure is turned into the same message as in kaotaX.
	  try {
		  Valem uusValem = new Valem(valem.getString().substring(0,algus) + asendus + 
				  			    valem.getString().substring(lopp,valem.getString().length()));
		  return uusValem;
	  } catch (ParserException e) {
		  throw new TeisendusException("Valitud osavalemi(te) välja jätmisel tekiks olukord, "+
		  							   "kus kvantoriga seotud muutuja ei esineks valemis!", TeisendusException.TRANSERR);
	  }
  }



    
    /**
     * Commutativity for conjunction and disjunction: two members swap around the operator
     * character, and more members are reordered in KomDialog.
     */
    private static Valem kom(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException {
        if (((av.getAbsValem() instanceof Konjunktsioon) ||
        (av.getAbsValem() instanceof Disjunktsioon) ||
        (av.getAbsValem() instanceof Ekvivalents)) &&
        av.getSulud() == 0) {
            // An equivalence main operator gets an info message and null, the same result as a
            // cancelled dialog, so the formula stays unchanged.
            if (av.getAbsValem() instanceof Ekvivalents) {
                Messages.infoMsg(f, "Tehe " + String.valueOf('\u2295') + " võib olla konjunktsioon või disjunktsioon!");
                return null;
            }
            av.getPeatehteIndeksid();
            Valem [] args = av.getPeatehteArgumendid();
            String [] valemid = new String[args.length];
            for (int i=0; i<valemid.length;i++)
            valemid[i]=args[i].getString();
            String asendus = "";
            // The operator character is read from av's text at getIndeks, so the result reuses
            // exactly the main operator's symbol.
            if (args.length>2) {
                KomDialog kd = new KomDialog(f,valemid, av.getString().charAt(av.getIndeks()),
                "Määra osavalemite järjestus:");
                if (kd.getReturnStatus()==Seadistus.RET_CANCEL) return null;
                asendus = kd.getValem();
            } else
                asendus = (args[1].getString() +
                av.getString().charAt(av.getIndeks()) +
                args[0].getString());
            return new Valem(v.getString().substring(0,a) + asendus +
            v.getString().substring(l,v.getString().length()));
        } else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    /**
     * Idempotence: repeated conjuncts or disjuncts are dropped. Example: p∨p becomes p.
     */
    private static Valem eemaldaKorduvad(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException {
        if (((av.getAbsValem() instanceof Konjunktsioon) ||
        (av.getAbsValem() instanceof Disjunktsioon)) &&
        av.getSulud() == 0) {
            int [] peatehted = av.getPeatehteIndeksid();
            Valem [] args = av.getPeatehteArgumendid();
            // With two members, they must be equal as text, and the second one is dropped.
            if (args.length == 2 && args[0].getString().compareTo(args[1].getString()) != 0)
                  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            boolean [] kustutada = new boolean[args.length];
            // With more members, the user picks which to drop. Each pick must equal, as text, some
            // member that is not picked, so at least one copy of every text stays.
            if (args.length>2) {
                int [] algusIdx = new int[args.length];
                int [] loppIdx = new int[args.length];
                boolean [] sobiv = new boolean[args.length];
                for (int i = 0; i < args.length; i++) {
                    if (i == 0) algusIdx[i] = 0;
                    else algusIdx[i] = peatehted[i-1]+1;
                    if (i == args.length-1) loppIdx[i] = av.getString().length();
                    else loppIdx[i] = peatehted[i];
                    sobiv[i] = true;
                }
                ValiDialog vd = new ValiDialog(f, av.getString(), sobiv, algusIdx, loppIdx, "Valida välja jäetavad osavalemid:", false);
                if (vd.getReturnStatus() == Seadistus.RET_CANCEL) return null;
                kustutada = vd.getValitud();
                for (int i=0; i<args.length;i++) {
                    if (kustutada[i]) {
                        boolean leidub = false;
                        for(int j=0; j<args.length;j++) {
                            if (i!=j && !kustutada[j] && args[i].getString().compareTo(args[j].getString())==0) {
                                leidub = true;
                                break;
                            }
                        }
                        if (!leidub)
                        throw new TeisendusException("Osavalemit "+args[i].getString()+" ei saa antud reegli põhjal välja jätta!", TeisendusException.TRANSERR);
                    }
                }
            } else kustutada[1]=true;
            // Kept members are rejoined with the main operator character read from av's text.
            String asendus = "";
            for (int i=0; i<args.length; i++) {
                if (!kustutada[i] && asendus.compareTo("")!=0) {
                    asendus += av.getString().charAt(av.getIndeks());
                }
                if (!kustutada[i]) {
                    asendus += args[i].getString();
                }
            }
            return new Valem(v.getString().substring(0,a) + asendus +
            v.getString().substring(l,v.getString().length()));
        } else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    /**
     * A conjunction or disjunction that has a parenthesised member with the same operator is
     * regrouped.
     */
    private static Valem assots(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException {
        if (((av.getAbsValem() instanceof Konjunktsioon) ||
        (av.getAbsValem() instanceof Disjunktsioon) ||
        (av.getAbsValem() instanceof Ekvivalents)) &&
        av.getSulud() == 0) {
            if (av.getAbsValem() instanceof Ekvivalents) {
                Messages.infoMsg(f, "Tehe " + String.valueOf('\u2295') + " võib olla konjunktsioon või disjunktsioon!");
                return null;
            }
            // tehe is the main operator character. A member counts as having the same operator
            // when its type matches tehe ('&' for conjunction, Valem.DIS for disjunction) and it
            // is in exactly one pair.
            char tehe = av.getString().charAt(av.getIndeks());
            Valem [] argumendid = av.getPeatehteArgumendid();
            // vähemalt üks argument peab olema sulgudes sama tehtega alamvalem
            for (int i=0; i<argumendid.length;i++)
            if (argumendid[i].getSulud()==1 &&
            ((tehe == '&' && (argumendid[i].getAbsValem() instanceof Konjunktsioon)) ||
            (tehe == Valem.DIS && (argumendid[i].getAbsValem() instanceof Disjunktsioon))))
            break;
            else if (i==argumendid.length-1)
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            // The members are flattened by one level: same-operator members in one pair contribute
            // their own members, and others are kept whole.
            Vector liikmed = new Vector();
            for (int i = 0; i<argumendid.length; i++) {
                if (((tehe == '&' && (argumendid[i].getAbsValem() instanceof Konjunktsioon)) ||
                (tehe == Valem.DIS && (argumendid[i].getAbsValem() instanceof Disjunktsioon))) &&
                argumendid[i].getSulud()==1) {
                    Valem [] temp = argumendid[i].getPeatehteArgumendid();
                    for (int j=0; j<temp.length; j++)
                    liikmed.add(temp[j].getString());
                } else liikmed.add(argumendid[i].getString());
            }
            String  [] liikm = new String[liikmed.size()];
            for (int i=0; i<liikm.length; i++) liikm[i] = (String) liikmed.get(i);
            String asendus = "";
            // More than three flat members go to AssoDialog for the new grouping. With three, the
            // grouping flips: if the first member was the grouped one, the result groups the last
            // two, otherwise the first two. Example: (p&q)&r gives p&(q&r), and p&(q&r) gives
            // (p&q)&r.
            if (liikm.length > 3) {
                AssoDialog ad = new AssoDialog(f, liikm, tehe);
                if (ad.getReturnStatus()==Seadistus.RET_CANCEL) return null;
                asendus = ad.getValem();
            } else {
                // The first member counts as grouped when the character at its getIndeks is tehe
                // and it is in one pair.
                if (argumendid[0].getString().charAt(argumendid[0].getIndeks())==tehe && argumendid[0].getSulud()==1)
                asendus = liikm[0] + String.valueOf(tehe)+ String.valueOf('(') + liikm[1] +
                String.valueOf(tehe)+liikm[2] + String.valueOf(')');
                else
                asendus = String.valueOf('(') + liikm[0] + String.valueOf(tehe) +
                liikm[1] + String.valueOf(')') + String.valueOf(tehe) + liikm[2];
                
            }
            // A ParserException from the chosen grouping is reported as badly placed parentheses,
            // with SYNERR instead of TRANSERR.
            try {
                Valem uusValem =
                new Valem(v.getString().substring(0,a) + asendus +
                v.getString().substring(l,v.getString().length()));
                return uusValem;
            } catch (ParserException e) {
                throw new TeisendusException("Halvasti lisatud sulud!", TeisendusException.SYNERR);
            }
        } else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    /**
     * X is expanded into a disjunction over every row of a value table for the chosen variables.
     * Each row contributes X conjoined with each variable or its EIT form.
     */
    private static Valem lisaMuutuja1(Valem v, int a, int l, Valem av, Frame f, SortedCharSet m) throws TeisendusException {
        // The offered variables are the first getArv() characters of m.charlist.
        char [] muutujad = new char[m.getArv()];
        for(int i=0; i<muutujad.length;i++)
        muutujad[i] = m.charlist[i];
        int [] algusIdx = new int[muutujad.length];
        int [] loppIdx = new int[muutujad.length];
        boolean [] sobiv = new boolean[muutujad.length];
        String mString = "";
        // mString lists the variables separated by single spaces, so variable i spans [2i, 2i+1).
        // Example: for p and q it is "p q " with the ranges [0,1) and [2,3).
        for (int i = 0; i<muutujad.length; i++) {
            if (i==0) {
                algusIdx[i] = 0;
                loppIdx[i] = 1;
            } else {
                algusIdx[i] = algusIdx[i-1] + 2;
                loppIdx[i] = loppIdx[i-1] + 2;
            }
            mString+= String.valueOf(muutujad[i]) + " ";
            sobiv[i]=true;
        }
        ValiDialog vd = new ValiDialog(f, mString, sobiv, algusIdx, loppIdx, "Vali lisatavad muutujad:", false, 3, av.getString());
        if (vd.getReturnStatus() == Seadistus.RET_CANCEL) return null;
        boolean [] valikud=vd.getValitud();
        String valitudMuutujad = "";
        for (int i = 0; i < valikud.length; i++)
        if (valikud[i]) valitudMuutujad += String.valueOf(muutujad[i]);
        String asendus = "";
        // With no variable chosen, the subformula is put back unchanged, which still yields a new
        // Valem.
        if (valitudMuutujad.compareTo("")!=0) {
            char [] muut = valitudMuutujad.toCharArray();
            String uusX = av.getString();
            // Disjunctions, implications and equivalences without their own pair are wrapped
            // before '&' is appended to them; conjunctions and atom-like forms are not.
            if (av.getSulud()==0 &&
            ((av.getAbsValem() instanceof Disjunktsioon) ||
            (av.getAbsValem() instanceof Implikatsioon) ||
            (av.getAbsValem() instanceof Ekvivalents))) {
                uusX = String.valueOf('(') + uusX + String.valueOf(')');
            }
            VaartustusTabel vt = new VaartustusTabel();
            boolean [][] väärtustused = vt.genereeri(muut.length);
            // Each table row adds one conjunction: X, then '&' and each chosen variable, prefixed
            // with EIT where the row holds false. Rows are joined with DIS in table order.
            // Example: with one variable p and the rows true and false, the result is X&p DIS
            // X&EIT p.
            for (int i = 0; i < väärtustused.length; i++) {
                asendus+=uusX;
                for(int j=0; j<väärtustused[i].length; j++) {
                    asendus+= String.valueOf('&');
                    if (!väärtustused[i][j]) asendus += String.valueOf(Valem.EIT);
                    asendus += String.valueOf(muut[j]);
                }
                if(i!=väärtustused.length-1) asendus+= String.valueOf(Valem.DIS);
            }
            // The result is a disjunction with value 7, wrapped under a higher-ranked neighbour.
            int pri = 7;
            int priVasak = priVasak(v, a, av);
            int priParem = priParem(v, l, av);
            if (pri < priVasak || pri < priParem)
            asendus = String.valueOf('(') + asendus +
            String.valueOf(')');
        } else asendus = av.getString();
        return new Valem(v.getString().substring(0,a) + asendus +
        v.getString().substring(l,v.getString().length()));
    }
    
    /**
     * This reverses lisaMuutuja1. A disjunction of 2, 4 or 8 conjunctions that share their leading
     * conjuncts and end in 1, 2 or 3 literals covering all sign patterns is replaced by the shared
     * conjuncts.
     */
    private static Valem lisaMuutuja2(Valem v, int a, int l, Valem av) throws TeisendusException {
        if ((av.getAbsValem() instanceof Disjunktsioon) && av.getSulud()==0) {
            Valem [] args = av.getPeatehteArgumendid();
            // The member count fixes the number of literals: 2 members for 1, 4 for 2, 8 for 3.
            // Any other count is refused.
            int muutujaid = 0;
            if (args.length==2) muutujaid = 1;
            else if (args.length==4) muutujaid = 2;
            else if (args.length==8) muutujaid = 3;
            else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            Valem[][] alamArgs = new Valem[args.length][];
            // kontrollime, kas alamargumentide k.a viimased, mis on muutujad, arv on võrdne
            int pikkus = 0;
            for (int i=0; i<args.length; i++) {
                if (!(args[i].getAbsValem() instanceof Konjunktsioon) || args[i].getSulud()!=0)
                throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
                alamArgs[i] = args[i].getPeatehteArgumendid();
                // Every conjunction needs at least one conjunct besides the literals, and all
                // conjunctions must have the same length.
                if (muutujaid >= alamArgs[i].length)
                throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
                if (i==0) pikkus = alamArgs[i].length;
                else if (pikkus != alamArgs[i].length)
                throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            }
            // kontrolli checks the signs of the trailing literals. The loop after it checks that
            // the leading conjuncts are equal as text across members.
            int test = kontrolli(alamArgs, muutujaid);
            if (test == -1)
            throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            for (int i = 1; i< alamArgs.length; i++)
                for (int j = 0; j<alamArgs[i].length-muutujaid; j++)
                if (alamArgs[i][j].getString().compareTo(
                alamArgs[0][j].getString()) != 0 )
                throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            // The shared conjuncts of the first member are rejoined with '&'. Example: X&p DIS
            // X&EIT p gives X.
            String asendus="";
            int argumente = 0;
            for (int i = 0; i<alamArgs[0].length-muutujaid; i++) {
                if (i > 0)
                asendus += String.valueOf('&');
                asendus += alamArgs[0][i].getString();
                argumente += 1;
            }
            return new Valem(v.getString().substring(0,a) + asendus +
            v.getString().substring(l,v.getString().length()));
        } else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    /**
     * A quantified formula is replaced by its dual form: the quantifier is swapped for the other
     * one, and EIT is put before it and before the body.
     */
    private static Valem kvantorid(Valem v, int a, int l, Valem av) throws TeisendusException {
        if (((av.getAbsValem() instanceof Yldisus) ||
        (av.getAbsValem() instanceof Olemasolu))
        && av.getSulud() <= 0) {
            String aKvan;
            if (av.getAbsValem() instanceof Yldisus)
            aKvan = String.valueOf(Valem.OLE);
            else aKvan = String.valueOf(Valem.YLD);
            // The result is EIT, the other quantifier, the variable at index 1 of av's text, EIT,
            // and the text from index 2 on. So av must start with its quantifier and a
            // one-character variable. Example: YLD x P becomes EIT OLE x EIT P.
            Valem uusValem = new Valem(v.getString().substring(0,a) + String.valueOf(Valem.EIT)
            + aKvan + av.getString().substring(1,2) + String.valueOf(Valem.EIT) +
            av.getString().substring(2,av.getString().length()) +
            v.getString().substring(l,v.getString().length()));
            return uusValem;
        } else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    /**
     * A shared quantifier is pulled out of a conjunction of YLD formulas or a disjunction of OLE
     * formulas, all binding the same variable.
     */
    private static Valem kvanMolemasValja(Valem v, int a, int l, Valem av) throws TeisendusException {
        if ((av.getAbsValem() instanceof Konjunktsioon)
        || (av.getAbsValem() instanceof Disjunktsioon))
        if (av.getSulud() > 0)
        throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
        else {
            boolean kon = av.getAbsValem() instanceof Konjunktsioon;
            Valem [] args = av.getPeatehteArgumendid();
            char seotudMuutuja='?';
            // Every member must be an unparenthesised formula of the matching quantifier type. Its
            // variable is read at index 1, and all members must have the same character there.
            for (int i=0; i<args.length;i++)
            if (kon && !(args[i].getAbsValem() instanceof Yldisus)
            || !kon && !(args[i].getAbsValem() instanceof Olemasolu)
            || args[i].getSulud() !=0 )
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
            else {
                if (i==0) seotudMuutuja = args[i].getString().charAt(1);
                else if (args[i].getString().charAt(1) != seotudMuutuja) {
                    throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
                }
            }
            String kvan, tehe;
            if (kon){
                kvan = String.valueOf(Valem.YLD);
                tehe = String.valueOf('&');
            } else {
                kvan = String.valueOf(Valem.OLE);
                tehe = String.valueOf(Valem.DIS);
            }
            String asendus = "";
            // getParem of a quantified member gives its body. The bodies are joined with '&' or
            // DIS and put in a pair after the quantifier and variable. Example: YLD x P KON YLD x
            // Q gives YLD x(P&Q).
            for (int i=0; i<args.length; i++) {
                if (asendus.compareTo("") != 0) {
                    asendus += tehe;
                }
                asendus += args[i].getParem().getString();
            }
            asendus = kvan + seotudMuutuja + String.valueOf('(') +
            asendus + String.valueOf(')');
            return new Valem(v.getString().substring(0,a) + asendus +
            v.getString().substring(l,v.getString().length()));
        }
        // This is reached only when the main operator is neither a conjunction nor a disjunction.
        throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
    }
    
    
    
    // kvantori toomine sulgude ette konjunktsioonis, disjunktsioonis
    // või implikatsiooni paremas liikmes
    private static Valem kvanYhesValja(Valem v, int a,int l,Valem av,Frame f)
    throws TeisendusException {
        if ((!(av.getAbsValem() instanceof Konjunktsioon)) && (!(av.getAbsValem() 
        instanceof Disjunktsioon)) && (!(av.getAbsValem() instanceof Implikatsioon)) || av.getSulud()!=0)
            throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            	"rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
        // implikatsiooni juht: parema liikme peatehe peab olema kvantor
        if (av.getAbsValem() instanceof Implikatsioon) {
                // For an implication, the right member must be an unparenthesised quantified
                // formula. Its variable is the character after the quantifier at getIndeks.
                Valem p=av.getParem();
                if ((!(p.getAbsValem() instanceof Yldisus))&& (!(p.getAbsValem() instanceof Olemasolu)) || 
                p.getSulud()!=0) 
                    throw new TeisendusException("Teisendatav alamvalem pole "+
                    "reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
                // kvantoriga seotud muutuja ei tohi esineda vasakus liikmes
				char seotudMuutuja=p.getString().charAt(p.getIndeks()+1); 
				// The test is textual: any occurrence of that character in the left member's text
				// makes the rule refuse.
				String temp=av.getVasak().getString();
				if (temp.indexOf(seotudMuutuja)!=-1) {
					throw new TeisendusException("Teisendatav alamvalem pole "+
					"reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
					}
				String kvan;
				if (p.getAbsValem() instanceof Yldisus) kvan=String.valueOf(Valem.YLD);
				else kvan=String.valueOf(Valem.OLE);
                // The result is the quantifier, its variable, and (A IMP body). Example: A IMP YLD
                // x P gives YLD x(A IMP P).
                String asendus=kvan+seotudMuutuja+String.valueOf('(')+
                av.getVasak().getString()+String.valueOf(Valem.IMP)+
                p.getParem().getString()+String.valueOf(')');
                return new Valem(v.getString().substring(0,a)+asendus+v.getString().
                substring(l,v.getString().length()));    
        } 
        // sobivad on kvantoriga argumendid, mille seotud muutuja
        // teistes argumentides ei esine
        Valem[] args=av.getPeatehteArgumendid();
        int[] peatehted=av.getPeatehteIndeksid();
		boolean[] sobiv=new boolean[args.length];
		// A member is suitable when it is an unparenthesised quantified formula whose variable
		// character occurs in no other member's text.
		for (int i=0;i<args.length; i++) {
		    sobiv[i]=true;
		    if (((args[i].getAbsValem() instanceof Yldisus) || (args[i].getAbsValem() instanceof Olemasolu))&&
		    (args[i].getSulud()==0)) {
		        char seotudMuutuja=args[i].getString().charAt(args[i].getIndeks()+1);
		        for (int j=0; j<args.length; j++)
		            if ((j!=i) && (args[j].getString().indexOf(seotudMuutuja)!=-1)) {
		                sobiv[i]=false;
		                break;
		            }
		    } else sobiv[i]=false;
		}
		int rakendusIndeks=0;
		// With two members, the suitable one is used, and the dialog appears only if both are
		// suitable. With any other count the dialog always appears, and the choice is checked
		// below.
		if (args.length==2 && !sobiv[0] && !sobiv[1])
		    throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
		else if (args.length!=2 || sobiv[0] && sobiv[1]) {
		    int[] algusIdx=new int[args.length];
		    int[] loppIdx=new int[args.length];
		    boolean[] koik=new boolean[args.length];
		    for (int i=0; i<args.length; i++) {
		           if (i==0) algusIdx[i]=0;
		           else algusIdx[i]=peatehted[i-1]+1;
		           if (i==args.length-1) loppIdx[i]=av.getString().length();
		           else loppIdx[i]=peatehted[i];
		           koik[i]=true;
		    }
		    ValiDialog vd=new ValiDialog(f,av.getString(),koik,algusIdx,loppIdx, 
    		"Milline on reegli rakendamise mõttes kvantoriga valem?",true);
		    if (vd.getReturnStatus()==Seadistus.RET_CANCEL) return null;
		    rakendusIndeks=vd.getIndeks();
		} else { 
		    if (sobiv[1]) rakendusIndeks=1;
		    else rakendusIndeks=0;
		} 
		// This guards the dialog choice, which may be any member.
		if (!sobiv[rakendusIndeks]) throw new TeisendusException("Valitud " +
			"osavalemist ei ole võimalik kvantorit sulgude ette tuua!",TeisendusException.TRANSERR);
			
		// hakkab üles ehitama asendust
		String asendus="";
		char tehe='&';
		if (av.getAbsValem() instanceof Disjunktsioon) tehe=Valem.DIS;
		// The chosen member contributes its body and the others stay whole, joined by '&' or DIS.
		// The whole is then put under the chosen quantifier and variable. Example: P KON YLD x Q,
		// with x not in P, gives YLD x(P&Q).
		for (int i=0; i<args.length; i++) {
		    if (asendus.compareTo("")!=0) asendus+=String.valueOf(tehe);
		    if (i==rakendusIndeks) asendus+=args[i].getParem().getString();
		    else asendus+=args[i].getString();
		}
		// siia kohale on vaja kvantor paika panna
		String kvan;
		if (args[rakendusIndeks].getAbsValem() instanceof Yldisus) 
		    kvan=String.valueOf(Valem.YLD);
		else kvan=String.valueOf(Valem.OLE);
		asendus=kvan+args[rakendusIndeks].getString().charAt(args[rakendusIndeks].getIndeks()+1)+String.valueOf('(')+
		asendus+String.valueOf(')');
				
		return new Valem(v.getString().substring(0,a)+asendus+v.getString().substring(l,v.getString().length()));			
    }
    
    // kvantori toomine implikatsiooni eesliikmest välja vastupidise kvantorina:
    // (∀x p)⊃q = ∃x(p⊃q), (∃x p)⊃q = ∀x(p⊃q)
    private static Valem impValja(Valem v, int a, int l, Valem av) 
    throws TeisendusException {
        if ((av.getAbsValem() instanceof Implikatsioon)&&((av.getSulud()==0)))  {
            Valem vasak=av.getVasak();
            if (((vasak.getAbsValem() instanceof Olemasolu)||(vasak.getAbsValem() 
            instanceof Yldisus))&&(vasak.getSulud()==0)) {
                // kvantoriga seotud muutuja ei tohi esineda paremas liikmes
				char seotudMuutuja=vasak.getString().charAt(vasak.getIndeks()+1); 
				// The bound variable must not occur anywhere in the right member's text.
				String temp=av.getParem().getString();
				if (temp.indexOf(seotudMuutuja)!=-1) {
					throw new TeisendusException("Teisendatav alamvalem pole "+
					"reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
					}
				String uusKvan;
				if (vasak.getAbsValem() instanceof Yldisus) uusKvan=String.valueOf(Valem.OLE);
				else uusKvan=String.valueOf(Valem.YLD);
                // The quantifier type flips. The result is the new quantifier, the variable, then
                // (body IMP right member).
                String asendus=uusKvan+seotudMuutuja+String.valueOf('(')+
                vasak.getParem().getString()+String.valueOf(Valem.IMP)+
                av.getParem().getString()+String.valueOf(')');
                return new Valem(v.getString().substring(0,a)+asendus+
                v.getString().substring(l,v.getString().length()));  
            } else throw new TeisendusException("Teisendatav alamvalem pole "+
            "reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
        }
        else throw new TeisendusException("Teisendatav alamvalem pole "+
        "reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
    }
    
    // Indiviidmuutuja ümbernimetamise meetod
    private static Valem nimetaYmber(Valem v, int a, int l, Valem av, Frame f) 
    throws TeisendusException{
        if ((!(av.getAbsValem() instanceof Yldisus)) && (!(av.getAbsValem() instanceof Olemasolu)) || 
        (av.getSulud()!=0))
            throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
        // indiviidmuutuja valimise dialoogi tekitamine
        int[] algusIdx=new int[Valem.IMUUTUJAD.length];
        int[] loppIdx=new int[Valem.IMUUTUJAD.length];
        boolean[] sobiv=new boolean[Valem.IMUUTUJAD.length];
        String valikud="";
        // The dialog text is the IMUUTUJAD characters with no separators, so character i spans [i,
        // i+1).
        for (int i=0; i<Valem.IMUUTUJAD.length; i++) {
            sobiv[i]=true;
            algusIdx[i]=valikud.length();
            valikud+=Valem.IMUUTUJAD[i];
            loppIdx[i]=algusIdx[i]+1;
        }
        ValiDialog vd=new ValiDialog(f,valikud,sobiv,algusIdx,loppIdx,
        "Vali uus indiviidmuutuja:",true);
        if (vd.getReturnStatus()==Seadistus.RET_CANCEL) return null;
        char uusMuutuja=Valem.IMUUTUJAD[vd.getIndeks()];
        // vanaMuutuja is the character just after the quantifier at getIndeks.
        char vanaMuutuja=av.getString().charAt(av.getIndeks()+1);
        // A new variable already present in the body is refused unless it equals the old one,
        // since renaming would merge two different variables.
        if ((uusMuutuja!=vanaMuutuja)&&(av.getParem().getString().indexOf(uusMuutuja)!=-1))
            throw new TeisendusException("Indiviidmuutuja "+String.valueOf(uusMuutuja)+
            " esineb juba kvantori mõjupiirkonnas!", TeisendusException.SYNERR);
        // teen asendamise stringi tasemel
        char[] tykid=av.getString().toCharArray();
        // Every occurrence of the old character in av's text is replaced, including the one after
        // the quantifier and without regard to nested bindings; the parser then judges the result.
        String asendus="";
        for (int i=0; i<tykid.length; i++)
            if (tykid[i]==vanaMuutuja) asendus+=String.valueOf(uusMuutuja);
            else asendus+=String.valueOf(tykid[i]);
        // A ParserException is reported, with SYNERR, as the new variable being free elsewhere in
        // the formula or already bound in this context.
        try {
            Valem uusValem=new Valem(v.getString().substring(0,a)+asendus+v.getString().substring(l,v.getString().length()));
            return uusValem;
        } catch (ParserException e) {
            throw new TeisendusException("Indiviidmuutuja "+String.valueOf(uusMuutuja)+
            " esineb valemis vabalt või on antud kontekstis juba kvantoriga seotud!", TeisendusException.SYNERR);
        }

    }

    // Kvantorite järjekorra muutmine
    private static Valem kvantorKom(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException {
        if ((!(av.getAbsValem() instanceof Yldisus)) && (!(av.getAbsValem() instanceof Olemasolu)) || 
        (av.getSulud()!=0))
            throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
        // peab esimesel sümbolil olema kvantor
        char kvantor;
        if (av.getAbsValem() instanceof Yldisus) kvantor=Valem.YLD;
        else kvantor=Valem.OLE;
        // loeb algusest järjestikused sama tüüpi kvantorid koos muutujaga
        int i;
        // The loop advances two characters per same-kind quantifier, the symbol and its variable,
        // so i ends at twice the number of leading quantifiers of that kind. Example: YLD x YLD y
        // P gives i = 4.
        for (i=0; i<av.getString().length(); i++) {
            if (av.getString().charAt(i)==kvantor) i++;
            else break;
        }
        // Fewer than two leading quantifiers of that kind leaves nothing to reorder.
        if (i<4) throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
        // on vähemalt kaks kvantorit
        int[] jarjekord=new int[i/2];
        int[] algusIdx=new int[i/2];
        int[] loppIdx=new int[i/2];
        int idx=0;
        // Quantifier k spans [2k, 2k+2) in av's text.
        for (int j=0; j<i; j++, j++) {
            algusIdx[idx]=j;
            loppIdx[idx]=j+2;
            idx++;
        }
        String asendus="";
        // Three or more quantifiers are reordered in KomDialog; two are simply swapped.
        if (i>4) {
            // dialoogi tekitamine jne
            KomDialog kd=new KomDialog(f, av.getString(),algusIdx,loppIdx, 
            "Määra kvantorite järjestus:");
            if (kd.getReturnStatus()==Seadistus.RET_CANCEL) return null;
            asendus=kd.getValem();
        } else {
            // kahe kvantori korral vahetatakse need omavahel
            jarjekord[0]=1;
            jarjekord[1]=0;
            // The swapped prefix comes first, then the rest from offset i. Example: YLD x YLD y P
            // becomes YLD y YLD x P.
            asendus+=av.getString().substring(algusIdx[jarjekord[0]], loppIdx[jarjekord[0]]);
            asendus+=av.getString().substring(algusIdx[jarjekord[1]], loppIdx[jarjekord[1]]);
            asendus+=av.getString().substring(i, av.getString().length());
        }
        
        return new Valem(v.getString().substring(0,a)+asendus+v.getString().substring(l,v.getString().length())); 
    }

    // Distributiivsus 1. p∨(q&r) = (p∨q)&(p∨r)
    private static Valem disDistrib1(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException {
        if ((!(av.getAbsValem() instanceof Disjunktsioon)) ||  av.getSulud()!=0)
            throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
        // disjunktsioon, millel on vähemalt üks argument konjunktsioon
        Valem[] args=av.getPeatehteArgumendid();
        int[] peatehted=av.getPeatehteIndeksid();
		int[] algusIdx=new int[args.length];
		int[] loppIdx=new int[args.length];
		boolean[] sobiv=new boolean[args.length];
		int sobivaid=0;
		int rakendusIndeks=0;
		// Candidates are unparenthesised conjunction members. The first is the default, and the
		// dialog chooses among several.
		for (int i=0; i<args.length; i++) {
		    if (i==0) algusIdx[i]=0;
		    else algusIdx[i]=peatehted[i-1]+1;
		    if (i==args.length-1) loppIdx[i]=av.getString().length();
		    else loppIdx[i]=peatehted[i];
		    if ((args[i].getAbsValem() instanceof Konjunktsioon)&&(args[i].getSulud()==0)) { 
		        sobivaid++;
		        if (sobivaid==1) rakendusIndeks=i;
		        sobiv[i]=true; 
		    } else sobiv[i]=false;
		}	
		if (sobivaid==0) throw new TeisendusException("Teisendatav alamvalem " +
		"pole reegli rakendamiseks vajalikul kujul!",TeisendusException.TRANSERR);
		if (sobivaid>1) {
		    // milline osavalem lahti korrutada?
            ValiDialog vd=new ValiDialog(f, av.getString(), sobiv,algusIdx,loppIdx, "Milline osavalem lahti korrutada?", true);
		    if (vd.getReturnStatus()==Seadistus.RET_CANCEL) return null;
		    rakendusIndeks=vd.getIndeks();
		} 
		// vasak ja parem
		String vasak="";
		// vasak and parem rejoin the disjuncts before and after the chosen one with DIS; either
		// may be empty.
		for (int i=0; i<rakendusIndeks; i++) {
		    if (i>0) vasak+=String.valueOf(Valem.DIS);
		    vasak+=args[i].getString();
		}
		String parem="";
		for (int i=rakendusIndeks+1; i<args.length; i++) {
		    if (i>rakendusIndeks+1) parem+=String.valueOf(Valem.DIS);
		    parem+=args[i].getString();
		}
		Valem[] liikmed=args[rakendusIndeks].getPeatehteArgumendid();
		String asendus="";
		// Each conjunct q becomes (vasak DIS q DIS parem) in its own pair, and these are joined
		// with '&'. Example: p∨q&r gives (p∨q)&(p∨r).
		for (int i=0; i<liikmed.length; i++) {
		    if (asendus.compareTo("")!=0) asendus+=String.valueOf('&');
		    // lisatakse paar sulge
		    asendus+=String.valueOf('(');
		    if (vasak.compareTo("")!=0) asendus+=vasak+String.valueOf(Valem.DIS);
		    asendus+=liikmed[i].getString();
		    if (parem.compareTo("")!=0) asendus+=String.valueOf(Valem.DIS)+parem;
		    asendus+=String.valueOf(')');
		}
		// No neighbour check is made, since every factor is already in its own pair.
		return new Valem(v.getString().substring(0,a)+asendus+v.getString().substring(l,v.getString().length()));    		
    }
    
    // Distributiivsus 2. 
    // (X∨p)&(X∨q) = X∨(p&q), kus X on valitud ühised osavalemid
    private static Valem disDistrib2(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException {
        if ((!(av.getAbsValem() instanceof Konjunktsioon)) ||  av.getSulud()!=0)
            throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
        Valem[] args=av.getPeatehteArgumendid();
        // iga argument peab olema disjunktsioon, ka suludes
        for (int i=0; i<args.length; i++) {
            // Every conjunct must be a disjunction in exactly one pair.
            if ((!(args[i].getAbsValem() instanceof Disjunktsioon)) || 
            (args[i].getSulud()!=1)) throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
        }
        // leiame, mitu liiget igas argumendis on
        Valem[][] alamArgs=new Valem[args.length][];
        for (int i=0; i<args.length; i++) alamArgs[i]=args[i].getPeatehteArgumendid();
        // valikudialoog esimese argumendi osavalemitest
        int[] algusIdx=new int[alamArgs[0].length];
        int[] loppIdx=new int[alamArgs[0].length];
        boolean[] sobib=new boolean[alamArgs[0].length];
        int[] peatehted=args[0].getPeatehteIndeksid();
        // The member ranges skip the first conjunct's opening and closing characters: the first
        // range starts at 1 and the last ends one before the conjunct's end. Because the first
        // conjunct starts at offset 0, these offsets also hold in av's text shown in the dialog.
        for (int i=0; i<alamArgs[0].length; i++) {
            if (i==0) algusIdx[i]=1;
            else algusIdx[i]=peatehted[i-1]+1;
            if (i==alamArgs[0].length-1) loppIdx[i]=args[0].getString().length()-1;
            else loppIdx[i]=peatehted[i];
            sobib[i]=true;   
        }
        ValiDialog vd=new ValiDialog(f, av.getString(), sobib,algusIdx,loppIdx, 
    	"Vali osavalemid, mis moodustavad reegli mõttes osa X:", false);
        if (vd.getReturnStatus()==Seadistus.RET_CANCEL) return null;
        // As in konDistrib2, a selection as long as any conjunct is refused, and each chosen text
        // must appear among every conjunct's members.
        boolean[] valitud=vd.getValitud();
        Vector vec=new Vector<String>();
        for (int i=0; i<valitud.length; i++)
            if (valitud[i]) vec.add(alamArgs[0][i].getString());
        // valitud osavalemeid peab olema vähem kui igas argumendis liikmeid
        for (int i=0; i<alamArgs.length; i++)
            if (vec.size()>=alamArgs[i].length)  
                throw new TeisendusException("Halvasti valitud osavalemid!", TeisendusException.TRANSERR);
        // iga valitud osavalem peab leiduma igas argumendis
        for (int i=0; i<vec.size(); i++) {
            for (int j=0; j<alamArgs.length; j++) {
                boolean[] pos=new boolean[alamArgs[j].length];
                for (int t=0; t<pos.length;t++) pos[i]=false;
                // kontrolli antud argumendis iga komponenti
                boolean leidub=false;
                for (int k=0; k<alamArgs[j].length; k++) {
                    if (((String) vec.get(i)).compareTo(alamArgs[j][k].getString())==0) {
                        if (!pos[k])  {
                            leidub=true;
                            pos[k]=true;
                            break;
                        }
                    }
                }
                if (!leidub) {
                    // veateade ainsuses või mitmuses
                    if (vec.size()>=2) throw new TeisendusException("Valitud "+
                    "osavalemeid ei ole võimalik ette tuua!", TeisendusException.TRANSERR);
                    else throw new TeisendusException("Valitud "+
                    "osavalemit ei ole võimalik ette tuua!", TeisendusException.TRANSERR);   
                } 
            }
        }
        // tekitan asendusvalemi. kõigepealt tuleb koostada omavahel kombineeritavad suluavaldised
        String asendus="";
        for (int i=0; i<alamArgs.length; i++) {
            String osa="";
            // kas osas on rohkem kui üks liige
            boolean dis=false;
            for (int j=0; j<alamArgs[i].length; j++) {
                // Chosen texts are dropped from each conjunct up to as many times as they were
                // chosen, and later repeats stay. A remainder with more than one member is
                // wrapped, because it is a disjunction inside a conjunction.
                if (vec.contains(alamArgs[i][j].getString())) {
                    // valitud osavalem jääb alles vaid siis, kui ta esineb argumendis rohkem kordi kui valikus
                    int inVec=0;
                    for (int k=0; k<vec.size(); k++)
                        if (((String) vec.get(k)).compareTo(alamArgs[i][j].getString())==0) inVec++; 
                    int inOsa=0;
                    for (int k=0; k<j; k++)
                        if (alamArgs[i][k].getString().compareTo(alamArgs[i][j].getString())==0) inOsa++;   
                    if (inOsa>=inVec) {
                        if (osa.compareTo("")!=0) {
                            osa+=String.valueOf(Valem.DIS);
                            dis=true;
                        }
                        osa+=alamArgs[i][j].getString();
                    }
                } else {
                    if (osa.compareTo("")!=0) {
                        osa+=String.valueOf(Valem.DIS);
                        dis=true;
                    }
                    osa+=alamArgs[i][j].getString();
                }   
            }
            if (osa.compareTo("")!=0) {
                if (dis) osa=String.valueOf('(')+osa+String.valueOf(')');
                if (asendus.compareTo("")!=0) asendus+=String.valueOf('&');
                asendus+=osa;
            }
        }
        // tekita prefiks valitud osavalemitest, omavahel disjunkteeritult
        String prefiks="";
        for (int i=0; i<vec.size(); i++) {
            if (prefiks.compareTo("")!=0) prefiks+=String.valueOf(Valem.DIS);
            prefiks+=(String) vec.get(i);
        }
        // X, joined with DIS, goes in front. Example: (p∨q)&(p∨r) with X = p gives the remainders
        // q and r and the result p DIS q&r.
        if (asendus.compareTo("")!=0) asendus=prefiks+String.valueOf(Valem.DIS)+asendus;
        else asendus=prefiks;
        // ümbritsevate tehete prioriteedi järgi lisatakse vajadusel sulud
        int pri=7;
        // The result is a disjunction with value 7 and takes a pair under a higher-ranked
        // neighbour.
        int priVasak=priVasak(v,a,av);
        int priParem=priParem(v,l,av);
        if (pri<priVasak || pri<priParem) asendus=String.valueOf('(')+asendus+String.valueOf(')');
        return new Valem(v.getString().substring(0,a)+asendus+v.getString().substring(l,v.getString().length())); 
    }

	/**
	 * This is the dual of kaotaX for conjunctions: a conjunct that is a parenthesised disjunction
	 * holding some member and its negation is dropped. Example: p&(q∨¬q) becomes p.
	 */
	private static Valem kaotaX1(Valem v, int algus, int lopp, Valem av, Frame f) throws TeisendusException
	{
		//pole vajalikul kujul
		if(av.getAbsValem() instanceof Konjunktsioon == false || av.getSulud() != 0)
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);

		Valem [] argumendid = av.getPeatehteArgumendid();
		int [] peatehted = av.getPeatehteIndeksid();

		boolean [] sobiv = new boolean [argumendid.length];
		int [] algusIdx = new int [argumendid.length];
		int [] loppIdx = new int [argumendid.length];
		int voimalikKustutada=0;

		for (int i=0;i<argumendid.length;i++)
		{
			//märgistamine
			if (i==0)
				algusIdx [i]=0;
			else
				algusIdx [i]=peatehted [i-1]+1;

			if (i==argumendid.length-1)
				loppIdx [i]=av.getString().length();
			else
				loppIdx [i]=peatehted [i];

			//check
			if (argumendid [i].getAbsValem() instanceof Disjunktsioon && argumendid [i].getSulud()==1)
			{
				Valem [] alamArgumendid = argumendid [i].getPeatehteArgumendid();
				boolean match=false;

				// The label lets the first matching pair leave both loops at once.
				v1:
				for (int j=0;j<alamArgumendid.length-1;j++)
				{
					for (int k=j+1;k<alamArgumendid.length;k++)
					{
						if	   ((alamArgumendid [j].getAbsValem() instanceof Eitus && alamArgumendid [j].getSulud()==0)
								&& (alamArgumendid [j].getParem().getString().compareTo(alamArgumendid [k].getString())==0))
						{
							match=true;
							voimalikKustutada++;
							break v1;
						}
						else if	((alamArgumendid [k].getAbsValem() instanceof Eitus && alamArgumendid [k].getSulud()==0)
								&& (alamArgumendid [k].getParem().getString().compareTo(alamArgumendid [j].getString())==0))
						{
							match=true;
							voimalikKustutada++;
							break v1;
						}
					}
				}
				sobiv [i]=match;
			}
			else
				sobiv [i]=false;
		}

		//kui polnud ühtegi valemit, millest saab kustutada midagi, aga olid ainult kaks liidetavat
		if (voimalikKustutada==0 && argumendid.length==2)
		{
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
		}

		// With more than two conjuncts, every member is offered, and unsuitable picks or dropping
		// all members are refused. With two, the rule was refused above if neither fits; if both
		// fit, only the first is dropped.
		if (argumendid.length>2)
		{
			boolean [] koik = new boolean [argumendid.length];
			for (int i=0;i<koik.length;i++)
				koik [i]=true;

			ValiDialog vd = new ValiDialog (f, av.getString(), koik,
					algusIdx, loppIdx,
					"Millised osavalemid jätta reegli põhjal välja?", false);

			if (vd.getReturnStatus()==Seadistus.RET_CANCEL)
				return null;
			boolean [] rakendusIndeksid=vd.getValitud();
			int kustutatuid=0;

			for (int i=0;i<rakendusIndeksid.length;i++)
			{
				if (!sobiv [i] && rakendusIndeksid [i]==true)
					throw new TeisendusException("Osavalemit "+argumendid [i].getString()+" ei saa reegli põhjal välja jätta!", TeisendusException.TRANSERR);
				else if (rakendusIndeksid [i]==true)
					kustutatuid++;
			}

			if (kustutatuid==argumendid.length)
				throw new TeisendusException("Kõiki liikmeid ei saa reegli põhjal välja jätta!", TeisendusException.TRANSERR);

			sobiv = rakendusIndeksid;
		}
		else //kaks liidetavat
		{
			//kui mõlemad sobivad, saab kustutada ainult ühe
			if (sobiv [0] && sobiv [1])
				sobiv [1]=false;
		}

		//loop ülejäänud osad
		String asendus="";
		// Kept conjuncts are rejoined with '&' as written.
		for (int i=0;i<sobiv.length;i++)
		{
			if (sobiv [i]==false)
			{
				if (asendus.compareTo("")!=0)
				{
					asendus+='&';
				}
				asendus+=argumendid[i].getString();
			}
		}

		// kui oldi kaotamas kvantoriga seotud muutuja
		try
		{
			// A ParserException is reported as in kaotaX.
			Valem uusValem = new Valem (v.getString().substring (0, algus) +
					asendus +
					v.getString().substring (lopp, v.getString().length()));
			return uusValem;
		}
		catch (ParserException e)
		{
			throw new TeisendusException("Valitud osavalemi(te) välja jätmisel tekiks olukord, kus kvantoriga seotud muutuja ei esineks valemis!", TeisendusException.TRANSERR);
		}
	}

	/**
	 * Absorption for conjunctions: a conjunct that is a parenthesised disjunction containing
	 * another conjunct as consecutive disjuncts is dropped. Example: p&(p∨q) becomes p.
	 */
	private static Valem kaotaY1(Valem v, int algus, int lopp, Valem av, Frame f) throws TeisendusException
	{
		//check
		if(av.getAbsValem() instanceof Konjunktsioon == false || av.getSulud() != 0)
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);

		//valem oli õigel kujul
		Valem [] argumendid = av.getPeatehteArgumendid();
		int [] peatehted = av.getPeatehteIndeksid();
		int [] algusIdx  = new int [argumendid.length];
		int [] loppIdx   = new int [argumendid.length];

		//kõigepealt loome märgistused
		for (int i=0;i<argumendid.length;i++)
		{
			//märgistamine
			if (i==0)
				algusIdx [i]=0;
			else
				algusIdx [i]=peatehted [i-1]+1;

			if (i==argumendid.length-1)
				loppIdx [i]=av.getString().length();
			else
				loppIdx [i]=peatehted [i];
		}

		boolean [] kustutada = new boolean [argumendid.length];

		//kontrollime iga liidetavat eraldi
		for (int i=0;i<argumendid.length;i++)
		{
			//kontrollime, kas tegemist on disjunktsiooniga (sulgudega)
			if (argumendid [i].getAbsValem() instanceof Disjunktsioon && argumendid [i].getSulud()==1)
			{
				//tähistame, kas vastav alamvalem sisaldub teistes liidetavates
				boolean sisaldub=false; //eeldame, et pole
				Valem [] alamArgumendid = argumendid [i].getPeatehteArgumendid();
				v1:
				for (int j=0;j<argumendid.length;j++)
				{ //kontrollime, kas alamliikmete jada on osa kusagil teises liidetavas
					if (j!=i)
					{
						int pikkus;
						// A conjunct that is a parenthesised disjunction spans its disjunct count;
						// any other conjunct spans 1.
						if (argumendid [j].getAbsValem() instanceof Disjunktsioon && argumendid [j].getSulud()==1)
							pikkus=argumendid [j].getPeatehteArgumendid().length;
						else
							pikkus=1;

						if (pikkus>alamArgumendid.length)
							continue v1;

						for (int k=0;k<alamArgumendid.length-pikkus+1;k++)
						{
							//selle jada panemine kokku
							String temp="";
							for (int m=k;m<k+pikkus;m++)
							{
								if (temp.compareTo("")!=0)
									temp+=Valem.DIS;
								temp+=alamArgumendid [m].getString();
							}
							// A window of several disjuncts is wrapped before comparing, because
							// the text of a disjunction conjunct includes its pair. Example: in
							// (p∨q)&(p∨q∨r), the window p∨q becomes (p∨q) and matches, so (p∨q∨r)
							// is dropped.
							if (pikkus>1)
								temp='('+temp+')';
							//võrdlemine
							if (temp.compareTo(argumendid [j].getString())==0)
							{
								sisaldub=true;
								break;
							}
						}
					}
					kustutada [i]=sisaldub;
					if (kustutada [i]) //kui sisaldub
						break; //pole vaja edasi kontrollida
				}
			}
			else
				kustutada [i]=false;
		}

		//kui liidetavaid oli ainult kaks, siis saab kustutada ainult selgelt vastava
		if (argumendid.length<=2 && !kustutada [0] && !kustutada [1])
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
		else if (argumendid.length>2) //kui liidetavaid oli rohkem, las kasutaja otsustab, mis jätta
		{
			// With more than two conjuncts the user picks. Each pick must be absorbable and must
			// contain some conjunct that is not picked.
			boolean [] koik = new boolean [argumendid.length];
			for (int i=0;i<koik.length;i++)
				koik [i]=true;

			ValiDialog vd = new ValiDialog (f, av.getString(), koik,
					algusIdx, loppIdx,
					"Vali välja jäetavad osavalemid:", false);

			//kui kasutaja tahab välja tulla
			if (vd.getReturnStatus()==Seadistus.RET_CANCEL)
				return null;
			//kontrollime, kas rakenduvad kõik märgitud liidetavad
			boolean [] rakendusIndeksid=vd.getValitud();

			for (int i=0;i<rakendusIndeksid.length;i++)
			{
				if (rakendusIndeksid [i] && !kustutada [i])
					throw new TeisendusException("Osavalemit "+argumendid [i].getString()+" ei saa antud reegli põhjal välja jätta!", TeisendusException.TRANSERR);
			}

			//kontrollime, kas vastav alamvalem sisaldub kusagil allesjäetute seas
				for (int i=0;i<argumendid.length;i++)
				{
					if (rakendusIndeksid [i])
					{
						Valem [] alamArgumendid = argumendid [i].getPeatehteArgumendid();
						boolean sisaldub=false;

						v3:
							for (int j=0;j<argumendid.length;j++)
							{ //kontrollime, kas alamliikmete jada on osa kusagil teises liidetavas
								if (j!=i && rakendusIndeksid [j]==false)
								{
									int pikkus;
									if (argumendid [j].getAbsValem() instanceof Disjunktsioon && argumendid [j].getSulud()==1)
										pikkus=argumendid [j].getPeatehteArgumendid().length;
									else
										pikkus=1;

									if (pikkus>alamArgumendid.length)
										continue v3;

									for (int k=0;k<alamArgumendid.length-pikkus+1;k++)
									{
										//selle jada panemine kokku
										String temp="";
										for (int m=k;m<k+pikkus;m++)
										{
											if (temp.compareTo("")!=0)
												temp+=Valem.DIS;
											temp+=alamArgumendid [m].getString();
										}
										if (pikkus>1)
											temp='('+temp+')';
										//võrdlemine
										if (temp.compareTo(argumendid [j].getString())==0)
										{
											sisaldub=true;
											break v3;
										}
									}
								}
								if (sisaldub) //kui sisaldub
									break v3; //pole vaja edasi kontrollida
							}
						if (!sisaldub)
							throw new TeisendusException("Kõiki valitud osavalemeid ei saa antud reegli põhjal välja jätta!", TeisendusException.TRANSERR);
					}
				}
			// The user's picks then decide what is dropped. With two conjuncts equal as text, only
			// the first is dropped.
			kustutada=rakendusIndeksid;
		}
		else //kui liidetavaid oli kaks
		{
			//kui mõlemad sobivad, saab kustutada ainult ühe
			if (kustutada [0] && kustutada [1])
				kustutada [1]=false;
		}

		//asendame osa, mida ei kustutata
		String asendus="";
		// Kept conjuncts are rejoined with '&'. A parser failure gets the same message as in
		// kaotaX.
		for (int i=0;i<argumendid.length;i++)
		{
			if (kustutada [i]==false)
			{
				if (asendus.compareTo("")!=0)
					asendus+='&';
				asendus+=argumendid [i].getString();
			}
		}
		try {
		return new Valem (v.getString().substring (0, algus) +
				asendus +
				v.getString().substring (lopp, v.getString().length()));
		}
		catch (ParserException e)
		{
			throw new TeisendusException("Valitud osavalemi(te) välja jätmisel tekiks olukord, kus kvantoriga seotud muutuja ei esineks valemis!", TeisendusException.TRANSERR);
		}
	}

	/**
	 * This is the dual of lisaMuutuja1: X becomes a conjunction over the table rows for the chosen
	 * variables, each row giving (X DIS each variable or its EIT form).
	 */
	private static Valem lisaMuutuja3(Valem v, int algus, int lopp, Valem av, Frame f, SortedCharSet m) throws TeisendusException
	{
		char [] muutujad = new char [m.getArv()];
		for (int i=0;i<muutujad.length;i++)
			muutujad [i]=m.charlist [i];

		int [] algusIdx	 = new int [muutujad.length];
		int [] loppIdx	 = new int [muutujad.length];
		boolean [] sobiv = new boolean [muutujad.length];
		String mString = "";
		//moodustame default-koordinaadid
		for (int i=0;i<muutujad.length;i++)
		{
			// The layout is the same space-separated one as in lisaMuutuja1: variable i spans [2i,
			// 2i+1).
			if (i==0)
			{
				algusIdx [i]=0;
				loppIdx  [i]=1;
			}
			else
			{   //algab algusega ja on pikkusega (tühik+muutuja) = 2 märki
				algusIdx [i]=algusIdx [i-1]+2;
				loppIdx  [i]=loppIdx [i-1]+2;
			}

			mString+=muutujad [i]+" "; //muutujad tühikuga eraldatud
			sobiv [i]=true;
		}

		ValiDialog vd = new ValiDialog (f, mString, sobiv,
				algusIdx, loppIdx,
				"Vali lisatavad muutujad:", false, 3, av.getString());

		if (vd.getReturnStatus()==Seadistus.RET_CANCEL)
			return null;
		boolean [] valikud = vd.getValitud();
		String valitudMuutujad="";
		for (int i=0;i<valikud.length;i++)
		{
			if (valikud [i])
				valitudMuutujad+=muutujad [i];
		}

		String asendus="";
		if (valitudMuutujad.compareTo("")!=0)
		{
			char [] muut = valitudMuutujad.toCharArray();
			String uusX = av.getString();

			// Only implications and equivalences without a pair are wrapped here, since DIS
			// follows X. lisaMuutuja1 also wraps disjunctions because it appends '&'.
			if (
					av.getSulud()==0 &&
					(
							av.getAbsValem() instanceof Implikatsioon ||
							av.getAbsValem() instanceof Ekvivalents
					)
			)
				uusX = '('+uusX+')';

			VaartustusTabel vt = new VaartustusTabel();
			boolean [][] väärtustused = vt.genereeri(muut.length);

			// Each row gives (X DIS literal DIS …) in its own pair, and rows are joined with '&'.
			// Example: one variable p with the rows true and false gives (X DIS p)&(X DIS EIT p).
			for (int i=0;i<väärtustused.length;i++)
			{
				asendus+='(';

				asendus+=uusX;
				for (int j=0;j<väärtustused [i].length;j++)
				{
					asendus+=Valem.DIS;
					if (väärtustused [i][j] == false)
						asendus+=Valem.EIT;
					asendus+=muut   [j];
				}
				asendus+=')';

				if (i!=väärtustused.length-1)
					asendus+='&';
			}

			// The neighbour check uses value 7, as in lisaMuutuja1.
			int pri=7;
			int priVasak = priVasak(v, algus, av);
			int priParem = priParem(v, lopp, av);
			if (pri<priVasak || pri<priParem)
				asendus='('+asendus+')';
		}
		else
			asendus=av.getString();

		return new Valem (v.getString().substring (0, algus) +
				asendus +
				v.getString().substring (lopp, v.getString().length()));
	}

	//käsitleb peatehet (lisa &-alla)
	private static Valem lisaMuutuja4(Valem v, int algus, int lopp, Valem av) throws TeisendusException
	{
		// This reverses lisaMuutuja3. A conjunction of 2, 4 or 8 parenthesised disjunctions that
		// share their leading disjuncts and end in literals covering all sign patterns becomes the
		// shared disjuncts.
		if (av.getAbsValem() instanceof Konjunktsioon == false || av.getSulud() != 0)
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);

		//kontrolli alamvalemi argumentide arvu
		Valem [] args=av.getPeatehteArgumendid();
		int muutujaid;
		if (args.length!=2 && args.length!=4 && args.length!=8)
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);

		if (args.length==2)
			muutujaid=1;
		else if (args.length==4)
			muutujaid=2;
		else
			muutujaid=3;

		//kontrolli alamargumente
		Valem [][] alamArgs = new Valem [args.length][];

		int pikkus=0;
		// Each conjunct must be a disjunction in exactly one pair, with more members than literals
		// and the same length as the first conjunct.
		for (int i=0;i<args.length;i++)
		{
			//kõik peavad olema eraldi disjunktsioonid
			if (args [i].getAbsValem() instanceof Disjunktsioon == false || args [i].getSulud() != 1)
				throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);

			alamArgs [i]=args [i].getPeatehteArgumendid();

			//muutujaid ei tohi olla sama palju või rohkem kui liidetavaid
			if (muutujaid>=alamArgs [i].length)
				throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);

			//üks disjunktsioon erineb
			if (i==0)
				pikkus=alamArgs [i].length;
			else if (pikkus!=alamArgs [i].length)
				throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
		}

		//täiendav kontroll
		int test=kontrolli (alamArgs, muutujaid);
		// kontrolli checks the signs of the literals, and the loop below checks that the leading
		// disjuncts are equal as text.
		if (test == -1)
			throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);

		//ühesugused alamosad
		for (int i=1;i<alamArgs.length;i++)
		{
			for (int j=0;j<alamArgs [i].length-muutujaid;j++)
			{
				if (alamArgs [i][j].getString().compareTo(alamArgs [0][j].getString())!=0)
					throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", TeisendusException.TRANSERR);
			}
		}

		//moodustame uue sisuosa
		String asendus="";
		int argumente=0;
		// The shared disjuncts of the first conjunct are rejoined with DIS. Example: (X DIS p)&(X
		// DIS EIT p) gives X.
		for (int i=0;i<alamArgs [0].length-muutujaid;i++)
		{
			if (i>0)
				asendus+=Valem.DIS;
			asendus+=alamArgs [0][i].getString();
			argumente++;
		}

		//mitme liikme korral vajadusel sulud ümber
		if (argumente>1)
		{
			// Only a result with two or more disjuncts is checked against its neighbours; a single
			// one is spliced in as written.
			int pri=7;
			int priVasak = priVasak(v, algus, av);
			int priParem = priParem(v, lopp, av);
			if (pri<priVasak || pri<priParem)
				asendus='('+asendus+')';
		}

		return new Valem (v.getString().substring (0, algus) +
				asendus +
				v.getString().substring (lopp, v.getString().length()));
	}


}

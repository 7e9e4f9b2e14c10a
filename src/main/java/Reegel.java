import java.awt.Frame;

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
	/**
	 * From here on the codes are not contiguous; the values skipped have no rule.
	 */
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
		// a is an inclusive and l an exclusive index into v.getString(); every rule splices its
		// result between substring(0,a) and substring(l).
		Valem av = v.getAlamValem(a,l);
		Valem uusValem = null; 
		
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
			// Codes without a rule, including the unused values between the constants, give null
			// instead of an exception.
			default: uusValem = null;
		}
		if(uusValem == null)
			return null;
		return uusValem;
	}
    
	// meetodid alamvalemist vasakul ja paremal asuva tehtemärgi prioriteedi leidmiseks;
	// 0 tagastatakse, kui alamvalemi kõrval on valemi algus/lõpp, sulg või tundmatu märk
	
	private static int priVasak(Valem v, int a, Valem av) {
		// Priorities are ¬ 9, & 8, ∨ 7, ⊃ 6, ~ 5; a higher value binds tighter.
		if(a == 0)
			return 0;
		char chr = v.getString().charAt(a-1);
		if(chr == '(')
			return 0;
		if(chr == '\u00AC')
			return 9;
		if(chr == '\u0026')
			return 8;
		if(chr == '\u2228')
			return 7;
		if(chr == '\u2283')
			return 6;
		if(chr == '\u007E')
			return 5;
		// A quantifier is written as its symbol followed by one variable character, so ∀x or ∃x
		// just to the left binds like negation. This is checked only when the adjacent character
		// is none of the operators above, and only when a > 1 keeps the index in range.
		if(a > 1) {
			chr = v.getString().charAt(a-2);
			if(chr == '\u2200' || chr == '\u2203')
				return 9;
		}
		return 0; 
	}
	/**
	 * No ¬ or quantifier is checked here, since both are prefix; only binary operators can follow
	 * a subformula.
	 */
	private static int priParem(Valem v, int l, Valem av) {
		if(l == v.getString().length())
			return 0;
		char chr = v.getString().charAt(l);
		if(chr == ')')
			return 0;
		if(chr == '\u0026')
			return 8;
		if(chr == '\u2228')
			return 7;
		if(chr == '\u2283')
			return 6;
		if(chr == '\u007E')
			return 5;
		return 0;
	}
	
	
	
	// kontrollib, kas alamvalemite read vastavad muutujate väärtustustabeli ridadele
	// (iga element on kas sama valem või selle eitus);
	// tagastab ridade arvu või -1, kui kuju ei sobi
	
	private static int kontrolli(Valem[][] alamArgs, int muutujaid) {
		int len = alamArgs.length;
		boolean [][] vt = new boolean[len][muutujaid];
		for (int i = 0; i < muutujaid; i++) {
			String element = "";
			// Column 0 is never read; columns muutujaid down to 1 map to vt columns muutujaid-1
			// down to 0. A bare negation in row 0 is stripped to its operand, unless a longer
			// entry in the same column shows that the negation itself is the positive form, e.g.
			// ¬A against ¬¬A.
			if(alamArgs[0][muutujaid - i].getAbsValem() instanceof Eitus) {
				if(alamArgs[0][muutujaid - i].getSulud() != 0)
					return -1;
				int temp = alamArgs[0][muutujaid - i].getString().length();
				boolean jatame = false;
				for(int k = 1; k < alamArgs.length; k++) {
					if(alamArgs[k][muutujaid - i].getString().length() > temp) {
						jatame = true;
						break;
					}
				}
				if(jatame)
					element = alamArgs[0][muutujaid - i].getString();
				else
					element = alamArgs[0][muutujaid - i].getParem().getString();
			}
			else
				element = alamArgs[0][muutujaid - i].getString();
			// Every entry must be the element itself (true) or exactly ¬ followed by it (false);
			// anything else rejects the whole table.
			for(int j = 0; j < len; j++) {
				if (alamArgs[j][muutujaid - i].getString().compareTo(element) == 0)
					vt[j][muutujaid - 1 - i] = true;
				else {
					if (alamArgs[j][muutujaid - i].getString().compareTo(String.valueOf('\u00AC') + element) == 0)
						vt[j][muutujaid - 1 - i] = false;	
					else 
						return -1;
				}	
			}		
		}
		
		VaartustusTabel tabel = new VaartustusTabel();
		boolean [][] vaartustused = tabel.genereeri(muutujaid);
		boolean [] match = new boolean[len];
		for (int i = 0; i < match.length; i++)
			match[i] = false;
		// Each row claims the first not yet claimed valuation equal to it. A repeated row finds
		// nothing left to claim, so duplicates leave some slot unclaimed and yield -1.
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
		// Success needs every slot claimed, so the rows must be distinct and as many as the
		// valuations checked. For two variables, rows A&B, A&¬B, ¬A&B, ¬A&¬B give 4.
		for(int i = 0; i < match.length; i++) {
			if (match[i] == false)
				return -1;
		}
		return len;	
	}
		
			
	// reeglite rakendamine: a ja l määravad teisendatava alamvalemi av valemis v;
	// kui alamvalem pole reegli jaoks sobival kujul, visatakse TeisendusException
		
	private static Valem eemaldaSulud (Valem v, int a, int l, Valem av) throws TeisendusException {
		int sulud = av.getSulud();
		if (sulud < 1)
			throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
		// With more than one layer of brackets, one layer is dropped without a priority check,
		// because the remaining layer still groups the subformula.
		if (sulud > 1)
			return new Valem((v.getString().substring(0,a) + v.getString().substring(a+1,l-1) + v.getString().substring(l,v.getString().length())));
		int pri = av.getAbsValem().getPrioriteet();
		int priVasak = priVasak(v,a,av);
		int priParem = priParem(v,l,av);
		// Brackets may go only if the inner main operator binds at least as tightly as both
		// neighbours. An implication (priority 6) also keeps its brackets when a ⊃ stands on its
		// left. So (A⊃B)⊃C becomes A⊃B⊃C, while C⊃(A⊃B) is refused, and C∨(A&B) passes since 8 ≥
		// 7.
		if(!(((pri >= priVasak) && (pri >= priParem)) && ((pri != 6) || !(priVasak == 6)))) 
		    throw new  TeisendusException("Sulgude eemaldamine rikuks tehete järjekorda!", 2);
		return new Valem((v.getString().substring(0,a) + v.getString().substring(a+1,l-1) + v.getString().substring(l,v.getString().length())));
	}
		
	private static Valem lisaSulud (Valem v, int a, int l, Valem av) throws TeisendusException {
		Valem uusValem = new Valem((v.getString().substring(0,a) + '(' + av.getString() + ')' + v.getString().substring(l,v.getString().length())));
		return uusValem;
	}
		
	private static Valem eemaldaEitused(Valem v, int a, int l, Valem av) throws TeisendusException {	
		// Both negations must be the first two characters of the subformula, so a bracketed double
		// negation is refused. The rule then just drops the two characters at a.
		if (!(av.getAbsValem() instanceof Eitus) || !(av.getParem().getAbsValem() instanceof Eitus) || !(av.getString().charAt(0) == '\u00AC') || !(av.getString().charAt(1) == '\u00AC'))
			throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
		Valem uusValem = new Valem((v.getString().substring(0,a) + v.getString().substring(a+2,l) + v.getString().substring(l,v.getString().length())));
		return uusValem;
	}
	
	private static Valem lisaEitused(Valem v, int a, int l, Valem av) throws TeisendusException {
		String asendus = av.getString();
		// Atoms, negations, predicates, quantified and already bracketed formulas take ¬¬
		// directly. A bare binary formula is bracketed first, so A&B becomes ¬¬(A&B), not ¬¬A&B.
		if (!(av.getAbsValem() instanceof Muutuja) && !(av.getAbsValem() instanceof Eitus) && !(av.getAbsValem() instanceof Predikaat) && 
				!(av.getAbsValem() instanceof Yldisus) && !(av.getAbsValem() instanceof Olemasolu) && av.getSulud() == 0)
			asendus = String.valueOf('(') + av.getString() + ')';
		asendus = String.valueOf('\u00AC') + String.valueOf('\u00AC') + asendus; 
		return new Valem((v.getString().substring(0,a) + asendus + v.getString().substring(l,v.getString().length())));
	}
		
	private static Valem konDis1(Valem v, int a, int l, Valem av) throws TeisendusException {
		if (!(av.getAbsValem() instanceof Konjunktsioon) || av.getSulud() != 0)
			throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
		Valem[] argumendid = av.getPeatehteArgumendid();
		String asendus = "";
		// A&B&C becomes ¬(¬A∨¬B∨¬C); the main operator may have more than two arguments. A bare
		// binary argument is bracketed so the new ¬ covers all of it.
		for (int i = 0; i < argumendid.length; i++) {
			if (asendus.compareTo("") != 0)
				asendus = asendus + String.valueOf('\u2228');
			asendus = asendus + String.valueOf('\u00AC');
			if (argumendid[i].getAbsValem() instanceof Muutuja || argumendid[i].getAbsValem() instanceof Eitus || argumendid[i].getAbsValem() instanceof Predikaat ||  
					argumendid[i].getAbsValem() instanceof Yldisus || argumendid[i].getAbsValem() instanceof Olemasolu || argumendid[i].getSulud() != 0)
				asendus = asendus + argumendid[i].getString();
			else
				asendus = asendus + String.valueOf('(') + argumendid[i].getString() + String.valueOf(')');
		}
		// The result is wrapped in ¬( ), so no neighbour priority check is needed.
		asendus = String.valueOf('\u00AC') + String.valueOf('(') + asendus + String.valueOf(')');			
		return new Valem((v.getString().substring(0,a) + asendus + v.getString().substring(l,v.getString().length())));
	}
		
	private static Valem konDis2(Valem v, int a, int l, Valem av) throws TeisendusException {
	    if (!(av.getAbsValem() instanceof Eitus) || !(av.getParem().getAbsValem() instanceof Disjunktsioon) || av.getSulud() != 0)
	        throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	    // The operand of the negation is assumed bracketed; its first and last characters are
	    // dropped, and a second layer of brackets is rejected.
	    Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length() - 1));
	    if(parem.getSulud() != 0)
	        throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	    Valem[] argumendid = parem.getPeatehteArgumendid();
	    String asendus = "";
	    for (int i = 0; i < argumendid.length; i++) {
	        if (!(argumendid[i].getAbsValem() instanceof Eitus) || argumendid[i].getSulud() != 0)
	            throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	        if (asendus.compareTo("") != 0)
	            asendus = asendus + String.valueOf('\u0026');
	        asendus = asendus + argumendid[i].getParem().getString();
	    }
	    int pri = 8;
	    int priVasak = priVasak(v,a,av);
	    int priParem = priParem(v,l,av);
	    // The new conjunction (priority 8) is bracketed only if a neighbour binds tighter, e.g. a
	    // ¬ on the left: ¬¬(¬A∨¬B) becomes ¬(A&B).
	    if  (pri < priVasak || pri < priParem)
	        asendus = String.valueOf('(') + asendus + String.valueOf(')'); 
	    return new Valem((v.getString().substring(0,a) + asendus + v.getString().substring(l,v.getString().length())));				
	}
		
	private static Valem konDis3(Valem v, int a, int l, Valem av) throws TeisendusException {
	    if (!(av.getAbsValem() instanceof Eitus) || !(av.getParem().getAbsValem() instanceof Konjunktsioon) || av.getSulud() != 0)
	        throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	    Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length() - 1));
	    if(parem.getSulud() != 0)
	        throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	    Valem[] argumendid = parem.getPeatehteArgumendid();
	    String asendus = "";
	    for (int i = 0; i < argumendid.length; i++) {
	        if (asendus.compareTo("") != 0) 
	            asendus = asendus + String.valueOf('\u2228');
	        asendus = asendus + String.valueOf('\u00AC');
	        if (argumendid[i].getAbsValem() instanceof Muutuja || argumendid[i].getAbsValem() instanceof Eitus || argumendid[i].getAbsValem() instanceof Predikaat ||  
	        		argumendid[i].getAbsValem() instanceof Yldisus || argumendid[i].getAbsValem() instanceof Olemasolu || argumendid[i].getSulud() != 0)
	            asendus = asendus + argumendid[i].getString();
	        else
	            asendus = asendus + String.valueOf('(') + argumendid[i].getString() + String.valueOf(')');
	    }
	    int pri = 7;
	    int priVasak = priVasak(v,a,av);
	    int priParem = priParem(v,l,av);
	    // ¬(A&B) gives ¬A∨¬B, bracketed when a neighbour binds tighter than ∨: C&¬(A&B) becomes
	    // C&(¬A∨¬B).
	    if  (pri < priVasak || pri < priParem)
	        asendus = String.valueOf('(') + asendus + String.valueOf(')'); 
	    return new Valem((v.getString().substring(0,a) + asendus + v.getString().substring(l,v.getString().length())));				
	}
		
	private static Valem konDis4 (Valem v, int a, int l, Valem av) throws TeisendusException {
	    if (!(av.getAbsValem() instanceof Disjunktsioon) || av.getSulud() != 0)
	        throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	    Valem[] argumendid = av.getPeatehteArgumendid();
	    String asendus = "";
	    for (int i = 0; i < argumendid.length; i++) {
	        // Every disjunct must be an unbracketed negation, so ¬A∨¬B becomes ¬(A&B).
	        if (!(argumendid[i].getAbsValem() instanceof Eitus) || argumendid[i].getSulud() != 0)
	            throw new  TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	        if (asendus.compareTo("") != 0) 
	            asendus = asendus + String.valueOf('\u0026');
	        asendus = asendus + argumendid[i].getParem().getString();
	    }
	    asendus = String.valueOf('\u00AC') + String.valueOf('(') + asendus + String.valueOf(')');			
	    return new Valem((v.getString().substring(0,a) + asendus + v.getString().substring(l,v.getString().length())));
	}
}

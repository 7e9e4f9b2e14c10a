import java.awt.Frame;

/**
 * Rewrite rules for equivalence. Each takes the whole formula v and its subformula av, which
 * occupies characters a up to l (exclusive) of v's text. Each returns a new Valem with that span
 * replaced, or throws TeisendusException with code 3 when av has the wrong shape.
 */
public class Reegel {
	// (A&B)∨(¬A&¬B) -> A~B
	private static Valem ekvKonDis2 (Valem v, int a, int l, Valem av) throws TeisendusException{
		// The outer disjunction and both conjunctions must all have getSulud() equal to 0,
		// otherwise the rule is refused.
		if( ! ((av.getAbsValem() instanceof Disjunktsioon) && (av.getVasak().getAbsValem() instanceof Konjunktsioon) && (av.getParem().getAbsValem() instanceof Konjunktsioon)) ||
					(av.getSulud() != 0) || (av.getVasak().getSulud() != 0) || (av.getParem().getSulud() != 0)){
				throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
			}
		
			Valem[] vasak = av.getVasak().getPeatehteArgumendid();
			Valem[] parem = av.getParem().getPeatehteArgumendid();
			// Matching is textual and order-sensitive: the right conjunction must be exactly ¬X&¬Y
			// for the left X&Y. A&B∨¬B&¬A is refused, and so is a conjunction of three or more
			// arguments.
			if(vasak.length == 2 && parem.length == 2 && parem[0].getString().compareTo("¬"+vasak[0].getString())==0 &&
				parem[1].getString().compareTo("¬"+vasak[1].getString())==0){
				String asendus = vasak[0].getString() + "~" + vasak[1].getString();
				int pri = 5;
				int priVasak = priVasak(v, a, av);
				int priParem = priParem(v, l, av);
				// The result is bracketed only when a neighbouring operator's priority is strictly
				// greater than pri, so ties stay unbracketed.
				if(pri < priVasak || pri < priParem){
					asendus = "(" + asendus + ")";
				}
				// Text before a and from l onward is kept unchanged around the replacement.
				return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
		}
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
	}
	// ¬(A~B) -> A&¬B∨¬A&B
	private static Valem ekvKonDis3 (Valem v, int a, int l, Valem av, Frame f) throws TeisendusException{
		// A null return (dialog cancelled) must be handled by callers as "no change".
		if(!(av.getAbsValem() instanceof Eitus) || !(av.getParem().getAbsValem() instanceof Ekvivalents) || av.getSulud() != 0){
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
		}
		// Drops the first and last character of the negated operand, which are expected to be the
		// brackets around A~B.
		Valem p = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
		if(p.getSulud() != 0){
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
		}
		int[] peatehted = p.getPeatehteIndeksid();
		int rakendusIndeks=p.getIndeks();
		// The dialog appears only when p has more than one main operator, as in A~B~C. Otherwise
		// p.getIndeks() is used.
		if(peatehted.length > 1){
			// the dialog shows the formula with the "¬(" prefix, so indices shift by 2
			for(int i=0; i<peatehted.length; i++){
				peatehted[i]+=2;
			}
			String temp = "¬" + "(" + p.getString() + ")";
			ValiDialog vd = new ValiDialog(f, temp, peatehted,"Määra reegli rakenduspunkt:");
			
			if (vd.getReturnStatus() == 0) return null;
			// Maps the chosen position back into p. For example, 5 in "¬(A~B~C)" becomes 3, the
			// second ~ of "A~B~C".
			rakendusIndeks = vd.getRakendusIndeks()-2;
		}
		
		String asendus = "";
		
		// The operator is one character, so the right side starts at rakendusIndeks+1. Choosing
		// the second ~ of A~B~C gives (A~B)&¬C∨¬(A~B)&C.
		Valem vasak = new Valem(p.getString().substring(0,rakendusIndeks));
		Valem parem = new Valem(p.getString().substring(rakendusIndeks+1,p.getString().length()));
		
		// An operand of & is bracketed only when it is an unbracketed ∨, ⊃ or ~.
		if((vasak.getAbsValem() instanceof Disjunktsioon || vasak.getAbsValem() instanceof Implikatsioon || vasak.getAbsValem() instanceof Ekvivalents) && vasak.getSulud()==0){
			asendus += "("+ vasak.getString() + ")";
		}
		else{
			asendus += vasak.getString();
		}
		asendus += "&" + "¬";
		// A negated operand stays bare only if it is atomic, a negation, a quantifier or already
		// bracketed, so that ¬ covers the whole operand.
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
		if( ! ((av.getAbsValem() instanceof Disjunktsioon) && (av.getVasak().getAbsValem() instanceof Konjunktsioon) && (av.getParem().getAbsValem() instanceof Konjunktsioon)) ||
					(av.getSulud() != 0) || (av.getVasak().getSulud() != 0) || (av.getParem().getSulud() != 0)){
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
		}
		
			Valem[] vasak = av.getVasak().getPeatehteArgumendid();
			Valem[] parem = av.getParem().getPeatehteArgumendid();
			if(vasak.length == 2 && parem.length == 2 && parem[0].getString().compareTo("¬"+vasak[0].getString())==0 &&
				vasak[1].getString().compareTo("¬"+parem[1].getString())==0){
				// No priority check: the result is always a negation of a bracketed group.
				String asendus = "¬" + "("+ vasak[0].getString() + "~" + parem[1].getString() + ")"; 
				
				return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
		}
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
	}
	// A~B -> (A⊃B)&(B⊃A)
	private static Valem ekvImpDis1 (Valem v, int a, int l, Valem av, Frame f)throws TeisendusException{
		if(!(av.getAbsValem() instanceof Ekvivalents) || av.getSulud() != 0){
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
		}
		int[] peatehted = av.getPeatehteIndeksid();
		int rakendusIndeks=av.getIndeks();
		if(peatehted.length > 1){
			// Unlike the negated rules, av is shown as is, so the indices need no shift.
			ValiDialog vd = new ValiDialog(f, av.getString(), peatehted,"Määra reegli rakenduspunkt:");
			
			if (vd.getReturnStatus() == 0) return null;
			rakendusIndeks = vd.getRakendusIndeks();
		}
		String asendus = "(";
		Valem vasak = new Valem(av.getString().substring(0,rakendusIndeks));
		Valem parem = new Valem(av.getString().substring(rakendusIndeks+1,av.getString().length()));
		// Inside A⊃B, the left operand is bracketed only for an unbracketed ~, the right one also
		// for an unbracketed ⊃.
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
		// Each implication must have getSulud() equal to 1. The left antecedent must equal the
		// right consequent, and the left consequent the right antecedent, compared as text.
		if(!((av.getAbsValem() instanceof Konjunktsioon) && (av.getVasak().getAbsValem() instanceof Implikatsioon) && (av.getParem().getAbsValem() instanceof Implikatsioon)) ||
					(av.getSulud() != 0) || (av.getVasak().getSulud() != 1) || (av.getParem().getSulud() != 1) || 
					av.getVasak().getVasak().getString().compareTo(av.getParem().getParem().getString())!=0 || 
					av.getVasak().getParem().getString().compareTo(av.getParem().getVasak().getString())!=0){
				throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
			}
		Valem uusValem;
		
		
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
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
		}
		Valem p = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
		if(p.getSulud() != 0){
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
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
			
			if (vd.getReturnStatus() == 0) return null;
			rakendusIndeks = vd.getRakendusIndeks()-2;
		}
		
		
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
		// Both disjuncts must be ¬ applied to an implication with getSulud() equal to 1, and the
		// implications must mirror each other as in ekvImpDis2.
		if(!((av.getAbsValem() instanceof Disjunktsioon) && (av.getVasak().getAbsValem() instanceof Eitus)&& (av.getParem().getAbsValem() instanceof Eitus) &&
				(av.getVasak().getParem().getAbsValem() instanceof Implikatsioon) && (av.getParem().getParem().getAbsValem() instanceof Implikatsioon)) ||
			(av.getSulud() != 0) || (av.getVasak().getSulud() != 0) || (av.getParem().getSulud() != 0) || 
			(av.getVasak().getParem().getSulud() != 1) || (av.getParem().getParem().getSulud() != 1) ||
			av.getVasak().getParem().getVasak().getString().compareTo(av.getParem().getParem().getParem().getString())!=0 || 
			av.getVasak().getParem().getParem().getString().compareTo(av.getParem().getParem().getVasak().getString())!=0){
		
				throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
		}
		// getVasak().getParem() is the implication under the first ¬, and its two sides become A
		// and B.
		String asendus ="¬"+"(" + av.getVasak().getParem().getVasak().getString() +"~"  + av.getVasak().getParem().getParem().getString() + ")";
		return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
		
	}
}

import java.awt.Frame;

/**
 * Holds the transformation rules as static methods. Each one takes the whole formula v, the span
 * from a to l of its string that holds the chosen subformula av, and returns a new Valem in which
 * only that span is replaced. When av does not have the shape the rule needs, a TeisendusException
 * with code 3 is thrown.
 */
public class Reegel {
	
	
	 // Otseselt tõeväärtustele viitav teisendusreegel (täie De Morgani reegel)
    private static Valem disKon1(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// A∨B∨… becomes ¬(¬A&¬B&…). Only an unbracketed disjunction is accepted. Operands that are
    	// not simple and not already bracketed get brackets before the ¬ is put in front.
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
            // The result is wrapped as ¬(…), so it needs no priority check against the
            // neighbouring operators.
            asendus = '¬' + "(" + asendus + ")";
          
            // The characters of v from a up to l are replaced. Everything before a and from l
            // onward is kept unchanged.
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    		    
    // Otseselt tõeväärtustele viitav teisendusreegel (täie De Morgani reegel)
    private static Valem disKon2(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// ¬(¬A&¬B&…) becomes A∨B∨….
    	if(av.getAbsValem() instanceof Eitus && av.getParem().getAbsValem() instanceof Konjunktsioon && av.getSulud() == 0)
        {
            // This drops the first and last character of the negated operand, taking them to be
            // its enclosing brackets. If what remains still counts as bracketed, the shape is
            // rejected.
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0)
	            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            Valem[] argumendid = parem.getPeatehteArgumendid();
            String asendus ="";
            for (int i = 0; i < argumendid.length; i++)
            {
                // Every conjunct must be an unbracketed negation, and only its operand, without
                // the ¬, is copied.
                if(!(argumendid[i].getAbsValem() instanceof Eitus) || argumendid[i].getSulud() != 0)
	            	throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
                if (asendus.compareTo("") != 0)
                     asendus += '∨';
                asendus += argumendid[i].getParem().getString();
            }
	            
	        // The result is a disjunction with priority 7. Brackets are added when the operator on
	        // either side of the span has a higher priority number.
	        int pri = 7;
	        int priVasak=priVasak(v, a, av);
	        int priParem=priParem(v, l, av);
	        if(pri < priVasak || pri < priParem)
	       	    asendus= '(' + asendus + ')';
        
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
	        throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (täie De Morgani reegel)
    private static Valem disKon3(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// ¬(A∨B∨…) becomes ¬A&¬B&….
    	if(av.getAbsValem() instanceof Eitus && av.getParem().getAbsValem() instanceof Disjunktsioon && av.getSulud() == 0)
        {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0)
	            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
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
            
            // The result is a conjunction with priority 8, bracketed under the same comparison
            // with the neighbours.
            int pri=8;
            int priVasak=priVasak(v, a, av);
            int priParem=priParem(v, l, av);
            if(pri < priVasak || pri < priParem)
	      	    asendus= '(' + asendus + ')';
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (vastupidine De Morgani reegel)
    private static Valem disKon4(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// ¬A&¬B&… becomes ¬(A∨B∨…). Every conjunct must be an unbracketed negation.
    	if(av.getAbsValem() instanceof Konjunktsioon && av.getSulud() == 0)
        {
            Valem[] argumendid = av.getPeatehteArgumendid();
            String asendus ="";
            for (int i = 0; i < argumendid.length; i++)
            {          
                if(!(argumendid[i].getAbsValem() instanceof Eitus) || argumendid[i].getSulud() != 0)
	             	throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
                if (asendus.compareTo("") != 0)
                     asendus += '∨';
                asendus += argumendid[i].getParem().getString();
            }

            asendus = '¬' + "(" + asendus + ")";
          
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (konjunktsiooni esimene eemaldamisreegel)
    private static Valem konImp1(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException
    {
       
    	// A&B becomes ¬(A⊃¬B). The split happens at the chosen main connective.
    	if(av.getAbsValem() instanceof Konjunktsioon && av.getSulud() == 0)
        {
            int[] peatehted = av.getPeatehteIndeksid();	
            String asendus;
            Valem temp;		
            ValiDialog vd;
            int rakendusIndeks=av.getIndeks();
            
            // With two or more main connectives, as in A&B&C, the user picks the one that splits
            // the formula. With only one, the formula's own main index is used.
            if(peatehted.length>1)
            {
	            vd = new ValiDialog(f, av.getString(), peatehted, "Määra reegli rakenduspunkt:");
            	// A status of 0 means the dialog was dismissed. Null is returned instead of a
            	// formula, so callers must allow for it.
            	if(vd.getReturnStatus()==0)
            		return null;
                rakendusIndeks=vd.getRakendusIndeks();
            }
            
            // The right part is everything after the chosen connective. The left part, taken
            // later, is everything before it.
            asendus = av.getString().substring(rakendusIndeks+1, av.getString().length());
            
            temp = new Valem(asendus);
            // The right part gets a ¬ in front. So anything other than a variable, negation,
            // predicate, quantifier or already bracketed formula is bracketed, keeping the ¬ over
            // the whole part.
            if(!(temp.getAbsValem() instanceof Muutuja) && !(temp.getAbsValem() instanceof Eitus) && !(temp.getAbsValem() instanceof Predikaat)
           	 && !(temp.getAbsValem() instanceof Olemasolu) && !(temp.getAbsValem() instanceof Yldisus) && temp.getSulud()==0)
	           	asendus= '(' + asendus + ')';
	        return new Valem(v.getString().substring(0, a) + '¬' + '(' + av.getString().substring(0, rakendusIndeks) + '⊃' + '¬'+ asendus  + ')' +
            		v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    
           
    // Otseselt tõeväärtustele viitav teisendusreegel (konjunktsiooni teine eemaldamisreegel)
    private static Valem konImp2(Valem v, int a, int l, Valem av) throws TeisendusException
   
    {
       
    	// ¬(A⊃¬B) becomes A&B. The consequent inside the brackets must be an unbracketed negation.
    	if(av.getAbsValem() instanceof Eitus && av.getParem().getAbsValem() instanceof Implikatsioon && av.getSulud() == 0)
        {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            
            if(parem.getSulud()!=0)
	            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            
            if(!(parem.getParem().getAbsValem() instanceof Eitus) || parem.getParem().getSulud() != 0)
	           throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	        
	        String asendus = parem.getVasak().getString();
	        // The left operand is bracketed if it is a disjunction, implication or equivalence,
	        // since it becomes the left side of '&'.
	        if((parem.getVasak().getAbsValem() instanceof Disjunktsioon || parem.getVasak().getAbsValem() instanceof Implikatsioon
	        || parem.getVasak().getAbsValem() instanceof Ekvivalents) && parem.getVasak().getSulud() == 0)
	      		asendus= '(' + asendus + ')';
	        asendus += '&' + parem.getParem().getParem().getString();
	       
            int pri=8;
            int priVasak=priVasak(v, a, av);
            int priParem=priParem(v, a, av);
            if(pri < priVasak || pri < priParem)
	      	    asendus= '(' + asendus + ')';
            
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (konjunktsiooni kolmas eemaldamisreegel)
    private static Valem konImp3(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException
    {
       
    	// ¬(A&B) becomes A⊃¬B. The user may pick the split point as in the first conjunction rule.
    	if(av.getAbsValem() instanceof Eitus && av.getParem().getAbsValem() instanceof Konjunktsioon && av.getSulud() == 0)
        {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
 			if(parem.getSulud()!=0)
	            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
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
       			if(vd.getReturnStatus()==0)
       				return null;
                // The dialog was shown the text with "¬(" in front, so 2 is taken off its index to
                // get back to a position in parem. For example, the '&' at index 1 in "A&B" is
                // shown at index 3 in "¬(A&B)".
                rakendusIndeks=vd.getRakendusIndeks()-2; 
            }  
            asendus = parem.getString().substring(rakendusIndeks+1, parem.getString().length());
	        temp = new Valem(asendus);
            if(!(temp.getAbsValem() instanceof Muutuja) && !(temp.getAbsValem() instanceof Eitus) && !(temp.getAbsValem() instanceof Predikaat)
           	&& !(temp.getAbsValem() instanceof Yldisus) && !(temp.getAbsValem() instanceof Olemasolu) && temp.getSulud()==0)
	           	asendus= '(' + asendus + ')';
           	asendus = parem.getString().substring(0, rakendusIndeks) + '⊃' + '¬' + asendus;
            
            int pri=6;
            int priVasak=priVasak(v, a, av);
            int priParem=priParem(v, l, av);
            // The result is an implication with priority 6. A left neighbour of equal priority
            // also forces brackets, while on the right only a higher one does.
            if(pri <= priVasak || pri < priParem)
	      	    asendus= '(' + asendus + ')';
                      
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else 
	         throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (konjunktsiooni neljas eemaldamisreegel)
    private static Valem konImp4(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// A⊃¬B becomes ¬(A&B). The consequent must be an unbracketed negation.
    	if(av.getAbsValem() instanceof Implikatsioon && av.getParem().getAbsValem() instanceof Eitus
        	&& av.getSulud() == 0 && av.getParem().getSulud()==0)
        {
	         String asendus = '¬' + "(";
	         if((av.getVasak().getAbsValem() instanceof Disjunktsioon || av.getVasak().getAbsValem() instanceof Implikatsioon
	         	|| av.getVasak().getAbsValem() instanceof Ekvivalents) && av.getVasak().getSulud() == 0)
	           	asendus+='(' +  av.getVasak().getString() + ')';
	         else	
		        asendus += av.getVasak().getString();
		    	// Despite the indentation, only the line above belongs to the else. The '&', the
		    	// right operand without its ¬ and the closing bracket are always appended.
		    	asendus += '&';
          	asendus += av.getParem().getParem().getString();
          	asendus +=')';
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (disjunktsiooni esimene eemaldamisreegel)
    private static Valem disImp1(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException
    {
         
    	// A∨B becomes ¬A⊃B, split at the chosen main connective.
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
					
				if(vd.getReturnStatus()==0)
		            return null;
		        
		        rakendusIndeks=vd.getRakendusIndeks();    
            }
            // The left part is bracketed before the ¬ goes in front, unless it is simple or
            // already bracketed.
            asendus = av.getString().substring(0, rakendusIndeks);	
			temp = new Valem(asendus);
			if(!(temp.getAbsValem() instanceof Muutuja) && !(temp.getAbsValem() instanceof Eitus) && !(temp.getAbsValem() instanceof Predikaat)
			        && !(temp.getAbsValem() instanceof Yldisus) && !(temp.getAbsValem() instanceof Olemasolu) && temp.getSulud()==0)
	            asendus= '(' + asendus + ')';
            asendus = '¬' + asendus + '⊃' + av.getString().substring(rakendusIndeks+1, av.getString().length());
            int pri=6;
            int priVasak=priVasak(v, a, av);
            int priParem=priParem(v, l, av);
            // The result is an implication with priority 6. An equal priority on the left also
            // causes bracketing, while on the right only a higher priority does.
            if(pri <= priVasak || pri < priParem)
	      	    asendus= '(' + asendus + ')';
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    

    // Otseselt tõeväärtustele viitav teisendusreegel (disjunktsiooni teine eemaldamisreegel)
    private static Valem disImp2(Valem v, int a, int l, Valem av) throws TeisendusException
    {
       
    	// ¬A⊃B becomes A∨B. The antecedent must be an unbracketed negation.
    	if(av.getAbsValem() instanceof Implikatsioon && av.getVasak().getAbsValem() instanceof Eitus
        	&& av.getSulud() == 0 && av.getVasak().getSulud()==0)
        {
            // The right operand is bracketed if it is an implication or equivalence.
            String asendus=av.getVasak().getParem().getString()+'∨';
	    	if((av.getParem().getAbsValem() instanceof Implikatsioon || av.getParem().getAbsValem() instanceof Ekvivalents)
	    		&& av.getParem().getSulud() == 0)
			    asendus+='(' + av.getParem().getString() + ')';
			else
			   asendus+=av.getParem().getString();
	 	    return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));	    
	    }
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    
    // Otseselt tõeväärtustele viitav teisendusreegel (disjunktsiooni kolmas eemaldamisreegel)
    private static Valem disImp3(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException
    {
       
    	// ¬(A∨B) becomes ¬(¬A⊃B). The outer negation stays, and the split point may be chosen by
    	// the user.
    	if(av.getAbsValem() instanceof Eitus && av.getParem().getAbsValem() instanceof Disjunktsioon && av.getSulud() == 0)
        {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
	                        
         	if(parem.getSulud()!=0)
	            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	            	    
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
       			if(vd.getReturnStatus()==0)
       				return null;
                // This is the same shift back by 2 as in the other rule, because the indices were
                // raised by 2 before the dialog.
                rakendusIndeks = vd.getRakendusIndeks()-2; 
                   
            }
            
           	// The result is built as ¬(¬left⊃right), with the left part bracketed when it is not
           	// simple.
           	asendus += "¬(¬";
           	
        	
           	parem.getString().substring(0, rakendusIndeks);
            temp2 = new Valem(parem.getString().substring(0, rakendusIndeks));
                    	
		    if(!(temp2.getAbsValem() instanceof Muutuja) && !(temp2.getAbsValem() instanceof Eitus) && !(temp2.getAbsValem() instanceof Predikaat)
	           	&& !(temp2.getAbsValem() instanceof Yldisus) && !(temp2.getAbsValem() instanceof Olemasolu) && temp2.getSulud()==0)
	           		asendus+='(' + parem.getString().substring(0, rakendusIndeks) + ')';
		    else 
			          	asendus+=parem.getString().substring(0, rakendusIndeks);
		    asendus += '⊃'+parem.getString().substring(rakendusIndeks+1, parem.getString().length());
            asendus+=')';
            
              	
            return new Valem(v.getString().substring(0, a) + asendus + v.getString().substring(l, v.getString().length()));
        }	
        else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    

}

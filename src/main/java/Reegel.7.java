import java.awt.Frame;
import java.util.Vector;

public class Reegel {
    
    // kvantori toomine sulgude ette konjunktsioonis, disjunktsioonis
    // või implikatsiooni paremas liikmes
    private static Valem kvanYhesValja(Valem v, int a,int l,Valem av,Frame f)
    throws TeisendusException {
        if ((!(av.getAbsValem() instanceof Konjunktsioon)) && (!(av.getAbsValem() 
        instanceof Disjunktsioon)) && (!(av.getAbsValem() instanceof Implikatsioon)) || av.getSulud()!=0)
            throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            	"rakendamiseks vajalikul kujul!", 3);
        // implikatsiooni juht: parema liikme peatehe peab olema kvantor
        if (av.getAbsValem() instanceof Implikatsioon) {
                Valem p=av.getParem();
                if ((!(p.getAbsValem() instanceof Yldisus))&& (!(p.getAbsValem() instanceof Olemasolu)) || 
                p.getSulud()!=0) 
                    throw new TeisendusException("Teisendatav alamvalem pole "+
                    "reegli rakendamiseks vajalikul kujul!",3);
                // kvantoriga seotud muutuja ei tohi esineda vasakus liikmes
				char seotudMuutuja=p.getString().charAt(p.getIndeks()+1); 
				String temp=av.getVasak().getString();
				if (temp.indexOf(seotudMuutuja)!=-1) {
					throw new TeisendusException("Teisendatav alamvalem pole "+
					"reegli rakendamiseks vajalikul kujul!", 3);
					}
				String kvan;
				if (p.getAbsValem() instanceof Yldisus) kvan=String.valueOf('\u2200');
				else kvan=String.valueOf('\u2203');
                String asendus=kvan+seotudMuutuja+String.valueOf('(')+
                av.getVasak().getString()+String.valueOf('\u2283')+
                p.getParem().getString()+String.valueOf(')');
                // The replacement is spliced into v in place of av, which occupies [a, l) of v's
                // string.
                return new Valem(v.getString().substring(0,a)+asendus+v.getString().
                substring(l,v.getString().length()));    
        } 
        // sobivad on kvantoriga argumendid, mille seotud muutuja
        // teistes argumentides ei esine
        Valem[] args=av.getPeatehteArgumendid();
        int[] peatehted=av.getPeatehteIndeksid();
		boolean[] sobiv=new boolean[args.length];
		for (int i=0;i<args.length; i++) {
		    sobiv[i]=true;
		    if (((args[i].getAbsValem() instanceof Yldisus) || (args[i].getAbsValem() instanceof Olemasolu))&&
		    (args[i].getSulud()==0)) {
		        // The bound variable is the character right after the quantifier symbol at
		        // getIndeks(). The indexOf test rejects any occurrence of that character in
		        // another argument, whether free or bound.
		        char seotudMuutuja=args[i].getString().charAt(args[i].getIndeks()+1);
		        for (int j=0; j<args.length; j++)
		            if ((j!=i) && (args[j].getString().indexOf(seotudMuutuja)!=-1)) {
		                sobiv[i]=false;
		                break;
		            }
		    } else sobiv[i]=false;
		}
		int rakendusIndeks=0;
		// With two arguments and exactly one of them suitable, that one is used without asking.
		// Otherwise the user picks, and the choice is checked on the next step.
		if (args.length==2 && !sobiv[0] && !sobiv[1])
		    throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!",3);
		else if (args.length!=2 || sobiv[0] && sobiv[1]) {
		    int[] algusIdx=new int[args.length];
		    int[] loppIdx=new int[args.length];
		    boolean[] koik=new boolean[args.length];
		    for (int i=0; i<args.length; i++) {
		           // Argument spans come from the main operator positions. For "p&q&r" with
		           // operators {1,3}, they are [0,1), [2,3) and [4,5).
		           if (i==0) algusIdx[i]=0;
		           else algusIdx[i]=peatehted[i-1]+1;
		           if (i==args.length-1) loppIdx[i]=av.getString().length();
		           else loppIdx[i]=peatehted[i];
		           koik[i]=true;
		    }
		    // All arguments are offered, so a choice without a quantifier is possible and is
		    // rejected by the check on sobiv.
		    ValiDialog vd=new ValiDialog(f,av.getString(),koik,algusIdx,loppIdx, 
    		"Milline on reegli rakendamise mõttes kvantoriga valem?",true);
		    // A cancelled dialog returns null instead of a formula, so callers must treat null as
		    // "no change".
		    if (vd.getReturnStatus()==0) return null;
		    rakendusIndeks=vd.getIndeks();
		} else { 
		    if (sobiv[1]) rakendusIndeks=1;
		    else rakendusIndeks=0;
		} 
		if (!sobiv[rakendusIndeks]) throw new TeisendusException("Valitud " +
			"osavalemist ei ole võimalik kvantorit sulgude ette tuua!",3);
			
		// hakkab üles ehitama asendust
		String asendus="";
		// Implication has already returned above, so only conjunction or disjunction reaches here.
		char tehe='&';
		if (av.getAbsValem() instanceof Disjunktsioon) tehe='\u2228';
		for (int i=0; i<args.length; i++) {
		    if (asendus.compareTo("")!=0) asendus+=String.valueOf(tehe);
		    // The chosen argument contributes only its body without the quantifier. The quantifier
		    // is re-added in front of the whole combination.
		    if (i==rakendusIndeks) asendus+=args[i].getParem().getString();
		    else asendus+=args[i].getString();
		}
		// siia kohale on vaja kvantor paika panna
		String kvan;
		if (args[rakendusIndeks].getAbsValem() instanceof Yldisus) 
		    kvan=String.valueOf('\u2200');
		else kvan=String.valueOf('\u2203');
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
				// The bound variable must not occur anywhere in the consequent, or the moved
				// quantifier would capture it.
				String temp=av.getParem().getString();
				if (temp.indexOf(seotudMuutuja)!=-1) {
					throw new TeisendusException("Teisendatav alamvalem pole "+
					"reegli rakendamiseks vajalikul kujul!", 3);
					}
				String uusKvan;
				// Moving a quantifier out of the antecedent flips it: ∀ becomes ∃ and ∃ becomes ∀.
				if (vasak.getAbsValem() instanceof Yldisus) uusKvan=String.valueOf('\u2203');
				else uusKvan=String.valueOf('\u2200');
                String asendus=uusKvan+seotudMuutuja+String.valueOf('(')+
                vasak.getParem().getString()+String.valueOf('\u2283')+
                av.getParem().getString()+String.valueOf(')');
                return new Valem(v.getString().substring(0,a)+asendus+
                v.getString().substring(l,v.getString().length()));  
            } else throw new TeisendusException("Teisendatav alamvalem pole "+
            "reegli rakendamiseks vajalikul kujul!",3);
        }
        else throw new TeisendusException("Teisendatav alamvalem pole "+
        "reegli rakendamiseks vajalikul kujul!",3);
    }
    
    // Indiviidmuutuja ümbernimetamise meetod
    private static Valem nimetaYmber(Valem v, int a, int l, Valem av, Frame f) 
    throws TeisendusException{
        if ((!(av.getAbsValem() instanceof Yldisus)) && (!(av.getAbsValem() instanceof Olemasolu)) || 
        (av.getSulud()!=0))
            throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", 3);
        // indiviidmuutuja valimise dialoogi tekitamine
        int[] algusIdx=new int[Valem.IMUUTUJAD.length];
        int[] loppIdx=new int[Valem.IMUUTUJAD.length];
        boolean[] sobiv=new boolean[Valem.IMUUTUJAD.length];
        String valikud="";
        for (int i=0; i<Valem.IMUUTUJAD.length; i++) {
            sobiv[i]=true;
            algusIdx[i]=valikud.length();
            valikud+=Valem.IMUUTUJAD[i];
            loppIdx[i]=algusIdx[i]+1;
        }
        ValiDialog vd=new ValiDialog(f,valikud,sobiv,algusIdx,loppIdx,
        "Vali uus indiviidmuutuja:",true);
        if (vd.getReturnStatus()==0) return null;
        char uusMuutuja=Valem.IMUUTUJAD[vd.getIndeks()];
        char vanaMuutuja=av.getString().charAt(av.getIndeks()+1);
        // Choosing the same variable passes this check. The rebuilt formula is then unchanged.
        if ((uusMuutuja!=vanaMuutuja)&&(av.getParem().getString().indexOf(uusMuutuja)!=-1))
            throw new TeisendusException("Indiviidmuutuja "+String.valueOf(uusMuutuja)+
            " esineb juba kvantori mõjupiirkonnas!", 1);
        // teen asendamise stringi tasemel
        char[] tykid=av.getString().toCharArray();
        String asendus="";
        // Every occurrence of the old character in av is replaced, including the one after the
        // quantifier, so the whole scope is renamed.
        for (int i=0; i<tykid.length; i++)
            if (tykid[i]==vanaMuutuja) asendus+=String.valueOf(uusMuutuja);
            else asendus+=String.valueOf(tykid[i]);
        // The renamed formula is reparsed. A parse failure is reported as a clash of the new
        // variable in the surrounding formula.
        try {
            Valem uusValem=new Valem(v.getString().substring(0,a)+asendus+v.getString().substring(l,v.getString().length()));
            return uusValem;
        } catch (ParserException e) {
            throw new TeisendusException("Indiviidmuutuja "+String.valueOf(uusMuutuja)+
            " esineb valemis vabalt või on antud kontekstis juba kvantoriga seotud!", 1);
        }

    }

    // Kvantorite järjekorra muutmine
    private static Valem kvantorKom(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException {
        if ((!(av.getAbsValem() instanceof Yldisus)) && (!(av.getAbsValem() instanceof Olemasolu)) || 
        (av.getSulud()!=0))
            throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", 3);
        // peab esimesel sümbolil olema kvantor
        char kvantor;
        if (av.getAbsValem() instanceof Yldisus) kvantor='\u2200';
        else kvantor='\u2203';
        // loeb algusest järjestikused sama tüüpi kvantorid koos muutujaga
        int i;
        // Each matching quantifier advances i twice, once here and once in the loop header, so i
        // stops just past the last variable. For "∀x∀yP", i ends at 4; for "∀xP" it ends at 2.
        for (i=0; i<av.getString().length(); i++) {
            if (av.getString().charAt(i)==kvantor) i++;
            else break;
        }
        // If i is below 4, fewer than two quantifiers of the same kind lead the subformula, so
        // there is nothing to reorder.
        if (i<4) throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", 3);
        // on vähemalt kaks kvantorit
        int[] jarjekord=new int[i/2];
        int[] algusIdx=new int[i/2];
        int[] loppIdx=new int[i/2];
        int idx=0;
        // Each quantifier and its variable occupy two characters, [j, j+2). For i=4 the spans are
        // [0,2) and [2,4).
        for (int j=0; j<i; j++, j++) {
            algusIdx[idx]=j;
            loppIdx[idx]=j+2;
            idx++;
        }
        String asendus="";
        // With more than two quantifiers the user chooses the order. With exactly two they are
        // simply swapped.
        if (i>4) {
            // dialoogi tekitamine jne
            KomDialog kd=new KomDialog(f, av.getString(),algusIdx,loppIdx, 
            "Määra kvantorite järjestus:");
            if (kd.getReturnStatus()==0) return null;
            asendus=kd.getValem();
        } else {
            // kahe kvantori korral vahetatakse need omavahel
            jarjekord[0]=1;
            jarjekord[1]=0;
            asendus+=av.getString().substring(algusIdx[jarjekord[0]], loppIdx[jarjekord[0]]);
            asendus+=av.getString().substring(algusIdx[jarjekord[1]], loppIdx[jarjekord[1]]);
            // The rest of the subformula after the quantifier prefix is appended unchanged.
            asendus+=av.getString().substring(i, av.getString().length());
        }
        
        return new Valem(v.getString().substring(0,a)+asendus+v.getString().substring(l,v.getString().length())); 
    }

    // Distributiivsus 1. p∨(q&r) = (p∨q)&(p∨r)
    private static Valem disDistrib1(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException {
        if ((!(av.getAbsValem() instanceof Disjunktsioon)) ||  av.getSulud()!=0)
            throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", 3);
        // disjunktsioon, millel on vähemalt üks argument konjunktsioon
        Valem[] args=av.getPeatehteArgumendid();
        int[] peatehted=av.getPeatehteIndeksid();
		int[] algusIdx=new int[args.length];
		int[] loppIdx=new int[args.length];
		boolean[] sobiv=new boolean[args.length];
		int sobivaid=0;
		int rakendusIndeks=0;
		for (int i=0; i<args.length; i++) {
		    if (i==0) algusIdx[i]=0;
		    else algusIdx[i]=peatehted[i-1]+1;
		    if (i==args.length-1) loppIdx[i]=av.getString().length();
		    else loppIdx[i]=peatehted[i];
		    // By default the first unparenthesized conjunction is used. The dialog appears only
		    // when there are several.
		    if ((args[i].getAbsValem() instanceof Konjunktsioon)&&(args[i].getSulud()==0)) { 
		        sobivaid++;
		        if (sobivaid==1) rakendusIndeks=i;
		        sobiv[i]=true; 
		    } else sobiv[i]=false;
		}	
		if (sobivaid==0) throw new TeisendusException("Teisendatav alamvalem " +
		"pole reegli rakendamiseks vajalikul kujul!",3);
		if (sobivaid>1) {
		    // milline osavalem lahti korrutada?
            ValiDialog vd=new ValiDialog(f, av.getString(), sobiv,algusIdx,loppIdx, "Milline osavalem lahti korrutada?", true);
		    if (vd.getReturnStatus()==0) return null;
		    rakendusIndeks=vd.getIndeks();
		} 
		// vasak ja parem
		String vasak="";
		// The other disjuncts are rebuilt on both sides of the chosen one, so p∨(q&r)∨s becomes
		// (p∨q∨s)&(p∨r∨s).
		for (int i=0; i<rakendusIndeks; i++) {
		    if (i>0) vasak+=String.valueOf('\u2228');
		    vasak+=args[i].getString();
		}
		String parem="";
		for (int i=rakendusIndeks+1; i<args.length; i++) {
		    if (i>rakendusIndeks+1) parem+=String.valueOf('\u2228');
		    parem+=args[i].getString();
		}
		Valem[] liikmed=args[rakendusIndeks].getPeatehteArgumendid();
		String asendus="";
		// Each conjunct gets its own parenthesized disjunction. An empty side adds no extra ∨.
		for (int i=0; i<liikmed.length; i++) {
		    if (asendus.compareTo("")!=0) asendus+=String.valueOf('&');
		    // lisatakse paar sulge
		    asendus+=String.valueOf('(');
		    if (vasak.compareTo("")!=0) asendus+=vasak+String.valueOf('\u2228');
		    asendus+=liikmed[i].getString();
		    if (parem.compareTo("")!=0) asendus+=String.valueOf('\u2228')+parem;
		    asendus+=String.valueOf(')');
		}
		return new Valem(v.getString().substring(0,a)+asendus+v.getString().substring(l,v.getString().length()));    		
    }
    
    // Distributiivsus 2. 
    // (X∨p)&(X∨q) = X∨(p&q), kus X on valitud ühised osavalemid
    private static Valem disDistrib2(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException {
        if ((!(av.getAbsValem() instanceof Konjunktsioon)) ||  av.getSulud()!=0)
            throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", 3);
        Valem[] args=av.getPeatehteArgumendid();
        // iga argument peab olema disjunktsioon, ka suludes
        for (int i=0; i<args.length; i++) {
            if ((!(args[i].getAbsValem() instanceof Disjunktsioon)) || 
            (args[0].getSulud()!=1)) throw new TeisendusException("Teisendatav alamvalem pole reegli "+
            "rakendamiseks vajalikul kujul!", 3);
        }
        // leiame, mitu liiget igas argumendis on
        Valem[][] alamArgs=new Valem[args.length][];
        for (int i=0; i<args.length; i++) alamArgs[i]=args[i].getPeatehteArgumendid();
        // valikudialoog esimese argumendi osavalemitest
        int[] algusIdx=new int[alamArgs[0].length];
        int[] loppIdx=new int[alamArgs[0].length];
        boolean[] sobib=new boolean[alamArgs[0].length];
        int[] peatehted=args[0].getPeatehteIndeksid();
        for (int i=0; i<alamArgs[0].length; i++) {
            // Positions start at 1 and end at length-1 to skip the outer parentheses of the first
            // argument. Because the first argument starts at position 0 of av, these offsets also
            // index av.getString().
            if (i==0) algusIdx[i]=1;
            else algusIdx[i]=peatehted[i-1]+1;
            if (i==alamArgs[0].length-1) loppIdx[i]=args[0].getString().length()-1;
            else loppIdx[i]=peatehted[i];
            sobib[i]=true;   
        }
        ValiDialog vd=new ValiDialog(f, av.getString(), sobib,algusIdx,loppIdx, 
    	"Vali osavalemid, mis moodustavad reegli mõttes osa X:", false);
        if (vd.getReturnStatus()==0) return null;
        boolean[] valitud=vd.getValitud();
        // The chosen subformulas are stored as strings in choice order, and repeats are kept.
        Vector vec=new Vector<String>();
        for (int i=0; i<valitud.length; i++)
            if (valitud[i]) vec.add(alamArgs[0][i].getString());
        // valitud osavalemeid peab olema vähem kui igas argumendis liikmeid
        for (int i=0; i<alamArgs.length; i++)
            if (vec.size()>=alamArgs[i].length)  
                throw new TeisendusException("Halvasti valitud osavalemid!", 3);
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
                    "osavalemeid ei ole võimalik ette tuua!", 3);
                    else throw new TeisendusException("Valitud "+
                    "osavalemit ei ole võimalik ette tuua!", 3);   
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
                            osa+=String.valueOf('\u2228');
                            dis=true;
                        }
                        osa+=alamArgs[i][j].getString();
                    }
                } else {
                    if (osa.compareTo("")!=0) {
                        osa+=String.valueOf('\u2228');
                        dis=true;
                    }
                    osa+=alamArgs[i][j].getString();
                }   
            }
            // A part with nothing left is skipped, so no empty operand is joined with &.
            if (osa.compareTo("")!=0) {
                // A part is parenthesized only when it has two or more disjuncts.
                if (dis) osa=String.valueOf('(')+osa+String.valueOf(')');
                if (asendus.compareTo("")!=0) asendus+=String.valueOf('&');
                asendus+=osa;
            }
        }
        // tekita prefiks valitud osavalemitest, omavahel disjunkteeritult
        String prefiks="";
        for (int i=0; i<vec.size(); i++) {
            if (prefiks.compareTo("")!=0) prefiks+=String.valueOf('\u2228');
            prefiks+=(String) vec.get(i);
        }
        if (asendus.compareTo("")!=0) asendus=prefiks+String.valueOf('\u2228')+asendus;
        else asendus=prefiks;
        // ümbritsevate tehete prioriteedi järgi lisatakse vajadusel sulud
        int pri=7;
        int priVasak=priVasak(v,a,av);
        int priParem=priParem(v,l,av);
        if (pri<priVasak || pri<priParem) asendus=String.valueOf('(')+asendus+String.valueOf(')');
        return new Valem(v.getString().substring(0,a)+asendus+v.getString().substring(l,v.getString().length())); 
    }
}

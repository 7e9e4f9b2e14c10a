import java.awt.Frame;

/**
 * Formula rewrite rules. Each rule checks that av has the required shape, builds the replacement
 * text and splices it into the text of v in place of characters a..l-1. If the shape does not
 * match, it throws TeisendusException with code 3.
 */
public class Reegel {
    
    /**
     * A⊃B becomes ¬A∨B. The ¬ goes straight before A only when A is a Muutuja, Eitus, Predikaat,
     * Yldisus or Olemasolu, or A already has outer brackets. Otherwise A is bracketed so that ¬
     * covers all of A.
     */
    private static Valem impDis1(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Implikatsioon&&av.getSulud()==0) {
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

            // Example: v = "r∨(p⊃q)", a = 3, l = 6 gives "r∨(¬p∨q)". The characters before a and
            // from l onward stay unchanged.
            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * ¬(¬A⊃B) becomes ¬(A∨B). The antecedent must be an unbracketed negation, and its operand is
     * taken as A.
     */
    private static Valem disImp4(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Eitus&&av.getParem().getAbsValem() instanceof Implikatsioon&&av.getSulud()==0) {
            // This drops the first and last character of the negated operand, which are its outer
            // brackets. For example, "(¬p⊃q)" becomes "¬p⊃q", which is parsed again so its parts
            // can be inspected.
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()==0&&parem.getVasak().getAbsValem() instanceof Eitus&&parem.getVasak().getSulud()==0) {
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
            else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * A⊃B becomes ¬(A&¬B).
     */
    private static Valem impKon1(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Implikatsioon&&av.getSulud()==0) {
            String asendus = "";
            asendus += "\u00ac";
            asendus += "(";
            // A is bracketed only when it is an unbracketed Disjunktsioon, Implikatsioon or
            // Ekvivalents, the kinds this code keeps from standing bare beside &.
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
            // B is under ¬, so it is bracketed unless it is one of the five kinds listed for
            // impDis1 or is already bracketed.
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
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * ¬(A1&...&An-1&¬B) becomes A1&...&An-1⊃B. Only the last conjunct must be an unbracketed
     * negation; every earlier one is copied as it stands.
     */
    private static Valem impKon2(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Eitus&&av.getParem().getAbsValem() instanceof Konjunktsioon&&av.getSulud()==0) {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            // Example: "p&q&¬r" has the arguments p, q and ¬r, which gives "p&q⊃r".
            Valem[] alamvalemid = parem.getPeatehteArgumendid();
            Valem viimane = alamvalemid[alamvalemid.length-1];
            if(!(viimane.getAbsValem() instanceof Eitus)||viimane.getSulud() != 0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            String esimesed = "";
            for(int i=0; i<alamvalemid.length-1; i++) {
                if(esimesed.compareTo("")!=0) esimesed += "&";
                esimesed += alamvalemid[i].getString();
            }
            String asendus = esimesed + "\u2283" + viimane.getParem().getString();
            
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
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * ¬(A⊃B) becomes A&¬B, with the same bracketing of A and B as in impKon1. The result has no
     * outer ¬ or brackets of its own, so it is bracketed only when a neighboring priority exceeds
     * uleminevPeatehe.
     */
    private static Valem impKon3(Valem v, int a, int l, Valem av)  throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Eitus&&av.getParem().getAbsValem() instanceof Implikatsioon&&av.getSulud()==0) {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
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
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * A1&...&An-1&¬B becomes ¬(A1&...&An-1⊃B). The result is already enclosed in ¬(...), so no
     * neighbor priority check is made.
     */
    private static Valem impKon4(Valem v, int a, int l, Valem av)  throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Konjunktsioon&&av.getSulud()==0) {
            Valem[] alamvalemid = av.getPeatehteArgumendid();
            Valem viimane = alamvalemid[alamvalemid.length-1];
            if(!(viimane.getAbsValem() instanceof Eitus)||viimane.getSulud() != 0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            String esimesed = "";
            for(int i=0; i<alamvalemid.length-1; i++) {
                if(esimesed.compareTo("")!=0) esimesed += "&";
                esimesed += alamvalemid[i].getString();
            }
            String asendus = "\u00ac"+"("+esimesed + "\u2283" + viimane.getParem().getString()+")";

            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * ¬A∨B1∨...∨Bn becomes A⊃B1∨...∨Bn. Only the first disjunct must be an unbracketed negation.
     */
    private static Valem impDis2(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Disjunktsioon&&av.getSulud()==0) {
            Valem[] alamvalemid = av.getPeatehteArgumendid();
            Valem esimene = alamvalemid[0];
            if(!(esimene.getAbsValem() instanceof Eitus) || esimene.getSulud() != 0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            String viimased = "";
            for(int i=1; i<alamvalemid.length; i++) {
                if(viimased.compareTo("")!=0) viimased += "\u2228";
                viimased += alamvalemid[i].getString();
            }
            // Example: "¬p∨q∨r" gives "p⊃q∨r". The check below brackets it when the left neighbor
            // binds at least as tightly or the right neighbor binds more tightly.
            String asendus = esimene.getParem().getString() + "\u2283" + viimased;
            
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
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * ¬(A⊃B) becomes ¬(¬A∨B). A, under the new ¬, is bracketed unless it is one of the five kinds
     * listed for impDis1 or is already bracketed. B is copied unchanged.
     */
    private static Valem impDis3(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Eitus&&av.getParem().getAbsValem() instanceof Implikatsioon&&av.getSulud()==0) {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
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
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * ¬(¬A∨B1∨...∨Bn) becomes ¬(A⊃B1∨...∨Bn). The operand of the outer ¬ must be a disjunction
     * whose first argument is an unbracketed negation.
     */
    private static Valem impDis4(Valem v, int a, int l, Valem av) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Eitus&&av.getParem().getAbsValem() instanceof Disjunktsioon&&av.getSulud()==0) {
            Valem parem = new Valem(av.getParem().getString().substring(1, av.getParem().getString().length()-1));
            if(parem.getSulud()!=0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            Valem[] alamvalemid = parem.getPeatehteArgumendid();
            Valem esimene = alamvalemid[0];
            if(!(esimene.getAbsValem() instanceof Eitus)||esimene.getSulud() != 0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            String viimased = "";
            for(int i=1; i<alamvalemid.length; i++) {
                if(viimased.compareTo("")!=0) viimased += "\u2228";
                viimased += alamvalemid[i].getString();
            }
            String asendus = "\u00ac"+"("+esimene.getParem().getString() + "\u2283" + viimased+")";

            Valem result = new Valem(v.getString().substring(0, a)+asendus+v.getString().substring(l, v.getString().length()));
            return result;
        }
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * A↔B becomes A&B∨¬A&¬B. When the choice dialog is closed with status 0, this returns null
     * rather than a formula, and callers must handle that.
     */
    private static Valem ekvKonDis1(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException{
        // a = a, l = b Valemis v, av = Valemi v alamvalem, mis asub v-s indeksitel a...l-1.
        if(av.getAbsValem() instanceof Ekvivalents&&av.getSulud()==0) {
            int[] peatehted = av.getPeatehteIndeksid();
            int rakendusIndeks = av.getIndeks();
            // If av has more than one main-operator position, the user picks which one to split
            // at. With a single position, av.getIndeks() is used.
            if(peatehted.length>1) {
                ValiDialog vd = new ValiDialog(f, av.getString(), peatehted, "Määra reegli rakenduspunkt:");
                if(vd.getReturnStatus()==0) return null;
                rakendusIndeks = vd.getRakendusIndeks();
            }

            String asendus = "";
            // The operator is one character, so A ends just before rakendusIndeks and B starts
            // right after it. Example: "p↔q" with index 1 gives A = "p", B = "q" and the result
            // "p&q∨¬p&¬q".
            Valem vasak = new Valem(av.getString().substring(0, rakendusIndeks));
            Valem parem = new Valem(av.getString().substring(rakendusIndeks+1, av.getString().length()));
            // In the first conjunction, A and B are bracketed only when they are unbracketed
            // Disjunktsioon, Implikatsioon or Ekvivalents, as in impKon1.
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
            asendus += "\u2228" + "\u00ac";
            // In the negated conjunction, A and B are bracketed unless they are one of the five
            // kinds listed for impDis1 or are already bracketed, so each ¬ covers its whole
            // operand.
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
        else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
}

import java.awt.Frame;
import java.util.Vector;

/**
 * Each rule rewrites v by replacing its characters from a up to l with a new string and parsing
 * the result. av is the chosen subformula. A null return means no change was made (the dialog was
 * cancelled or an info message was shown).
 */
public class Reegel {
    
    /**
     * Swaps the operands of an unbracketed conjunction or disjunction. With two operands the order
     * is simply reversed, e.g. A&B becomes B&A. With more, the user picks the new order.
     */
    private static Valem kom(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException {
        if (((av.getAbsValem() instanceof Konjunktsioon) ||
        (av.getAbsValem() instanceof Disjunktsioon) ||
        (av.getAbsValem() instanceof Ekvivalents)) &&
        av.getSulud() == 0) {
            // An equivalence passes the shape check above, but the rule only shows a message and
            // does nothing.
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
            if (args.length>2) {
                KomDialog kd = new KomDialog(f,valemid, av.getString().charAt(av.getIndeks()),
                "Määra osavalemite järjestus:");
                if (kd.getReturnStatus()==0) return null;
                asendus = kd.getValem();
            } else
                asendus = (args[1].getString() +
                av.getString().charAt(av.getIndeks()) +
                args[0].getString());
            return new Valem(v.getString().substring(0,a) + asendus +
            v.getString().substring(l,v.getString().length()));
        } else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * Drops repeated operands of an unbracketed conjunction or disjunction. With two operands they
     * must be identical and the second is dropped, e.g. A&A becomes A.
     */
    private static Valem eemaldaKorduvad(Valem v, int a, int l, Valem av, Frame f) throws TeisendusException {
        if (((av.getAbsValem() instanceof Konjunktsioon) ||
        (av.getAbsValem() instanceof Disjunktsioon)) &&
        av.getSulud() == 0) {
            int [] peatehted = av.getPeatehteIndeksid();
            Valem [] args = av.getPeatehteArgumendid();
            if (args.length == 2 && args[0].getString().compareTo(args[1].getString()) != 0)
                  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            boolean [] kustutada = new boolean[args.length];
            if (args.length>2) {
                // Character span of each operand within av, bounded by the main operator
                // positions. E.g. A&B&C with operators at 1 and 3 gives [0,1), [2,3) and [4,5).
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
                if (vd.getReturnStatus() == 0) return null;
                kustutada = vd.getValitud();
                // Every dropped operand needs an identical operand that is kept. So A&B&A may lose
                // one A but not both, and at least one operand always remains.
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
                        throw new TeisendusException("Osavalemit "+args[i].getString()+" ei saa antud reegli põhjal välja jätta!", 3);
                    }
                }
            } else kustutada[1]=true;
            String asendus = "";
            for (int i=0; i<args.length; i++) {
                // The operator goes only between kept operands, so no leading or doubled operator
                // appears.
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
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * Regroups a chain of one operator. At least one operand must be a bracketed subformula with
     * that same operator.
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
            char tehe = av.getString().charAt(av.getIndeks());
            Valem [] argumendid = av.getPeatehteArgumendid();
            // vähemalt üks argument peab olema sulgudes sama tehtega alamvalem
            for (int i=0; i<argumendid.length;i++)
            if (argumendid[i].getSulud()==1 &&
            ((tehe == '&' && (argumendid[i].getAbsValem() instanceof Konjunktsioon)) ||
            (tehe == '\u2228' && (argumendid[i].getAbsValem() instanceof Disjunktsioon))))
            break;
            else if (i==argumendid.length-1)
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            // Operands of bracketed same-operator operands are flattened into one list of members.
            // A bracketed operand using a different operator stays whole.
            Vector liikmed = new Vector();
            for (int i = 0; i<argumendid.length; i++) {
                if (((tehe == '&' && (argumendid[i].getAbsValem() instanceof Konjunktsioon)) ||
                (tehe == '\u2228' && (argumendid[i].getAbsValem() instanceof Disjunktsioon))) &&
                argumendid[i].getSulud()==1) {
                    Valem [] temp = argumendid[i].getPeatehteArgumendid();
                    for (int j=0; j<temp.length; j++)
                    liikmed.add(temp[j].getString());
                } else liikmed.add(argumendid[i].getString());
            }
            String  [] liikm = new String[liikmed.size()];
            for (int i=0; i<liikm.length; i++) liikm[i] = (String) liikmed.get(i);
            String asendus = "";
            // There are always at least three members, since a flattened operand has two or more.
            // Exactly three are regrouped automatically; more go to a dialog.
            if (liikm.length > 3) {
                AssoDialog ad = new AssoDialog(f, liikm, tehe);
                if (ad.getReturnStatus()==0) return null;
                asendus = ad.getValem();
            } else {
                // If the first operand is the bracketed group, (A&B)&C becomes A&(B&C). Otherwise
                // A&(B&C) becomes (A&B)&C.
                if (argumendid[0].getString().charAt(argumendid[0].getIndeks())==tehe && argumendid[0].getSulud()==1)
                asendus = liikm[0] + String.valueOf(tehe)+ String.valueOf('(') + liikm[1] +
                String.valueOf(tehe)+liikm[2] + String.valueOf(')');
                else
                asendus = String.valueOf('(') + liikm[0] + String.valueOf(tehe) +
                liikm[1] + String.valueOf(')') + String.valueOf(tehe) + liikm[2];
                
            }
            try {
                Valem uusValem =
                new Valem(v.getString().substring(0,a) + asendus +
                v.getString().substring(l,v.getString().length()));
                return uusValem;
            } catch (ParserException e) {
                throw new TeisendusException("Halvasti lisatud sulud!", 1);
            }
        } else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * Expands av over the chosen variables into a disjunction of av conjoined with each truth
     * assignment's literals, e.g. X&p ∨ X&¬p for one variable. With no variable chosen, av is left
     * unchanged.
     */
    private static Valem lisaMuutuja1(Valem v, int a, int l, Valem av, Frame f, SortedCharSet m) throws TeisendusException {
        char [] muutujad = new char[m.getArv()];
        for(int i=0; i<muutujad.length;i++)
        muutujad[i] = m.charlist[i];
        int [] algusIdx = new int[muutujad.length];
        int [] loppIdx = new int[muutujad.length];
        boolean [] sobiv = new boolean[muutujad.length];
        String mString = "";
        // The variables are listed as "p q r ", one character plus a space each. That puts
        // variable i at span [2i, 2i+1).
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
        if (vd.getReturnStatus() == 0) return null;
        boolean [] valikud=vd.getValitud();
        String valitudMuutujad = "";
        for (int i = 0; i < valikud.length; i++)
        if (valikud[i]) valitudMuutujad += String.valueOf(muutujad[i]);
        String asendus = "";
        if (valitudMuutujad.compareTo("")!=0) {
            char [] muut = valitudMuutujad.toCharArray();
            String uusX = av.getString();
            // These operators would otherwise be split by the & literals that are appended, so av
            // is bracketed first.
            if (av.getSulud()==0 &&
            ((av.getAbsValem() instanceof Disjunktsioon) ||
            (av.getAbsValem() instanceof Implikatsioon) ||
            (av.getAbsValem() instanceof Ekvivalents))) {
                uusX = String.valueOf('(') + uusX + String.valueOf(')');
            }
            VaartustusTabel vt = new VaartustusTabel();
            boolean [][] väärtustused = vt.genereeri(muut.length);
            for (int i = 0; i < väärtustused.length; i++) {
                asendus+=uusX;
                for(int j=0; j<väärtustused[i].length; j++) {
                    asendus+= String.valueOf('&');
                    if (!väärtustused[i][j]) asendus += String.valueOf('\u00ac');
                    asendus += String.valueOf(muut[j]);
                }
                if(i!=väärtustused.length-1) asendus+= String.valueOf('\u2228');
            }
            int pri = 7;
            int priVasak = priVasak(v, a, av);
            int priParem = priParem(v, l, av);
            // The whole disjunction is bracketed when an operator on either side of the replaced
            // span has a priority above pri.
            if (pri < priVasak || pri < priParem)
            asendus = String.valueOf('(') + asendus +
            String.valueOf(')');
        } else asendus = av.getString();
        return new Valem(v.getString().substring(0,a) + asendus +
        v.getString().substring(l,v.getString().length()));
    }
    
    /**
     * Inverse of the expansion. A disjunction of 2, 4 or 8 unbracketed conjunctions, all of equal
     * length, collapses to their shared leading members. The trailing 1, 2 or 3 members are the
     * variable literals checked by kontrolli.
     */
    private static Valem lisaMuutuja2(Valem v, int a, int l, Valem av) throws TeisendusException {
        if ((av.getAbsValem() instanceof Disjunktsioon) && av.getSulud()==0) {
            Valem [] args = av.getPeatehteArgumendid();
            int muutujaid = 0;
            if (args.length==2) muutujaid = 1;
            else if (args.length==4) muutujaid = 2;
            else if (args.length==8) muutujaid = 3;
            else throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            Valem[][] alamArgs = new Valem[args.length][];
            // kontrollime, kas alamargumentide k.a viimased, mis on muutujad, arv on võrdne
            int pikkus = 0;
            for (int i=0; i<args.length; i++) {
                if (!(args[i].getAbsValem() instanceof Konjunktsioon) || args[i].getSulud()!=0)
                throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
                alamArgs[i] = args[i].getPeatehteArgumendid();
                if (muutujaid >= args.length)
                throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
                if (i==0) pikkus = alamArgs[i].length;
                else if (pikkus != alamArgs[i].length)
                throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            }
            int test = kontrolli(alamArgs, muutujaid);
            if (test == -1)
            throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            // All conjunctions must agree member by member on everything except the trailing
            // literals.
            for (int i = 1; i< alamArgs.length; i++)
                for (int j = 0; j<alamArgs[i].length-muutujaid; j++)
                if (alamArgs[i][j].getString().compareTo(
                alamArgs[0][j].getString()) != 0 )
                throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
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
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * Replaces a quantifier with its dual between two negations, e.g. ∀xP(x) becomes ¬∃x¬P(x). The
     * quantifier is read from index 0 of av's string and the bound variable from index 1.
     */
    private static Valem kvantorid(Valem v, int a, int l, Valem av) throws TeisendusException {
        if (((av.getAbsValem() instanceof Yldisus) ||
        (av.getAbsValem() instanceof Olemasolu))
        && av.getSulud() <= 0) {
            String aKvan;
            if (av.getAbsValem() instanceof Yldisus)
            aKvan = String.valueOf('\u2203');
            else aKvan = String.valueOf('\u2200');
            Valem uusValem = new Valem(v.getString().substring(0,a) + String.valueOf('\u00ac')
            + aKvan + av.getString().substring(1,2) + String.valueOf('\u00ac') +
            av.getString().substring(2,av.getString().length()) +
            v.getString().substring(l,v.getString().length()));
            return uusValem;
        } else
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    /**
     * Merges quantifiers over a connective. ∀xA&∀xB becomes ∀x(A&B), and ∃xA∨∃xB becomes ∃x(A∨B).
     * Every operand must be an unbracketed quantifier of the matching kind binding the same
     * variable.
     */
    private static Valem kvanMolemasValja(Valem v, int a, int l, Valem av) throws TeisendusException {
        if ((av.getAbsValem() instanceof Konjunktsioon)
        || (av.getAbsValem() instanceof Disjunktsioon))
        if (av.getSulud() > 0)
        throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
        else {
            boolean kon = av.getAbsValem() instanceof Konjunktsioon;
            Valem [] args = av.getPeatehteArgumendid();
            char seotudMuutuja='?';
            for (int i=0; i<args.length;i++)
            if (kon && !(args[i].getAbsValem() instanceof Yldisus)
            || !kon && !(args[i].getAbsValem() instanceof Olemasolu)
            || args[i].getSulud() !=0 )
            throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
            else {
                // The bound variable is the character right after the quantifier symbol.
                if (i==0) seotudMuutuja = args[i].getString().charAt(1);
                else if (args[i].getString().charAt(1) != seotudMuutuja) {
                    throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
                }
            }
            String kvan, tehe;
            if (kon){
                kvan = String.valueOf('\u2200');
                tehe = String.valueOf('&');
            } else {
                kvan = String.valueOf('\u2203');
                tehe = String.valueOf('\u2228');
            }
            String asendus = "";
            for (int i=0; i<args.length; i++) {
                if (asendus.compareTo("") != 0) {
                    asendus += tehe;
                }
                // getParem gives the quantifier's body, so the quantifiers are dropped and only
                // their bodies are joined.
                asendus += args[i].getParem().getString();
            }
            asendus = kvan + seotudMuutuja + String.valueOf('(') +
            asendus + String.valueOf(')');
            return new Valem(v.getString().substring(0,a) + asendus +
            v.getString().substring(l,v.getString().length()));
        }
        // Reached only when av is neither a conjunction nor a disjunction.
        throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
    }
    
    
}

/*
 * Builds a random first-order formula. Generaator first produces an unquantified formula tree,
 * sized by the connective and predicate counts in the settings. The requested universal and
 * existential quantifiers are then inserted, and finally every predicate's still-empty argument
 * slots are filled with free variables. In prefix mode a small set of bound variables is drawn
 * first, and quantifiers go onto the two sides of an implication and onto predicate leaves;
 * otherwise quantifiers go before randomly numbered nodes. The helpers share mutable fields, so
 * counter must be reset before each numbered traversal and muutujaLisatud before each variable
 * insertion.
 */
import java.util.Random;

public class PredGeneraator {
    
    private PredGenSet pgs;
    
    private static Random random = new Random();
    
    /**
     * Node count of the current tree; suvaliselt draws target node numbers from 0 to tippe-1 and
     * increments it after each inserted quantifier node.
     */
    private int tippe;
    
    // Tipu jooksev indeks puu läbimisel
    private int counter;
    /**
     * Set once a variable has been put into a leaf; lisaMuutuja returns unchanged while it is
     * true, so it must be cleared before each call in order to affect exactly one leaf.
     */
    private boolean muutujaLisatud;
    
    /**
     * Universal and existential quantifiers still to be placed in prefix mode; each is decremented
     * as a quantifier of that kind is inserted.
     */
    private int yldisus;
    private int olemasolu;
    
    /**
     * Variables already used as bound ones; getMuutuja and addVabad only draw characters that are
     * not in it.
     */
    private String seotudMuutujad;
    
    public PredGeneraator(PredGenSet pgs) {
        this.pgs = pgs;
    }
    
    /**
     * Genereerib valemi vastavalt predikaatloogika valemite
     * genereerimise seadistusele, mis kasutaja poolt antakse
     * klassi parameetrina
     */
    public String genereeri() {
        // The predicate count passed on is the sum of the 0-, 1-, 2- and 3-place counts; getArgArv
        // assigns arity by where a predicate letter falls within these blocks, in this order.
        GenSet gs = new GenSet(pgs.getEitArv(), pgs.getKonArv(), pgs.getDisArv(), pgs.getImpArv(), pgs.getEkvArv(), pgs.getPred0() + pgs.getPred1() + pgs.getPred2() + pgs.getPred3());
        Generaator g = new Generaator(gs);
        LihtneValem lv = g.forPred();
        tippe = getTippe(lv);
        seotudMuutujad = "";
        if (pgs.getKvanPrefiks()) { // Kvantorite prefiksseosega
            yldisus = pgs.getYldArv();
            olemasolu = pgs.getOleArv();
            // Kvantoritega seotavad muutujad
            seotudMuutujad += getMuutuja();
            // The left operand of += is read before getMuutuja runs, so that method's own append
            // is overwritten and the string ends up holding each of the two drawn variables once.
            seotudMuutujad += getMuutuja();
            // Kui kvantoreid on vähemalt kaks, siis lisatakse
            // kvantorid implikatsiooni mõlemale poolele
            if ((yldisus + olemasolu) >= 2)
                lv = lisaImplikatsiooni(lv);
            // Remaining quantifiers go in front of predicate leaves that still have a free
            // argument slot.
            lv = lisaPredikaatideEtte(lv);
            // A formula in which the same quantifier kind repeats in one chain of negations and
            // quantifiers is discarded and a fresh tree is generated. The new pair of bound
            // variables is drawn while the previous pair is still in seotudMuutujad, so the new
            // pair differs from it.
            while (onKorvuti(lv)) { 
                lv = g.forPred();
                seotudMuutujad = getMuutuja() + "" + getMuutuja();
                yldisus = pgs.getYldArv();
                olemasolu = pgs.getOleArv();
                if ((yldisus + olemasolu) >= 2)
                    lv = lisaImplikatsiooni(lv);
                lv = lisaPredikaatideEtte(lv);
            }
        } else {
            // Without prefix mode, quantifiers are put before random nodes, and the
            // repeated-quantifier check applies as above; here tippe and the variable set are
            // reset for each new tree.
            lv = suvaliselt(lv);
            while (onKorvuti(lv)) {
                lv = g.forPred();
                tippe = getTippe(lv);
                seotudMuutujad = "";
                lv = suvaliselt(lv);
            }
        }
        // Slots still empty after quantification become free variables, and the tree is rendered
        // through Valem.
        lv = addVabad(lv);
        return new Valem(lv.toString()).toString();
    }
    
    /**
     * Lisab esimese sobiva implikatsiooni mõlemale poolele
     * kvantori koos seotud muutujaga, kui kvantoreid pole
     * veel lisatud.
     */
    private LihtneValem lisaImplikatsiooni(LihtneValem lv) {
        if (lv != null) {
            // Acts only while no quantifier has been used yet, so once the first suitable
            // implication is handled, later recursive calls leave the tree unchanged.
            if ((pgs.getYldArv() + pgs.getOleArv()) == yldisus+olemasolu) {
                if (lv.tipp.charAt(0) == Valem.IMP) {
                    // Both sides need a leaf with an open argument slot; otherwise this
                    // implication is skipped and its subtrees are not searched either.
                    if ((voibLisada(lv.vasak) > 0) && (voibLisada(lv.parem) > 0)) {
                    	int kvantor;
                        // Quantifier kind: random when both kinds remain (getInt(1) gives 0 or 1),
                        // otherwise whichever kind is left; 0 means universal and 1 existential.
                        if ((olemasolu > 0) && (yldisus > 0))
                            kvantor = getInt(1);
                        else if (yldisus > 0)
                            kvantor = 0;
                        else
                            kvantor = 1;
                        if (kvantor == 0)
                            yldisus--;
                        else
                            olemasolu--;
                        // Seotud muutuja valitakse juhuslikult
                        muutujaLisatud = false;
                        // getInt(length-1) yields an index from 0 to length-1, so any bound
                        // variable can be chosen, and the same one may be chosen for both sides.
                        char uusMuutuja = seotudMuutujad.charAt(getInt(seotudMuutujad.length()-1));
                        // The variable goes into the leftmost leaf of this side that has a free
                        // slot, and only that leaf is wrapped in the quantifier node.
                        lv.vasak = lisaMuutuja(lv.vasak, uusMuutuja, kvantor);
                        tippe++;
                        if ((olemasolu > 0) && (yldisus > 0))
                            kvantor = getInt(1);
                        else if (yldisus > 0)
                            kvantor = 0;
                        else
                            kvantor = 1;
                        if (kvantor == 0)
                            yldisus--;
                        else
                            olemasolu--;
                        muutujaLisatud = false;
                        uusMuutuja = seotudMuutujad.charAt(getInt(seotudMuutujad.length()-1));
                        lv.parem = lisaMuutuja(lv.parem, uusMuutuja, kvantor);
                        tippe++;
                    }
                } else {
                    lv.vasak = lisaImplikatsiooni(lv.vasak);
                    lv.parem = lisaImplikatsiooni(lv.parem);
                }
            }
        }
        return lv;
    }
    
    private LihtneValem lisaPredikaatideEtte(LihtneValem lv) {
        counter = 0;
        // Candidates are the preorder numbers of leaves that still have a free slot and fewer than
        // two arguments.
        int[] headTipud = headTipud(lv);
        // Ends when all quantifiers are placed or no candidate leaf is left.
        while (((yldisus + olemasolu) > 0) && (headTipud != null)) {
            char tehe;
            int kvantor;
            if ((olemasolu > 0) && (yldisus > 0))
                kvantor = getInt(1);
            else if (yldisus > 0)
                kvantor = 0;
            else
                kvantor = 1;
            if (kvantor == 0)
                tehe = Valem.YLD;
            else
                tehe = Valem.OLE;
            // A random candidate is chosen; if lisaKvantor rejects it, the loop retries without
            // decrementing any count, redrawing both the kind and the candidate.
            int indeks = getInt(headTipud.length-1);
            try {
                counter = 0;
                lv = lisaKvantor(lv, tehe, headTipud[indeks]);
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (kvantor == 0)
                yldisus--;
            else
                olemasolu--;
            // Node numbers shift after a quantifier node is added, so the candidate list is
            // rebuilt from a fresh preorder count.
            counter = 0;
            headTipud = headTipud(lv);
        }
        return lv;
    }
    
    /**
     * Numbers nodes in preorder with the shared counter, which must start at 0, and returns the
     * numbers of qualifying leaves left to right, or null if there are none. Example: for an
     * implication of leaves P and Q where only Q has a free slot, the implication is 0, P is 1 and
     * Q is 2, giving {2}.
     */
    private int[] headTipud(LihtneValem lv) {
        if (lv == null)
            return null;
        if ((lv.vasak == null) && (lv.parem == null)) {
            if ((getArgArv(lv.tipp) - lv.args.length()) > 0 && lv.args.length() < 2) {
                int[] ht = new int[1];
                ht[0] = counter;
                counter++;
                return ht;
            } else {
                counter++;
                return null;
            }
        } else {
            counter++;
        }
        int[] vasak = headTipud(lv.vasak);
        int[] parem = headTipud(lv.parem);
        if ((vasak == null) && (parem == null))
            return null;
        if ((vasak != null) && (parem == null))
            return vasak;
        if ((vasak == null) && (parem != null))
            return parem;
        int[] ht = new int[vasak.length + parem.length];
        System.arraycopy(vasak, 0, ht, 0, vasak.length);
        System.arraycopy(parem, 0, ht, vasak.length, parem.length);
        return ht;
    }
    
    /**
     * Lisab valemi juhuslike tippude ette kvantorid
     * koos seotud muutujatega.
     */
    private LihtneValem suvaliselt(LihtneValem lv) {
        // The first getYldArv() iterations insert universal quantifiers and the rest insert
        // existential ones.
        for (int i=0; i < (pgs.getYldArv() + pgs.getOleArv()); i++) {
            // Node numbers run from 0 to tippe-1 in preorder; a node whose subtree has no open
            // slot makes lisaKvantor throw, and another number is drawn.
            int indeks = getInt(tippe-1);
            while (true) {
                try {
                    counter = 0;
                    if (i < pgs.getYldArv())
                        lv = lisaKvantor(lv, Valem.YLD, indeks);
                    else
                        lv = lisaKvantor(lv, Valem.OLE, indeks);
                } catch (IllegalArgumentException e) {
                    indeks = getInt(tippe-1);
                    continue;
                }
                // The wrapped subtree adds one node, so later draws can reach it too.
                tippe++;
                break;
            }
        }
        return lv;
    }
    
    /**
     * Walks in the same preorder as headTipud, counting with counter. At node indeks it puts a
     * variable into the first leaf of that subtree with a free slot and wraps the subtree in a
     * node labelled with the quantifier sign and the variable. Throws IllegalArgumentException if
     * that subtree has no free slot; if indeks is past the last node, the tree comes back
     * unchanged.
     */
    private LihtneValem lisaKvantor(LihtneValem lv, char tehe, int indeks) throws IllegalArgumentException {
        if (lv == null)
            return null;
        char uusMuutuja;
        if (counter == indeks) {
            if (voibLisada(lv) > 0) {
                counter++;
                // The matched node's children are still traversed, only advancing counter, since
                // no later number can match.
                lv.vasak = lisaKvantor(lv.vasak, tehe, indeks);
                lv.parem = lisaKvantor(lv.parem, tehe, indeks);
                if (!pgs.getKvanPrefiks())
                    uusMuutuja = getMuutuja();
                else {
                    // In prefix mode, the first bound variable in seotudMuutujad that is not yet
                    // among this node's args is preferred, falling back to its first character; if
                    // args are at least as long as the bound set, a fresh variable is drawn
                    // instead.
                    if (lv.args.length() < seotudMuutujad.length()) { 
                        uusMuutuja = seotudMuutujad.charAt(0);
                        for (int i=0; i < seotudMuutujad.length(); i++) {
                            if (lv.args.indexOf(seotudMuutujad.charAt(i)) == -1) {
                                uusMuutuja = seotudMuutujad.charAt(i);
                                break;
                            }
                        } 
                    } else
                        uusMuutuja = getMuutuja();
                }
                muutujaLisatud = false;
                // Passing -1 adds the variable without wrapping the leaf, because the whole
                // subtree is wrapped next.
                lv = lisaMuutuja(lv, uusMuutuja, -1);
                lv = new LihtneValem(null, lv, tehe + "" + uusMuutuja);
                return lv;
            } else {
                throw new IllegalArgumentException();
            }
        } else {
            counter++;
            lv.vasak = lisaKvantor(lv.vasak, tehe, indeks);
            lv.parem = lisaKvantor(lv.parem, tehe, indeks);
            return lv;
        }
    }
    
    // Leiab juhusliku individuaalmuutuja, mida seotud
    // muutujate hulgas veel pole, ja lisab selle sinna
    private char getMuutuja() {
        // getInt(14)+11 selects one of entries 11 to 25 of IMUUTUJAD, and drawing repeats until
        // the entry is not already in seotudMuutujad.
        char uusMuutuja = Valem.IMUUTUJAD[getInt(14)+11];
        while (seotudMuutujad.indexOf(uusMuutuja) != -1) {
            uusMuutuja = Valem.IMUUTUJAD[getInt(14)+11];
        }
        seotudMuutujad += uusMuutuja;
        return uusMuutuja;
    }
    
    /**
     * Puts uusMuutuja into the first leaf, left to right, whose arity from getArgArv exceeds its
     * current argument count, then sets muutujaLisatud so that no other leaf gets it. A
     * lisaKvantor of 0 or 1 wraps that leaf in a universal or existential node and counts the node
     * in tippe; any other value adds no node.
     */
    private LihtneValem lisaMuutuja(LihtneValem lv, char uusMuutuja, int lisaKvantor) { 
        if (muutujaLisatud)
            return lv;
        if ((lv.vasak == null) && (lv.parem == null) && (getArgArv(lv.tipp) - lv.args.length()) > 0) {
            lv.args += uusMuutuja;
            muutujaLisatud = true;
            if (lisaKvantor == 0) {
                lv = new LihtneValem(null, lv, Valem.YLD + "" + uusMuutuja);
                tippe++;
            } else if (lisaKvantor == 1) {
                lv = new LihtneValem(null, lv, Valem.OLE + "" + uusMuutuja);
                tippe++;
            }     
            return lv;
        } else if ((lv.vasak == null) && (lv.parem == null)) {
            return lv;
        }
        // A node with only a right child is unary, such as a negation or a quantifier.
        if (lv.vasak == null) {
            lv.parem = lisaMuutuja(lv.parem, uusMuutuja, lisaKvantor);
            return lv;
        }
        lv.vasak = lisaMuutuja(lv.vasak, uusMuutuja, lisaKvantor);
        lv.parem = lisaMuutuja(lv.parem, uusMuutuja, lisaKvantor);        
        return lv;
    }
    
    /**
     * Total of still-open argument slots over all leaves below lv; callers treat a positive sum as
     * room for one more variable.
     */
    public int voibLisada(LihtneValem lv) {
        if ((lv.vasak == null) && (lv.parem == null))
            return (getArgArv(lv.tipp) - lv.args.length());
        else if (lv.vasak == null)
            return voibLisada(lv.parem);
        return (voibLisada(lv.vasak) + voibLisada(lv.parem));
    }
    
    /**
     * Lisab predikaatidele puuduvad argumendid
     * vabade individuaalmuutujatena.
     */
    public LihtneValem addVabad(LihtneValem lv) {
        if ((lv.vasak == null) && (lv.parem == null)) {
            while ((getArgArv(lv.tipp) - lv.args.length()) > 0) {
                // Free variables come from the same range as bound ones but exclude those in
                // seotudMuutujad; they may repeat among themselves, because they are not added to
                // it.
                char uusMuutuja = Valem.IMUUTUJAD[getInt(14)+11];
                while (seotudMuutujad.indexOf(uusMuutuja) != -1) {
                    uusMuutuja = Valem.IMUUTUJAD[getInt(14)+11];
                }
                lv.args += uusMuutuja;
            }
            return lv;
        } else if (lv.vasak == null) {
            lv.parem = addVabad(lv.parem);
            return lv;
        }
        lv.vasak = addVabad(lv.vasak);
        lv.parem = addVabad(lv.parem);        
        return lv;
    }
    
    /**
     * Counts nodes; for example, an implication of two leaves gives 1 + 1 + 1 = 3.
     */
    private int getTippe(LihtneValem lv) {
        if ((lv.vasak == null) && (lv.parem == null)) {
            return 1;
        } else if (lv.vasak == null) {
            return (1 + getTippe(lv.parem));
        }
        return (getTippe(lv.vasak) + 1 + getTippe(lv.parem));
    }
    
    /**
     * True if any node starts a chain, through negations and quantifiers, that holds the same
     * quantifier kind twice.
     */
    private boolean onKorvuti(LihtneValem lv) {
        if (lv == null)
            return false;
        if (getKvantor(lv, Valem.YLD) > 1 || getKvantor(lv, Valem.OLE) > 1) {
            return true;
        }
        return (onKorvuti(lv.vasak) || onKorvuti(lv.parem));
    }
    
    /**
     * Counts nodes of the given quantifier along the right-child chain from lv, passing over
     * negations and other quantifiers and stopping at anything else. Example: universal, negation,
     * universal, predicate gives 2.
     */
    private int getKvantor(LihtneValem lv, char kvantor) {
        if (lv == null)
            return 0;
        if (lv.tipp.charAt(0) == kvantor) {
            return 1 + getKvantor(lv.parem, kvantor);
        }
        if ((lv.tipp.charAt(0) == Valem.EIT) || (lv.tipp.charAt(0) == Valem.YLD) || (lv.tipp.charAt(0) == Valem.OLE)) {
            return getKvantor(lv.parem, kvantor);
        }
        return 0;
    }
    
    /**
     * Returns a value from 0 to tõke inclusive; tõke must be at least 0, since nextInt rejects a
     * bound of 0 or less.
     */
    private static int getInt(int tõke) {
        return Math.abs((random.nextInt(tõke + 1)));
    }
    
    /**
     * Arity of a predicate letter, found by comparing its position in Valem.MUUTUJAD with
     * consecutive blocks of pred0, pred1, pred2 and pred3 letters. Example: with pred0=2 and
     * pred1=3, positions 0-1 are 0-place and 2-4 are one-place. Multi-character labels, letters
     * not in the list, and positions past all blocks give -1.
     */
    private int getArgArv(String pred) {
        if (pred.length() != 1)
            return -1;
        int i=0;
        for (; i < Valem.MUUTUJAD.length; i++) {
            if (pred.charAt(0) == Valem.MUUTUJAD[i])
                break;
            if (i == Valem.MUUTUJAD.length - 1)
                return -1;
        }
        if (i < pgs.getPred0())
            return 0;
        if (i < pgs.getPred0() + pgs.getPred1())
            return 1;
        if (i < pgs.getPred0() + pgs.getPred1() + pgs.getPred2())
            return 2;
        if (i < pgs.getPred0() + pgs.getPred1() + pgs.getPred2() + pgs.getPred3())
            return 3;
        return -1;
    }

}

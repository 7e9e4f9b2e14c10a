/*
 * Serializable holder for settings used to generate predicate logic formulas: integers for
 * negation, conjunction, disjunction, implication, equivalence and the two quantifiers, four
 * integers pred0 to pred3, and a quantifier-prefix flag. The constructor sets every field, and
 * only getters follow, so the values do not change after construction. Nothing here checks ranges;
 * negative or zero values pass through as given.
 */
import java.io.Serializable;

/**
 * Predikaatloogika valemite genereerimise seaded.
 *
 */

public class PredGenSet implements Serializable {

	private int eitArv;
	private int konArv;
	private int disArv;
	private int impArv;
	private int ekvArv;
	private int yldArv;
	private int oleArv;
	private int pred0;
	private int pred1;
	private int pred2;
	private int pred3;
	
	private boolean kvanPrefiks;
	
	public PredGenSet (int eit, int kon, int dis, int imp, int ekv, int yld, int ole, int pred0, int pred1, int pred2, int pred3, boolean kvanPrefiks) {
		
		eitArv = eit;
		konArv = kon;
		disArv = dis;
		impArv = imp;
		ekvArv = ekv;
		yldArv = yld;
		oleArv = ole;
		this.pred0 = pred0;
		this.pred1 = pred1;
		this.pred2 = pred2;
		this.pred3 = pred3;
		this.kvanPrefiks = kvanPrefiks;
	}
	
	public int getEitArv () {
		return eitArv;
	}
	
	public int getKonArv () {
		return konArv;
	}
	
	public int getDisArv () {
		return disArv;
	}

	public int getImpArv () {
		return impArv;
	}
	
	public int getEkvArv () {
		return ekvArv;
	}	
	
	public int getYldArv () {
		return yldArv;
	}
	
	public int getOleArv () {
		return oleArv;
	}	
	
	public int getPred0 () {
		return pred0;
	}
	
	public int getPred1 () {
		return pred1;
	}
	
	public int getPred2 () {
		return pred2;
	}
	
	public int getPred3 () {
		return pred3;
	}	
	
	public boolean getKvanPrefiks () {
		return kvanPrefiks;
	}
}

import java.awt.Frame;
import java.util.Vector;

/**
 * Rewriting rules on formula text. Each method gets the whole formula, the span algus..lopp it
 * covers, that span as alamvalem and a parent frame for dialogs. It returns the rewritten formula,
 * or null when the user cancels a dialog.
 */
public class Reegel{  

  /**
   * Multiplies out one parenthesised disjunction inside a top-level conjunction. For example,
   * A&(B∨C)&D becomes A&B&D∨A&C&D.
   */
  private static Valem konDistrib1(Valem valem, int algus, int lopp, Valem alamvalem, Frame aken) throws TeisendusException{
	  if (!(alamvalem.getAbsValem() instanceof Konjunktsioon && alamvalem.getSulud()==0))
		  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	  //komponendid ja komponentide alguse ning lõpu indeksid alamvalemis
	  Valem[] args = alamvalem.getPeatehteArgumendid();
	  int[] peatehted = alamvalem.getPeatehteIndeksid();
	  int[] algusIdx = new int[args.length];
	  int[] loppIdx = new int[args.length];
	  //kas on rakendatav X-i järgi
	  boolean[] sobiv = new boolean[args.length];
	  int sobivaid = 0;
	  int rakendusIndeks = 0;
	  for (int i = 0; i < args.length; i++) {
		  // Component bounds inside alamvalem: the first starts at 0, the last ends at the string
		  // length, and the others are bounded by the operator positions. For "A&(B∨C)" with the
		  // operator at 1, component 1 spans [2,7).
		  if (i==0 ) algusIdx[i] = 0;
		  else algusIdx[i] = peatehted[i-1] + 1;
		  if (i==args.length-1) loppIdx[i] = alamvalem.getString().length();
		  else loppIdx[i] = peatehted[i];
		  if (args[i].getAbsValem() instanceof Disjunktsioon &&
				   args[i].getSulud()==1) {
			  sobivaid++;
			  // With exactly one candidate, the first one found is used and no dialog is shown.
			  if (sobivaid == 1) rakendusIndeks=i;
			  sobiv[i] = true;
		  }
		  else sobiv[i] = false;
	  }
	  // At least one conjunct must be a parenthesised disjunction.
	  if (sobivaid == 0) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	  if (sobivaid > 1) {
		  ValiDialog vd = new ValiDialog(aken, alamvalem.getString(), sobiv, algusIdx, loppIdx, 
				  									"Milline osavalem lahti korrutada?", true);
		  // Status 0 means the dialog was cancelled.
		  if (vd.getReturnStatus() == 0) return null;
		  rakendusIndeks = vd.getIndeks();
	  }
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
	  Valem[] liikmed = args[rakendusIndeks].getPeatehteArgumendid();
	  String asendus = "";
	  for (int i = 0; i < liikmed.length; i++) {
		  // ∨ goes before every term except the first, and the other conjuncts wrap each term in
		  // their original order.
		  if (asendus.compareTo("") != 0) asendus += '\u2228';
		  if (vasak.compareTo("") != 0) asendus += vasak + '&';
		  asendus += liikmed[i].getString();
		  if (parem.compareTo("") != 0) asendus += '&' + parem;
	  }
	  // The result is a disjunction with priority 7. It gets parentheses when the neighbour on
	  // either side of the replaced span has a higher value.
	  int pri = 7;
	  int priVasak = priVasak(valem, algus, alamvalem);
	  int priParem = priParem(valem, lopp, alamvalem);
	  if (pri < priVasak || pri < priParem) asendus = "("+asendus+")";
	  return new Valem(valem.getString().substring(0,algus) + asendus +
			  		   valem.getString().substring(lopp,valem.getString().length()));
  }
  
  
  /**
   * Factors common conjuncts out of a disjunction of conjunctions. For example, A&B∨A&C with X = A
   * becomes A&(B∨C).
   */
  private static Valem konDistrib2(Valem valem, int algus, int lopp, Valem alamvalem, Frame aken) throws TeisendusException{
	  if (!(alamvalem.getAbsValem() instanceof Disjunktsioon && alamvalem.getSulud()==0))
		  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	  //komponendid
	  Valem[] args = alamvalem.getPeatehteArgumendid();
	  for (int i = 0; i < args.length; i++) if (!(args[i].getAbsValem() instanceof Konjunktsioon) ||
			  											args[0].getSulud() != 0 )
			  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	  //komponentide peatehte liikmed - komponendi nr - liikme nr
	  Valem[][] alamArgs = new Valem[args.length][];
	  for (int i = 0; i < args.length; i++) alamArgs[i] = args[i].getPeatehteArgumendid();
	  //valikuks esimese komponendi peatehte liikmed
	  int[] algusIdx = new int[alamArgs[0].length];
	  int[] loppIdx = new int[alamArgs[0].length];
	  boolean[] sobib = new boolean[alamArgs[0].length];
	  int[] peatehted = args[0].getPeatehteIndeksid();
	  // Only the conjuncts of the first component are offered, and all of them may be selected.
	  for (int i = 0; i < alamArgs[0].length; i++) {
		  if (i==0) algusIdx[i] = 0;
		  else algusIdx[i] = peatehted[i-1] + 1;
		  if (i==alamArgs[0].length-1) loppIdx[i] = args[0].getString().length();
		  else loppIdx[i] = peatehted[i];
		  sobib[i] = true;
	  }
	  ValiDialog vd = new ValiDialog(aken, alamvalem.getString(), sobib, algusIdx, loppIdx, 
	  									"Vali osavalemid, mis moodustavad reegli mõttes osa X:", false);
	  if (vd.getReturnStatus() == 0) return null;
	  boolean[] valitud = vd.getValitud();
	  //valitud X-id
	  Vector vec=new Vector();
	  for (int i = 0; i < valitud.length; i++) if (valitud[i]) vec.add(alamArgs[0][i].getString());
	  //ei tohi kõike võtta
	  for (int i = 0; i < alamArgs.length; i++ ) if (vec.size() >= alamArgs[i].length)
		  throw new TeisendusException("Halvasti valitud osavalemid!", 3);
	  for (int i=0; i < vec.size(); i++) {
		  for (int j = 0; j < alamArgs.length; j++) {
			  //kas valitud osavalem leidub ka selles komponendis
			  boolean[] pos = new boolean[alamArgs[j].length];
			  for (int t = 0; t < pos.length; t++) pos[i] = false;
			  boolean leidub = false;
			  for (int k = 0; k < alamArgs[j].length; k++) {
				  // Each selected factor must appear in every component, compared by text.
				  if (((String) vec.get(i)).compareTo(alamArgs[j][k].getString())==0 && !pos[k]) {
					  leidub = true;
					  pos[k] = true;
					  break;
				  }
			  }
			  if (!leidub) {
				  if (vec.size() >= 2) throw new TeisendusException("Valitud osavalemeid ei ole võimalik sulgude ette tuua!", 3);
				  else throw new TeisendusException("Valitud osavalemit ei ole võimalik sulgude ette tuua!", 3);
			  }
		  }
	  }
	  //asenduse moodustamine
	  String asendus = "";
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
				  // Earlier occurrences are treated as the extracted ones, and extras are kept.
				  // For component A&A&B with X = A, the first A is dropped (0 < 1) and the second
				  // is kept (1 >= 1), which gives A&B.
				  if (inOsa >= inVec) {
					  if (osa.compareTo("") != 0) {
						  osa += '&';
						  dis = true;
					  }
					  osa += alamArgs[i][j].getString();
				  }
			  }
		  }
		  if (osa.compareTo("") != 0) {
			  if (asendus.compareTo("") != 0) {
				  asendus += '\u2228';
				  dis = true;
			  }
			  asendus += osa;
		  }
	  }
	  // Parentheses are added only if some & or ∨ joined pieces of the remainder. A single
	  // leftover conjunct stays bare.
	  if (dis) asendus = "("+asendus+")";
	  String prefiks = "";
	  for (int i =0; i < vec.size(); i++) {
		  if (prefiks.compareTo("") != 0) prefiks += '&';
		  prefiks += (String) vec.get(i);
	  }
	  // The selected factors, in selection order, go in front of the remainder.
	  if (asendus.compareTo("") != 0) asendus = prefiks + '&' + asendus;
	  else asendus = prefiks;
	  return new Valem(valem.getString().substring(0,algus) + asendus +
	  		   valem.getString().substring(lopp,valem.getString().length()));
  }


  /**
   * Drops disjuncts that are unparenthesised conjunctions holding some formula together with its
   * own negation. For example, A∨B&¬B becomes A.
   */
  private static Valem kaotaX(Valem valem, int algus, int lopp, Valem alamvalem, Frame aken) throws TeisendusException{
	  if (!(alamvalem.getAbsValem() instanceof Disjunktsioon && alamvalem.getSulud()==0))
		  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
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
		  if (argumendid[i].getAbsValem() instanceof Konjunktsioon &&
				   argumendid[i].getSulud()==0) {
			  Valem[] alamArgumendid = argumendid[i].getPeatehteArgumendid();
			  boolean match = false;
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
				  // Stops at the first contradictory pair, so each component is counted at most
				  // once.
				  if (match) break;
			  }
			  sobiv[i] = match;
		  }
		  else sobiv[i] = false;
	  }
	  //alamvalem üldse ei sobi
	  if (voimalikKustutada == 0 && argumendid.length == 2) throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	  if (argumendid.length > 2) {
		  //kasutaja valib väljajäetavad osavalemid
		  boolean[] koik = new boolean[argumendid.length];
		  for (int i = 0; i < koik.length; i++) koik[i] = true;
		  ValiDialog vd = new ValiDialog(aken, alamvalem.getString(), koik, algusIdx, loppIdx, 
		  									"Millised osavalemid jätta reegli põhjal välja?", false);
		  if (vd.getReturnStatus() == 0) return null;
		  boolean[] rakendusIndeksid = vd.getValitud();
		  int kustutatuid = 0;
		  for (int i = 0; i < rakendusIndeksid.length; i++) {
			  if (!sobiv[i] && rakendusIndeksid[i]) throw new TeisendusException(
					  "Osavalemit " + argumendid[i].getString() + " ei saa reegli põhjal välja jätta!", 3);
			  if (rakendusIndeksid[i]) kustutatuid++;
		  }
		  // At least one component must remain.
		  if (kustutatuid == argumendid.length) throw new TeisendusException("Kõiki liikmeid ei saa reegli põhjal välja jätta!", 3);
		  sobiv = rakendusIndeksid;
	  }
	  else {
		  //kahe sobiva liikme korral jäetakse välja ainult esimene
		  if (sobiv[0] && sobiv[1]) sobiv[1] = false;
	  }
	  String asendus = "";
	  for (int i = 0; i < sobiv.length; i++) {
		  if (!sobiv[i]) {
			  if (asendus.compareTo("") != 0) asendus += '\u2228';
			  asendus += argumendid[i].getString();
		  }
	  }
	  try {
		  Valem uusValem = new Valem(valem.getString().substring(0,algus) + asendus +
				  		   valem.getString().substring(lopp,valem.getString().length()));
		  return uusValem;
	  } catch (ParserException e) {
		  throw new TeisendusException("Valitud osavalemi(te) välja jätmisel tekiks olukord, "+
		  							   "kus kvantoriga seotud muutuja ei esineks valemis!", 3);
	  }
  }

  /**
   * Absorption: drops an unparenthesised conjunction that contains another disjunct as consecutive
   * conjuncts, compared as text. For example, A∨A&B becomes A.
   */
  private static Valem kaotaY(Valem valem, int algus, int lopp, Valem alamvalem, Frame aken) throws TeisendusException{
	  if (!(alamvalem.getAbsValem() instanceof Disjunktsioon && alamvalem.getSulud()==0))
		  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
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
					  // Length in conjuncts of the disjunct being searched for; anything that is
					  // not an unparenthesised conjunction counts as 1.
					  if (argumendid[j].getAbsValem() instanceof Konjunktsioon &&
							  argumendid[j].getSulud()==0) pikkus = argumendid[j].getPeatehteArgumendid().length;
					  else pikkus = 1;
					  // A longer disjunct cannot occur inside this one.
					  if (pikkus > alamArgumendid.length) continue;
					  // Slides a window of pikkus conjuncts along the component. With 3 conjuncts
					  // and pikkus 2, windows start at 0 and 1.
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
				  kustutada[i] = sisaldub;
				  if (kustutada[i]) break;
			  }
		  }
		  else kustutada[i] = false;
	  }
	  //alamvalem üldse ei sobi
	  if (argumendid.length <= 2 && (!kustutada[0] && !kustutada[1]))
		  throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
	  if (argumendid.length > 2) {
		  //kasutaja valib väljajäetavad osavalemid
		  boolean[] koik = new boolean[argumendid.length];
		  for (int i = 0; i < koik.length; i++) koik[i] = true;
		  ValiDialog vd = new ValiDialog(aken, alamvalem.getString(), koik, algusIdx, loppIdx, 
		  									"Valida välja jäetavad osavalemid:", false);
		  if (vd.getReturnStatus() == 0) return null;
		  boolean[] rakendusIndeksid = vd.getValitud();
		  //valitud peavad olema väljajäetavad
		  for (int i = 0; i < rakendusIndeksid.length; i++) {
			  if (rakendusIndeksid[i] && !kustutada[i]) throw new TeisendusException(
					  "Osavalemit " + argumendid[i].getString() + " ei saa antud reegli põhjal välja jätta!", 3);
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
				  if (!sisaldub) throw new TeisendusException("Kõiki valitud osavalemeid ei saa antud reegli põhjal välja jätta!", 3);
			  }
		  }
		  kustutada = rakendusIndeksid;
	  }
	  else {
		  // If both can be dropped, only the first is removed and the second survives.
		  if (kustutada[0] && kustutada[1]) kustutada[1] = false;
	  }
	  String asendus = "";
	  for (int i = 0; i < argumendid.length; i++) {
		  if (!kustutada[i]) {
			  if (asendus.compareTo("") != 0) asendus += '\u2228';
			  asendus += argumendid[i].getString();
		  }
	  }
	  try {
		  Valem uusValem = new Valem(valem.getString().substring(0,algus) + asendus + 
				  			    valem.getString().substring(lopp,valem.getString().length()));
		  return uusValem;
	  } catch (ParserException e) {
		  throw new TeisendusException("Valitud osavalemi(te) välja jätmisel tekiks olukord, "+
		  							   "kus kvantoriga seotud muutuja ei esineks valemis!", 1);
	  }
  }



}

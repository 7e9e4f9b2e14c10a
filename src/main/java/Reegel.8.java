import java.awt.Frame;

/*
 * Formula rewrite rules.
 */
public class Reegel
{

	private static Valem kaotaX1(Valem v, int algus, int lopp, Valem av, Frame f) throws TeisendusException
	{
		//pole vajalikul kujul
		if(av.getAbsValem() instanceof Konjunktsioon == false || av.getSulud() != 0)
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);

		Valem [] argumendid = av.getPeatehteArgumendid();
		int [] peatehted = av.getPeatehteIndeksid();

		boolean [] sobiv = new boolean [argumendid.length];
		// Offsets are within av's string, with an exclusive end at the next main operator.
		// Example: "A&B&C" with operators at 1 and 3 gives A [0,1), B [2,3), C [4,5).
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

				v1:
				for (int j=0;j<alamArgumendid.length-1;j++)
				{
					for (int k=j+1;k<alamArgumendid.length;k++)
					{
						// A conjunct qualifies as a tautology when one disjunct is an
						// unparenthesized negation whose operand text equals another disjunct,
						// e.g. (¬p∨p). Both orders of the pair are tried.
						if	   ((alamArgumendid [j].getAbsValem() instanceof Eitus && alamArgumendid [j].getSulud()==0)
								&& (alamArgumendid [j].getParem().getString().compareTo(alamArgumendid [k].getString())==0))
						{
							match=true;
							// The labelled break makes each conjunct count at most once.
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
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
		}

		// With more than two conjuncts the user's selection is validated instead, so having none
		// that qualify only fails once one is selected.
		if (argumendid.length>2)
		{
			boolean [] koik = new boolean [argumendid.length];
			for (int i=0;i<koik.length;i++)
				koik [i]=true;

			ValiDialog vd = new ValiDialog (f, av.getString(), koik,
					algusIdx, loppIdx,
					"Millised osavalemid jätta reegli põhjal välja?", false);

			// A cancelled dialog yields null rather than a formula.
			if (vd.getReturnStatus()==0)
				return null;
			boolean [] rakendusIndeksid=vd.getValitud();
			int kustutatuid=0;

			for (int i=0;i<rakendusIndeksid.length;i++)
			{
				if (!sobiv [i] && rakendusIndeksid [i]==true)
					throw new TeisendusException("Osavalemit "+argumendid [i].getString()+" ei saa reegli põhjal välja jätta!", 3);
				else if (rakendusIndeksid [i]==true)
					kustutatuid++;
			}

			// At least one conjunct must stay, so the '&' join below never produces an empty
			// replacement.
			if (kustutatuid==argumendid.length)
				throw new TeisendusException("Kõiki liikmeid ei saa reegli põhjal välja jätta!", 3);

			// The user's selection, already checked against the computed flags, decides what is
			// removed.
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
			// Every ParserException from reparsing the spliced formula is reported as a
			// quantifier-bound variable disappearing, whatever its actual cause.
			Valem uusValem = new Valem (v.getString().substring (0, algus) +
					asendus +
					v.getString().substring (lopp, v.getString().length()));
			return uusValem;
		}
		catch (ParserException e)
		{
			throw new TeisendusException("Valitud osavalemi(te) välja jätmisel tekiks olukord, kus kvantoriga seotud muutuja ei esineks valemis!", 3);
		}
	}

	private static Valem kaotaY1(Valem v, int algus, int lopp, Valem av, Frame f) throws TeisendusException
	{
		//check
		if(av.getAbsValem() instanceof Konjunktsioon == false || av.getSulud() != 0)
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);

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
						if (argumendid [j].getAbsValem() instanceof Disjunktsioon && argumendid [j].getSulud()==1)
							pikkus=argumendid [j].getPeatehteArgumendid().length;
						else
							pikkus=1;

						// Conjunct j is a run of `pikkus` consecutive disjuncts of i. Example: for
						// i = (p∨q∨r) and j = (q∨r), pikkus is 2 and the run starting at k=1
						// matches, so i is absorbed and can be dropped.
						if (pikkus>alamArgumendid.length)
							continue v1;

						for (int k=0;k<alamArgumendid.length-pikkus+1;k++)
						{
							//selle jada panemine kokku
							String temp="";
							for (int m=k;m<k+pikkus;m++)
							{
								if (temp.compareTo("")!=0)
									temp+='\u2228';
								temp+=alamArgumendid [m].getString();
							}
							// The run is rebuilt in j's own textual form: joined by ∨ and
							// parenthesized only when longer than one. The match is therefore
							// order-sensitive and purely textual.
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
					// This is set while still scanning j and stops at the first absorber found.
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
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
		else if (argumendid.length>2) //kui liidetavaid oli rohkem, las kasutaja otsustab, mis jätta
		{
			boolean [] koik = new boolean [argumendid.length];
			for (int i=0;i<koik.length;i++)
				koik [i]=true;

			ValiDialog vd = new ValiDialog (f, av.getString(), koik,
					algusIdx, loppIdx,
					"Vali välja jäetavad osavalemid:", false);

			//kui kasutaja tahab välja tulla
			if (vd.getReturnStatus()==0)
				return null;
			//kontrollime, kas rakenduvad kõik märgitud liidetavad
			boolean [] rakendusIndeksid=vd.getValitud();

			for (int i=0;i<rakendusIndeksid.length;i++)
			{
				if (rakendusIndeksid [i] && !kustutada [i])
					throw new TeisendusException("Osavalemit "+argumendid [i].getString()+" ei saa antud reegli põhjal välja jätta!", 3);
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
								// Only conjuncts that are kept can justify a drop. Selecting an
								// absorber together with what it absorbs fails, and so does
								// selecting everything.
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
												temp+='\u2228';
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
							throw new TeisendusException("Kõiki valitud osavalemeid ei saa antud reegli põhjal välja jätta!", 3);
					}
				}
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
		for (int i=0;i<argumendid.length;i++)
		{
			if (kustutada [i]==false)
			{
				if (asendus.compareTo("")!=0)
					asendus+='&';
				asendus+=argumendid [i].getString();
			}
		}
		return new Valem (v.getString().substring (0, algus) +
				asendus +
				v.getString().substring (lopp, v.getString().length()));
	}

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
			if (i==0)
			{
				algusIdx [i]=0;
				loppIdx  [i]=1;
			}
			else
			{   //algab algusega ja on pikkusega (tühik+muutuja) = 2 märki
				// Each variable is one character followed by a space. Example: a, b, c give "a b c
				// " with b at [2,3).
				algusIdx [i]=algusIdx [i-1]+2;
				loppIdx  [i]=loppIdx [i-1]+2;
			}

			mString+=muutujad [i]+" "; //muutujad tühikuga eraldatud
			sobiv [i]=true;
		}

		ValiDialog vd = new ValiDialog (f, mString, sobiv,
				algusIdx, loppIdx,
				"Vali lisatavad muutujad:", false, 3, av.getString());

		if (vd.getReturnStatus()==0)
			return null;
		boolean [] valikud = vd.getValitud();
		String valitudMuutujad="";
		for (int i=0;i<valikud.length;i++)
		{
			if (valikud [i])
				valitudMuutujad+=muutujad [i];
		}

		String asendus="";
		// If no variable is chosen, av is spliced back unchanged.
		if (valitudMuutujad.compareTo("")!=0)
		{
			char [] muut = valitudMuutujad.toCharArray();
			String uusX = av.getString();

			// An unparenthesized implication or equivalence is wrapped so the appended ∨ terms do
			// not bind into it.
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

			// Each row of the value table gives one clause. A variable is negated where the row is
			// false, e.g. row (false, true) with p, q gives (X∨¬p∨q). Clauses are joined by '&'.
			for (int i=0;i<väärtustused.length;i++)
			{
				asendus+='(';

				asendus+=uusX;
				for (int j=0;j<väärtustused [i].length;j++)
				{
					asendus+='\u2228';
					if (väärtustused [i][j] == false)
						asendus+='\u00ac';
					asendus+=muut   [j];
				}
				asendus+=')';

				if (i!=väärtustused.length-1)
					asendus+='&';
			}

			// The new conjunction is parenthesized when the neighbouring priority on either side
			// exceeds 7.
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
		if (av.getAbsValem() instanceof Konjunktsioon == false || av.getSulud() != 0)
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);

		//kontrolli alamvalemi argumentide arvu
		Valem [] args=av.getPeatehteArgumendid();
		int muutujaid;
		if (args.length!=2 && args.length!=4 && args.length!=8)
			throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);

		// 2, 4 or 8 clauses correspond to 1, 2 or 3 variables. In each clause the last `muutujaid`
		// disjuncts are taken as the variable part.
		if (args.length==2)
			muutujaid=1;
		else if (args.length==4)
			muutujaid=2;
		else
			muutujaid=3;

		//kontrolli alamargumente
		Valem [][] alamArgs = new Valem [args.length][];

		int pikkus=0;
		for (int i=0;i<args.length;i++)
		{
			//kõik peavad olema eraldi disjunktsioonid
			if (args [i].getAbsValem() instanceof Disjunktsioon == false || args [i].getSulud() != 1)
				throw new TeisendusException("Teisendatav alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);

			alamArgs [i]=args [i].getPeatehteArgumendid();

			//muutujaid ei tohi olla sama palju või rohkem kui liidetavaid
			if (muutujaid>=args.length)
				throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);

			//üks disjunktsioon erineb
			if (i==0)
				pikkus=alamArgs [i].length;
			else if (pikkus!=alamArgs [i].length)
				throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
		}

		//täiendav kontroll
		int test=kontrolli (alamArgs, muutujaid);
		// Any clause set that kontrolli answers with -1 is rejected.
		if (test == -1)
			throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);

		//ühesugused alamosad
		for (int i=1;i<alamArgs.length;i++)
		{
			// Everything except the variable part must match the first clause textually. Example:
			// (p∨q∨r)&(p∨q∨¬r) has common part p∨q.
			for (int j=0;j<alamArgs [i].length-muutujaid;j++)
			{
				if (alamArgs [i][j].getString().compareTo(alamArgs [0][j].getString())!=0)
					throw new TeisendusException("Teisendatav  alamvalem pole reegli rakendamiseks vajalikul kujul!", 3);
			}
		}

		//moodustame uue sisuosa
		String asendus="";
		int argumente=0;
		for (int i=0;i<alamArgs [0].length-muutujaid;i++)
		{
			if (i>0)
				asendus+='\u2228';
			asendus+=alamArgs [0][i].getString();
			argumente++;
		}

		//mitme liikme korral vajadusel sulud ümber
		if (argumente>1)
		{
			int pri=7;
			int priVasak = priVasak(v, algus, av);
			int priParem = priParem(v, lopp, av);
			if (pri<priVasak || pri<priParem)
				asendus='('+asendus+')';
		}

		// Only the text between algus and lopp is replaced; the rest of v is kept.
		return new Valem (v.getString().substring (0, algus) +
				asendus +
				v.getString().substring (lopp, v.getString().length()));
	}


}

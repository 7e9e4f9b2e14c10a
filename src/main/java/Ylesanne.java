/*
 * Describes one exercise in a collection: a type code with matching description text, allowed
 * error counts, a setting mode, and either a fixed formula or generator settings. Generator
 * settings produce a new formula whenever getYlesanne is called. The number field is the task's
 * list position, set from outside through setNumber. toString gives the task row label and
 * lapsToString the formula row text.
 */
import java.io.Serializable;

public class Ylesanne
      implements Serializable {

  /**
   * Type codes 1 to 18 are stored in tyyp, each paired with a description string ending in KIR.
   */
  public static final int    KONEIT    = 1;
  public static final String KONEITKIR = "Avaldada konjunktsiooni ja eituse kaudu";
  public static final int    DISEIT    = 2;
  public static final String DISEITKIR = "Avaldada disjunktsiooni ja eituse kaudu";
  public static final int    IMPEIT    = 3;
  public static final String IMPEITKIR = "Avaldada implikatsiooni ja eituse kaudu";
  public static final int    TDNK      = 4;
  public static final String TDNKKIR   = "Leida valemi täielik disjunktiivne normaalkuju";
  public static final int    TKNK      = 5;
  public static final String TKNKKIR   = "Leida valemi täielik konjunktiivne normaalkuju";
  public static final int    EITPREFIKS = 6;
  public static final String EITPREFIKSKIR= "Leida valemi eitusega prefikskuju";
  public static final int    EITSEES = 7;
  public static final String EITSEESKIR = "Viia eitused vahetult lausemuutujate ette";

  public static final int    KVANPREFIKS=8;
  public static final String KVANPREFIKSKIR="Leida predikaatloogika valemi prefikskuju";
  public static final int    KONEITYLD=9;
  public static final String KONEITYLDKIR="Avaldada konjunktsiooni, eituse ja üldisuse kvantori kaudu";
  public static final int    KONEITOLE=10;
  public static final String KONEITOLEKIR="Avaldada konjunktsiooni, eituse ja olemasolu kvantori kaudu";
  public static final int    DISEITYLD=11;
  public static final String DISEITYLDKIR="Avaldada disjunktsiooni, eituse ja üldisuse kvantori kaudu";
  public static final int    DISEITOLE=12;
  public static final String DISEITOLEKIR="Avaldada disjunktsiooni, eituse ja olemasolu kvantori kaudu";
  public static final int    IMPEITYLD=13;
  public static final String IMPEITYLDKIR="Avaldada implikatsiooni, eituse ja üldisuse kvantori kaudu";
  public static final int    IMPEITOLE=14;
  public static final String IMPEITOLEKIR="Avaldada implikatsiooni, eituse ja olemasolu kvantori kaudu";

  public static final int    VABA      = 15;
  public static final String VABAKIR   = "Lausearvutuse vaba teisendus";
  public static final int    PREDVABA  = 16;
  public static final String PREDVABAKIR ="Predikaatloogika vaba teisendus";

  public static final int    DNK       = 17;
  public static final String DNKKIR    = "Viia valem disjunktiivsele normaalkujule";
  public static final int    KNK       = 18;
  public static final String KNKKIR    = "Viia valem konjunktiivsele normaalkujule";

  /**
   * Values for seadistus. They are separate from the type codes even though the numbers overlap;
   * VAHETU and KONEIT are both 1.
   */
  public static final int VAHETU      = 1;
  public static final int LAUSEREEGLID= 2;
  public static final int PREDREEGLID = 3;

  /**
   * Position number shown by toString; it stays 0 until setNumber is called.
   */
  private int number;
  private int tyyp;
  private String valem, kirjeldus;
  private GenSet genSet = null;
  private PredGenSet predGenSet = null;
  /**
   * True when built from a GenSet or PredGenSet. It decides whether getYlesanne and lapsToString
   * use valem or a generator.
   */
  private boolean genereeritav;
  /**
   * Allowed error counts by category, set only by the constructors; there are no setters.
   */
  private int lubSynErr,
              lubLocErr,
              lubTransErr,
              lubAnsErr;
  private int seadistus;

  /**
   * Fixed-formula task; genSet and predGenSet stay null.
   */
  public Ylesanne(String valem, int tyyp, int lubSynErr, int lubLocErr, int lubTransErr, int lubAnsErr,
                  String kirjeldus, int seadistus) {
    this.tyyp = tyyp;
    this.valem = valem;
    genereeritav = false;
    this.lubSynErr  = lubSynErr;
    this.lubLocErr = lubLocErr;
    this.lubTransErr = lubTransErr;
    this.lubAnsErr = lubAnsErr;
    this.kirjeldus = kirjeldus;
    this.seadistus = seadistus;
  }

  /**
   * Generated propositional task; valem and predGenSet stay null.
   */
  public Ylesanne(GenSet genSet, int tyyp, int lubSynErr, int lubLocErr, int lubTransErr, int lubAnsErr,
                  String kirjeldus, int seadistus) {
    this.tyyp = tyyp;
    this.genSet = genSet;
    genereeritav = true;
    this.lubSynErr  = lubSynErr;
    this.lubLocErr = lubLocErr;
    this.lubTransErr = lubTransErr;
    this.lubAnsErr = lubAnsErr;
    this.kirjeldus = kirjeldus;
    this.seadistus = seadistus;
  }

  /**
   * Generated predicate task; valem and genSet stay null.
   */
  public Ylesanne(PredGenSet predGenSet, int tyyp, int lubSynErr, int lubLocErr, int lubTransErr, int lubAnsErr,
                  String kirjeldus, int seadistus) {
    this.tyyp = tyyp;
    this.predGenSet = predGenSet;
    genereeritav = true;
    this.lubSynErr  = lubSynErr;
    this.lubLocErr = lubLocErr;
    this.lubTransErr = lubTransErr;
    this.lubAnsErr = lubAnsErr;
    this.kirjeldus = kirjeldus;
    this.seadistus = seadistus;
  }

  /**
   * A generated copy shares the same GenSet or PredGenSet objects, while a fixed copy takes the
   * formula string. Unlike the public constructors, this one also copies number.
   */
  protected Ylesanne(Ylesanne ylesanne) {
    if (ylesanne.onGenereeritav()) {
      genSet = ylesanne.getGenSet();
      predGenSet = ylesanne.getPredGenSet();
      genereeritav = true;
    } else {
      valem = ylesanne.getValem();
      genereeritav = false;
    }
    tyyp = ylesanne.getTyyp();
    number = ylesanne.getNumber();
    kirjeldus = ylesanne.getKirjeldus();
    seadistus = ylesanne.getSeadistus();
    lubSynErr  = ylesanne.getLubSynErr();
    lubLocErr = ylesanne.getLubLocErr();
    lubTransErr = ylesanne.getLubTransErr();
    lubAnsErr = ylesanne.getLubAnsErr();
  }

  /**
   * For example, number 3, kirjeldus "D" and seadistus LAUSEREEGLID give "3. D  (reeglipõhine)".
   * PREDREEGLID and any other value add no suffix.
   */
  public String toString() {
    String tulemus = number + ". ";
    tulemus += kirjeldus;
    if (seadistus == VAHETU) {
      tulemus += "  (vahetu)";
    } else if (seadistus == LAUSEREEGLID) {
      tulemus += "  (reeglipõhine)";
    }
    return tulemus;
  }

  /**
   * Formula row text: the fixed formula, or a fixed placeholder for generated tasks.
   */
  public String lapsToString() {
    if (genereeritav) {
      return "Valem genereeritakse";
    } else {
      return valem;
    }
  }

  public String getKirjeldus() {
    return kirjeldus;
  }

  public void setKirjeldus(String kirjeldus) {
    this.kirjeldus = kirjeldus;
  }

  public int getTyyp() {
    return tyyp;
  }

  public void setTyyp(int tyyp) {
    this.tyyp = tyyp;
  }

  public int getNumber() {
    return number;
  }

  public void setNumber(int number) {
    this.number = number;
  }

  /**
   * Returns the formula to solve: the fixed one, or a newly generated one on each call. When
   * genSet is non-null it is used; otherwise predGenSet is.
   */
  public String getYlesanne() {
    if (genereeritav) {
      if (genSet != null) {
        return (new Generaator(genSet)).genereeri();
      } else {
        return (new PredGeneraator(predGenSet)).genereeri();
      }
    } else {
      return valem;
    }
  }

  public void setGenSet(GenSet genSet) {
    this.genSet = genSet;
  }

  public GenSet getGenSet() {
    return genSet;
  }

  public void setPredGenSet(PredGenSet predGenSet) {
    this.predGenSet = predGenSet;
  }

  public PredGenSet getPredGenSet() {
    return predGenSet;
  }

  public void setValem(String valem) {
    this.valem = valem;
  }

  public String getValem() {
    return valem;
  }

  public void setSeadistus(int seadistus) {
    this.seadistus = seadistus;
  }

  public int getSeadistus() {
    return seadistus;
  }

  public boolean onGenereeritav() {
    return genereeritav;
  }

  public int getLubSynErr() {
    return lubSynErr;
  }

  public int getLubLocErr() {
    return lubLocErr;
  }

  public int getLubTransErr() {
    return lubTransErr;
  }

  public int getLubAnsErr() {
    return lubAnsErr;
  }
}

/**
 * Quantifier node holding a one-character variable with priority 9, printed as ∀, the variable,
 * then its right operand with lisaSulud brackets.
 */
class Yldisus extends AValem {

  private char muutuja;

  public Yldisus(AbstraktneValem parent, int indeks, char muutuja) {
    super(null, parent, indeks);
    this.muutuja = muutuja;
  }

  public int getPrioriteet() {
    return 9;
  }

  public char getMuutuja() {
    return muutuja;
  }

  public boolean väärtusta(boolean[] väärtustus, SortedCharSet muutujad) {
    return false;
  }

  public String toString() {
    return "\u2200" + muutuja +
           parem.lisaSulud(getPrioriteet(), true);
  }
}

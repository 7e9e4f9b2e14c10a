/**
 * Predikaatloogika reeglite paneel: lausearvutuse reeglid ja neile lisaks kvantorireeglid.
 */
public class PredPanel extends LausePanel {

  public PredPanel(TeisendusFrame tf) {
    super(tf);
    // super(tf) has already added every propositional row, so these quantifier rows continue after
    // them, each with only a → button.
    lisaReegel("∀xA ≡ ¬∃x¬A", Reegel.KVANTORID, 0);
    lisaReegel("∀xA&∀xB ≡ ∀x(A&B)", Reegel.KVAN_MOLEMAS_VALJA, 0);
    lisaReegel("∀xA&B ≡ ∀x(A&B)", Reegel.KVAN_YHES_VALJA, 0);
    lisaReegel("∀xA⊃B ≡ ∃x(A⊃B)", Reegel.IMP_VALJA, 0);
    lisaReegel("∀xA ≡ ∀yA", Reegel.NIMETA_YMBER, 0);
    lisaReegel("∀x∀yA ≡ ∀y∀xA", Reegel.KVANTOR_KOM, 0);
  }
}

/*
 * Builds a scrollable list of equivalence rules, one row per rule, where each arrow button passes
 * a fixed rule code to the frame's rakendaReeglit. The constructor adds every row through
 * lisaReegel, which places each row one grid line below the previous one using the shared counter
 * ridu. A subclass that calls lisaReegel after super(...) therefore appends its rows below these.
 * A row whose right code is 0 gets only the → button.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lausearvutuse reeglite paneel. Igal real on üks reegel; reeglist vasakul asuv nupp rakendab
 * seda loomulikus suunas, paremal asuv vastupidises suunas. Nupp annab reegli koodi
 * TeisendusFrame.rakendaReeglit meetodile, mis teisendab valitud osavalemi.
 */
public class LausePanel extends JPanel {

  /**
   * Every button's listener reads this field when it is clicked, so each button calls the frame
   * that was given to the constructor.
   */
  private TeisendusFrame tf;
  /**
   * Holds all rule rows in a three-column GridBag grid: → button, rule text, ← button. It is the
   * view shown inside the scroll pane.
   */
  private JPanel reeglidPanel;
  /**
   * Next free grid row. lisaReegel increments it once per call, so rows appear in call order.
   */
  private int ridu = 0;

  public LausePanel(TeisendusFrame tf) {
    this.tf = tf;
    setLayout(new BorderLayout());
    reeglidPanel = new JPanel(new GridBagLayout());
    // Reegleid on rohkem, kui aknasse mahub, seega kerimisribaga ja piiratud kõrgusega, et valem
    // jääks paneeli kohal loetavaks.
    JScrollPane scrollPane = new JScrollPane(reeglidPanel);
    // The list is capped at 400×250 pixels; any rows beyond that height are reached by scrolling.
    scrollPane.setPreferredSize(new Dimension(400, 250));
    // One arrow click or wheel step scrolls 16 pixels, which is roughly one rule row.
    scrollPane.getVerticalScrollBar().setUnitIncrement(16);
    add(scrollPane, BorderLayout.CENTER);

    // The order and texts of these calls are the on-screen order; LausePanelTest's LAUSE table
    // expects exactly this sequence.
    lisaReegel("(A) ≡ A", Reegel.EEMALDA_SULUD, Reegel.LISA_SULUD);
    lisaReegel("¬¬A ≡ A", Reegel.EEMALDA_EITUSED, Reegel.LISA_EITUSED);
    lisaReegel("A&B ≡ ¬(¬A∨¬B)", Reegel.KON_DIS_1, Reegel.KON_DIS_2);
    lisaReegel("¬(A&B) ≡ ¬A∨¬B", Reegel.KON_DIS_3, Reegel.KON_DIS_4);
    lisaReegel("A∨B ≡ ¬(¬A&¬B)", Reegel.DIS_KON_1, Reegel.DIS_KON_2);
    lisaReegel("¬(A∨B) ≡ ¬A&¬B", Reegel.DIS_KON_3, Reegel.DIS_KON_4);
    lisaReegel("A&B ≡ ¬(A⊃¬B)", Reegel.KON_IMP_1, Reegel.KON_IMP_2);
    lisaReegel("¬(A&B) ≡ A⊃¬B", Reegel.KON_IMP_3, Reegel.KON_IMP_4);
    lisaReegel("A∨B ≡ ¬A⊃B", Reegel.DIS_IMP_1, Reegel.DIS_IMP_2);
    lisaReegel("¬(A∨B) ≡ ¬(¬A⊃B)", Reegel.DIS_IMP_3, Reegel.DIS_IMP_4);
    lisaReegel("A⊃B ≡ ¬(A&¬B)", Reegel.IMP_KON_1, Reegel.IMP_KON_2);
    lisaReegel("¬(A⊃B) ≡ A&¬B", Reegel.IMP_KON_3, Reegel.IMP_KON_4);
    lisaReegel("A⊃B ≡ ¬A∨B", Reegel.IMP_DIS_1, Reegel.IMP_DIS_2);
    lisaReegel("¬(A⊃B) ≡ ¬(¬A∨B)", Reegel.IMP_DIS_3, Reegel.IMP_DIS_4);
    lisaReegel("A~B ≡ A&B∨¬A&¬B", Reegel.EKV_KON_DIS_1, Reegel.EKV_KON_DIS_2);
    lisaReegel("¬(A~B) ≡ A&¬B∨¬A&B", Reegel.EKV_KON_DIS_3, Reegel.EKV_KON_DIS_4);
    lisaReegel("A~B ≡ (A⊃B)&(B⊃A)", Reegel.EKV_IMP_DIS_1, Reegel.EKV_IMP_DIS_2);
    lisaReegel("¬(A~B) ≡ ¬(A⊃B)∨¬(B⊃A)", Reegel.EKV_IMP_DIS_3, Reegel.EKV_IMP_DIS_4);
    lisaReegel("A&(B∨C) ≡ A&B∨A&C", Reegel.KON_DISTRIB_1, Reegel.KON_DISTRIB_2);
    lisaReegel("A∨B&C ≡ (A∨B)&(A∨C)", Reegel.DIS_DISTRIB_1, Reegel.DIS_DISTRIB_2);
    lisaReegel("A ≡ A&X∨A&¬X", Reegel.LISA_MUUTUJA_1, Reegel.LISA_MUUTUJA_2);
    lisaReegel("A ≡ (A∨X)&(A∨¬X)", Reegel.LISA_MUUTUJA_3, Reegel.LISA_MUUTUJA_4);
    // A right code of 0 leaves out the ← button, so these rules can only be applied in the →
    // direction.
    lisaReegel("A∨B&¬B ≡ A", Reegel.KAOTA_X, 0);
    lisaReegel("A∨A&B ≡ A", Reegel.KAOTA_Y, 0);
    lisaReegel("A&(B∨¬B) ≡ A", Reegel.KAOTA_X1, 0);
    lisaReegel("A&(A∨B) ≡ A", Reegel.KAOTA_Y1, 0);
    lisaReegel("A∘B ≡ B∘A", Reegel.KOM, 0);
    lisaReegel("A∘A ≡ A", Reegel.EEMALDA_KORDUVAD, 0);
    lisaReegel("(A∘B)∘C ≡ A∘(B∘C)", Reegel.ASSOTS, 0);
  }

  /**
   * Lisab paneeli lõppu rea reegliga; paremKood 0 tähendab, et reeglil on ainult üks suund.
   */
  protected void lisaReegel(String reegel, int vasakKood, int paremKood) {
    // A fresh constraints object per row; the post-increment puts the first row at gridy 0, the
    // next at 1, and so on.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.gridy = ridu++;
    // Adds 1 pixel above and below each cell and 5 pixels left and right.
    gbc.insets = new Insets(1, 5, 1, 5);
    gbc.gridx = 0;
    reeglidPanel.add(nupp("→", vasakKood), gbc);
    JLabel label = new JLabel(reegel);
    label.setFont(Seadistus.FONT);
    gbc.gridx = 1;
    // gbc is reused for the ← button, so that button is also anchored WEST.
    gbc.anchor = GridBagConstraints.WEST;
    reeglidPanel.add(label, gbc);
    // Because 0 means "no reverse direction", a reverse rule code of 0 could never get a ← button.
    if (paremKood != 0) {
      gbc.gridx = 2;
      reeglidPanel.add(nupp("←", paremKood), gbc);
    }
  }

  /**
   * kood is final so the anonymous listener can capture it. Each button keeps its own code for as
   * long as it exists.
   */
  private JButton nupp(String tekst, final int kood) {
    JButton nupp = new JButton(tekst);
    // Nupp ei võta fookust, et valik valemi aknas säiliks.
    nupp.setFocusable(false);
    nupp.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Runs on the event dispatch thread; a programmatic doClick runs this call synchronously.
        tf.rakendaReeglit(kood);
      }
    });
    return nupp;
  }
}

/*
 * Modal dialog that shows a formula string as a row of labels, so the user can pick one or more of
 * its segments. Each constructor cuts the formula into labels in jPanel1, using either start/end
 * offset arrays or single-character indices. Each pickable segment has a slot in sel, and clicks
 * on enabled labels flip that slot. In single mode a click also clears every other label. Because
 * the dialog is modal, show() in the constructors blocks until it closes. Callers then read
 * getReturnStatus and the selection getters, and only Ok, after its checks pass, sets RET_OK.
 */
import javax.swing.JDialog;
import javax.swing.JLabel;

public class ValiDialog extends JDialog {

    private java.awt.Frame parent;
    private boolean single;

    private boolean sel[];
    private int indeksid[];

    private MyLabel labels[];

    private boolean mLisamine = false;
    private String osavalem;
    private int limiit;

    private int returnStatus = Seadistus.RET_CANCEL;

    private javax.swing.JButton jButton2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JButton jButton1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel1;

    /**
     * Segment mode: segment q is valem from ai[q] to li[q]. Offsets must ascend, must not overlap
     * and must lie within valem. sobiv[q] decides whether the segment can be clicked.
     */
    public ValiDialog(java.awt.Frame parent, String valem, boolean sobiv[], int ai[], int li[], String kirjeldus, boolean s) {
        super(parent, true);
        common(parent, valem, sobiv, ai, li, kirjeldus, s);
    }

    /**
     * Adding mode: same layout, but Ok also rejects selections that clash with osavalem or that
     * pick more than limiit segments.
     */
    public ValiDialog(java.awt.Frame parent, String valem, boolean sobiv[], int ai[], int li[], String kirjeldus, boolean s, int limiit, String osavalem) {
        super(parent, true);
        this.limiit = limiit;
        this.osavalem = osavalem;
        mLisamine = true;
        common(parent, valem, sobiv, ai, li, kirjeldus, s);
    }

    /**
     * Example: valem "a&b", ai={0,2}, li={1,3}. At q=0, ai[0] equals pos 0, so label "a" is added
     * and pos becomes 1. At q=1, ai[1]=2 differs from pos, so filler "&" is added and then label
     * "b". li[1]=3 equals the length, so no tail is added. With an empty ai, no labels are shown
     * at all.
     */
    private void common(java.awt.Frame parent, String valem, boolean sobiv[], int ai[], int li[], String kirjeldus, boolean s) {

        single = s;
        this.parent = parent;
        initComponents();
        jLabel1.setText(kirjeldus);

        int pos = 0;
        labels = new MyLabel[ai.length];
        sel = new boolean[ai.length];
        // Text between selectable parts is shown as disabled labels
        for (int q = 0; q < ai.length; q++) {
            MyLabel ml;
            sel[q] = false;
            if (ai[q] != pos) {
                int temp = pos;
                // The empty-bodied loop only moves pos up to ai[q], so the substring from temp to
                // pos is exactly the gap text.
                for (; pos < ai[q]; pos++);
                ml = new MyLabel(valem.substring(temp, pos), -1, false);
                jPanel1.add(ml);
                pos = li[q];
                labels[q] = new MyLabel(valem.substring(ai[q], li[q]), q, sobiv[q]);
                jPanel1.add(labels[q]);
                pos = li[q];

            } else {
                labels[q] = new MyLabel(valem.substring(ai[q], li[q]), q, sobiv[q]);
                jPanel1.add(labels[q]);
                pos = li[q];
            }
            // Text after the last segment is added only on the final pass, and only if the segment
            // stops short of the end of valem.
            if (q == ai.length - 1 && li[q] < valem.length()) {
                ml = new MyLabel(valem.substring(li[q], valem.length()), -1, false);
                jPanel1.add(ml);

            }
        }
        setLocationRelativeTo(parent);
        show();
    }

    /**
     * Character mode: each ind entry is the position of one selectable character, and selection is
     * always single. ind is kept so getRakendusIndeks can map a label slot back to its character
     * position.
     */
    public ValiDialog(java.awt.Frame parent, String valem, int ind[], String kirjeldus) {

        super(parent, true);
        indeksid = ind;
        single = true;
        this.parent = parent;
        initComponents();
        jLabel1.setText(kirjeldus);

        int pos = 0;
        labels = new MyLabel[ind.length];
        sel = new boolean[ind.length];
        for (int q = 0; q < ind.length; q++) {
            MyLabel ml;
            sel[q] = false;
            if (ind[q] != pos) {
                int temp = pos;
                for (; pos < ind[q]; pos++);
                ml = new MyLabel(valem.substring(temp, pos), -1, false);
                jPanel1.add(ml);
                // One-character labels in this mode are always enabled.
                labels[q] = new MyLabel(valem.substring(pos, pos + 1), q, true);
                jPanel1.add(labels[q]);
                pos++;
            } else {
                labels[q] = new MyLabel(valem.substring(pos, pos + 1), q, true);
                jPanel1.add(labels[q]);
                pos++;
            }
            // Example: valem "p>q", ind={0,2} gives "p", filler ">", "q". ind[1]=2 is length-1, so
            // no tail follows.
            if (q == ind.length - 1 && ind[q] != valem.length() - 1) {
                ml = new MyLabel(valem.substring(ind[q] + 1, valem.length()), -1, false);
                jPanel1.add(ml);
            }
        }
        setLocationRelativeTo(parent);
        show();
    }

    /**
     * Filler labels get index -1 and are never enabled, so the click handler never uses -1 to
     * index sel.
     */
    class MyLabel extends JLabel {

        int indeks;
        boolean lubatud;

        MyLabel(String text, int idx, boolean l) {
            super(text);
            indeks = idx;
            lubatud = l;

            if (!lubatud) {
                setForeground(java.awt.Color.LIGHT_GRAY);
            }
            setFont(Seadistus.FONT);

            addMouseListener(new java.awt.event.MouseAdapter() {

                public void mousePressed(java.awt.event.MouseEvent e) {

                    if (e.getButton() == e.BUTTON1 && lubatud) {

                        // In multi mode a second click clears the segment. In single mode a click
                        // always selects, so a choice can be changed but never cleared by
                        // clicking.
                        if (sel[indeks] == true && !single) {
                            setForeground(java.awt.Color.BLACK);
                            sel[indeks] = false;
                        } else {
                            setForeground(java.awt.Color.BLUE);
                            sel[indeks] = true;
                            if (single) {
                                // Clicks arrive after construction, so every slot in labels is
                                // filled by then.
                                for (int i = 0; i < labels.length; i++) {
                                    if (i != indeks) {
                                        labels[i].deselect();
                                    }

                                }
                            }
                        }
                    }
                }
            });
        }

        /**
         * The colour changes only for selected labels, so disabled labels keep their grey.
         */
        public void deselect() {
            if (sel[indeks]) {
                setForeground(java.awt.Color.BLACK);
                sel[indeks] = false;
            }
        }
    }

    public int getReturnStatus() {
        return returnStatus;

    }

    /**
     * Returns the first selected slot, or -1 if there is none; in single mode at most one slot is
     * selected.
     */
    public int getIndeks() {
        for (int i = 0; i < sel.length; i++) {
            if (sel[i]) {
                return i;
            }
        }
        return -1;
    }

    /**
     * indeksid is set only by the character-mode constructor.
     */
    public int getRakendusIndeks() {
        for (int i = 0; i < sel.length; i++) {
            if (sel[i]) {
                return indeksid[i];
            }
        }
        return -1;
    }

    /**
     * Returns sel itself, the array the click handlers write to.
     */
    public boolean[] getValitud() {
        return sel;
    }


    private void initComponents() {
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();

        setTitle("Reegli rakendamine");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                exitForm(evt);
            }
        });

        jLabel1.setText("jLabel1");
        jPanel2.add(jLabel1);

        getContentPane().add(jPanel2, java.awt.BorderLayout.NORTH);

        jButton1.setText("Ok");
        jButton1.setPreferredSize(new java.awt.Dimension(73, 26));
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton1);

        jButton2.setText("Cancel");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel3.add(jButton2);

        getContentPane().add(jPanel3, java.awt.BorderLayout.SOUTH);

        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        // The vertical bar is off and the height is fixed, so a long formula scrolls only
        // sideways.
        jScrollPane1.setPreferredSize(new java.awt.Dimension(500, 50));
        // FlowLayout 1 is CENTER. A zero horizontal gap keeps the labels flush, so they read as
        // one continuous string.
        jPanel1.setLayout(new java.awt.FlowLayout(1, 0, 5));
        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane1.setViewportView(jPanel1);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        pack();
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {

        // Stops with a message if the last slot is reached with nothing selected. Example:
        // sel={false,true} breaks at i=1. An empty sel skips the loop.
        for (int i = 0; i < sel.length; i++) {
            if (sel[i]) {
                break;
            }
            if (i == sel.length - 1) {
                Messages.infoMsg(parent, "Valik tegemata!");
                return;
            }
        }
        if (mLisamine) {
            int arv = 0;
            for (int i = 0; i < sel.length; i++) {
                if (sel[i]) {
                    arv++;
                    // Only the first character of each selected label is checked against osavalem.
                    if (osavalem.indexOf(labels[i].getText().charAt(0)) != -1) {
                        Messages.infoMsg(parent, "Muutuja " + labels[i].getText() + " esineb juba osavalemis!");
                        return;
                    }
                }
            }
            // Runs after the clash check, so a clash is reported before the count limit.
            if (arv > limiit) {
                Messages.infoMsg(parent, "Korraga võib lisada maksimaalselt " + limiit + " muutujat!");
                return;
            }
        }
        returnStatus = Seadistus.RET_OK;
        setVisible(false);
        dispose();

    }

    private void exitForm(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

}

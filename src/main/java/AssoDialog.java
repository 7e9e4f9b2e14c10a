/*
 * Modal dialog that shows subformulas joined by one operator as a row of labels and lets the user
 * place parentheses by clicking grey slots before and after each subformula. The constructor
 * builds the labels, opens the dialog and returns only after it is closed. The caller then reads
 * getReturnStatus to see whether Ok was pressed. It reads getValem to get the row of labels joined
 * into one formula string.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// "Tehte rakendamise reegli kasutaja liidese looja" dialoog
public class AssoDialog extends javax.swing.JDialog {

    // tegemist on markeeritavate siltidega ('(', sildid samade tästega '(' ja ')' sulgudega)
    private MyLabel[] labels;

    /**
     * Starts as cancel and becomes RET_OK only in the Ok handler, so closing the window or
     * pressing Cancel leaves the cancel value.
     */
    private int returnStatus = Seadistus.RET_CANCEL;
    private javax.swing.JButton jButton2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JButton jButton1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel1;

    // konstruktor
    // @param valemid stringid ilma eraldavate sulgudeta
    public AssoDialog(java.awt.Frame parent, String[] valemid, char tehe) {
        super(parent, true);
        initComponents();
        // Each subformula takes three labels (opening slot, text, closing slot) and each gap
        // between subformulas takes one operator label, so n subformulas need 4n-1 labels; for
        // example, 3 subformulas give 11. valemid must be non-empty, because zero entries would
        // give a size of -1.
        labels = new MyLabel[valemid.length*4-1];

        int counter = 0;
        for(int i=0;i<valemid.length;i++) {
            // The operator label goes before every subformula except the first, which keeps the
            // label order identical to the written formula.
            if(i!=0) {
                labels[counter]=new MyLabel(String.valueOf(tehe),false,false);
                jPanel1.add(labels[counter++]);
            }
            // A slot starts as two spaces, the empty state that the mouse handler tests for; the
            // last argument true makes this the opening slot.
            labels[counter]=new MyLabel("  ",true,true);
            jPanel1.add(labels[counter++]);
            labels[counter]=new MyLabel(valemid[i],false,false);
            jPanel1.add(labels[counter++]);
            labels[counter]=new MyLabel("  ",true,false);
            jPanel1.add(labels[counter++]);
        }

        setLocationRelativeTo(parent);
        // On a modal dialog, show blocks until dispose is called, so getValem and getReturnStatus
        // are meaningful once the constructor returns.
        show();
    }    
    
    // visuaalsete komponentide initsialiseerimine
    private void initComponents() {
        jScrollPane1 = new javax.swing.JScrollPane();
        jPanel1 = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPanel3 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();
        jButton2 = new javax.swing.JButton();

        setTitle("Reegli rakendamine");
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                closeDialog(evt);
            }
        });

        // Only horizontal scrolling is possible, so a long formula stays on one line inside the
        // fixed 500x50 area.
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(500, 50));
        // Zero horizontal gap makes the labels read as one continuous formula.
        jPanel1.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER, 0, 5));

        jPanel1.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane1.setViewportView(jPanel1);

        getContentPane().add(jScrollPane1, java.awt.BorderLayout.CENTER);

        jLabel1.setText("Lisada vajalikesse kohtadesse sulud:");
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

        pack();
    }

    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * The only place returnStatus becomes RET_OK; it is set before dispose so the caller sees it
     * once show returns.
     */
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {
        returnStatus = Seadistus.RET_OK;
        setVisible(false);
        dispose();
    }

    private void closeDialog(java.awt.event.WindowEvent evt) {
        setVisible(false);
        dispose();
    }

    /**
     * Read after the constructor has returned, which happens only once the dialog is closed.
     */
    public int getReturnStatus() {
        return returnStatus;
    }

    // tagastab sulgudega valemi stringina
    public String getValem() {
        // Label texts are joined in display order, each passed through Parser.eemaldaTühikud; the
        // slot texts carry padding spaces such as " (" or ") ".
        StringBuffer sb = new StringBuffer("");
        for(int i=0;i<labels.length;i++)
            sb.append(Parser.eemaldaTühikud(labels[i].getText()));
        return sb.toString();
    }

    // modifitseerib JLabeli nii, et see toimiks vastava ala (sulgude panemiseks) markeerijana
    class MyLabel extends javax.swing.JLabel {

        /**
         * True for a clickable parenthesis slot; false for subformula and operator labels, which
         * ignore mouse clicks.
         */
        boolean sulud;
        /**
         * Only meaningful for slots: true means the slot collects opening parentheses, false means
         * it collects closing ones.
         */
        boolean vasak;

        // konstrutkor
        // @param s kas marker on sulgude märkeala
        // @param v kas marker markeerib avavat või sulgevat sulgu
        MyLabel(String text, boolean s, boolean v) {
            super(text);
            sulud = s;
            vasak = v;
            // Only slots get an opaque grey background and blue text, which marks them as the
            // clickable areas.
            if(sulud) {
                setOpaque(true);
                setForeground(java.awt.Color.BLUE);
                setBackground(new java.awt.Color(205, 205, 205));
            }
            setFont(Seadistus.FONT);

            // hiirenupu klikkide kuulaja
            addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // Left click adds one parenthesis while keeping the text at least two
                    // characters wide. For an opening slot the text goes "  " then " (" then "(("
                    // then "(((", so the padding stays on the far side from the subformula. A
                    // closing slot goes "  " then ") " then "))" then ")))".
                    if(e.getButton()==MouseEvent.BUTTON1) {
                        if(sulud && vasak) {
                            if(getText().compareTo("  ")==0)
                                setText(" "+'(');
                            else if(getText().compareTo(" "+'(')==0)
                                setText(String.valueOf('(')+String.valueOf('('));
                            else
                                setText(getText()+'(');
                        }
                        else if(sulud && !vasak) {
                            if(getText().compareTo("  ")==0)
                                setText(')'+" ");
                            else if(getText().compareTo(')'+" ")==0)
                                setText(String.valueOf(')')+String.valueOf(')'));
                            else
                                setText(getText()+String.valueOf(')'));
                        }
                    }
                    else if(e.getButton()==MouseEvent.BUTTON3) {
                        // Right click removes one parenthesis. It has no effect on non-slot
                        // labels.
                        if(sulud) {
                            // Texts longer than two characters hold only parentheses, so dropping
                            // the first character removes one; for example, "(((" becomes "((".
                            if(getText().length()>2)
                                setText(getText().substring(1,getText().length()));
                            else {
                                // An empty slot has nothing to remove.
                                if(getText().compareTo("  ")==0)
                                    return;
                                else if(vasak) {
                                    // For opening slots, "((" becomes " (", and " (" (first
                                    // character is a space) becomes "  ".
                                    if(getText().charAt(0)=='(')
                                        setText(" "+'(');
                                    else
                                        setText("  ");
                                }
                                else {
                                    // For closing slots, the second character decides: "))"
                                    // becomes ") ", and ") " becomes "  ".
                                    if(getText().charAt(1)==')')
                                        setText(')'+" ");
                                    else
                                        setText("  ");
                                }
                            }
                        }
                    }
                }
            });
        }
    }
}

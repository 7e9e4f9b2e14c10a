/*
 * A dialog that collects the counts for a PredGenSet, either starting from zero or preloaded from
 * a set passed in for editing. Its combos form three groups: kon, dis, imp, ekv and eit; the four
 * pred combos; and yld with ole. The forward and back buttons move between the groups, and only
 * one group is enabled at a time. Each group's allowed ranges come from the groups before it: a
 * change to kon, dis, imp or ekv rebuilds the eit and pred lists and resets the pred choices, a
 * pred change narrows the pred lists and resets yld and ole to 0, and a yld or ole change narrows
 * the other quantifier list. Ok builds a new PredGenSet from the selected strings, while Cancel or
 * closing the window keeps the one held before, and callers read the result through
 * getReturnStatus and getPredGenSet.
 */
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UusPredGenSetDialog extends javax.swing.JDialog {
    
    /**
     * Steps of the dialog, used by liiguta and held in pos: LAUS enables kon, dis, imp, ekv and
     * eit, PRED enables the four pred combos, and KVAN enables yld and ole.
     */
    private static final int LAUS = 1;
    private static final int PRED = 2;
    private static final int KVAN = 3;
    /**
     * Current step, starting at LAUS. edasi and tagasi read it to choose the next step, and
     * liiguta is the only method that writes it.
     */
    private int pos = 1;
    
    private JLabel eitLabel;
    private JLabel konLabel;
    private JLabel disLabel;
    private JLabel impLabel;
    private JLabel ekvLabel;
    private JLabel yldLabel;
    private JLabel oleLabel;
    private JLabel pred0Label;
    private JLabel pred1Label;
    private JLabel pred2Label;
    private JLabel pred3Label;
    
    private JComboBox eitComboBox;
    private JComboBox konComboBox;
    private JComboBox disComboBox;
    private JComboBox impComboBox;
    private JComboBox ekvComboBox;
    private JComboBox yldComboBox;
    private JComboBox oleComboBox;
    private JComboBox pred0ComboBox;
    private JComboBox pred1ComboBox;
    private JComboBox pred2ComboBox;
    private JComboBox pred3ComboBox;
    
    private JButton okButton;
    private JButton cancelButton;
    private JButton edasi;
    private JButton tagasi;
    
    private JPanel buttonPanel;
    private JPanel settingsPanel;
    private JPanel predPanel;
    private JPanel basePanel;
    private JPanel kvantorPanel;
    
    // 1 = ok, 0 = cancel
    private int returnStatus = Seadistus.RET_CANCEL;
    
    /**
     * Null when the dialog is opened through the first constructor; in the second it holds the set
     * being edited, whose values initComponents loads. doClose replaces it only on Ok, so after
     * Cancel getPredGenSet returns null or the unchanged set that was passed in.
     */
    private PredGenSet predGenSet = null;
    /**
     * No control shows this value; it comes from the constructor argument or the edited set and is
     * passed unchanged into the PredGenSet built on Ok.
     */
    private boolean kvanPrefiks;
    
    /**
     * Every count starts at 0. initComponents ends by calling show(), so for a modal dialog this
     * constructor returns only after the dialog is hidden, and the caller can then read
     * getReturnStatus and getPredGenSet.
     */
    public UusPredGenSetDialog(java.awt.Frame parent, JDialog location, boolean modal, boolean kp) {
        super(parent, modal);
        this.setTitle("Generaatori seadistus");
        kvanPrefiks = kp;
        initComponents(location);
    }
    
    /**
     * pgs must not be null, because getKvanPrefiks is called on it. predGenSet has to be assigned
     * before initComponents runs, since every combo reads its stored value from it.
     */
    public UusPredGenSetDialog(java.awt.Frame parent, JDialog location, boolean modal, PredGenSet pgs) {
        super(parent, modal);
        this.setTitle("Seadistuse muutmine");
        predGenSet = pgs;
        kvanPrefiks = pgs.getKvanPrefiks();
        initComponents(location);
    }

    public int getReturnStatus() {
        return returnStatus;
    }
    
    public PredGenSet getPredGenSet() {
        return predGenSet;
    }
    
    /**
     * Shared end of Ok, Cancel and window closing. On RET_OK each selected item is parsed back to
     * an int, which works because every model in the dialog is built from the String forms of
     * integers.
     */
    private void doClose(int returnStatus) {
        this.returnStatus = returnStatus;
        if (returnStatus == Seadistus.RET_OK) {
            // Values go in this order: eit, kon, dis, imp, ekv, yld, ole, pred0 to pred3, then
            // kvanPrefiks. All the counts are ints, so swapping two of them would pass without
            // error.
            predGenSet = new PredGenSet(
                    Integer.parseInt((String) eitComboBox.getSelectedItem()),
                    Integer.parseInt((String) konComboBox.getSelectedItem()),
                    Integer.parseInt((String) disComboBox.getSelectedItem()),
                    Integer.parseInt((String) impComboBox.getSelectedItem()),
                    Integer.parseInt((String) ekvComboBox.getSelectedItem()),
                    Integer.parseInt((String) yldComboBox.getSelectedItem()),
                    Integer.parseInt((String) oleComboBox.getSelectedItem()),
                    Integer.parseInt((String) pred0ComboBox.getSelectedItem()),
                    Integer.parseInt((String) pred1ComboBox.getSelectedItem()),
                    Integer.parseInt((String) pred2ComboBox.getSelectedItem()),
                    Integer.parseInt((String) pred3ComboBox.getSelectedItem()),
                    kvanPrefiks);
        }
        // Hiding ends the blocking show() of a modal dialog, and dispose then releases the
        // window's native resources.
        setVisible(false);
        dispose();
    }
    
    /**
     * Runs whenever kon, dis, imp or ekv changes. It rebuilds the eit list for the new sum,
     * rebuilds the pred lists and resets them to 0, and refreshes Ok and forward, since both
     * depend on that sum.
     */
    private void updateCombo() {
        // The old eit choice is read before the model is replaced, because a new
        // DefaultComboBoxModel selects its first item.
        int selectedEit = Integer.parseInt((String) eitComboBox.getSelectedItem());
        String cBoxValues[] = getEitusModelArg();
        eitComboBox.setModel(new DefaultComboBoxModel(cBoxValues));
        // Keeps the old eit count if it still fits and otherwise clamps it to the new maximum. For
        // example, with eit at 5 and the sum dropping from 2 to 1, the list becomes 0 to 3 and 3
        // is selected.
        if(selectedEit <= Integer.parseInt(cBoxValues[cBoxValues.length-1]))
            eitComboBox.setSelectedItem(String.valueOf(selectedEit));
        else eitComboBox.setSelectedItem(cBoxValues[cBoxValues.length-1]);
        
        // All four pred combos get the same range, 0 to the sum plus one, capped at 5. Earlier
        // pred choices are dropped rather than clamped.
        String arg[] = getPredModelArg();
        pred0ComboBox.setModel(new DefaultComboBoxModel(arg));
        pred1ComboBox.setModel(new DefaultComboBoxModel(arg));
        pred2ComboBox.setModel(new DefaultComboBoxModel(arg));
        pred3ComboBox.setModel(new DefaultComboBoxModel(arg));
        pred0ComboBox.setSelectedItem("0");
        pred1ComboBox.setSelectedItem("0");
        pred2ComboBox.setSelectedItem("0");
        pred3ComboBox.setSelectedItem("0");
        
        // With every pred count now 0, Ok stays enabled only if GenSet.getMinMuutujaid returns 0
        // or less for the new counts.
        okButton.setEnabled(predikaadidSobivad());
        
        // The pred step can be reached only when at least one of kon, dis, imp or ekv is above 0.
        if (getBinTehteid() > 0) edasi.setEnabled(true);
        else edasi.setEnabled(false);
    }
    
    /**
     * Runs on any pred change. Each pred combo may grow by at most what is left under a cap of
     * getBinTehteid()+1, which is never above 15, and the yld and ole lists are rebuilt from the
     * new pred counts and reset to 0.
     */
    private void updatePredCombo() {
        //lubatud(15) or (getBinTehteid()+1)
        int lubatud = 15;
        int tehtedLubavad = getBinTehteid() + 1;
        if(tehtedLubavad < lubatud) lubatud = tehtedLubavad;
        //lubatud - (getSelPredikaate() + addPredikaat) 
        int predikaate = getSelPredikaate();
        // Example: kon 2 and dis 1 give a cap of 4. With pred0 at 1 and pred1 at 2, one more may
        // be added, so pred0 offers 0 to 2, pred1 offers 0 to 3, and pred2 and pred3 offer 0 to 1.
        int voibLisada = lubatud - predikaate;
        //5 >= addPredikaat
        if (voibLisada > 5) voibLisada = 5;

        // Each combo keeps its own choice and can rise by voibLisada, and every change comes back
        // here, so single changes cannot push the four counts past the cap.
        correctComboBox(pred0ComboBox, voibLisada);
        correctComboBox(pred1ComboBox, voibLisada);
        correctComboBox(pred2ComboBox, voibLisada);
        correctComboBox(pred3ComboBox, voibLisada);
        String[] arg = getKvanModelArg();
        yldComboBox.setModel(new DefaultComboBoxModel(arg));
        yldComboBox.setSelectedItem("0");
        oleComboBox.setModel(new DefaultComboBoxModel(arg));
        oleComboBox.setSelectedItem("0");
        // Forward uses the same check as Ok, so the quantifier step opens only once the pred total
        // reaches the minimum from GenSet.getMinMuutujaid.
        okButton.setEnabled(predikaadidSobivad());
        edasi.setEnabled(predikaadidSobivad());
    }
    
    /**
     * Runs when yld or ole changes and narrows the other quantifier list. Valem.YLD selects the
     * yld branch, and any other kvantor value takes the ole branch.
     */
    private void updateKvanCombo(char kvantor) {
        // baas counts pred2 and pred3, and yhes counts pred1.
        int baas = Integer.parseInt((String)pred2ComboBox.getSelectedItem())  +  Integer.parseInt((String)pred3ComboBox.getSelectedItem());
        int yhes = Integer.parseInt((String)pred1ComboBox.getSelectedItem());
        int pred0 = Integer.parseInt((String)pred0ComboBox.getSelectedItem());
        // When pred0 is 0, the shortfall between the sum plus one and the pred total is added to
        // yhes. Example: with sum 3, pred0 0, pred1 1, pred2 1 and pred3 0, the shortfall is 4
        // minus 2, so yhes becomes 3 and baas is 1.
        if (pred0==0 && getBinTehteid()+1-getSelPredikaate()>0) yhes += getBinTehteid()+1-getSelPredikaate();

        // (yhes-yhes%2)/2 is yhes halved and rounded down. When baas plus that reaches 5, or yhes
        // is 0, nothing is rebuilt and Ok is not refreshed. With baas 1 and yhes 3 the total is 2,
        // so the method goes on.
        if (baas + (yhes-yhes%2)/2 >= 5 || yhes == 0) return;
        if (kvantor == Valem.YLD) {
            int yld = Integer.parseInt((String) yldComboBox.getSelectedItem());
            int kinni = 0;
            // Quantifiers in the changed list beyond baas use up entries of yhes. For example,
            // baas 1, yhes 3 and yld 2 give kinni 1 and pikkus 3, so ole offers 0 to 3.
            if (yld > baas) kinni = yld - baas;
            int pikkus = baas+(yhes-kinni);
            if (pikkus>5) pikkus = 5;
            String arg[] = new String[pikkus+1];
            for (int i = 0; i < arg.length; i++) arg[i] = String.valueOf(i);
            int ole = Integer.parseInt((String) oleComboBox.getSelectedItem());
            oleComboBox.setModel(new DefaultComboBoxModel(arg));
            // If the old ole value is no longer in the list, the uneditable combo does not select
            // it and keeps the new model's first item, 0.
            oleComboBox.setSelectedItem(String.valueOf(ole));
        } else {
            int ole = Integer.parseInt((String) oleComboBox.getSelectedItem());
            int kinni = 0;
            if (ole > baas) kinni = ole - baas;
            int pikkus = baas+(yhes-kinni);
            if (pikkus>5) pikkus = 5;
            String arg[] = new String[pikkus+1];
            for (int i = 0; i < arg.length; i++) arg[i] = String.valueOf(i);
            int yld = Integer.parseInt((String) yldComboBox.getSelectedItem());
            yldComboBox.setModel(new DefaultComboBoxModel(arg));
            yldComboBox.setSelectedItem(String.valueOf(yld));
        }
        okButton.setEnabled(predikaadidSobivad());
    }
    
    /**
     * Rebuilds cb as 0 up to its current choice plus pikkus, capped at 5, then reselects the old
     * choice. For example, a selection of 2 with pikkus 1 gives 0 to 3.
     */
    private void correctComboBox(JComboBox cb, int pikkus) {
        int selected = Integer.parseInt( (String) cb.getSelectedItem());
        pikkus = selected+pikkus;
        if(pikkus>5) pikkus = 5;
        String arg[] = new String[pikkus+1];
        
        for (int i = 0; i < arg.length; i++) {
            arg[i] = String.valueOf(i);
        }
        
        cb.setModel(new DefaultComboBoxModel(arg));
        cb.setSelectedItem(String.valueOf(selected));
    }
    
    /**
     * Allows eit up to 2*sum+1. With kon 1 and dis 1 the list is 0 to 5, and with a sum of 0 it is
     * 0 and 1.
     */
    private String[] getEitusModelArg() {
        int binOp = Integer.parseInt((String) konComboBox.getSelectedItem()) +
                    Integer.parseInt((String) disComboBox.getSelectedItem()) +
                    Integer.parseInt((String) impComboBox.getSelectedItem()) +
                    Integer.parseInt((String) ekvComboBox.getSelectedItem());
        String s[] = new String[2*binOp+2];
        for(int i=0; i<s.length; i++) s[i] = String.valueOf(i);
        return s;
    }
    
    /**
     * Sum of the kon, dis, imp and ekv selections. Each of those lists runs from 0 to 5, so the
     * result is 0 to 20.
     */
    private int getBinTehteid() {
        return Integer.parseInt((String) konComboBox.getSelectedItem()) +
                Integer.parseInt((String) disComboBox.getSelectedItem()) +
                Integer.parseInt((String) impComboBox.getSelectedItem()) +
                Integer.parseInt((String) ekvComboBox.getSelectedItem());
    }
    
    /**
     * Total of the four pred selections, compared against GenSet.getMinMuutujaid in
     * predikaadidSobivad and against the cap in updatePredCombo.
     */
    private int getSelPredikaate() {
        return Integer.parseInt((String) pred0ComboBox.getSelectedItem()) +
               Integer.parseInt((String) pred1ComboBox.getSelectedItem()) +
               Integer.parseInt((String) pred2ComboBox.getSelectedItem()) +
               Integer.parseInt((String) pred3ComboBox.getSelectedItem());
    }
    
    /**
     * Initial and reset range of each pred combo: the sum plus one, at most 5. A sum of 0 gives 0
     * and 1, and a sum of 4 or more gives 0 to 5.
     */
    private String[] getPredModelArg() {
        int muutujaid = getBinTehteid()+1;
        if(muutujaid>5) muutujaid = 5;
        String s[] = new String[muutujaid+1];
        for(int i=0; i<s.length; i++) s[i] = String.valueOf(i);
        return s;
    }
    
    /**
     * Starting range for yld and ole. pred0 is left out of the count, and when pred0 is 0 and the
     * sum plus one exceeds the rest, the count is raised to the sum plus one. Example: sum 2,
     * pred0 0 and pred1 1 give 3, so the range is 0 to 3; with pred0 at 1 the count stays 1 and
     * the range is 0 to 1.
     */
    private String[] getKvanModelArg() {
        int pred0 = Integer.parseInt((String) pred0ComboBox.getSelectedItem());
        int predikaate = getSelPredikaate() - pred0;
        if (pred0==0 && getBinTehteid()+1-predikaate>0) predikaate += getBinTehteid()+1-predikaate;
        // Cap shared with the other lists, none of which offers more than 5.
        if (predikaate > 5) predikaate = 5;
        String s[] = new String[predikaate+1];
        for(int i=0; i<s.length; i++) s[i] = String.valueOf(i);
        return s;
    }
    
    /**
     * Order matters here. kon, dis, imp and ekv get their values before eit, whose range reads
     * them. The predicate combos come before yld and ole for the same reason. Each listener is
     * added after its initial selection, so loading stored values does not trigger the update
     * methods; a stored set's predicate limits are applied once by a direct call.
     */
    private void initComponents(java.awt.Component parent) {
        eitLabel = new JLabel("Eitusi");
        konLabel = new JLabel("Konjunktsioone");
        disLabel = new JLabel("Disjunktsioone");
        impLabel = new JLabel("Implikatsioone");
        ekvLabel = new JLabel("Ekvivalentse");
        yldLabel = new JLabel("Üldisuse kvantoreid");
        oleLabel = new JLabel("Olemasolu kvantoreid");
        pred0Label = new JLabel("0-kohalisi");
        pred1Label = new JLabel("1-kohalisi");
        pred2Label = new JLabel("2-kohalisi");
        pred3Label = new JLabel("3-kohalisi");

        eitComboBox = new JComboBox();
        konComboBox = new JComboBox();
        disComboBox = new JComboBox();
        impComboBox = new JComboBox();
        ekvComboBox = new JComboBox();
        yldComboBox = new JComboBox();
        oleComboBox = new JComboBox();
        pred0ComboBox = new JComboBox();
        pred1ComboBox = new JComboBox();
        pred2ComboBox = new JComboBox();
        pred3ComboBox = new JComboBox();
        
        okButton = new JButton("Ok");
        cancelButton = new JButton("Cancel");
        // The icons for the forward and back buttons are loaded from the classpath under /Icons.
        edasi = new JButton(new javax.swing.ImageIcon(getClass().
                getResource("/Icons/forward.gif")));
        tagasi = new JButton(new javax.swing.ImageIcon(getClass().
                getResource("/Icons/back.gif")));
        
        buttonPanel = new JPanel();
        settingsPanel = new JPanel();
        predPanel = new JPanel();
        kvantorPanel = new JPanel();
        basePanel = new JPanel();
        
        getContentPane().setLayout(new java.awt.FlowLayout
                (java.awt.FlowLayout.CENTER, 10, 10));
        
        this.setResizable(false);
        
        // Closing from the title bar counts as Cancel, so returnStatus and predGenSet stay as they
        // would after Cancel.
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosing(java.awt.event.WindowEvent evt) {
                doClose(Seadistus.RET_CANCEL);
            }
        });
        
        basePanel.setLayout(new java.awt.BorderLayout(10, 10));
        settingsPanel.setLayout(new java.awt.GridLayout(5, 2, 10, 5));

        settingsPanel.setBorder(javax.swing.BorderFactory.createTitledBorder
                ("Lausearvutuse tehted"));
        predPanel.setLayout(new java.awt.GridLayout(5, 2, 10, 5));
        predPanel.setBorder(javax.swing.BorderFactory.createTitledBorder
                ("Predikaadid"));
        kvantorPanel.setBorder(javax.swing.BorderFactory.createTitledBorder
                ("Kvantorid"));
        kvantorPanel.setLayout(new java.awt.GridLayout(5, 5, 10, 5));
        
        /***kon***/
        konComboBox.setMaximumRowCount(6);
        konComboBox.setModel(new DefaultComboBoxModel(
                new String[] {"0", "1", "2", "3", "4", "5"}));
        konComboBox.setPreferredSize(new Dimension(35,25));
        // A stored value that is not in the list is not selected, so the model's first item, 0,
        // stays selected.
        if(predGenSet == null)
            konComboBox.setSelectedItem("0");
        else konComboBox.setSelectedItem(String.valueOf(predGenSet.getKonArv()));
        konComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateCombo();
            }
        });
        /***dis***/
        disComboBox.setMaximumRowCount(6);
        disComboBox.setModel(new DefaultComboBoxModel(
                new String[] {"0", "1", "2", "3", "4", "5"}));
        if(predGenSet == null)
            disComboBox.setSelectedItem("0");
        else disComboBox.setSelectedItem(String.valueOf(predGenSet.getDisArv()));
        disComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateCombo();
            }
        });
        /***imp***/
        impComboBox.setMaximumRowCount(6);
        impComboBox.setModel(new DefaultComboBoxModel(
                new String[] {"0", "1", "2", "3", "4", "5"}));
        if(predGenSet == null)
            impComboBox.setSelectedItem("0");
        else impComboBox.setSelectedItem(String.valueOf(predGenSet.getImpArv()));
        impComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateCombo();
            }
        });
        /***ekv***/
        ekvComboBox.setMaximumRowCount(6);
        ekvComboBox.setModel(new DefaultComboBoxModel(
                new String[] {"0", "1", "2", "3", "4", "5"}));
        if(predGenSet == null)
            ekvComboBox.setSelectedItem("0");
        else ekvComboBox.setSelectedItem(String.valueOf(predGenSet.getEkvArv()));
        ekvComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateCombo();
            }
        });
        /***eit***/
        eitComboBox.setMaximumRowCount(6);
        // eit gets no listener, because no other range depends on it and only doClose reads it.
        eitComboBox.setModel(new DefaultComboBoxModel(getEitusModelArg()));
        if(predGenSet == null)
            eitComboBox.setSelectedItem("0");
        else eitComboBox.setSelectedItem(String.valueOf(predGenSet.getEitArv()));
        
        /***pred0***/
        pred0ComboBox.setMaximumRowCount(6);
        // Each pred range is built from the kon to ekv values just loaded, so a stored pred count
        // above the sum plus one, or above 5, cannot be selected.
        pred0ComboBox.setModel(new DefaultComboBoxModel(getPredModelArg()));
        if(predGenSet == null)
            pred0ComboBox.setSelectedItem("0");
        else pred0ComboBox.setSelectedItem(String.valueOf(predGenSet.getPred0()));
        pred0ComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updatePredCombo();
            }
        });
        /***pred1***/
        pred1ComboBox.setMaximumRowCount(6);
        pred1ComboBox.setModel(new DefaultComboBoxModel(getPredModelArg()));
        if(predGenSet == null)
            pred1ComboBox.setSelectedItem("0");
        else pred1ComboBox.setSelectedItem(String.valueOf(predGenSet.getPred1()));
        pred1ComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updatePredCombo();
            }
        });
        /***pred2***/
        pred2ComboBox.setMaximumRowCount(6);
        pred2ComboBox.setModel(new DefaultComboBoxModel(getPredModelArg()));
        if(predGenSet == null)
            pred2ComboBox.setSelectedItem("0");
        else pred2ComboBox.setSelectedItem(String.valueOf(predGenSet.getPred2()));
        pred2ComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updatePredCombo();
            }
        });
        /***pred3***/
        pred3ComboBox.setMaximumRowCount(6);
        pred3ComboBox.setModel(new DefaultComboBoxModel(getPredModelArg()));
        if(predGenSet == null)
            pred3ComboBox.setSelectedItem("0");
        else pred3ComboBox.setSelectedItem(String.valueOf(predGenSet.getPred3()));
        pred3ComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updatePredCombo();
            }
        });
        // A stored set's predicate combos get the same limits as after a change, so raising one
        // cannot take the total past what the binary operations allow.
        if(predGenSet != null) updatePredCombo();
        
        /***yld***/
        yldComboBox.setMaximumRowCount(6);
        // updatePredCombo above also rebuilt yld and ole, but those models are replaced here from
        // the final pred selections before the stored counts are selected.
        yldComboBox.setModel(new DefaultComboBoxModel(getKvanModelArg()));
        if(predGenSet == null)
            yldComboBox.setSelectedItem("0");
        else yldComboBox.setSelectedItem(String.valueOf(predGenSet.getYldArv()));
        yldComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateKvanCombo(Valem.YLD);
            }
        });
        /***ole***/
        oleComboBox.setMaximumRowCount(6);
        oleComboBox.setModel(new DefaultComboBoxModel(getKvanModelArg()));
        if(predGenSet == null)
            oleComboBox.setSelectedItem("0");
        else oleComboBox.setSelectedItem(String.valueOf(predGenSet.getOleArv()));
        oleComboBox.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                updateKvanCombo(Valem.OLE);
            }
        });

        settingsPanel.add(konLabel);
        settingsPanel.add(konComboBox);
        settingsPanel.add(disLabel);
        settingsPanel.add(disComboBox);
        settingsPanel.add(impLabel);
        settingsPanel.add(impComboBox);
        settingsPanel.add(ekvLabel);
        settingsPanel.add(ekvComboBox);
        settingsPanel.add(eitLabel);
        settingsPanel.add(eitComboBox);
        predPanel.add(pred0Label);
        predPanel.add(pred0ComboBox);
        predPanel.add(pred1Label);
        predPanel.add(pred1ComboBox);
        predPanel.add(pred2Label);
        predPanel.add(pred2ComboBox);
        predPanel.add(pred3Label);
        predPanel.add(pred3ComboBox);
        kvantorPanel.add(yldLabel);
        kvantorPanel.add(yldComboBox);
        kvantorPanel.add(oleLabel);
        kvantorPanel.add(oleComboBox);
        
        okButton.setPreferredSize(new java.awt.Dimension(73, 26));
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                doClose(Seadistus.RET_OK);
            }
        });

        cancelButton.setPreferredSize(new java.awt.Dimension(73, 26));
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                doClose(Seadistus.RET_CANCEL);
            }
        });
        
        edasi.setToolTipText("Edasi");
        edasi.setPreferredSize(new java.awt.Dimension(26, 26));
        edasi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                edasi();
            }
        });
        
        tagasi.setToolTipText("Tagasi");
        tagasi.setPreferredSize(new java.awt.Dimension(26, 26));
        tagasi.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                tagasi();
            }
        });
        tagasi.setEnabled(true);
        
        buttonPanel.add(tagasi);
        buttonPanel.add(edasi);
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        basePanel.add(settingsPanel, java.awt.BorderLayout.WEST);
        basePanel.add(predPanel, java.awt.BorderLayout.CENTER);
        basePanel.add(kvantorPanel, java.awt.BorderLayout.EAST);
        basePanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);
        // Starts on the LAUS step, with only kon, dis, imp, ekv and eit enabled.
        liiguta(LAUS);
        
        // A stored set that already meets GenSet.getMinMuutujaid can be confirmed at once, without
        // stepping through the groups.
        if(predikaadidSobivad()) okButton.setEnabled(true);
        else okButton.setEnabled(false);
        
        if (getBinTehteid() > 0) edasi.setEnabled(true);
        else edasi.setEnabled(false);
        
        // Back is off on the first step, and tagasi turns it off again whenever it returns here.
        tagasi.setEnabled(false);
        
        getContentPane().add(basePanel);
        
        pack();
        // parent is the JDialog passed as location and is used only for placement; the dialog's
        // owner is the Frame given to super.
        setLocationRelativeTo(parent);
        // For a modal dialog this call blocks until doClose hides the window.
        show();
    }
    
    private void setLaus(boolean b) {
        konComboBox.setEnabled(b);
        disComboBox.setEnabled(b);
        impComboBox.setEnabled(b);
        ekvComboBox.setEnabled(b);
        eitComboBox.setEnabled(b);
    }
    
    private void setPred(boolean b) {
        pred0ComboBox.setEnabled(b);
        pred1ComboBox.setEnabled(b);
        pred2ComboBox.setEnabled(b);
        pred3ComboBox.setEnabled(b);
    }
    
    private void setKvan(boolean b) {
        yldComboBox.setEnabled(b);
        oleComboBox.setEnabled(b);
    }
    
    /**
     * Enables exactly one group of combos and records the step in pos. Any siht other than LAUS or
     * PRED is treated as KVAN.
     */
    private void liiguta(int siht) {
        if(siht == LAUS) {
            setLaus(true);
            setPred(false);
            setKvan(false);
            pos = LAUS;
        } else if (siht == PRED) {
            setLaus(false);
            setPred(true);
            setKvan(false);
            pos = PRED;
        } else {
            setLaus(false);
            setPred(false);
            setKvan(true);
            pos = KVAN;
        }
    }
    
    /**
     * Forward from LAUS opens the pred step but stays usable only if the pred total already meets
     * the minimum. From PRED it opens the last step and turns itself off.
     */
    private void edasi() {
        tagasi.setEnabled(true);
        if (pos == LAUS) {
            liiguta(PRED);
            edasi.setEnabled(predikaadidSobivad());
        } else if (pos == PRED) {
            liiguta(KVAN);
            edasi.setEnabled(false);
        }
    }
    
    /**
     * Back re-enables forward on every step without rechecking the counts. From PRED it returns to
     * LAUS and turns itself off, and from KVAN it returns to PRED.
     */
    private void tagasi() {
        edasi.setEnabled(true);
        if (pos == PRED) {
            liiguta(LAUS);
            tagasi.setEnabled(false);
        } else if (pos == KVAN) {
            liiguta(PRED);
        }
    }
    
    /**
     * True when the pred total reaches the minimum that GenSet.getMinMuutujaid returns for the
     * current kon, dis, imp and ekv counts. This check gates Ok and, on the pred step, forward.
     */
    private boolean predikaadidSobivad() {
        int min = GenSet.getMinMuutujaid(Integer.parseInt((String)konComboBox.getSelectedItem()), 
                Integer.parseInt((String)disComboBox.getSelectedItem()), 
                Integer.parseInt((String)impComboBox.getSelectedItem()), 
                Integer.parseInt((String)ekvComboBox.getSelectedItem()));
        if (getSelPredikaate() >= min) return true;
        else return false;
    }
}

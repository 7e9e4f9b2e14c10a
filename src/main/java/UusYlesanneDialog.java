/*
 * Shows a dialog where the user picks the kind of logic exercise, whether its formula is typed in
 * or generated, whether transformation is immediate or rule-based, and the maximum number of each
 * error kind allowed, then turns those choices into an Ylesanne. A caller opens it with näita()
 * for a new task or näita(Ylesanne) to edit one, then reads getReturnStatus() and, on
 * Seadistus.RET_OK, calls getYlesanne(). Pressing Ok runs doOk, which opens a formula dialog, a
 * propositional generator dialog or a predicate generator dialog. When that dialog returns RET_OK,
 * doOk keeps its result in valem, genSet or predGenSet and closes this dialog. getYlesanne then
 * combines the stored value with the current radio-button, text and spinner state, worked out
 * through getSelTyyp and getSelSeadistus.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public class UusYlesanneDialog extends JDialog {
    /**
     * Formula text taken from the formula dialog in doOk, set only when that dialog returns
     * RET_OK; getYlesanne passes it on when the formula source is Sisestatav (tavaline).
     */
    private  String valem = null;
    /**
     * Propositional generator settings stored by doOk; getYlesanne uses them for generated tasks
     * whose setting is not PREDREEGLID, which includes the VAHETU setting.
     */
    private GenSet genSet = null;
    /**
     * Predicate generator settings stored by doOk; getYlesanne uses them only for generated tasks
     * whose setting is PREDREEGLID.
     */
    private PredGenSet predGenSet = null;
    /**
     * Task being edited, or null for a new task; doOk checks it to decide whether the sub-dialogs
     * start blank or from this task's formula or generator settings.
     */
    private Ylesanne yl=null;

    /**
     * Each group keeps at most one button selected, so selecting one clears the rest of its group:
     * task type, formula source, and transformation mode.
     */
    private  ButtonGroup ülesandeTüüp, valemiTüüp, seadistus;
    /**
     * konEit through eitSees plus vaba are the ten propositional task types, kvanPrefiks through
     * impEitOle plus predVaba the eight predicate types; genereeritav/tavaline and vahetu/reeglid
     * are the formula source and transformation options.
     */
    private  JRadioButton konEit, disEit, impEit, tdnk,
                            tknk, eitPrefiks, eitSees, kvanPrefiks,
                            konEitYld, konEitOle, disEitYld, disEitOle,
                            impEitYld, impEitOle, vaba, predVaba, genereeritav,
                            tavaline, dnk, knk, vahetu, reeglid;


    private  JButton okButton, cancelButton;
    private  JPanel okCancelPanel, basePanel, radioPanel, ülesandePanel,
                    valemiPanel, spinnerPanel, lausePanel, predPanel;
    /**
     * Maximum allowed counts of four error kinds; each SpinnerNumberModel limits its value to
     * 0..20 in steps of 1.
     */
    private JSpinner synSpinner, locSpinner, transSpinner, ansSpinner;
    private JLabel synLabel, locLabel, transLabel, ansLabel;
    private JTextField textField;
    
    /**
     * Starts as RET_CANCEL and is reset to it by both näita methods, so cancelling reports cancel;
     * doOk is the only place that sets RET_OK.
     */
    private int returnStatus = Seadistus.RET_CANCEL; 
    /**
     * Owner frame, used to centre this dialog and as owner of every sub-dialog that doOk opens.
     */
    private Frame parent;

    
    /** Creates new form UusYlesanneDialog */
    public UusYlesanneDialog(Frame parent, boolean modal) {
        // initComponents must run before the defaults below, because it creates the buttons, field
        // and spinners they touch; the defaults match the ones näita() restores.
        super(parent, modal);
        this.parent=parent;
        this.setTitle("Uus ülesanne");
        this.setResizable(false);
        initComponents();
        vahetu.setSelected(true);    
        konEit.setSelected(true);
        tavaline.setSelected(true);
        textField.setText("Avaldada konjunktsiooni ja eituse kaudu");
        synSpinner.setValue(new Integer(0));
        locSpinner.setValue(new Integer(0));
        transSpinner.setValue(new Integer(0));
        ansSpinner.setValue(new Integer(0));
        
    }
    
    /**
     * Runs once from the constructor: creates every component, wires the listeners and nests the
     * panels, then ends with pack(), so the dialog keeps the size computed from the preferred
     * sizes set here.
     */
    private void initComponents() {
        // RADIUO NUPUDE GRUPID
        ülesandeTüüp = new ButtonGroup();
        valemiTüüp = new ButtonGroup();
        seadistus = new ButtonGroup();
        
        // RAADIO NUPUD
        // LAUSEARVUTUSE NUPUD
        konEit = new JRadioButton();    
        disEit = new JRadioButton();    
        impEit = new JRadioButton();    
        dnk = new JRadioButton();
        knk = new JRadioButton();
        tdnk = new JRadioButton();        
        tknk = new JRadioButton();    
        eitPrefiks = new JRadioButton();
        eitSees = new JRadioButton(); 
        
        // PDR. ARVUTUSE NUPUD
        kvanPrefiks = new JRadioButton();
        konEitYld = new JRadioButton();
        konEitOle = new JRadioButton();
        disEitYld = new JRadioButton(); 
        disEitOle = new JRadioButton(); 
        impEitYld = new JRadioButton(); 
        impEitOle = new JRadioButton();
        
        // ÜMBER TEISTIS
        vaba = new JRadioButton();
        predVaba = new JRadioButton();
        
        // GEN TÜÜP
        genereeritav = new JRadioButton();
        tavaline = new JRadioButton();
        
        // TEISENDAMISE SEADISTUS
        vahetu = new JRadioButton();
        reeglid = new JRadioButton(); 
        
        //  PANEELID
        okButton = new JButton("Ok");
        cancelButton = new JButton("Cancel");
        okCancelPanel = new JPanel();
        radioPanel =  new JPanel(); 
        basePanel =   new JPanel();
        ülesandePanel =  new JPanel();
        predPanel = new JPanel();
        lausePanel = new JPanel();
        valemiPanel = new JPanel();
        spinnerPanel = new JPanel();
        // JSPINNER MAX VIGADE JAOKS
        spinnerPanel.setLayout(new GridLayout(2,4,5,5));
        spinnerPanel.setBorder(BorderFactory.createTitledBorder("Maksimaalne lubatud vigade arv"));
        synSpinner = new JSpinner(new SpinnerNumberModel(0,0,20,1));
        locSpinner = new JSpinner(new SpinnerNumberModel(0,0,20,1));
        transSpinner = new JSpinner(new SpinnerNumberModel(0,0,20,1));
        ansSpinner = new JSpinner(new SpinnerNumberModel(0,0,20,1));        
        synLabel = new JLabel("Sünt. vigu");
        locLabel = new JLabel("Jrk. vigu");
        transLabel = new JLabel("Teis. vigu");
        ansLabel = new JLabel("Vast. vigu");
        spinnerPanel.add(synLabel);
        spinnerPanel.add(synSpinner);
        spinnerPanel.add(transLabel);
        spinnerPanel.add(transSpinner);
        spinnerPanel.add(locLabel);
        spinnerPanel.add(locSpinner);
        spinnerPanel.add(ansLabel);
        spinnerPanel.add(ansSpinner);
        ////////////////////////////////
        this.addWindowListener( 
            new WindowAdapter() {     
                public void windowClosed() {
                    returnStatus=Seadistus.RET_CANCEL;
                    dispose();}
            });    
            
        // LISAN NUPUD NUPUDE GRUPPIDESSE 
            // LAUSE
        ülesandeTüüp.add(konEit);    
        ülesandeTüüp.add(disEit);     
        ülesandeTüüp.add(impEit);
        ülesandeTüüp.add(tdnk);
        ülesandeTüüp.add(tknk);
        ülesandeTüüp.add(dnk);
        ülesandeTüüp.add(knk);
        ülesandeTüüp.add(eitPrefiks); 
        ülesandeTüüp.add(eitSees);  
            //PRED
        ülesandeTüüp.add(kvanPrefiks);
        ülesandeTüüp.add(konEitYld);
        ülesandeTüüp.add(konEitOle);
        ülesandeTüüp.add(disEitYld); 
        ülesandeTüüp.add(disEitOle); 
        ülesandeTüüp.add(impEitYld); 
        ülesandeTüüp.add(impEitOle); 
            //VABA
        ülesandeTüüp.add(vaba);
        ülesandeTüüp.add(predVaba);
        
        // AKTIVEERIN NUPUNDE VÄRVITU TAUSTA
       
        buttonConf( konEit); 
        buttonConf( disEit); 
        buttonConf( impEit); 
        buttonConf( tdnk);
        buttonConf( tknk);
        buttonConf( dnk);
        buttonConf( knk);
        buttonConf( eitPrefiks);
        buttonConf( eitSees);      
        buttonConf( kvanPrefiks);
        buttonConf( konEitYld); 
        buttonConf( konEitOle); 
        buttonConf( disEitYld); 
        buttonConf( disEitOle); 
        buttonConf( impEitYld); 
        buttonConf( impEitOle); 
        buttonConf( vaba);
        buttonConf( predVaba);
        buttonConf( tavaline);
        buttonConf( genereeritav);
        buttonConf( vahetu);
        buttonConf( reeglid);
        
        
        // Each propositional type button writes its default description into textField, replacing
        // anything typed there. It also re-enables vahetu, which a predicate type may have
        // disabled, but it leaves the current vahetu/reeglid choice as it is.
        konEit.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Avaldada konjunktsiooni ja eituse kaudu");
                                    vahetu.setEnabled(true);
                                }
                            }
                                    );
        
        disEit.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Avaldada disjunktsiooni ja eituse kaudu");
                                    vahetu.setEnabled(true);
                                }
                            }
                                    );
        
        impEit.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Avaldada implikatsiooni ja eituse kaudu");
                                    vahetu.setEnabled(true);
                                }
                            }
                                    );
                                    
        dnk.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Viia valem disjunktiivsele normaalkujule");
                                    vahetu.setEnabled(true);
                                }
                            }
                                    );
                                    
        knk.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Viia valem konjunktiivsele normaalkujule");
                                    vahetu.setEnabled(true);
                                }
                            }
                                    );                           
         
        tdnk.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Leida valemi täielik disjunktiivne normaalkuju");
                                    vahetu.setEnabled(true);
                                }
                            }
                                    ); 
                                    
        tknk.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Leida valemi täielik konjunktiivne normaalkuju");
                                    vahetu.setEnabled(true);
                                }
                            }
                                    );
                                            
        eitPrefiks.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Leida valemi eitusega prefikskuju");
                                    vahetu.setEnabled(true);
                                }
                            }
                                    );
                                    
        eitSees.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Viia eitused vahetult lausemuutujate ette");
                                    vahetu.setEnabled(true);
                                }
                            }
                                    );
                                    
        vaba.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Lausearvutuse vaba teisendus");
                                    vahetu.setEnabled(true);
                                }
                            }
                                    );
                                    
        // Predicate types allow only rule-based transformation, so they disable vahetu and select
        // reeglid; getSelSeadistus then yields PREDREEGLID for them.
        kvanPrefiks.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Leida predikaatloogika valemi prefikskuju");
                                    vahetu.setEnabled(false);
                                    reeglid.setSelected(true);
                                }
                            }
                                    );
                                    
        konEitYld.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Avaldada konjunktsiooni, eituse ja üldisuse kvantori kaudu");
                                    vahetu.setEnabled(false);
                                    reeglid.setSelected(true);
                                }
                            }
                                    );

        konEitOle.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Avaldada konjunktsiooni, eituse ja olemasolu kvantori kaudu");
                                    vahetu.setEnabled(false);
                                    reeglid.setSelected(true);
                                }
                            }
                                    );
                                    
        disEitYld.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Avaldada disjunktsiooni, eituse ja üldisuse kvantori kaudu");
                                    vahetu.setEnabled(false);
                                    reeglid.setSelected(true);
                                    
                                }
                            }
                                    );
                                    
        disEitOle.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Avaldada disjunktsiooni, eituse ja olemasolu kvantori kaudu");
                                    vahetu.setEnabled(false);
                                    reeglid.setSelected(true);
                                }
                            }
                                    );
                                    
        impEitYld.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Avaldada implikatsiooni, eituse ja üldisuse kvantori kaudu");
                                    vahetu.setEnabled(false);
                                    reeglid.setSelected(true);
                                }
                            }
                                    );
                                    
        impEitOle.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Avaldada implikatsiooni, eituse ja olemasolu kvantori kaudu");
                                    vahetu.setEnabled(false);
                                    reeglid.setSelected(true);
                                }
                            }
                                    );
                                    
        predVaba.addActionListener(
                             new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    
                                    textField.setText("Predikaatloogika vaba teisendus");
                                    vahetu.setEnabled(false);
                                    reeglid.setSelected(true);
                                }
                            }
                                    );                                            
       
        
        // Button labels show the connective set each type allows, e.g. {⊃,¬} for implication and
        // negation.
        konEit.setText("{&,¬}");    
        disEit.setText("{∨,¬}");     
        impEit.setText("{⊃,¬}");
        dnk.setText("DNK");
        knk.setText("KNK");
        tdnk.setText("TDNK");
        tknk.setText("TKNK");
        eitPrefiks.setText("eitPrefiks");
        eitSees.setText("eitSees");   
        
        kvanPrefiks.setText("kvanPrefiks");
        konEitYld.setText("{&,¬,∀}");
        konEitOle.setText("{&,¬,∃}"); 
        disEitYld.setText("{∨,¬,∀}"); 
        disEitOle.setText("{∨,¬,∃}"); 
        impEitYld.setText("{⊃,¬,∀}"); 
        impEitOle.setText("{⊃,¬,∃}");
        vaba.setText("Vaba teisendus");
        predVaba.setText("Vaba teisendus");
        
        // PANELITE VORMINDUS
        ülesandePanel.setLayout(new GridLayout(1,2));
        ülesandePanel.setBorder(BorderFactory.createTitledBorder("Ülesande tüüp"));
        
        // The ten propositional buttons added below fill this 5 by 2 grid row by row as
        // konEit|tdnk, disEit|tknk, impEit|eitPrefiks, dnk|eitSees, knk|vaba.
        lausePanel.setLayout(new GridLayout(5,2));  
        lausePanel.setBorder(BorderFactory.createTitledBorder("Lausearvutus"));
        // Only eight predicate buttons go into this 5 by 2 grid, so four rows are filled
        // (konEitYld|impEitYld, konEitOle|impEitOle, disEitYld|kvanPrefiks, disEitOle|predVaba)
        // and the fifth stays empty.
        predPanel.setLayout(new GridLayout(5,2));
        predPanel.setBorder(BorderFactory.createTitledBorder("Predikaatarvutus"));
       

        lausePanel.add(konEit);
        lausePanel.add(tdnk);
        lausePanel.add(disEit);
        lausePanel.add(tknk);
        lausePanel.add(impEit);
        lausePanel.add(eitPrefiks);
        lausePanel.add(dnk);
        lausePanel.add(eitSees);
        lausePanel.add(knk);
        lausePanel.add(vaba);
        
        
        predPanel.add(konEitYld);
        predPanel.add(impEitYld);   
        predPanel.add(konEitOle);
        predPanel.add(impEitOle);
        predPanel.add(disEitYld);
        predPanel.add(kvanPrefiks);
        predPanel.add(disEitOle);
        predPanel.add(predVaba);
        
        ülesandePanel.add(lausePanel);
        ülesandePanel.add(predPanel); 
        
        genereeritav.setText("Genereeritav");
        tavaline.setText("Sisestatav");
        
        valemiTüüp.add(genereeritav);
        valemiTüüp.add(tavaline);
        
        // Both formula-source buttons sit centred on one line; tavaline is added first, so it
        // appears on the left.
        valemiPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        valemiPanel.setBorder(BorderFactory.createTitledBorder("Valem"));
        valemiPanel.add(tavaline);
        valemiPanel.add(genereeritav);
        
        // radioPanel stacks the task-type panels at the top, the description field in the centre
        // and the formula-source panel at the bottom.
        radioPanel.setLayout(new BorderLayout());
        radioPanel.add(ülesandePanel, BorderLayout.NORTH);

        // The field is editable and getYlesanne reads its text as the task description, so any
        // text typed after the last type click is kept.
        textField = new JTextField(40); 
        JPanel temp = new JPanel();
        temp.setLayout(new FlowLayout());
        temp.setBorder(BorderFactory.createTitledBorder("Ülesande kirjeldus"));
        temp.add(textField);
        
        radioPanel.add(temp, BorderLayout.CENTER);

        radioPanel.add(valemiPanel, BorderLayout.SOUTH);
        
        
        // Both buttons get the same preferred size so Ok and Cancel line up at equal width.
        okButton.setPreferredSize(new Dimension(73,26));
        // Ok does not close the dialog by itself; doOk closes it only after its sub-dialog
        // confirms.
        okButton.addActionListener(
                            new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    doOk();
                                }
                            }); 
        
        cancelButton.setPreferredSize(new Dimension(73,26));
        // Cancel resets the status to RET_CANCEL and closes the dialog without storing anything.
        cancelButton.addActionListener(
                            new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    returnStatus=Seadistus.RET_CANCEL;
                                    dispose();
                                }
                            });   
        
        okCancelPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        okCancelPanel.add(okButton);
        okCancelPanel.add(cancelButton);
        
        vahetu.setText("Vahetu");
        reeglid.setText("Reeglipõhine");
        
        seadistus.add(vahetu);
        seadistus.add(reeglid);
        
        // temp is reused for the transformation panel; the description panel it held before is
        // already inside radioPanel.
        temp = new JPanel();
        
        temp.setLayout(new FlowLayout(FlowLayout.CENTER));
        temp.setBorder(BorderFactory.createTitledBorder("Teisendamine"));
        temp.add(vahetu);
        temp.add(reeglid);
        
        // temp1 puts all the radio choices above the transformation panel with a 10-pixel vertical
        // gap.
        JPanel temp1 = new JPanel();        
        temp1.setLayout(new BorderLayout(0, 10));
        
        temp1.add(radioPanel, BorderLayout.CENTER);
        temp1.add(temp, BorderLayout.SOUTH);
        
        // The final stack is choices on top, error spinners in the middle and the Ok/Cancel row at
        // the bottom.
        basePanel.setLayout(new BorderLayout(0,10));
        basePanel.add(okCancelPanel, BorderLayout.SOUTH);
        basePanel.add(temp1, BorderLayout.NORTH);
        basePanel.add(spinnerPanel, BorderLayout.CENTER);
        
        this.getContentPane().add(basePanel);
        
        // The content pane switches to FlowLayout after basePanel was added; FlowLayout places
        // children in the order they were added and ignores constraints, so basePanel appears
        // centred with 10-pixel margins.
        this.getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER,10,10)); 
        this.pack();
    }

    /**
     * Turns every radio button in all three groups on or off; the näita methods call it with true
     * to undo locks left over from an earlier edit.
     */
    private void setEnabledAll(boolean b){
    
        setEnabledYl(b);
        tavaline.setEnabled(b);
        genereeritav.setEnabled(b);
        vahetu.setEnabled(b);
        reeglid.setEnabled(b);
    }
    /**
     * Covers all eighteen task-type buttons; näita(Ylesanne) calls it with false so that the type
     * of a task being edited cannot change.
     */
    private void setEnabledYl(boolean b){
    
        kvanPrefiks.setEnabled(b);
        konEitYld.setEnabled(b);
        konEitOle.setEnabled(b);
        disEitYld.setEnabled(b); 
        disEitOle.setEnabled(b); 
        impEitYld.setEnabled(b); 
        impEitOle.setEnabled(b);
        predVaba.setEnabled(b);  
        
        konEit.setEnabled(b);    
        disEit.setEnabled(b);     
        impEit.setEnabled(b);
        dnk.setEnabled(b);
        knk.setEnabled(b);
        tdnk.setEnabled(b);        
        tknk.setEnabled(b);
        eitPrefiks.setEnabled(b); 
        eitSees.setEnabled(b);    
        
        vaba.setEnabled(b);  
    }
    
    
    /**
     * The white background is set, but setOpaque(false) stops Swing from painting it, so the
     * enclosing panel's background shows instead.
     */
    private void buttonConf(JRadioButton rb){
        rb.setBackground(Color.WHITE);
        rb.setOpaque(false);  
    }
    
    /**
     * Prepares the dialog for a new task: yl is cleared so that doOk opens blank sub-dialogs,
     * every button is re-enabled, and the default choices and zero error limits are restored.
     */
    public void näita(){        
        returnStatus = Seadistus.RET_CANCEL;
        yl=null;
        setEnabledAll(true);
        
        vahetu.setSelected(true);    
        konEit.setSelected(true);
        tavaline.setSelected(true);
        textField.setText("Avaldada konjunktsiooni ja eituse kaudu");
        synSpinner.setValue(new Integer(0));
        locSpinner.setValue(new Integer(0));
        transSpinner.setValue(new Integer(0));
        ansSpinner.setValue(new Integer(0));
        setTitle("Uus ülesanne");
        setLocationRelativeTo(parent);
        // For a modal dialog, show() returns only after dispose() or hiding, so the caller can
        // read getReturnStatus and getYlesanne right after this call.
        show();
    }
    
    /**
     * Prepares the dialog for editing the given task: it loads the task's setting, formula source,
     * error limits, type and description. It then locks the task type and the formula source so
     * that only the description, the error limits and, where allowed, the transformation mode can
     * change.
     */
    public void näita(Ylesanne yl){
        returnStatus = Seadistus.RET_CANCEL;
        setTitle("Ülesande muutmine");
        this.yl = yl;        
        setEnabledAll(true);
        
        // VAHETU selects vahetu; any other setting selects reeglid, and PREDREEGLID also disables
        // vahetu so a predicate task cannot be switched to immediate transformation.
        if (yl.getSeadistus()==Ylesanne.VAHETU)
            vahetu.setSelected(true);
        else {
            reeglid.setSelected(true); 
            if (yl.getSeadistus()==Ylesanne.PREDREEGLID)
                vahetu.setEnabled(false);
        }
            
        // The unused formula-source option is disabled, so an edited task keeps its source and
        // doOk reopens the matching sub-dialog.
        if (yl.onGenereeritav()){
            genereeritav.setSelected(true);  
            tavaline.setEnabled(false);
        }
        else{
            tavaline.setSelected(true);
            genereeritav.setEnabled(false);
        }
        
        synSpinner.setValue(new Integer(yl.getLubSynErr()));           
        locSpinner.setValue(new Integer(yl.getLubLocErr()));
        transSpinner.setValue(new Integer(yl.getLubTransErr()));
        ansSpinner.setValue(new Integer(yl.getLubAnsErr())); 

        // Maps the stored type constant to its button; a value matching no case leaves the group's
        // earlier selection in place.
        switch (yl.getTyyp()){
            case Ylesanne.KONEIT: 
                konEit.setSelected(true);
                break;
            case Ylesanne.DISEIT: 
                disEit.setSelected(true);
                break;  
            case Ylesanne.IMPEIT: 
                impEit.setSelected(true);
                break;   
            case Ylesanne.TDNK: 
                tdnk.setSelected(true);
                break;
            case Ylesanne.TKNK: 
                tknk.setSelected(true);
                break;
            case Ylesanne.EITPREFIKS: 
                eitPrefiks.setSelected(true);
                break;  
            case Ylesanne.EITSEES: 
                eitSees.setSelected(true);
                break;
            case Ylesanne.KVANPREFIKS: 
                kvanPrefiks.setSelected(true);
                break;
            case Ylesanne.KONEITYLD: 
                konEitYld.setSelected(true);
                break;
            case Ylesanne.KONEITOLE: 
                konEitOle.setSelected(true);
                break;
            case Ylesanne.DISEITYLD: 
                disEitYld.setSelected(true);
                break;
            case Ylesanne.DISEITOLE: 
                disEitOle.setSelected(true);
                break;
            case Ylesanne.IMPEITYLD: 
                impEitYld.setSelected(true);
                break;
            case Ylesanne.IMPEITOLE: 
                impEitOle.setSelected(true);
                break;
            case Ylesanne.VABA: 
                vaba.setSelected(true);
                break;
            case Ylesanne.PREDVABA: 
                predVaba.setSelected(true);
                break;
            case Ylesanne.DNK: 
                dnk.setSelected(true);
                break;
            case Ylesanne.KNK: 
                knk.setSelected(true);
                break;
        }  
        
        // Must come after setEnabledAll(true) above, which re-enabled these buttons; reversing the
        // order would leave the type editable.
        setEnabledYl(false);
        // The task's own description replaces the default text, since no type listener fires here.
        textField.setText(yl.getKirjeldus()); 
        
        setLocationRelativeTo(parent);
        show();
    }
    
    
    public int getReturnStatus(){
        return returnStatus;
    }
    
    /**
     * Tests the buttons in a fixed order, and the shared group means at most one of them is
     * selected. vaba has no test of its own: when no earlier button is selected, the method falls
     * through to VABA, which covers vaba being selected.
     */
    private int getSelTyyp(){
    
        if (konEit.isSelected())
            return Ylesanne.KONEIT;
        if (disEit.isSelected())
            return Ylesanne.DISEIT;
        if (impEit.isSelected())
            return Ylesanne.IMPEIT; 
        
        if (dnk.isSelected())
            return Ylesanne.DNK;
        if (knk.isSelected())
            return Ylesanne.KNK;
        if (tdnk.isSelected())
            return Ylesanne.TDNK;
        if (tknk.isSelected())
            return Ylesanne.TKNK;        
        if (eitPrefiks.isSelected())
            return Ylesanne.EITPREFIKS;
        if (eitSees.isSelected())
            return Ylesanne.EITSEES;  
            
        if (kvanPrefiks.isSelected())
            return Ylesanne.KVANPREFIKS;
        if (konEitYld.isSelected())
            return Ylesanne.KONEITYLD;
        if (konEitOle.isSelected())
            return Ylesanne.KONEITOLE;
        if (disEitYld.isSelected())
            return Ylesanne.DISEITYLD;
        if (disEitOle.isSelected())
            return Ylesanne.DISEITOLE;
        if (impEitYld.isSelected())
            return Ylesanne.IMPEITYLD;
        if (impEitOle.isSelected())
            return Ylesanne.IMPEITOLE;
        if (predVaba.isSelected())
            return Ylesanne.PREDVABA;
        
        return Ylesanne.VABA;
    } 
    
    /**
     * Example: disEit with reeglid gives LAUSEREEGLID, konEitOle with reeglid gives PREDREEGLID,
     * and any type with vahetu gives VAHETU, because vahetu is checked first.
     */
    private int getSelSeadistus(){
        int tyyp = getSelTyyp();
        
        if(vahetu.isSelected())
            return Ylesanne.VAHETU;
        // These ten constants are exactly the propositional types; every other type is a predicate
        // type.
        if((tyyp == Ylesanne.KONEIT)||(tyyp == Ylesanne.DISEIT)||(tyyp == Ylesanne.IMPEIT)||(tyyp == Ylesanne.DNK)||(tyyp == Ylesanne.KNK)||(tyyp == Ylesanne.EITPREFIKS)||(tyyp == Ylesanne.EITSEES)||(tyyp == Ylesanne.VABA)||(tyyp == Ylesanne.TDNK)||(tyyp == Ylesanne.TKNK))
            return Ylesanne.LAUSEREEGLID;
        else
            return Ylesanne.PREDREEGLID;
    }
    
    /**
     * Meant to be called after RET_OK. An entered formula builds the task from valem. A generated
     * one uses predGenSet when the setting is PREDREEGLID and genSet otherwise, so a generated
     * VAHETU task also takes genSet.
     */
    public Ylesanne getYlesanne(){
        int tyyp = getSelTyyp();
        String kirjeldus = textField.getText();
        int seadistus = getSelSeadistus();
        
        // The spinner values are Integer objects because each model was built from int values, so
        // these casts hold.
        int synErr = ((Integer)synSpinner.getValue()).intValue();
        int locErr = ((Integer)locSpinner.getValue()).intValue(); 
        int transErr = ((Integer)transSpinner.getValue()).intValue(); 
        int ansErr = ((Integer)ansSpinner.getValue()).intValue(); 
        
        if (tavaline.isSelected())
            return new Ylesanne(valem, tyyp, synErr, locErr, transErr, ansErr,
                                kirjeldus, seadistus);
        else{
            if(seadistus == Ylesanne.PREDREEGLID)
                return new Ylesanne(predGenSet, tyyp, synErr, locErr, transErr, ansErr,
                                kirjeldus, seadistus);
            else
                return new Ylesanne(genSet, tyyp, synErr, locErr, transErr, ansErr,
                                kirjeldus, seadistus);
        }
    }
    
    /**
     * Chooses the sub-dialog from the formula source and the setting: the formula dialog for
     * entered formulas, the predicate generator for PREDREEGLID, and the propositional generator
     * for every other generated case.
     */
    private void doOk(){
        
        int seadistus = getSelSeadistus();
        if (tavaline.isSelected()){
            UusValemDialog uvd;
            // A new task passes the selected type; an edited one passes its stored formula and its
            // own type. The boolean tells the dialog whether the task is rule-based predicate
            // logic.
            if(yl==null)
                uvd = new UusValemDialog(parent, this,true, seadistus==Ylesanne.PREDREEGLID,getSelTyyp());
            else
                uvd = new UusValemDialog(parent, this,true, yl.getValem(), seadistus==Ylesanne.PREDREEGLID,yl.getTyyp());
                
            // The sub-dialog's status is read right after it is constructed. On anything but
            // RET_OK this dialog stays open with its status unchanged, so the user can change
            // choices or cancel.
            if (uvd.getReturnStatus() ==Seadistus.RET_OK){
                valem = uvd.getInsertedFormula();
                returnStatus = Seadistus.RET_OK;
                this.dispose();
            }
        }
        else{
            // kp is true only when the task type is kvanPrefiks, and it is passed only when
            // creating a new predicate generator setting.
            if (seadistus == Ylesanne.PREDREEGLID){ // kui tuleb predikaatloogikas genereerida ylesanne
                boolean kp=false;
                if (kvanPrefiks.isSelected())
                    kp=true;
                    
                UusPredGenSetDialog upgsd;
                // Editing starts the predicate generator dialog from the task's stored PredGenSet
                // rather than from the kp flag.
                if(yl==null)
                    upgsd = new UusPredGenSetDialog(parent,this,true, kp);
                else
                    upgsd = new UusPredGenSetDialog(parent,this,true, yl.getPredGenSet());
                    
                if (upgsd.getReturnStatus()==Seadistus.RET_OK){
                    predGenSet = upgsd.getPredGenSet();
                    returnStatus = Seadistus.RET_OK;
                    this.dispose();
                }
            }
            else{
                UusGenSetDialog ugsd;
                // A new task starts from a fresh GenSet titled "Generaatori seadistus"; editing
                // opens the task's own GenSet titled "Seadistuse muutmine".
                if(yl==null)
                    ugsd = new UusGenSetDialog(parent,this,true,new GenSet(), 
                                               "Generaatori seadistus" );
                else
                    ugsd = new UusGenSetDialog(parent,this,true,yl.getGenSet(), 
                                               "Seadistuse muutmine" );
                                       
                if (ugsd.getReturnStatus()==Seadistus.RET_OK){
                    genSet = ugsd.getGenSet();
                    returnStatus = Seadistus.RET_OK;
                    this.dispose();
                }
            }
        }
    }
    

}

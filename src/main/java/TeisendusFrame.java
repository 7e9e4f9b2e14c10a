/*
 * Builds the Swing window in which a student opens a file of exercises, picks one, and rewrites
 * its formula step by step until it reaches a required form. open loads the collection into tyk
 * and shows its exercises in a tree. start makes one exercise current in ty and resets the
 * counters and history. The user then selects part of the last formula in textPane and either
 * applies a rule (rakendaReeglit) or presses Enter and types a replacement (textPaneKeyReleased,
 * then sisestaAsendus). Each accepted step is appended to textPane and to the teisendus history,
 * and each step or error is logged and saved through save. answer checks the result with tester
 * and ends the task through stopTeisendus.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.tree.DefaultMutableTreeNode;

public class TeisendusFrame extends JFrame {

  /**
   * Help window owned by this frame, created once with the frame and shown from the help menu.
   */
  private Help h = new Help(this, true,true);

  private JTextPane textPane;

  /**
   * Starting formula of the current task; its variable list is passed to the rules and compared in
   * answer for the full normal forms.
   */
  private Valem algneValem;
  /**
   * Latest formula of the current task; the text pane always ends with its string, which is how
   * selection offsets are mapped onto it.
   */
  private Valem teisendatavValem;

  /**
   * Offsets of the chosen subformula, relative to the start of teisendatavValem; alamValemLopp of
   * 0 means none is chosen, and sisestaAsendus then does nothing.
   */
  private int alamValemAlgus; // alamValemi algus
  private int alamValemLopp; // alamValemi lõpp

  /**
   * Step history: index 0 holds algneValem and the last element equals teisendatavValem; undo
   * never removes index 0.
   */
  private Vector teisendus; // siia säilitatakse teisendatavate valemite ajalugu

  // stiilimudelid
  SimpleAttributeSet sinine = new SimpleAttributeSet();
  SimpleAttributeSet must = new SimpleAttributeSet();
  /**
   * Highlight used while a rule runs; its background colour is set in the constructor from the
   * text pane's selection colour.
   */
  SimpleAttributeSet selection = new SimpleAttributeSet();

  // menüüd ja komponendid
  private JMenuBar menuBar;
  private JMenu fileMenu;
  private JMenu helpMenu;
  private JMenuItem uusFailMenuItem;
  private JMenuItem avaFailMenuItem;
  private JMenuItem tulemusMenuItem;
  private JMenuItem valjuMenuItem;
  private JMenuItem helpMenuItem;
  private JSeparator separator;
  private JPanel basePanel;
  private JPanel toolBarPanel;
  private JPanel infoPanel;
  private JPanel ylPanel;
  private JPanel headPanel;
  private JPanel asendusPanel;
  private VahetuPanel vahetuPanel;
  private LausePanel lausePanel;
  private PredPanel predPanel;
  private JScrollPane scrollPane;
  private JScrollPane teisendusScrollPane;
  private TeisendusFrameTree tree;
  private JTabbedPane tabbedPane;
  private JToolBar editToolBar;
  private JLabel ylesanneLabel;
  private JLabel ylesanne1Label;
  private JLabel synErrLabel;
  private JLabel synErr1Label;
  private JLabel locErrLabel;
  private JLabel locErr1Label;
  private JLabel transErrLabel;
  private JLabel transErr1Label;
  private JLabel ansErrLabel;
  private JLabel ansErr1Label;
  private JLabel errorLabel;
  private JLabel tegevusLabel;
  private JLabel tegevus1Label;

  /**
   * Form check for the current task type, chosen in start and used in answer.
   */
  private Tester tester;
  /**
   * File of the open collection; save writes tyk back to it.
   */
  private File fNimi;

  private JButton vastusButton;
  private JButton tagasiButton;

  /**
   * Null when no file is open; menu results and saving depend on it.
   */
  private TudengiYlKogu tyk = null; // praegu avatud kogu
  /**
   * Null when no task runs; the editing handlers return early on null.
   */
  private TudengiYlesanne ty = null; // praegu käsil olev ülesanne

  /**
   * Lets the anonymous listeners pass the frame, since this inside them refers to the listener.
   */
  private TeisendusFrame see = this;

  // vigade arv praeguses katses
  private int synErr;
  /**
   * Per-attempt counters, zeroed in start; locBracErr and locPedErr also raise locErr, which is
   * the only one of the three shown on screen.
   */
  private int locErr;
  private int transErr;
  private int locBracErr;
  private int locPedErr;
  private int ansErr;

  public TeisendusFrame() {
    setTitle("Teisendamine");

    // menüü
    menuBar = new JMenuBar();
    fileMenu = new JMenu("Fail");
    fileMenu.setMnemonic(KeyEvent.VK_ALT);
    helpMenu = new JMenu("Abi");
    helpMenuItem = new JMenuItem("Kasutusjuhend");
    helpMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        h.näita();
      }
    });
    uusFailMenuItem = new JMenuItem("Uus õpilasfail");
    uusFailMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openTudengiFailDialog();
      }
    });
    avaFailMenuItem = new JMenuItem("Ava õpilasfail");
    avaFailMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        openStudentFile();
      }
    });
    tulemusMenuItem = new JMenuItem("Tulemused");
    tulemusMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new ResultTable(see, true, tyk);
      }
    });
    // Results stay disabled until open succeeds; closeKogu disables them again.
    tulemusMenuItem.setEnabled(false);
    valjuMenuItem = new JMenuItem("Välju");
    valjuMenuItem.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        System.exit(0);
      }
    });
    separator = new JSeparator();
    fileMenu.add(uusFailMenuItem);
    fileMenu.add(avaFailMenuItem);
    fileMenu.add(tulemusMenuItem);
    fileMenu.add(separator);
    fileMenu.add(valjuMenuItem);
    helpMenu.add(helpMenuItem);
    menuBar.add(fileMenu);
    menuBar.add(helpMenu);
    setJMenuBar(menuBar);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        System.exit(0);
      }
    });

    scrollPane = new JScrollPane();
    // Empty until a file is opened; open puts the tree here and closeKogu clears it.
    scrollPane.setViewportView(null);

    tabbedPane = new JTabbedPane();
    tabbedPane.setPreferredSize(new java.awt.Dimension(770, 530));
    tabbedPane.setMinimumSize(new java.awt.Dimension(400, 200));
    tabbedPane.add("Ülesanded", scrollPane);
    // Tab 1 is the transformation panel, added second below, and tab 0 the exercise list; focus
    // goes to the text pane only in rule modes, where keyboard selection drives rakendaReeglit.
    tabbedPane.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent evt) {
        if (ty != null &&
            (
                ty.getSeadistus() == Ylesanne.LAUSEREEGLID  ||
                ty.getSeadistus() == Ylesanne.PREDREEGLID
                ) &&
                tabbedPane.getSelectedIndex() == 1
                ) textPane.grabFocus();
        else if ( tabbedPane.getSelectedIndex() == 0 ) {
          if ( tree != null ) tree.grabFocus();
        }
      }
    });

    // teisendamise paneel
    basePanel = new JPanel();
    basePanel.setLayout(new BorderLayout());

    textPane = new JTextPane();
    // Read-only: the user selects text but cannot type; all changes come from insertString and
    // remove calls in this class.
    textPane.setEditable(false);
    textPane.setFont(Seadistus.FONT);

    textPane.addKeyListener(new KeyAdapter() {
      public void keyReleased(KeyEvent evt) {
        textPaneKeyReleased(evt);
      }
    });

    // Dragging to make a new selection clears the previous error message.
    textPane.addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseDragged(MouseEvent evt) {
        errorLabel.setText(" ");
      }
    });

    // värvimudelid
    StyleConstants.setForeground(sinine, Color.BLUE);
    StyleConstants.setForeground(must, Color.BLACK);
    // Captured once here, so the highlight uses the selection colour current at construction.
    StyleConstants.setBackground(selection, textPane.getSelectionColor());

    JPanel temp = new JPanel();
    temp.setLayout(new BorderLayout());
    temp.add(textPane, BorderLayout.CENTER);
    teisendusScrollPane = new JScrollPane();
    teisendusScrollPane.setViewportView(temp);
    basePanel.add(teisendusScrollPane, BorderLayout.CENTER);

    // infopaneel
    infoPanel = new JPanel();
    infoPanel.setLayout(new GridLayout(2, 2));
    ylesanneLabel      = new JLabel("Ülesanne: ");
    ylesanne1Label     = new JLabel("");
    tegevusLabel       = new JLabel("Tegevus: ");
    tegevus1Label      = new JLabel("");
    synErrLabel        = new JLabel("Sünt. vigu");
    synErr1Label       = new JLabel("0");
    transErrLabel      = new JLabel("Teis. vigu");
    transErr1Label     = new JLabel("0");
    locErrLabel        = new JLabel("Jrk. vigu");
    locErr1Label       = new JLabel("0");
    ansErrLabel        = new JLabel("Vast. vigu");
    ansErr1Label       = new JLabel("0");

    // ülesande, tegevuse ja veateate paneel
    ylPanel            = new JPanel();
    ylPanel.setLayout(new GridBagLayout());
    GridBagConstraints gbc       = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.insets = new Insets(0,0,0,10);
    gbc.anchor = GridBagConstraints.WEST;
    ylPanel.add(ylesanneLabel, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    ylPanel.add(ylesanne1Label, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 1;
    gbc.insets = new Insets(0,0,0,10);
    gbc.anchor = GridBagConstraints.WEST;
    ylPanel.add(tegevusLabel, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.WEST;
    ylPanel.add(tegevus1Label, gbc);

    errorLabel = new JLabel();
    errorLabel.setForeground(Color.RED);
    errorLabel.setText(" ");
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 2;
    gbc.gridwidth = 2;
    gbc.anchor = GridBagConstraints.CENTER;
    ylPanel.add(errorLabel,gbc);

    // paneelid iga asendusmeetodi jaoks
    lausePanel = new LausePanel(this);
    predPanel = new PredPanel(this);
    vahetuPanel = new VahetuPanel(this);

    asendusPanel = new JPanel(new BorderLayout());
    basePanel.add(asendusPanel, BorderLayout.SOUTH);

    // basePanel becomes tab index 1, which the tab listener and start rely on.
    tabbedPane.add("Teisendamine", basePanel);

    // tööriistariba tagasi nupp
    tagasiButton = new JButton(new ImageIcon(getClass().getResource("/Icons/undo.gif")));
    tagasiButton.setPreferredSize(new Dimension(26, 26));
    tagasiButton.setToolTipText("Viimane teisenduse samm tagasi");
    // Both toolbar buttons stay disabled until start; stopTeisendus disables them again.
    tagasiButton.setEnabled(false);
    tagasiButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        undoLastStep();
      }
    });

    // tööriistariba vastuse nupp
    vastusButton = new JButton(new ImageIcon(getClass().getResource("/Icons/end.gif")));
    vastusButton.setPreferredSize(new Dimension(26, 26));
    vastusButton.setToolTipText("Vastuse teatamine");
    vastusButton.setEnabled(false);
    vastusButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        answer();
      }
    });

    // vigadele vastavad labelid
    toolBarPanel = new JPanel();
    toolBarPanel.setLayout(new GridBagLayout());

    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 0;
    gbc.insets = new Insets(0,0,0,10);
    gbc.anchor = GridBagConstraints.WEST;
    toolBarPanel.add(synErrLabel, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    toolBarPanel.add(synErr1Label, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 2;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0,0,0,10);
    toolBarPanel.add(transErrLabel, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 3;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.WEST;
    toolBarPanel.add(transErr1Label, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 4;
    gbc.gridy = 0;
    gbc.insets = new Insets(0,20,0,10);
    gbc.anchor = GridBagConstraints.WEST;
    toolBarPanel.add(locErrLabel, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 5;
    gbc.gridy = 0;
    gbc.anchor = GridBagConstraints.WEST;
    toolBarPanel.add(locErr1Label, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 4;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(0,20,0,10);
    toolBarPanel.add(ansErrLabel, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 5;
    gbc.gridy = 1;
    gbc.anchor = GridBagConstraints.WEST;
    toolBarPanel.add(ansErr1Label, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 1;
    gbc.gridy = 0;
    gbc.gridheight = 2;
    gbc.insets = new Insets(0,0,0,20);
    gbc.anchor = GridBagConstraints.CENTER;
    toolBarPanel.add(vastusButton, gbc);
    gbc = new GridBagConstraints();
    gbc.gridx = 0;
    gbc.gridy = 0;
    gbc.gridheight = 2;
    gbc.anchor = GridBagConstraints.CENTER;
    toolBarPanel.add(tagasiButton,gbc);

    headPanel = new JPanel();
    headPanel.setLayout(new BorderLayout());

    temp = new JPanel(new FlowLayout(FlowLayout.LEFT));
    temp.add(toolBarPanel);

    headPanel.add(temp, BorderLayout.NORTH);
    headPanel.add(ylPanel, BorderLayout.WEST);

    basePanel.add(headPanel, BorderLayout.NORTH);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tabbedPane, BorderLayout.CENTER);

    // pack must precede setFrameCentered, which reads the packed size.
    pack();
    setFrameCentered();
    show();
  }

  /**
   * akna asetamine ekraani keskele
   */
  private void setFrameCentered() {
    // Clamps the frame size to the screen, then halves the free space on each axis; for example a
    // 1280x1024 screen and an 800x600 frame give the location (240, 212).
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = getSize();

    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
  }

  /**
   * open tudengi fail dialog
   */
  private void openTudengiFailDialog() {
    // The dialog is modal, so the status and file are read only after it closes; nothing happens
    // unless it reports RET_OK.
    TudengiFailDialog tfd = new TudengiFailDialog(this,true);

    if ( tfd.getReturnStatus() == Seadistus.RET_OK ) {

      File f = tfd.getTudengiFail();

      if ( tyk != null ) {
        // Only Yes goes on; any other answer keeps the current state.
        int retVal = Messages.ynMsg(this, "Katkestada töö lahtioleva failiga ja avada loodud õpilasfail?");
        if ( retVal != JOptionPane.YES_OPTION ) return;
      }
      else {
        int retVal = Messages.ynMsg(this, "Avada loodud õpilasfail?");
        if ( retVal != JOptionPane.YES_OPTION ) return;
      }

      // Reached only after a Yes answer; open replaces any open collection.
      open(f);
    }
  }

  /**
   * laseb valida ja avab õpilasfaili
   */
  private void openStudentFile() {

    // Confirmation is needed only when a collection is already open; a No keeps it.
    if ( tyk != null ) {

      int retVal = Messages.ynMsg(this, "Katkestada töö lahtioleva failiga ja avada uus õpilasfail?");

      if ( retVal != JOptionPane.YES_OPTION ) return;
    }

    Seadistus.fc.setSelectedFile(new File(""));
    Seadistus.fc.setDialogTitle("Õpilasfaili avamine");
    int returnVal = Seadistus.fc.showOpenDialog(this);

    if (returnVal == JFileChooser.APPROVE_OPTION) {

      File f = Seadistus.fc.getSelectedFile();

      String ext = MyFileFilter.getExtension(f);

      // Any name without the std extension gets ".std" appended, so "kogu" becomes "kogu.std" and
      // "kogu.txt" becomes "kogu.txt.std".
      if ( ext == null || ext.compareTo("std") != 0 ) {
        f = new File(f.getAbsolutePath() + "." + "std");
      }

      // A missing or unreadable file reopens the chooser through a nested call, which asks the
      // confirmation again if a collection is open; cancelling the chooser ends the chain.
      if ( !f.exists() ) {
        Messages.infoMsg(this, "Ei leia faili!");
        openStudentFile();
        return;
      }

      if ( !f.canRead() ) {
        Messages.infoMsg(this, "Fail pole loetav!");
        openStudentFile();
        return;
      }

      open(f);
    }
  }

  /**
   * avab antud failist tudengiülesannete kogu ja näitab selle ülesandeid puus
   */
  private void open(File f) {

    TudengiYlKogu tudengiYlKogu;

    // The file is parsed before the current collection is closed, so a file that fails to load
    // leaves the open work untouched.
    try {
      tudengiYlKogu = TudengiYlKogu.avaTudengiYlKogu(f);
    }
    catch ( Exception ex ) {
      Messages.infoMsg(this, "Faili struktuur halb!");
      return;
    }
    // closeKogu nulls tyk and tree, so the new values must be assigned after it.
    closeKogu();
    tyk = tudengiYlKogu;
    setTitle("Teisendamine" + " - " + f.getName());
    tulemusMenuItem.setEnabled(true);
    fNimi = f;

    tree = new TeisendusFrameTree(getRoot(),this);
    scrollPane.setViewportView(tree);
    tabbedPane.setSelectedIndex(0);
    tree.grabFocus();
  }

  /**
   * tekitab puu juursõlme failist loetud ülesannete järgi
   */
  private DefaultMutableTreeNode getRoot() {

    // Builds one parent node per exercise in file order, each holding the exercise object and one
    // child with its lapsToString text; the root label is empty.
    Vector tYlesanded = tyk.getTYlesanded();
    TudengiYlesanne tYlesanne;
    DefaultMutableTreeNode pNode;
    DefaultMutableTreeNode cNode;
    DefaultMutableTreeNode root = new DefaultMutableTreeNode("");

    for ( int i = 0; i < tYlesanded.size(); i++ ) {

      tYlesanne = (TudengiYlesanne) tYlesanded.get(i);

      pNode = new DefaultMutableTreeNode(tYlesanne);
      cNode = new DefaultMutableTreeNode(tYlesanne.lapsToString());

      pNode.add(cNode);
      root.add(pNode);
    }

    return root;
  }

  /**
   * asendab valitud osavalemi vahetuspaneelis antud valemiga
   */
  public void sisestaAsendus(String asendus) {

    // Only tasks in VAHETU mode take typed replacements.
    if ( ty == null || ty.getSeadistus() != Ylesanne.VAHETU ) return;

    errorLabel.setText(" ");

    // The replacement needs a subformula chosen with Enter in textPaneKeyReleased; otherwise the
    // call is ignored.
    if ( alamValemLopp != 0 ) {
      try {
        // asenda either returns the rewritten formula or throws a TeisendusException whose code
        // selects the counter below.
        teisendatavValem = teisendatavValem.asenda(alamValemAlgus, alamValemLopp, asendus);

        teisendus.add(teisendatavValem);
        tagasiButton.setEnabled(true);

        // The choice is cleared so that the next replacement needs a new Enter selection.
        alamValemAlgus = 0;
        alamValemLopp = 0;

        // lisame uue valemi textPane'i lõppu ja paigutame kursori selle algusse

        try {
          // Appends a space, the identical-to sign and a newline before the new formula;
          // undoLastStep relies on these three characters.
          textPane.getDocument().insertString(textPane.getDocument().getLength(), " \u2261\n" + teisendatavValem.getString(), null);
        } catch (BadLocationException ex) {}

        // Puts the caret at the start of the new last formula, which is the text length minus the
        // formula length.
        textPane.setCaretPosition(textPane.getText().length() - teisendatavValem.getString().length());

        ty.appendLog(teisendatavValem.getString() + "\n");
        save();

        vahetuPanel.stop();
        tegevus1Label.setText("Valida teisendamiseks osavalem");
      }
      // vigase asenduse korral suurendatakse vea koodile vastavat loendurit
      catch (TeisendusException ex) {
        // Stored counts on ty change only while it is unsolved, so an earlier solved record is
        // kept, though the on-screen counters still rise; a code not listed here counts nothing
        // but is still saved and shown.
        switch ( ex.getKood() ) {

          case TeisendusException.SYNERR :
            synErr++;
            synErr1Label.setText(String.valueOf(synErr));
            if ( !ty.isSolved() ) ty.setSynErr(synErr);
            break;

          case TeisendusException.LOCERR :
            locErr++;
            locErr1Label.setText(String.valueOf(locErr));
            if ( !ty.isSolved() ) ty.setLocErr(locErr);
            break;

          case TeisendusException.TRANSERR :
            transErr++;
            transErr1Label.setText(String.valueOf(transErr));
            if ( !ty.isSolved() ) ty.setTransErr(transErr);
            break;

          // Bracket and predicate location errors count both on their own and as location errors.
          case TeisendusException.LOCBRACERR :
            locBracErr++;
            locErr++;
            locErr1Label.setText(String.valueOf(locErr));
            if ( !ty.isSolved() ) {
              ty.setLocBracErr(locBracErr);
              ty.setLocErr(locErr);
            }
            break;

          case TeisendusException.LOCPEDERR :
            locPedErr++;
            locErr++;
            locErr1Label.setText(String.valueOf(locErr));
            if ( !ty.isSolved() ) {
              ty.setLocPedErr(locPedErr);
              ty.setLocErr(locErr);
            }
            break;
        }
        save();
        errorLabel.setText(ex.toString());
        return;
      }
    }
  }

  /**
   * rakendab reeglit r valitud osavalemile (lause- ja predikaatpaneeli jaoks)
   */
  public void rakendaReeglit(int r) {

    // Only the two rule modes apply rules.
    if (
        ty == null ||
        (
            ty.getSeadistus() != Ylesanne.LAUSEREEGLID  &&
            ty.getSeadistus() != Ylesanne.PREDREEGLID
            )
            ) return;

    errorLabel.setText(" ");

    // Selection offsets are absolute in the pane text; the formula starts at text length minus
    // formula length.
    int algus = textPane.getSelectionStart();
    int lopp = textPane.getSelectionEnd();

    String tekst = textPane.getText();

    int valemipikkus = teisendatavValem.getString().length();
    int valemialgus = tekst.length() - valemipikkus;

    // The selection must be non-empty and start inside the last formula; for example with text
    // length 20 and formula length 8 the formula starts at 12, so a selection 14 to 17 becomes 2
    // to 5 below.
    if ( !(algus < lopp && valemialgus <= algus) ) return;

    try {
      algus -= (tekst.length() - valemipikkus);
      lopp -= (tekst.length() - valemipikkus);

      // The result is not kept; the call throws a TeisendusException when the selection is not a
      // valid subformula, which skips the rule.
      teisendatavValem.getAlamValem(algus, lopp);

      // märgime valitud osa valemist
      textPane.getStyledDocument().setCharacterAttributes(textPane.getSelectionStart(), textPane.getSelectedText().length(), selection, true);

      Valem temp = Reegel.teisenda(teisendatavValem, algus, lopp, r,algneValem.getMuutujad(), this);

      textPane.getStyledDocument().setCharacterAttributes(textPane.getSelectionStart(), textPane.getSelectedText().length(), must, true);

      // A null result means no step was taken; the text and history stay as they were.
      if ( temp != null ) {
        teisendatavValem = temp;

        teisendus.add(teisendatavValem);

        // The part of the old formula that was rewritten is left blue before the new formula is
        // appended.
        textPane.getStyledDocument().setCharacterAttributes(textPane.getSelectionStart(), textPane.getSelectedText().length(), sinine, true);
        try {
          textPane.getDocument().insertString(textPane.getDocument().getLength(), " \u2261\n" + teisendatavValem.getString(), null);
        } catch (BadLocationException ex) {}

        textPane.setCaretPosition(textPane.getText().length() - teisendatavValem.getString().length());

        tagasiButton.setEnabled(true);

        ty.appendLog(teisendatavValem.getString() + "\n");
        save();
      } else textPane.grabFocus();

    }
    catch (TeisendusException ex) {
      // Only syntax, location and transformation codes are counted here; any other code is still
      // saved and shown.
      textPane.getStyledDocument().setCharacterAttributes(textPane.getSelectionStart(), textPane.getSelectedText().length(), must, true);
      if (ex.getKood() == TeisendusException.SYNERR) {
        synErr++;
        if ( !ty.isSolved() ) ty.setSynErr(synErr);
        synErr1Label.setText(String.valueOf(synErr));
      }
      else if (ex.getKood() == TeisendusException.LOCERR) {
        locErr++;
        if ( !ty.isSolved() ) ty.setLocErr(locErr);
        locErr1Label.setText(String.valueOf(locErr));
      }
      else if (ex.getKood() == TeisendusException.TRANSERR) {
        transErr++;
        if ( !ty.isSolved() ) ty.setTransErr(transErr);
        transErr1Label.setText(String.valueOf(transErr));
      }
      save();
      errorLabel.setText(ex.toString());
      textPane.grabFocus();
    }
  }

  /**
   * valitud alamvalemi määramine vahetuspaneeli jaoks Enter-klahviga
   */
  private void textPaneKeyReleased(KeyEvent evt) {

    // Enter selection is used only in VAHETU mode.
    if ( ty == null || ty.getSeadistus() != Ylesanne.VAHETU ) return;

    int algus = textPane.getSelectionStart();
    int lopp = textPane.getSelectionEnd();

    String tekst = textPane.getText();

    int valemipikkus = teisendatavValem.getString().length();
    int valemialgus = tekst.length() - valemipikkus;

    // Only the Enter key acts, and only with a non-empty selection that starts inside the last
    // formula, mapped as in rakendaReeglit.
    if ( evt.getKeyCode() != KeyEvent.VK_ENTER ) return;
    if ( !(algus < lopp && valemialgus <= algus) ) return;

    try {
      algus -= (tekst.length() - valemipikkus);
      lopp -= (tekst.length() - valemipikkus);

      // Validates the selection as a subformula; it throws before the offsets are stored when it
      // is not one.
      teisendatavValem.getAlamValem(algus, lopp);

      alamValemAlgus = algus;
      alamValemLopp = lopp;

      // annab valitud alamvalemi vahetuspaneelile
      vahetuPanel.aktiveeri(textPane.getSelectedText());

      // muudab kogu valemi mustaks
      textPane.getStyledDocument().setCharacterAttributes(textPane.getText().length() - teisendatavValem.getString().length(), textPane.getText().length(), must, true);

      // muudab valitud alamvalemi siniseks
      textPane.getStyledDocument().setCharacterAttributes(textPane.getSelectionStart(), textPane.getSelectedText().length(), sinine, true);
      tegevus1Label.setText("Koostada valem valitud osavalemi asendamiseks või valida uus osavalem");
    }
    catch (TeisendusException ex) {
      if (ex.getKood() == TeisendusException.SYNERR) {
        synErr++;
        synErr1Label.setText(String.valueOf(synErr));
        if ( !ty.isSolved() ) ty.setSynErr(synErr);
        synErr1Label.setText(String.valueOf(synErr));
      }
      else if (ex.getKood() == TeisendusException.LOCERR) {
        locErr++;
        locErr1Label.setText(String.valueOf(locErr));
        if ( !ty.isSolved() ) ty.setLocErr(locErr);
        locErr1Label.setText(String.valueOf(locErr));
      }
      save();
      errorLabel.setText(ex.toString());
    }
  }

  /**
   * viimase teisenduse tagasivõtmine, nii teisendatava valemi muutuja kui dokumendi aken tagastatakse eelmisele väärtusele
   */
  private void undoLastStep() {

    // Nothing is undone without a task or when only the starting formula remains.
    if ( ty == null || teisendus.size() <=1 ) return;

    Valem temp = (Valem) teisendus.remove(teisendus.size() - 1);

    try {
      // Removes the formula together with its three-character separator; a formula "A&B" of length
      // 3 removes the last 6 characters.
      textPane.getDocument().remove(textPane.getText().length() - temp.getString().length() - 3,temp.getString().length() + 3);
    }
    catch (BadLocationException ex) {}

    // The previous formula becomes current again, and the log records both the undo and the
    // restored formula.
    teisendatavValem = (Valem) teisendus.get(teisendus.size() - 1);

    ty.appendLog("Samm tagasi\n");
    ty.appendLog(teisendatavValem.getString() + "\n");
    save();

    // Any pending subformula choice refers to the removed formula, so it is cleared.
    alamValemAlgus = 0;
    alamValemLopp = 0;

    textPane.getStyledDocument().setCharacterAttributes(textPane.getText().length() - teisendatavValem.getString().length(), textPane.getText().length(), must, true);
    textPane.setCaretPosition(textPane.getText().length() - teisendatavValem.getString().length());

    // Disabled once only the starting formula is left, matching the guard at the top.
    if ( teisendus.size() < 2 ) tagasiButton.setEnabled(false);

    if ( ty.getSeadistus() == Ylesanne.VAHETU ) tegevus1Label.setText("Valida teisendamiseks osavalem");

    // Lets the replacement panel roll back its own state for the removed step.
    if ( ty.getSeadistus() == Ylesanne.VAHETU ) vahetuPanel.undo();
  }

  // ülesande alustamine
  public void start(TudengiYlesanne tudengiYlesanne) {

    // A running task is stopped before a new one is set up; the existing comment covers which
    // answers cancel.
    if ( ty != null ) {
      int retVal = Messages.ynMsg(this, "Katkestada pooleliolev teisendus?");
      // Only No cancels; any other answer stops the current task and starts the new one.
      if ( retVal == JOptionPane.NO_OPTION ) return;
      stopTeisendus();
    }

    ty = tudengiYlesanne;
    String valem = ty.getYlesanne();

    // Each start counts as an attempt and writes the date and the starting formula to the task
    // log.
    ty.incAAttempts();

    String date = DTSupport.getCurrentDate();
    ty.setLastAttempt(date);
    ty.appendLog(date + "\n");
    ty.appendLog(valem + "\n");

    // lahendamata ülesande salvestatud vead nullitakse
    if ( !ty.isSolved() ) {
      ty.setSynErr(0);
      ty.setLocErr(0);
      ty.setTransErr(0);
      ty.setLocBracErr(0);
      ty.setLocPedErr(0);
      ty.setAnsErr(0);
    }

    synErr = 0;
    locErr = 0;
    transErr = 0;
    locBracErr = 0;
    locPedErr = 0;
    ansErr = 0;
    save();

    tabbedPane.setSelectedComponent(basePanel);

    // kehtiva testimismeetodi seadmine
    switch ( ty.getTyyp() ) {

      case Ylesanne.KONEIT : tester = Valem.KonEit; break;
      case Ylesanne.DISEIT : tester = Valem.DisEit; break;
      case Ylesanne.IMPEIT : tester = Valem.ImpEit; break;
      case Ylesanne.TDNK : tester = Valem.TDNK; break;
      case Ylesanne.TKNK : tester = Valem.TKNK; break;
      case Ylesanne.EITPREFIKS : tester = Valem.EitPrefiks; break;
      case Ylesanne.EITSEES : tester = Valem.EitSees; break;
      case Ylesanne.KVANPREFIKS : tester = Valem.KvanPrefiks; break;
      case Ylesanne.KONEITYLD : tester = Valem.KonEitYld; break;
      case Ylesanne.KONEITOLE : tester = Valem.KonEitOle; break;
      case Ylesanne.DISEITYLD : tester = Valem.DisEitYld; break;
      case Ylesanne.DISEITOLE : tester = Valem.DisEitOle; break;
      case Ylesanne.IMPEITYLD : tester = Valem.ImpEitYld; break;
      case Ylesanne.IMPEITOLE : tester = Valem.ImpEitOle; break;
      case Ylesanne.VABA : tester = Valem.VABA; break;
      case Ylesanne.PREDVABA : tester = Valem.VABA; break;
      case Ylesanne.DNK : tester = Valem.DNK; break;
      case Ylesanne.KNK : tester = Valem.KNK; break;
    }

    ylesanne1Label.setText(ty.getKirjeldus());

    if ( ty.getSeadistus() == Ylesanne.VAHETU ) {
      tegevus1Label.setText("Valida teisendamiseks osavalem");
    }
    else {
      tegevus1Label.setText(
          "Valida teisendamiseks osavalem ja rakendada reeglit sobivat reeglit");
    }
    synErr1Label.setText("0");
    locErr1Label.setText("0");
    transErr1Label.setText("0");
    ansErr1Label.setText("0");
    errorLabel.setText(" ");

    new Valem(valem);
    // Two separate Valem objects are built, so later steps replace teisendatavValem while
    // algneValem stays the history base.
    algneValem = new Valem(valem);
    teisendatavValem = new Valem(valem);
    alamValemAlgus = 0;
    alamValemLopp = 0;
    teisendus = new Vector();

    teisendus.add(algneValem);

    textPane.setText(algneValem.getString());
    textPane.setCaretPosition(0);

    vastusButton.setEnabled(true);
    tagasiButton.setEnabled(false);

    // VAHETU shows the replacement panel, LAUSEREEGLID the sentence-rule panel, and any other mode
    // the predicate panel; stopTeisendus empties asendusPanel, so only one is present.
    if ( ty.getSeadistus() == Ylesanne.VAHETU ) {
      vahetuPanel.start(algneValem.getMuutujad());
      asendusPanel.add(vahetuPanel, BorderLayout.CENTER);
    }
    else if ( ty.getSeadistus() == Ylesanne.LAUSEREEGLID ) {
      asendusPanel.add(lausePanel, BorderLayout.CENTER);
    }
    else {
      asendusPanel.add(predPanel, BorderLayout.CENTER);
    }
    // Refreshes the panel so that the swapped component is displayed.
    asendusPanel.updateUI();
  }

  // vastuse kontrollimine
  private void answer() {

    errorLabel.setText(" ");

    // A formula not in the required form falls through to the answer-error count at the end.
    if ( teisendatavValem.kasKujul(tester) ) {

      // Free transformation is accepted without checking the error limits.
      if (tester.equals(Valem.VABA)) {
        Messages.infoMsg(this, "Teisendus lõppenud!");

        ty.setLastSAttempt(ty.getLastAttempt());
        ty.incSAttempts();
        if ( tyk != null ) tree.updateUI();

        save();
        stopTeisendus();
        return;
      }

      // täieliku normaalkuju korral peavad muutujad jääma samaks
      else if ( tester.equals(Valem.TDNK) ||
          tester.equals(Valem.TKNK) ) {

        // For the full normal forms the variable lists must match in length and element by
        // element; the inner block runs only when the loop reaches the last index with all earlier
        // pairs equal, and any mismatch falls through to an answer error.
        if ( teisendatavValem.getMuutujad().charlist.length == algneValem.getMuutujad().charlist.length) {

          for ( int i = 0; i < teisendatavValem.getMuutujad().charlist.length &&
              teisendatavValem.getMuutujad().charlist[i] == algneValem.getMuutujad().charlist[i]; i++ ) {

            if ( i == teisendatavValem.getMuutujad().charlist.length - 1 ) {

              // Success needs every counter at or below its allowed limit; locBracErr and
              // locPedErr are covered through locErr.
              if ( ty.getLubSynErr() >= synErr &&
                  ty.getLubLocErr() >= locErr &&
                  ty.getLubTransErr() >= transErr &&
                  ty.getLubAnsErr() >= ansErr ) {
                Messages.infoMsg(this, "Valem vajalikul kujul, teisendus edukalt lõppenud!");

                ty.setLastSAttempt(ty.getLastAttempt());
                ty.incSAttempts();
                // Refreshes the tree so that it shows the updated results of the task.
                if ( tyk != null ) tree.updateUI();
              } else {
                Messages.infoMsg(this, "Valem vajalikul kujul, kuid liiga palju eksimusi!");
                ty.incWAttempts();
              }

              save();
              stopTeisendus();
              return;
            }
          }
        }
      }


      else {
        // Other forms go straight to the error-limit check; either outcome ends the task.
        if ( ty.getLubSynErr() >= synErr &&
            ty.getLubLocErr() >= locErr &&
            ty.getLubTransErr() >= transErr &&
            ty.getLubAnsErr() >= ansErr ) {
          Messages.infoMsg(this, "Valem vajalikul kujul, teisendus edukalt lõppenud!");

          ty.setLastSAttempt(ty.getLastAttempt());
          ty.incSAttempts();
          if ( tyk != null ) tree.updateUI();
        } else {
          Messages.infoMsg(this, "Valem vajalikul kujul, kuid liiga palju eksimusi!");

          ty.incWAttempts();
        }

        save();
        stopTeisendus();
        return;
      }
    }

    // A wrong answer is saved only while the task is unsolved; the focus returns to the text pane
    // in rule modes for the next selection.
    ansErr++;
    if ( !ty.isSolved() ) {
      ty.setAnsErr(ansErr);
      save();
    }
    ansErr1Label.setText(String.valueOf(ansErr));
    errorLabel.setText("Valem pole vajalikul kujul!");
    if ( ty.getSeadistus() == Ylesanne.LAUSEREEGLID || ty.getSeadistus() == Ylesanne.PREDREEGLID ) textPane.grabFocus();
  }

  private void stopTeisendus() {

    vastusButton.setEnabled(false);
    tagasiButton.setEnabled(false);

    ylesanne1Label.setText("");
    tegevus1Label.setText("");
    synErr1Label.setText("0");
    locErr1Label.setText("0");
    transErr1Label.setText("0");
    ansErr1Label.setText("0");
    errorLabel.setText(" ");
    textPane.setText("");

    // Must run before ty is cleared, since the mode check reads ty.
    if ( ty != null && ty.getSeadistus() == Ylesanne.VAHETU ) vahetuPanel.stop();

    // Removing the input panel leaves the area empty until the next start adds one.
    asendusPanel.removeAll();
    asendusPanel.updateUI();

    ty = null;
  }

  /**
   * Ends any task and forgets the collection; open calls this before installing the new one.
   */
  private void closeKogu() {
    setTitle("Teisendamine");
    stopTeisendus();
    tulemusMenuItem.setEnabled(false);
    tyk = null;
    tree = null;
    scrollPane.setViewportView(tree);
  }

  private void save() {
    // Without an open collection nothing is written. A write error is reported, and the session
    // continues when saving fails.
    if ( tyk != null ) {
      try {
        tyk.save(fNimi);
      }
      catch ( IOException ex ) {
        Messages.infoMsg(this, "Faili salvestamisel tekkis viga!");
      }
    }
  }

  /**
   * main method
   */
  public static void main(String args[]) {
    // The shared chooser shows only std files; this is set before the frame is built so that every
    // open dialog uses it.
    Seadistus.fc.setAcceptAllFileFilterUsed(false);
    String[] extensions = new String[1];
    extensions[0] = "std";
    Seadistus.fc.setFileFilter(new MyFileFilter(extensions));
    new TeisendusFrame();
  }

}

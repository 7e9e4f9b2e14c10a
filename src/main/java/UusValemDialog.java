/*
 * Shows a dialog in which the user types a formula, adding operator characters from a toolbar or
 * with F1–F7, and accepts it only after it parses as a Valem and passes the test that tyyp
 * selects. Both constructors store pred and tyyp, and the editing one also stores the starting
 * text, before initComponents reads them to build the widgets and then calls show(). For a modal
 * dialog the constructor therefore returns only after doClose has hidden it. The caller then reads
 * getReturnStatus and getInsertedFormula. OK, Cancel and the window's close box all end in
 * doClose.
 */
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class UusValemDialog extends JDialog {
	
	/**
	 * Opens with an empty field; insertedFormula stays null unless OK succeeds. location is used
	 * only to position the dialog.
	 */
	public UusValemDialog(Frame parent, JDialog location, boolean modal, boolean pred, int tyyp) {
		super(parent, modal);                
		setTitle("Uus valem");
		this.pred = pred;
		this.tyyp = tyyp;
		initComponents(location);
	}

	/**
	 * Prefills the field with insertedFormula. The assignment runs after the field initializer
	 * that sets it to null, so initComponents sees the given text.
	 */
	public UusValemDialog(Frame parent, JDialog location, boolean modal, String insertedFormula, boolean pred, int tyyp) {
		super(parent, modal);                
		setTitle("Valemi muutmine");
		this.insertedFormula = insertedFormula;
		this.pred = pred;
		this.tyyp = tyyp;
		initComponents(location);
	}
	
	/**
	 * Once the dialog has closed, RET_OK means OK was pressed and the text passed every check.
	 * Every other way out goes through doClose(RET_CANCEL).
	 */
	public int getReturnStatus() {
		return returnStatus;
	}

	/**
	 * After Cancel this still holds the constructor's text, or null, so check getReturnStatus
	 * before using it.
	 */
	public String getInsertedFormula() {
		return insertedFormula;
	}
	

	/**
	 * On RET_OK the text must be non-empty, must build a Valem without a ParserException and, for
	 * the tyyp values tested below, must not be rejected by samaseltVäär or samaseltTõene. Any
	 * failure shows a message, refocuses the field and returns with the dialog still open. The
	 * cancel path skips all checks.
	 */
	private void doClose(int returnStatus) {
		this.returnStatus = returnStatus;
		
		if (returnStatus == Seadistus.RET_OK) {
			
			String str = jTextField.getText();
			if (str.length() == 0) {
				Messages.infoMsg(this, "Tühi valem pole lubatud!");				
				jTextField.grabFocus();
				return;
			}
			
			Valem v;
						
			try {
				v = new Valem(str); 
			}
			catch(ParserException e) {
				if ( e.onKuvatav() ) {
					Messages.infoMsg(this, e.getMessage() );	
				}
				else {
					Messages.infoMsg(this, "Valem pole süntaktiliselt korrektne!");
				}
				jTextField.grabFocus();
				return;
			}
			
			// Only the TDNK and DNK task types reject a formula for which samaseltVäär is true;
			// the other types skip this test. TKNK and KNK likewise reject samaseltTõene below.
			if ( (tyyp == Ylesanne.TDNK || tyyp == Ylesanne.DNK) && v.samaseltVäär()) {
				Messages.infoMsg(this, "Samaselt väär valem pole lubatud!");
				jTextField.grabFocus();
				return;
			}
			
			if ( (tyyp == Ylesanne.TKNK || tyyp == Ylesanne.KNK) && v.samaseltTõene()) {
				Messages.infoMsg(this, "Samaselt tõene valem pole lubatud!");
				jTextField.grabFocus();
				return;				
			}

			// The accepted text is stored only here, after every check has passed.
			insertedFormula = jTextField.getText();
		}
		// Hiding a modal dialog lets the blocked show() call in the constructor return.
		setVisible(false);
		dispose();
	}
	
	/**
	 * Replaces the selected text with operator and puts the caret just after it. Example: text
	 * "pq" with "q" selected (1..2) becomes "p" plus operator, and the caret goes to 2.
	 */
	private void insertOperator(char operator) {
		int pos  = jTextField.getSelectionStart() + 1;
		String start = jTextField.getText().substring(0, jTextField.getSelectionStart() );
		String end   = jTextField.getText().substring( jTextField.getSelectionEnd(), jTextField.getText().length() );
		jTextField.setText(start + operator + end);
		jTextField.setCaretPosition(pos);
		jTextField.grabFocus();
	}
	
	private void initComponents(Component parent) {
	
		okButton = new JButton("Ok");
		cancelButton = new JButton("Cancel");
		
		eitButton = new JButton( new ImageIcon( getClass().getResource( "/Icons/eit.gif" ) ) );
		konButton = new JButton( new ImageIcon( getClass().getResource( "/Icons/kon.gif" ) ) );
		disButton = new JButton( new ImageIcon( getClass().getResource( "/Icons/dis.gif" ) ) );
		impButton = new JButton( new ImageIcon( getClass().getResource( "/Icons/imp.gif" ) ) );
		ekvButton = new JButton( new ImageIcon( getClass().getResource( "/Icons/ekv.gif" ) ) );
		
		jTextField = new JTextField(20);	
		jToolBar = new JToolBar();
		buttonPanel = new JPanel();       
		basePanel = new JPanel();
		
		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER,10,10));

		// Closing with the window's close box takes the same path as Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				doClose(Seadistus.RET_CANCEL);
			}
		});
		setResizable(false);

		okButton.setPreferredSize(new Dimension(73, 26));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doClose(Seadistus.RET_OK);
			}
		});
		
		cancelButton.setPreferredSize(new Dimension(73, 26));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				doClose(Seadistus.RET_CANCEL);
			}
		});
		
		
		
		eitButton.setPreferredSize(new Dimension(26, 26));
		eitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				insertOperator(Valem.EIT);
			}
		});
		
		konButton.setPreferredSize(new Dimension(26, 26));
		konButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				insertOperator('&');
			}
		});

		disButton.setPreferredSize(new Dimension(26, 26));
		disButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				insertOperator(Valem.DIS);
			}
		});

		impButton.setPreferredSize(new Dimension(26, 26));
		impButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				insertOperator(Valem.IMP);
			}
		});
		
		ekvButton.setPreferredSize(new Dimension(26, 26));
		ekvButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				insertOperator('~');
			}
		});
	
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		
		jToolBar.setLayout(new FlowLayout(FlowLayout.CENTER));
		jToolBar.setFloatable(false);
		jToolBar.add(eitButton);
		jToolBar.add(konButton);
		jToolBar.add(disButton);
		jToolBar.add(impButton);
		jToolBar.add(ekvButton);
		

		// The two extra operator buttons exist only when pred is true; yldButton and oleButton
		// stay null otherwise.
		if (pred) {
			
			yldButton = new JButton( new ImageIcon( getClass().getResource( "/Icons/yld.gif" ) ) );
			oleButton = new JButton( new ImageIcon( getClass().getResource( "/Icons/ole.gif" ) ) );
			
			yldButton.setPreferredSize(new Dimension(26, 26));
			yldButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					insertOperator(Valem.YLD);
				}
			});
			
			oleButton.setPreferredSize(new Dimension(26, 26));
			oleButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					insertOperator(Valem.OLE);
				}
			});
			
			jToolBar.add(yldButton);
			jToolBar.add(oleButton);

		}

		labelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		
		eitLabel = new JLabel("- F1");
		eitLabel.setIcon( new ImageIcon( getClass().getResource( "/Icons/eit.gif" ) ) );
		
		konLabel = new JLabel("- F2");
		konLabel.setIcon( new ImageIcon( getClass().getResource( "/Icons/kon.gif" ) ) );
		
		disLabel = new JLabel("- F3");
		disLabel.setIcon( new ImageIcon( getClass().getResource( "/Icons/dis.gif" ) ) );
		
		impLabel = new JLabel("- F4");
		impLabel.setIcon( new ImageIcon( getClass().getResource( "/Icons/imp.gif" ) ) );
		
		ekvLabel = new JLabel("- F5");
		ekvLabel.setIcon( new ImageIcon( getClass().getResource( "/Icons/ekv.gif" ) ) );
		
		labelPanel.add(eitLabel);
		labelPanel.add(konLabel);
		labelPanel.add(disLabel);
		labelPanel.add(impLabel);
		labelPanel.add(ekvLabel);
		
		if (pred) {
			
			yldLabel = new JLabel("- F6");
			yldLabel.setIcon( new ImageIcon( getClass().getResource( "/Icons/yld.gif" ) ) );
			oleLabel = new JLabel("- F7");
			oleLabel.setIcon( new ImageIcon( getClass().getResource( "/Icons/ole.gif" ) ) );
			
			labelPanel.add(yldLabel);
			labelPanel.add(oleLabel);

		}

		jTextField.setFont( Seadistus.FONT );
		// The TextFieldFilter document is installed before setText, so the prefilled formula also
		// goes through it.
		jTextField.setDocument( new TextFieldFilter(pred) );
		
		if (insertedFormula != null)
			jTextField.setText(insertedFormula);
		
		jTextField.addKeyListener(new KeyAdapter() {		
			public void keyReleased(KeyEvent evt) {
				// '?' marks that no operator key was pressed. F6 and F7 are mapped here even when
				// pred is false and no buttons exist for them.
				char tehe = '?';
				switch (evt.getKeyCode()) {
					case KeyEvent.VK_F1: tehe = Valem.EIT;
										 break;
					case KeyEvent.VK_F2: tehe = '&';
										 break;
					case KeyEvent.VK_F3: tehe = Valem.DIS;
										 break;
					case KeyEvent.VK_F4: tehe = Valem.IMP; 
										 break;
					case KeyEvent.VK_F5: tehe = '~';
										 break;
					case KeyEvent.VK_F6: tehe = Valem.YLD;
										 break;
					case KeyEvent.VK_F7: tehe = Valem.OLE;
										 break;
					default: 			 break;										
				}
				
				if ( tehe != '?' ) {
					int pos  = jTextField.getSelectionStart() + 1;
					
					String algus = jTextField.getText().substring( 0, jTextField.getSelectionStart() );
					String lopp  = jTextField.getText().substring( jTextField.getSelectionEnd(), jTextField.getText().length() );
					jTextField.setText(algus + tehe + lopp);
					// setCaretPosition throws IllegalArgumentException when pos exceeds the length
					// of the text the field holds after setText; that case is ignored.
					try {
						jTextField.setCaretPosition(pos);
					}
					catch (IllegalArgumentException e) {}
					
				}
			}
		});
				
		// labelPanel sits above the toolbar in blPanel; basePanel then stacks that block, the text
		// field and the OK/Cancel row from top to bottom.
		blPanel = new JPanel(new BorderLayout());
		blPanel.add(labelPanel, BorderLayout.NORTH);
		blPanel.add(jToolBar, BorderLayout.CENTER);
		
		basePanel.setLayout(new BorderLayout());
		basePanel.add(blPanel, BorderLayout.NORTH);
		basePanel.add(buttonPanel, BorderLayout.SOUTH);
		basePanel.add(jTextField, BorderLayout.CENTER);  

		getContentPane().add(basePanel);
		// pack comes before setLocationRelativeTo so the final size is used for centring. show()
		// comes last because a modal dialog blocks there.
		pack();			
		setLocationRelativeTo(parent);
		jTextField.grabFocus();
		show();
	}
		
	private int returnStatus = Seadistus.RET_CANCEL;
	
	private String insertedFormula = null;
		
	private JTextField jTextField;	
	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	private JPanel basePanel;
	private JPanel labelPanel;
	private JPanel blPanel;
	private JToolBar jToolBar;
	private JButton eitButton;
	private JButton konButton;
	private JButton disButton;
	private JButton impButton;
	private JButton ekvButton;
	private JButton yldButton;
	private JButton oleButton;

	private JLabel eitLabel;
	private JLabel konLabel;
	private JLabel disLabel;
	private JLabel impLabel;
	private JLabel ekvLabel;
	private JLabel yldLabel;
	private JLabel oleLabel;
	
	/**
	 * pred adds the two extra operators and configures the TextFieldFilter; tyyp selects which
	 * Valem test doClose applies.
	 */
	private boolean pred;
	private int tyyp;
}

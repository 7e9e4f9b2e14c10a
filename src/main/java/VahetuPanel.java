/*
 * Provides an input line with operator buttons, F1–F5 keys and undo/redo; pressing Enter hands the
 * typed text to TeisendusFrame.sisestaAsendus. The field starts disabled. start installs a
 * TextFieldFilter document for the given variables and connects its edits to the shared
 * UndoManager, aktiveeri enables the field with a starting text, and stop or undo clear and
 * disable it again. The paths that change the undo state call updateButtons, so the undo and redo
 * buttons follow canUndo and canRedo.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class VahetuPanel extends JPanel {

	/**
	 * The operator buttons begin disabled to match the disabled text field; aktiveeri turns both
	 * on.
	 */
	public VahetuPanel(TeisendusFrame tf) {
		this.tf = tf;
		initComponents();
		setTehtedEnabled(false);
				
	}
	
	
	private void initComponents() {
		jTextField1 = new JTextField();
		jPanel1 = new JPanel();
		jButton1 = new JButton();
		jButton2 = new JButton();
		jButton3 = new JButton();
		jButton4 = new JButton();
		jButton5 = new JButton();
		jButton6 = new JButton();
		jButton7 = new JButton();
		jPanel2 = new JPanel();
		jLabel1 = new JLabel();
		jLabel2 = new JLabel();
		jLabel3 = new JLabel();
		jLabel4 = new JLabel();
		jLabel5 = new JLabel();

		setLayout(new BorderLayout());

		jTextField1.setColumns(30);
		jTextField1.setFont( Seadistus.FONT );
		jTextField1.setEnabled(false);
		jTextField1.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent evt) {
				jTextField1KeyReleased(evt);
			}
		});

		add(jTextField1, BorderLayout.CENTER);

		// One row of seven cells: five operator buttons, then undo and redo.
		jPanel1.setLayout(new GridLayout(1, 7));

		jButton1.setIcon( new ImageIcon( getClass().getResource( "/Icons/eit.gif" ) ) );
		jButton1.setPreferredSize(new Dimension(26, 26));
		jButton1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton1ActionPerformed(evt);
			}
		});

		jPanel1.add(jButton1);

		jButton2.setIcon( new ImageIcon( getClass().getResource( "/Icons/kon.gif" ) ) );
		jButton2.setPreferredSize(new Dimension(26, 26));
		jButton2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton2ActionPerformed(evt);
			}
		});

		jPanel1.add(jButton2);

		jButton3.setIcon( new ImageIcon( getClass().getResource( "/Icons/dis.gif" ) ) );
		jButton3.setPreferredSize(new Dimension(26, 26));
		jButton3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton3ActionPerformed(evt);
			}
		});

		jPanel1.add(jButton3);

		jButton4.setIcon( new ImageIcon( getClass().getResource( "/Icons/imp.gif" ) ) );
		jButton4.setPreferredSize(new Dimension(26, 26));
		jButton4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton4ActionPerformed(evt);
			}
		});

		jPanel1.add(jButton4);

		jButton5.setIcon( new ImageIcon( getClass().getResource( "/Icons/ekv.gif" ) ) );
		jButton5.setPreferredSize(new Dimension(26, 26));
		jButton5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton5ActionPerformed(evt);
			}
		});

		jPanel1.add(jButton5);

		jButton6.setIcon( new ImageIcon( getClass().getResource( "/Icons/undo.gif" ) ) );
		jButton6.setToolTipText("Undo");
		jButton6.setPreferredSize(new Dimension(26, 26));
		// Undo and redo start disabled; updateButtons enables them from the UndoManager state.
		jButton6.setEnabled(false);
		jButton6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton6ActionPerformed(evt);
			}
		});

		jPanel1.add(jButton6);

		jButton7.setIcon( new ImageIcon( getClass().getResource( "/Icons/redo.gif" ) ) );
		jButton7.setToolTipText("Redo");
		jButton7.setPreferredSize(new Dimension(26, 26));
		jButton7.setEnabled(false);
		jButton7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				jButton7ActionPerformed(evt);
			}
		});

		jPanel1.add(jButton7);

		add(jPanel1, BorderLayout.EAST);

		// Key legend: the labels sit in one row with 10-pixel gaps between neighbours and none at
		// the outer ends.
		jPanel2.setLayout(new GridBagLayout());

		jLabel1.setIcon( new ImageIcon( getClass().getResource( "/Icons/eit.gif" ) ) );
		jLabel1.setText("- F1");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 0, 0, 10);
		jPanel2.add(jLabel1, gridBagConstraints);

		jLabel2.setIcon( new ImageIcon( getClass().getResource( "/Icons/kon.gif" ) ) );
		jLabel2.setText("- F2");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 10, 0, 10);
		jPanel2.add(jLabel2, gridBagConstraints);

		jLabel3.setIcon( new ImageIcon( getClass().getResource( "/Icons/dis.gif" ) ) );
		jLabel3.setText("- F3");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 10, 0, 10);
		jPanel2.add(jLabel3, gridBagConstraints);

		jLabel4.setIcon( new ImageIcon( getClass().getResource( "/Icons/imp.gif" ) ) );
		jLabel4.setText("- F4");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 10, 0, 10);
		jPanel2.add(jLabel4, gridBagConstraints);

		jLabel5.setIcon( new ImageIcon( getClass().getResource( "/Icons/ekv.gif" ) ) );
		jLabel5.setText("- F5");
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.insets = new Insets(0, 10, 0, 0);
		jPanel2.add(jLabel5, gridBagConstraints);

		add(jPanel2, BorderLayout.SOUTH);
	}


	/**
	 * Enter with non-empty text submits it to tf and does nothing else. Enter on an empty field
	 * falls through the switch as no operator. Only F1–F5 map to operators here.
	 */
	private void jTextField1KeyReleased(KeyEvent evt) {
		if (evt.getKeyCode() == KeyEvent.VK_ENTER &&
				jTextField1.getText().compareTo("") != 0) {
			tf.sisestaAsendus(jTextField1.getText());
			return;
		}
			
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
			default: 			 break;											
		}
		
		if ( tehe != '?' ) 
			insertOperator(tehe);
	}	


	/**
	 * A failed redo only prints its stack trace. updateButtons then resyncs the buttons and
	 * returns focus to the field.
	 */
	private void jButton7ActionPerformed(ActionEvent evt) {
		try {
			um.redo();
		}
		catch(CannotRedoException cre) {cre.printStackTrace();}
		updateButtons();
	}


	/**
	 * Mirrors the redo handler: a failure is printed, then the buttons are resynced.
	 */
	private void jButton6ActionPerformed(ActionEvent evt) {
		try {
			um.undo();
		}
		catch(CannotUndoException cue) {cue.printStackTrace();}
		updateButtons();
	}


	private void jButton5ActionPerformed(ActionEvent evt) {
		insertOperator('~');
	}


	private void jButton4ActionPerformed(ActionEvent evt) {
		insertOperator(Valem.IMP);
	}


	private void jButton3ActionPerformed(ActionEvent evt) {
		insertOperator(Valem.DIS);
	}


	private void jButton2ActionPerformed(ActionEvent evt) {
		insertOperator('&');
	}


	private void jButton1ActionPerformed(ActionEvent evt) {
		insertOperator(Valem.EIT);
	}
	
	
	/**
	 * Deletes the selection first and then inserts through the document with insertString, so the
	 * insertion reaches the undo listener added in start. Example: "p&q" with "p" selected (0..1)
	 * becomes "&q"; operator is inserted at 0 and the caret moves to 1.
	 */
	private void insertOperator(char operator) {		
		int pos    = jTextField1.getSelectionStart();
		int endpos = jTextField1.getSelectionEnd();
		String t = jTextField1.getText();
		
		if (endpos-pos > 0) {
			jTextField1.setText( t.substring(0, pos) + t.substring(endpos, t.length()));
			// Each step catches its own exception, so a failure in one does not skip the next.
			try {
				jTextField1.setCaretPosition(pos);
			}
			catch (IllegalArgumentException e) {}
		}
		try {
			jTextField1.getDocument().insertString(pos, String.valueOf(operator), null);
		}
		catch(BadLocationException e) { }
		try {
			jTextField1.setCaretPosition(pos + 1);
		}
		catch (IllegalArgumentException e) {}
		
		jTextField1.grabFocus();
	}


	/**
	 * Called after each edit, undo, redo and reset, so the buttons track canUndo and canRedo.
	 */
	private void updateButtons() {
		jButton6.setEnabled( um.canUndo() );
		jButton7.setEnabled( um.canRedo() );
		jTextField1.grabFocus();
 	}


	private void setTehtedEnabled(boolean b) {
		jButton1.setEnabled(b);
		jButton2.setEnabled(b);
		jButton3.setEnabled(b);
		jButton4.setEnabled(b);
		jButton5.setEnabled(b);
	}


	/**
	 * Must run before aktiveeri for edits to reach um, because only the document installed here
	 * carries the undo listener. The field stays disabled until aktiveeri.
	 */
	public void start(SortedCharSet muutujad) {
		jTextField1.setText("");
		jTextField1.setDocument( new TextFieldFilter(muutujad) );
		jTextField1.getDocument().addUndoableEditListener(new UndoableEditListener() {
			public void undoableEditHappened(UndoableEditEvent evt) {
				um.addEdit(evt.getEdit());
				updateButtons();
			}
		});
	}
		
		
	public void stop() {
		jTextField1.setText("");
		jTextField1.setEnabled(false);
		setTehtedEnabled(false);
		// setText produces edits of its own, so discardAllEdits must follow it or the cleared text
		// could be undone back.
		um.discardAllEdits();
		updateButtons();
	}
	
	
	/**
	 * Selects the whole starting text so that typing replaces it. The edits caused by setText are
	 * discarded afterwards, so undo cannot go back past the starting text.
	 */
	public void aktiveeri(String s) {
		jTextField1.setEnabled(true);
		jTextField1.setText(s);
		jTextField1.grabFocus();
		jTextField1.setSelectionStart(0);
		jTextField1.setSelectionEnd(s.length());
		setTehtedEnabled(true);
		um.discardAllEdits();
		updateButtons();		
	}
	
	
	/**
	 * Does the same as stop: it clears and disables the field and empties the undo history. It
	 * does not call um.undo.
	 */
	public void undo() {
		jTextField1.setText("");
		jTextField1.setEnabled(false);
		setTehtedEnabled(false);
		um.discardAllEdits();
		updateButtons();
	}

	
	private JButton jButton1;
	private JButton jButton2;
	private JButton jButton3;
	private JButton jButton4;
	private JButton jButton5;
	private JButton jButton6;
	private JButton jButton7;
	private JLabel jLabel1;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JLabel jLabel4;
	private JLabel jLabel5;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JTextField jTextField1;

		
	private TeisendusFrame tf;
	/**
	 * Shared across documents: start adds the edits of each new document here, and stop, undo and
	 * aktiveeri empty it.
	 */
	private UndoManager um = new UndoManager();
}

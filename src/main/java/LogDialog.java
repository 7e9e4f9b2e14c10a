/*
 * Shows a task's log in a read-only, scrollable text area inside a dialog titled with the task
 * number. The constructor builds, sizes, centers and displays the dialog in one pass.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * 
 * Dialoogaken ülesande logi kuvamiseks.
 *
 */
public class LogDialog extends JDialog {

	private  JTextArea textArea;
	private  JScrollPane scrollPane;
	
	
	/** 
	 * Konstruktor. 
	 */
	public LogDialog (Frame parent, JDialog location, boolean modal, TudengiYlesanne ylesanne){
		
		super (parent, modal);
		setTitle ("Ülesanne nr. " + ylesanne.getNumber());
		
		scrollPane = new JScrollPane ();
		textArea = new JTextArea ();
		textArea.setText (ylesanne.getLog());
		textArea.setEditable (false);
		scrollPane.setViewportView (textArea);
		scrollPane.setPreferredSize (new Dimension (300, 300));
		
		getContentPane ().setLayout (new BorderLayout (5,5));
		getContentPane ().add (scrollPane, BorderLayout.CENTER);
		pack ();
		
		setLocationRelativeTo (location);
		// show() comes last, after pack() and positioning, so the dialog appears at its final size
		// and place; when modal is true, this call blocks until the dialog closes.
		show ();
	}
}

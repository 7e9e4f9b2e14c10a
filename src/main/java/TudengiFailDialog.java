/*
 * Dialog that collects a first name, surname, group and a task-collection file (.ylk), then writes
 * a new student file (.std). The browse button loads the collection with avaYlKogu. Save checks
 * the fields and calls doClose with RET_OK, which builds a TudengiYlKogu and lets saveAs choose
 * the target file. Because the constructor calls show(), a modal dialog returns to the caller only
 * after closing, when getReturnStatus and getTudengiFail hold the result. It shares the chooser
 * Seadistus.fc and leaves its filter set to .std.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.StreamCorruptedException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TudengiFailDialog extends JDialog {

    private JPanel basePanel, contentPanel, labelPanel, buttonPanel, 
    	browsePanel, contentLabelPanel;
    private JTextField fNameTextField, sNameTextField, gNameTextField, 
    	pNameTextField;
    private JLabel fNameLabel, sNameLabel, gNameLabel, pNameLabel;
    private JButton saveButton, cancelButton, browseButton;
    private File ylKoguFail = null;
    private File tudengiFail = null;
    /**
     * Starts as cancel, so any close that does not pass save() reports cancel.
     */
    private int returnStatus = Seadistus.RET_CANCEL;
    private YlKogu ylKogu;
    
	public TudengiFailDialog(Frame parent, boolean modal) {
		super(parent, modal);
		setResizable(false);
		setTitle("Õpilasfaili loomine");
 
		basePanel = new JPanel();
		labelPanel = new JPanel();
		browsePanel = new JPanel();
		buttonPanel = new JPanel();
		contentPanel = new JPanel();
		contentLabelPanel = new JPanel();
		fNameTextField = new JTextField("", 20);
		sNameTextField = new JTextField("", 20);
		gNameTextField = new JTextField("", 20);
		pNameTextField = new JTextField("", 30);
	    // Read-only; it changes only when the browse button loads a collection.
	    pNameTextField.setEditable(false);
		fNameLabel = new JLabel("Eesnimi:");
		sNameLabel = new JLabel("Perekonnanimi:");
		gNameLabel = new JLabel("Rühm:");
		pNameLabel	= new JLabel("Ülesandekogu:");
		browseButton = new JButton("...");
		cancelButton = new JButton("Cancel");
		saveButton = new JButton("Save");
 
		getContentPane().setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
		basePanel.setLayout(new BorderLayout(10, 5));
		// Three rows, matching the three label and field pairs added below.
		labelPanel.setLayout(new GridLayout(3, 1, 0, 5));
		contentPanel.setLayout(new GridLayout(3, 1, 0, 5));
		browsePanel.setLayout(new BorderLayout(0, 5));
		contentLabelPanel.setLayout(new BorderLayout());
		browseButton.setPreferredSize(new Dimension(30, 12));
	 
		browseButton.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
					avaYlKogu();
					// ylKoguFail keeps its previous value when the chooser is cancelled, so the
					// path text only changes after a successful load.
					if (ylKoguFail != null) 
					    pNameTextField.setText(ylKoguFail.getAbsolutePath());
		        }
		    });
 
		saveButton.setPreferredSize(new Dimension(73, 26));
		
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    save();
			}
		});
		cancelButton.setPreferredSize(new Dimension(73, 26));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    returnStatus = Seadistus.RET_CANCEL;
			    doClose();
		    }
	    });
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
		        returnStatus = Seadistus.RET_CANCEL;
		        doClose();
			}
		});
	
		browsePanel.add(pNameLabel, BorderLayout.NORTH);
		browsePanel.add(pNameTextField, BorderLayout.WEST);
		browsePanel.add(browseButton, BorderLayout.EAST);
		
		labelPanel.add(fNameLabel); 
		contentPanel.add(fNameTextField);
		labelPanel.add(sNameLabel);
		contentPanel.add(sNameTextField);
		labelPanel.add(gNameLabel);
		contentPanel.add(gNameTextField);
		
		buttonPanel.add(saveButton);
		buttonPanel.add(cancelButton);
		
		contentLabelPanel.add(labelPanel, BorderLayout.WEST);
		contentLabelPanel.add(contentPanel, BorderLayout.EAST);
		basePanel.add(contentLabelPanel, BorderLayout.NORTH);
		basePanel.add(browsePanel, BorderLayout.CENTER);
		basePanel.add(buttonPanel, BorderLayout.SOUTH);
		getContentPane().add(basePanel);
 
		pack();
		setLocationRelativeTo(parent);
		// With modal set to true, show() blocks and the constructor returns only after doClose.
		show();
	}
	
   /**
    * Shows the chooser filtered to .ylk, then sets the filter back to .std before checking the
    * result, so later dialogs such as saveAs default to student files. A name without the
    * extension gets one added, so "kogu" becomes "kogu.ylk". Each failure shows a message and
    * reopens the chooser recursively, and cancelling leaves the earlier selection in place.
    */
   private void avaYlKogu() {
        String[] extensions = new String[1];
        extensions[0] = "ylk";
        Seadistus.fc.resetChoosableFileFilters();
        Seadistus.fc.setFileFilter(new MyFileFilter(extensions));
        Seadistus.fc.setDialogTitle("Õpilasfaili jaoks ülesandekogu valimine");
        Seadistus.fc.setSelectedFile(new File(""));     
        int returnVal = Seadistus.fc.showOpenDialog(this);
        File f = Seadistus.fc.getSelectedFile();
        Seadistus.fc.resetChoosableFileFilters();
        extensions[0] = "std";
        Seadistus.fc.setFileFilter(new MyFileFilter(extensions));
        if (returnVal == Seadistus.fc.APPROVE_OPTION) {
            String ext = MyFileFilter.getExtension(f);
            if (!(ext != null && ext.compareTo("ylk") == 0)) {
                f = new File(f.getAbsolutePath() + "." + "ylk");
            }
            if (!f.exists()) {
                Messages.infoMsg(this, "Ei leia faili!");
                avaYlKogu();
                return;
            }
            else if (!f.canRead()) {
                Messages.infoMsg(this, "Fail pole loetav!");
                avaYlKogu();
                return;
            }
            else {
                YlKogu yk;
                try {
                    yk = YlKogu.avaYlKogu(f);
                }
                catch(StreamCorruptedException ex) {
                    Messages.infoMsg(this, "Fail pole originaal!");
                    avaYlKogu();
                    return;
                }
                catch(Exception ex) {
                    Messages.infoMsg(this, "Faili struktuur halb!");
                    avaYlKogu();
                    return;
                }
                // Both fields are set only after a successful load, so ylKogu and ylKoguFail
                // always match.
                ylKogu = yk;
                ylKoguFail = f;
            }
        }
    }

    /**
     * Refuses to overwrite an existing file and reopens the chooser after any message. tudengiFail
     * is set only after tyk.save succeeds, and cancelling leaves it unchanged.
     */
    private void saveAs(TudengiYlKogu tyk) {
        Seadistus.fc.setDialogTitle("Õpilasfaili salvestamine");
        Seadistus.fc.setSelectedFile(new File(""));     
        int returnVal = Seadistus.fc.showSaveDialog(this);
        if (returnVal == Seadistus.fc.APPROVE_OPTION) {
            File f = Seadistus.fc.getSelectedFile();
            String ext = MyFileFilter.getExtension(f);
            // Adds the extension when it is missing: "mari" becomes "mari.std" and "x.txt" becomes
            // "x.txt.std".
            if (!(ext != null && ext.compareTo("std") == 0)) {
                f = new File(f.getAbsolutePath() + "." + "std");
            }
            if (f.exists()) {
                Messages.infoMsg(this, "Sellise nimega õpilasfail juba eksisteerib!");
                saveAs(tyk);
                return;
            }
            else {
                try {
                    tyk.save(f);
                }
                catch (Exception ex) {
                    Messages.infoMsg(this, "Faili salvestamisel tekkis viga!");
                    saveAs(tyk);
                    return;
                }
                tudengiFail = f;
            }
        }
    }
    
    private void save() {
        // Checks run in order and only the first missing item is reported. Text that is only
        // whitespace counts as missing.
        if (fNameTextField.getText().trim().compareTo("") == 0) {
            Messages.infoMsg(this, "Eesnimi sisestamata!");
        }
        else if (sNameTextField.getText().trim().compareTo("") == 0) {
            Messages.infoMsg(this, "Perekonnanimi sisestamata!");
        }
        else if (gNameTextField.getText().trim().compareTo("") == 0) {
            Messages.infoMsg(this, "Rühm sisestamata!");
        }
        else if (ylKoguFail == null) {
            Messages.infoMsg(this, "Ülesandekogu valimata!");
        }
        else {
            // doClose reads returnStatus, so it must be set to RET_OK before the call.
            returnStatus = Seadistus.RET_OK;
            doClose();
        }
    }
	
	private void doClose() {
	    if (returnStatus == Seadistus.RET_OK) {
	        // Stores only the collection's file name, not its full path, together with the names
	        // exactly as typed, untrimmed.
	        TudengiYlKogu tyk = new TudengiYlKogu(ylKogu, ylKoguFail.getName(), 
	                fNameTextField.getText(), sNameTextField.getText(), 
	                    gNameTextField.getText());
	        saveAs(tyk);
	        // If saving was cancelled, the status goes back to cancel and the dialog stays open so
	        // the user can try again.
	        if (tudengiFail == null) {
	            returnStatus = Seadistus.RET_CANCEL;
	            return;
	        }
	    }
	    setVisible(false);
	    dispose();
	}
	
	public int getReturnStatus() {
		return returnStatus;
	}

	public File getTudengiFail() {
		return tudengiFail;
	}
}

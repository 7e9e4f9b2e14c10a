/*
 * Dialog for editing the six counts of a GenSet: four operator boxes (kon, dis, imp, ekv) each
 * offering 0 to 5, plus an eit box and a var box whose ranges depend on them. A change in any
 * operator box calls updateCombo, which rebuilds the eit and var choices from the current operator
 * values and moves earlier selections into the new ranges. The constructor builds and shows the
 * dialog. OK makes doClose build a new GenSet from the six selections, while Cancel and closing
 * the window keep the one passed in. Callers read getReturnStatus and getGenSet afterwards.
 */
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class UusGenSetDialog extends JDialog {
	private JLabel eitLabel;
	private JLabel konLabel;
	private JLabel disLabel;
	private JLabel impLabel;
	private JLabel ekvLabel;
	private JLabel varLabel;

	private JComboBox eitComboBox;
	private JComboBox konComboBox;
	private JComboBox disComboBox;
	private JComboBox impComboBox;
	private JComboBox ekvComboBox;
	private JComboBox varComboBox;

	private JButton okButton;
	private JButton cancelButton;
	private JPanel buttonPanel;
	private JPanel settingsPanel;
	private JPanel basePanel;

	// Return status for the dialog: 1 = Ok, 0 = cancelled
	private int returnStatus = Seadistus.RET_CANCEL;
	/**
	 * Holds the caller's GenSet, which seeds the starting selections. It is replaced only on OK,
	 * so after a cancel getGenSet returns the object that was passed in.
	 */
	private GenSet genSet = null;

	/**
	 * Creates and displays the generator settings dialog
	 * 
	 */
	public UusGenSetDialog(java.awt.Frame parent, JDialog location,
			boolean modal, GenSet genSet, String title) {
		super(parent, modal);
		setTitle(title);
		this.genSet = genSet;
		// genSet must be assigned first because initComponents reads its getters. initComponents
		// also shows the dialog, so with modal true this constructor returns only after doClose
		// has run.
		initComponents(location);
	}

	public int getReturnStatus() {
		return returnStatus;
	}

	public GenSet getGenSet() {
		return genSet;
	}

	private void doClose(int retStatus) {
		returnStatus = retStatus;
		if (returnStatus == Seadistus.RET_OK) {
			// All six boxes hold only numeric strings built in this class, so each parseInt gets a
			// digit string.
			genSet = new GenSet(Integer.parseInt((String) eitComboBox
					.getSelectedItem()), Integer.parseInt((String) konComboBox
					.getSelectedItem()), Integer.parseInt((String) disComboBox
					.getSelectedItem()), Integer.parseInt((String) impComboBox
					.getSelectedItem()), Integer.parseInt((String) ekvComboBox
					.getSelectedItem()), Integer
					.parseInt((String) varComboBox.getSelectedItem()));
		}
		// Hiding the dialog ends a modal show() call. dispose then frees the window resources.
		setVisible(false);
		dispose();
	}

	private void updateCombo() {
		// The eit selection is read before setModel, because a new DefaultComboBoxModel built from
		// an array selects its first entry. Example: kon 2, dis 1 and eit 7 give the range 0..7,
		// so 7 is kept. If kon drops to 1, the range is 0..5 and eit becomes 5.
		int selectedEit = Integer
				.parseInt((String) eitComboBox.getSelectedItem());
		String[] cBoxValues = getEitusModelArg();
		eitComboBox.setModel(new javax.swing.DefaultComboBoxModel(cBoxValues));
		if (selectedEit <= Integer.parseInt(cBoxValues[cBoxValues.length - 1]))
			eitComboBox.setSelectedItem(String.valueOf(selectedEit));
		else
			eitComboBox.setSelectedItem(cBoxValues[cBoxValues.length - 1]);

		int selectedVars = Integer.parseInt((String) varComboBox
				.getSelectedItem());
		cBoxValues = getMuutujadModelArg();
		varComboBox.setModel(new javax.swing.DefaultComboBoxModel(cBoxValues));
		// The var range always ends at 15, so only the lower end can cut off the old choice. A
		// value below the new minimum is raised to that minimum.
		if (selectedVars >= Integer.parseInt(cBoxValues[0]))
			varComboBox.setSelectedItem(String.valueOf(selectedVars));
		else
			varComboBox.setSelectedItem(cBoxValues[0]);
	}

	// Allowed negation counts: 0 .. 2 * (number of binary operators) + 1
	private String[] getEitusModelArg() {
		int binOp = Integer.parseInt((String) konComboBox.getSelectedItem());
		binOp += Integer.parseInt((String) disComboBox.getSelectedItem());
		binOp += Integer.parseInt((String) impComboBox.getSelectedItem());
		binOp += Integer.parseInt((String) ekvComboBox.getSelectedItem());

		// Holds 2 * binOp + 2 entries, which are the values 0 through 2 * binOp + 1. binOp 0 gives
		// {"0","1"}, and the maximum of 20 gives 0..41.
		String s[] = new String[2 * binOp + 2];
		for (int i = 0; i < s.length; i++)
			s[i] = String.valueOf(i);

		return s;
	}

	// Allowed variable counts: the required minimum .. 15
	private String[] getMuutujadModelArg() {
		int min = GenSet.getMinMuutujaid(Integer.parseInt((String) konComboBox
				.getSelectedItem()), Integer
				.parseInt((String) disComboBox.getSelectedItem()), Integer
				.parseInt((String) impComboBox.getSelectedItem()), Integer
				.parseInt((String) ekvComboBox.getSelectedItem()));

		// Holds 16 - min entries, which are the values min through 15. For example, min 3 gives
		// the 13 values 3..15.
		String s[] = new String[16 - min];
		for (int i = 0; i < s.length; i++)
			s[i] = String.valueOf(i + min);

		return s;
	}

	private void initComponents(java.awt.Component parent) {
		eitLabel = new JLabel("Eitusi");
		konLabel = new JLabel("Konjunktsioone");
		disLabel = new JLabel("Disjunktsioone");
		impLabel = new JLabel("Implikatsioone");
		ekvLabel = new JLabel("Ekvivalentse");
		varLabel = new JLabel("Muutujaid");

		eitComboBox = new JComboBox();
		konComboBox = new JComboBox();
		disComboBox = new JComboBox();
		impComboBox = new JComboBox();
		ekvComboBox = new JComboBox();
		varComboBox = new JComboBox();

		okButton = new JButton("Ok");
		cancelButton = new JButton("Cancel");

		buttonPanel = new JPanel();
		settingsPanel = new JPanel();
		basePanel = new JPanel();

		// The first FlowLayout argument, 1, is FlowLayout.CENTER.
		getContentPane().setLayout(new java.awt.FlowLayout(1, 10, 10));

		setResizable(false);
		// Closing from the title bar goes through doClose as a cancel, so the status stays
		// RET_CANCEL and the dialog is disposed.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				doClose(Seadistus.RET_CANCEL);
			}
		});

		basePanel.setLayout(new java.awt.BorderLayout(0, 10));

		// Six rows of two cells hold a label and its box in each row, so the add order below sets
		// the row order.
		settingsPanel.setLayout(new java.awt.GridLayout(6, 2, 10, 5));

		konComboBox.setMaximumRowCount(6);
		konComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				"0", "1", "2", "3", "4", "5" }));
		konComboBox.setPreferredSize(new java.awt.Dimension(35, 25));
		konComboBox.setSelectedItem(String.valueOf(genSet.getKonArv()));
		// Each listener is added after its preselection. Otherwise updateCombo would run while the
		// eit and var boxes have no model and would pass a null selection to parseInt.
		konComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateCombo();
			}
		});

		disComboBox.setMaximumRowCount(6);
		disComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				"0", "1", "2", "3", "4", "5" }));
		disComboBox.setSelectedItem(String.valueOf(genSet.getDisArv()));
		disComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateCombo();
			}
		});

		impComboBox.setMaximumRowCount(6);
		impComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				"0", "1", "2", "3", "4", "5" }));
		impComboBox.setSelectedItem(String.valueOf(genSet.getImpArv()));
		impComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateCombo();
			}
		});

		ekvComboBox.setMaximumRowCount(6);
		ekvComboBox.setModel(new javax.swing.DefaultComboBoxModel(new String[] {
				"0", "1", "2", "3", "4", "5" }));
		ekvComboBox.setSelectedItem(String.valueOf(genSet.getEkvArv()));
		ekvComboBox.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				updateCombo();
			}
		});

		// The eit and var models are built only after the four operator boxes are set, because
		// getEitusModelArg and getMuutujadModelArg read them. A GenSet value outside a built range
		// leaves that box on its first entry.
		eitComboBox.setMaximumRowCount(6);
		eitComboBox
				.setModel(new javax.swing.DefaultComboBoxModel(getEitusModelArg()));
		eitComboBox.setSelectedItem(String.valueOf(genSet.getEitArv()));

		varComboBox.setMaximumRowCount(6);
		varComboBox
				.setModel(new javax.swing.DefaultComboBoxModel(getMuutujadModelArg()));
		varComboBox.setSelectedItem(String.valueOf(genSet.getMArv()));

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
		settingsPanel.add(varLabel);
		settingsPanel.add(varComboBox);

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

		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);

		basePanel.add(settingsPanel, java.awt.BorderLayout.NORTH);
		basePanel.add(buttonPanel, java.awt.BorderLayout.SOUTH);

		getContentPane().add(basePanel);

		pack();
		// The dialog is centered over the location dialog given to the constructor, not the parent
		// frame. A null location centers it on the screen.
		setLocationRelativeTo(parent);
		// With a modal dialog this call blocks until doClose hides it.
		show();
	}
}

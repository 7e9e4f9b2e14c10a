/*
 * Shows a dialog with one row of statistics for each task of a student's task collection, and
 * opens that task's log on a double-click. The constructor copies each task's counters from tyk
 * into rowData as strings and wires a read-only anonymous table model over rowData and columnNames
 * into a JTable. It then adds a header panel with the solver's name, group and collection, and
 * packs and shows itself.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class ResultTable extends JDialog {
	
    private JTable table;
    private JLabel ylKoguLabel;
    private JLabel tudengiNimiLabel;
    private JLabel gruppLabel;
    private JPanel infoPanel;
    private JScrollPane scrollPane;
    private Object[][] rowData;
    private Object[] columnNames;
    
    private TudengiYlKogu tyk;
    private TeisendusFrame teisendusFrame;
    
    public ResultTable(TeisendusFrame teisendusFrame, boolean modal, TudengiYlKogu tyk) {
    	super(teisendusFrame, modal);
    	setTitle("Tulemused - " + tyk.getFNimi());
    	this.tyk = tyk;
    	this.teisendusFrame = teisendusFrame;
    	// Fourteen columns, and each row below fills the same fourteen positions, so both must
    	// change together.
    	columnNames = new Object[14];
    	columnNames[0] = "Nr.";
    	columnNames[1] = "Tulemus";
    	columnNames[2] = "Katseid";
        columnNames[3] = "Edukalt";
        columnNames[4] = "Valesti";
        columnNames[5] = "Katkestati";
        columnNames[6] = Seadistus.SYNERR;
        columnNames[7] = Seadistus.LOCERR;
        columnNames[8] = Seadistus.TRANSERR;
        columnNames[9] = Seadistus.LOCBRACERR;
        columnNames[10] = Seadistus.LOCPEDERR;
        columnNames[11] = Seadistus.ANSERR;
        columnNames[12] = "Viimane katse";
        columnNames[13] = "Viimane edukas katse";
       
		Vector tYlesanded = tyk.getTYlesanded();
		rowData = new Object[tYlesanded.size()][14];
		for (int i=0; i < tYlesanded.size(); i++) {
			TudengiYlesanne ty = (TudengiYlesanne)tYlesanded.get(i);
			rowData[i][0] = ty.getNumber() + ".";
			// A task counts as Ok once it has at least one successful attempt.
			if (ty.getSAttempts() > 0) {
				rowData[i][1] = "Ok";
			} else {
				rowData[i][1] = "Not ok";
			}
			rowData[i][2] = String.valueOf(ty.getAAttempts());
            rowData[i][3] = String.valueOf(ty.getSAttempts());
            rowData[i][4] = String.valueOf(ty.getWAttempts());
            rowData[i][5] = String.valueOf(ty.getAbortedAttempts());
            rowData[i][6] = String.valueOf(ty.getSynErr());
            rowData[i][7] = String.valueOf(ty.getLocErr());
            rowData[i][8] = String.valueOf(ty.getTransErr());
            rowData[i][9] = String.valueOf(ty.getLocBracErr());
            rowData[i][10] = String.valueOf(ty.getLocPedErr());
            rowData[i][11] = String.valueOf(ty.getAnsErr());
            // The last two columns take the attempt values as returned, without converting them to
            // strings.
            rowData[i][12] = ty.getLastAttempt();
            rowData[i][13] = ty.getLastSAttempt();
		}
		
        // tableModel is an instance field, initialised before this constructor body runs; its
        // methods read rowData and columnNames on demand, and both are filled above.
        table = new JTable(tableModel);
        // Columns keep their preferred widths instead of shrinking to fit, so a wide table scrolls
        // horizontally.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollPane = new JScrollPane(table);
        table.setPreferredScrollableViewportSize(new Dimension(700,300));
        TableColumnModel cm = table.getColumnModel();
        cm.getColumn(0).setPreferredWidth(30);
        cm.getColumn(12).setPreferredWidth(140);
        cm.getColumn(13).setPreferredWidth(140);
        
        table.addMouseListener(new MouseAdapter() {
        	public void mouseClicked(MouseEvent e) {
        		if (e.getClickCount() == 2) {
        			// The first selected row's index is used directly as the task index in tyk,
        			// which matches because no row sorting is set up here.
        			int[] rows = table.getSelectedRows();
        			if (rows.length > 0)
        				showLog(rows[0]);
        		}
        	}	
        });
    	infoPanel = new JPanel();
    	infoPanel.setLayout(new GridLayout(3,1));
    	ylKoguLabel = new JLabel("Ülesandekogu: " + tyk.getYlKoguNimi());
        tudengiNimiLabel = new JLabel("Lahendaja: " + tyk.getEesnimi() + " " + tyk.getPerenimi());
        gruppLabel = new JLabel("Rühm: " + tyk.getGrupp());
        infoPanel.add(tudengiNimiLabel);
        infoPanel.add(gruppLabel);
        infoPanel.add(ylKoguLabel);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(infoPanel, BorderLayout.NORTH);
        getContentPane().add(scrollPane, BorderLayout.CENTER);
    	pack();
        setLocationRelativeTo(teisendusFrame);
        // For a modal dialog, show blocks until the dialog closes, so the constructor only returns
        // then.
        show();
    }
	
    private AbstractTableModel tableModel = new AbstractTableModel() {
        public String getColumnName(int col) {
        	return columnNames[col].toString();
        }     
        public int getRowCount() { return rowData.length; }
        public int getColumnCount() { return columnNames.length; }
        public Object getValueAt(int row, int col) {
        	return rowData[row][col];
        }
        // Cells cannot be edited and setValueAt ignores writes, so rowData stays as it was built.
        public boolean isCellEditable(int row, int col)	{ return false; }
        public void setValueAt(Object value, int row, int col) {}
};
    
    private void showLog(int index) {
    	// Opens a modal log dialog for the task at index, owned by the main frame, with this
    	// dialog passed along.
    	new LogDialog(teisendusFrame, this, true, tyk.get(index));
    }

}

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Selle klassi kaudu saab erinevaid sõnumeid kuvada.
 * 
 */

public class Messages {
	
	public static void infoMsg (Component component, String txt) {
		JOptionPane.showMessageDialog (component, txt, "Teade", JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static int askMsg (Component component, String txt) {
		int retVal = JOptionPane.showConfirmDialog(component, txt, "Küsimus", JOptionPane.YES_NO_CANCEL_OPTION);	
		// Closing the window returns CLOSED_OPTION; it is mapped to CANCEL so callers see only
		// the option codes and closing leaves things as they were.
		if (retVal == JOptionPane.CLOSED_OPTION) retVal = JOptionPane.CANCEL_OPTION;
		return retVal;
	}

	public static int ynMsg (Component component, String txt) {
		int retVal = JOptionPane.showConfirmDialog(component, txt, "Küsimus", JOptionPane.YES_NO_OPTION);	
		if (retVal == JOptionPane.CLOSED_OPTION) retVal = JOptionPane.NO_OPTION;
		return retVal;
	}

}

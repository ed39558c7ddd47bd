// Stand-in for the G4P GUI library: its file chooser and message box, on Swing.
package g4p_controls;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import processing.core.PApplet;

public class G4P {

	/** Returns the chosen file's path, or null when the choice is cancelled. */
	public static String selectInput(String prompt, String types, String typeDesc) {
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		chooser.setDialogTitle(prompt);
		chooser.setFileFilter(new FileNameExtensionFilter(typeDesc, types.split(",")));
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION)
			return null;
		return chooser.getSelectedFile().getAbsolutePath();
	}

	/** type is numbered as JOptionPane's message types. */
	public static void showMessage(PApplet app, String message, String title, int type) {
		JOptionPane.showMessageDialog(app, message, title, type);
	}
}

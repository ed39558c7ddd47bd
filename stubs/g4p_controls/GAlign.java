// Stand-in for the G4P GUI library: text alignment, as Processing's textAlign modes.
package g4p_controls;

import processing.core.PConstants;

public enum GAlign {
	LEFT(PConstants.LEFT), CENTER(PConstants.CENTER), MIDDLE(PConstants.CENTER);

	final int mode;

	GAlign(int mode) {
		this.mode = mode;
	}
}

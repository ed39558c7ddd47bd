// Stand-in for the G4P GUI library: a box with its text; a press and release inside it call
// the sketch's handleButtonEvents(GButton, GEvent).
package g4p_controls;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class GButton extends GControl {

	String text;
	boolean pressed;

	public GButton(PApplet app, float x, float y, float width, float height, String text) {
		super(app, x, y, width, height);
		this.text = text;
	}

	void drawControl() {
		app.stroke(track);
		app.fill(pressed ? track : back);
		app.rect(0, 0, width, height);
		app.fill(fore);
		app.textAlign(PApplet.CENTER, PApplet.CENTER);
		app.text(text, 0, 0, width, height);
	}

	void mouse(int action, float lx, float ly, boolean inside) {
		if (action == MouseEvent.PRESS)
			pressed = inside;
		else if (action == MouseEvent.RELEASE && pressed) {
			pressed = false;
			if (inside)
				fire("handleButtonEvents", GButton.class, GEvent.CLICKED);
		}
	}
}

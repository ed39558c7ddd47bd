// Stand-in for the G4P GUI library: a track with a thumb whose place shows the value. Pressing
// on it or dragging the thumb moves the value and calls the sketch's
// handleSliderEvents(GValueControl, GEvent).
package g4p_controls;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class GSlider extends GValueControl {

	float trackWidth;
	boolean dragging;

	public GSlider(PApplet app, float x, float y, float width, float height, float trackWidth) {
		super(app, x, y, width, height);
		this.trackWidth = trackWidth;
	}

	void drawControl() {
		float pos = height / 2 + (value - start) / (end - start) * (width - height);
		app.fill(track);
		app.rect(height / 2, (height - trackWidth) / 2, width - height, trackWidth);
		app.fill(fore);
		app.ellipse(pos, height / 2, height, height);
	}

	void mouse(int action, float lx, float ly, boolean inside) {
		if (action == MouseEvent.PRESS)
			dragging = inside;
		else if (action == MouseEvent.RELEASE)
			dragging = false;
		if (dragging && (action == MouseEvent.PRESS || action == MouseEvent.DRAG)) {
			setValue(start + PApplet.constrain((lx - height / 2) / (width - height), 0, 1) * (end - start));
			fire("handleSliderEvents", GValueControl.class, GEvent.VALUE_CHANGING);
		}
	}
}

// Stand-in for the G4P GUI library: text drawn in a box, placed by its alignment.
package g4p_controls;

import processing.core.PApplet;

public class GLabel extends GControl {

	String text;
	GAlign horizontal = GAlign.CENTER, vertical = GAlign.MIDDLE;

	public GLabel(PApplet app, float x, float y, float width, float height) {
		this(app, x, y, width, height, "");
	}

	public GLabel(PApplet app, float x, float y, float width, float height, String text) {
		super(app, x, y, width, height);
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextAlign(GAlign horizontal, GAlign vertical) {
		this.horizontal = horizontal;
		this.vertical = vertical;
	}

	void drawControl() {
		app.fill(fore);
		app.textAlign(horizontal.mode, vertical.mode);
		app.text(text, 2, 0, width - 4, height);
	}

	void mouse(int action, float lx, float ly, boolean inside) {
	}
}

// Stand-in for the G4P GUI library: a control that holds a value between two limits.
package g4p_controls;

import processing.core.PApplet;

public abstract class GValueControl extends GControl {

	float value, start, end = 1;
	boolean whole;

	GValueControl(PApplet app, float x, float y, float width, float height) {
		super(app, x, y, width, height);
	}

	public void setLimits(float start, float end) {
		this.start = start;
		this.end = end;
	}

	public void setValue(float value) {
		this.value = whole ? Math.round(value) : value;
	}

	public int getValueI() {
		return Math.round(value);
	}

	/** Format 0 keeps the values whole. */
	public void setNumberFormat(int format, int decimals) {
		whole = format == 0;
	}
}

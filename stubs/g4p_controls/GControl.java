// Stand-in for the G4P GUI library, which no registry serves: the base of the controls Graph uses.
// A control draws itself after each frame of the sketch and takes the sketch's mouse events.
package g4p_controls;

import java.awt.Color;

import processing.core.PApplet;
import processing.event.MouseEvent;

public abstract class GControl {

	protected PApplet app;
	protected float x, y, width, height, angle, pivotX, pivotY;
	protected boolean visible = true, opaque;
	// background, track or border, text or thumb
	protected int back, track, fore;

	GControl(PApplet app, float x, float y, float width, float height) {
		this.app = app;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		setLocalColorScheme(0);
		app.registerMethod("draw", this);
		app.registerMethod("mouseEvent", this);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
	}

	/** One of eight colour schemes, each a hue; 0 is blue. */
	public void setLocalColorScheme(int scheme) {
		float hue = 0.6f + (scheme % 8) / 8.0f;
		back = Color.HSBtoRGB(hue, 0.25f, 1);
		track = Color.HSBtoRGB(hue, 0.6f, 0.8f);
		fore = Color.HSBtoRGB(hue, 0.9f, 0.35f);
	}

	/** Turns the control by angle about its top-left corner (CORNER) or its centre (CENTER). */
	public void setRotation(float angle, GControlMode mode) {
		this.angle = angle;
		pivotX = mode == GControlMode.CENTER ? width / 2 : 0;
		pivotY = mode == GControlMode.CENTER ? height / 2 : 0;
	}

	public void draw() {
		if (!visible)
			return;
		app.pushStyle();
		app.pushMatrix();
		app.translate(x + pivotX, y + pivotY);
		app.rotate(angle);
		app.translate(-pivotX, -pivotY);
		app.noStroke();
		if (opaque) {
			app.fill(back);
			app.rect(0, 0, width, height);
		}
		app.textSize(12);
		drawControl();
		app.popMatrix();
		app.popStyle();
	}

	/** Takes the mouse into the control's own, unturned coordinates. */
	public void mouseEvent(MouseEvent event) {
		if (!visible)
			return;
		float dx = event.getX() - x - pivotX, dy = event.getY() - y - pivotY;
		float cos = PApplet.cos(angle), sin = PApplet.sin(angle);
		float lx = dx * cos + dy * sin + pivotX, ly = dy * cos - dx * sin + pivotY;
		mouse(event.getAction(), lx, ly, lx >= 0 && ly >= 0 && lx <= width && ly <= height);
	}

	abstract void drawControl();

	abstract void mouse(int action, float lx, float ly, boolean inside);

	/** Calls the sketch's handler, such as handleButtonEvents(GButton, GEvent). */
	void fire(String handler, Class<?> type, GEvent event) {
		try {
			app.getClass().getMethod(handler, type, GEvent.class).invoke(app, this, event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

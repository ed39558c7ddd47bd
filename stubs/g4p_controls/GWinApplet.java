// Stand-in for the G4P GUI library: the sketch of a second window, which Graph's window
// handlers draw with.
package g4p_controls;

import processing.core.PApplet;

public class GWinApplet extends PApplet {
}

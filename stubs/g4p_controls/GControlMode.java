// Stand-in for the G4P GUI library: the point a control turns about.
package g4p_controls;

public enum GControlMode {
	CORNER, CENTER
}

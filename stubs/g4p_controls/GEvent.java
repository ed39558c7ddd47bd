// Stand-in for the G4P GUI library: the kinds of event its controls fire.
package g4p_controls;

public enum GEvent {
	CLICKED, VALUE_CHANGING
}

// Stand-in for the G4P GUI library: data kept with a second window, which MyWinData extends.
package g4p_controls;

public class GWinData {
}

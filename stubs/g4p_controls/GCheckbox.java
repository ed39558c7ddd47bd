// Stand-in for the G4P GUI library: the type alone, which Graph declares and never creates.
package g4p_controls;

public class GCheckbox {
}

// Stand-in for the G4P GUI library: a text holder, which Graph declares and reads.
package g4p_controls;

public class GTextArea extends GTextField {
}

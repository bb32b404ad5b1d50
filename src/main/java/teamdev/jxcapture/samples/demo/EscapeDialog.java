/*
 * Gives dialogs an Esc key that sends the same window-closing event as the close box, so the close
 * operation and window listeners behave alike for both.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Dialog that Esc closes as its close box does.
 */
public class EscapeDialog extends JDialog {

  public EscapeDialog() {
    this(null);
  }

  public EscapeDialog(Frame owner) {
    super(owner);
    // Bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so Esc works whichever child holds the
    // focus.
    getRootPane().registerKeyboardAction(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispatchEvent(new WindowEvent(EscapeDialog.this, WindowEvent.WINDOW_CLOSING));
      }
    }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
  }
}

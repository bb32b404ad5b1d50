/*
 * Builds the About box from the shared resource bundle and shows it as a fixed-size dialog
 * centered on the screen. It has the program's icon and name on top, a description in the middle
 * and a Close button below, and Close and Esc both close it through the same window-closing event.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows the program's icon, name and what it does.
 */
public class AboutDialog extends EscapeDialog {

    public AboutDialog() {
        ResourceBundle resource = ApplicationSettings.getResourceBundle();
        setTitle(resource.getString("AboutDialog.Title"));

        JLabel name = new JLabel(resource.getString("AboutDialog.Label.Name.Text"),
                new ImageIcon(ImageViewer.class.getResource("resources/images/JxCapture.png")),
                JLabel.LEFT);
        // Derives a 16-point copy of the label's current font, keeping its family and style.
        name.setFont(name.getFont().deriveFont(16f));
        JButton closeButton = new JButton(resource.getString("AboutDialog.Button.Close.Text"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Sends the same closing event as the close box, so the dialog's close operation
                // and any window listeners behave alike for the button, Esc and the box.
                dispatchEvent(new WindowEvent(AboutDialog.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        JPanel buttonPane = new JPanel();
        buttonPane.add(closeButton);

        JPanel contentPane = new JPanel(new BorderLayout(10, 10));
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        contentPane.add(name, BorderLayout.NORTH);
        contentPane.add(new JLabel(resource.getString("AboutDialog.Label.Description.Text")), BorderLayout.CENTER);
        contentPane.add(buttonPane, BorderLayout.SOUTH);
        setContentPane(contentPane);
        // As the root pane's default button, Close also answers Enter.
        getRootPane().setDefaultButton(closeButton);

        pack();
        setResizable(false);
        // Centering works from the size that pack has set, so it has to come after pack.
        setLocationRelativeTo(null);
    }
}

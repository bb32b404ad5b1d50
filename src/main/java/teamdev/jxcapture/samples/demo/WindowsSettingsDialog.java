/*
 * Lays out the controls of MacOSSettingsDialog differently. The capture pane sits above the file
 * pane, the file settings go into a titled two-column grid, and the delay settings go into a
 * titled row. Only the layout and the auto-save text change here.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Windows layout of the settings dialog: the capture and file sections under
 * titled borders. The controls, their values and their listeners are those of
 * the macOS layout.
 */
public class WindowsSettingsDialog extends MacOSSettingsDialog {

  protected JPanel createContentPane() {
    JPanel mainPane = new JPanel(new BorderLayout(0, 5));
    mainPane.add(createCapturePane(), BorderLayout.NORTH);
    mainPane.add(createFilePane(), BorderLayout.CENTER);
    return mainPane;
  }

  /**
   * The macOS file pane sets up the controls; they are laid out here again.
   */
  protected JPanel createFilePane() {
    // The inherited method is run to set up the controls, and its panel is discarded. Adding each
    // control to a new panel here takes it out of the old one, since a Swing component has only
    // one parent.
    super.createFilePane();
    autoSave.setText(resource.getString("SettingsDialog.Action.AutoSave.Text"));

    JPanel fileChoosePane = new JPanel(new BorderLayout(3, 0));
    fileChoosePane.add(outputFolder, BorderLayout.CENTER);
    fileChoosePane.add(chooseFolder, BorderLayout.EAST);

    JPanel filePane = new JPanel(new GridBagLayout());
    filePane.setBorder(BorderFactory.createTitledBorder(resource.getString("SettingsDialog.Border.File.Text")));
    addRow(filePane, 0, new JLabel(resource.getString("SettingsDialog.Label.FileNameTmp.Text")), templateName);
    addRow(filePane, 1, new JLabel(resource.getString("SettingsDialog.Label.StartsFrom.Text")), templateNumber);
    // The auto-save box spans both columns of row 2 and has no label beside it.
    filePane.add(autoSave, new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 5, 0, 5), 0, 0));
    addRow(filePane, 3, folderLabel, fileChoosePane);
    addRow(filePane, 4, formatLabel, formats);
    return filePane;
  }

  private void addRow(JPanel pane, int row, JComponent label, JComponent control) {
    pane.add(label, new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(6, 5, 5, 0), 0, 0));
    // Weight 1 gives column 1 all the extra width, while fill NONE keeps each control at its
    // preferred size, anchored left. The labels in column 0 stay right-aligned against them.
    pane.add(control, new GridBagConstraints(1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 3, 5, 5), 0, 0));
  }

  protected JPanel layoutDelayTimePane() {
    // Check box, field and label sit in one left-aligned row.
    JPanel delayTimePane = new JPanel(new FlowLayout(FlowLayout.LEFT));
    delayTimePane.setBorder(BorderFactory.createTitledBorder(resource.getString("SettingsDialog.Border.Capture.Text")));
    delayTimePane.add(delay);
    delayTimePane.add(delayTime);
    delayTimePane.add(delayTimeLabel);
    return delayTimePane;
  }
}

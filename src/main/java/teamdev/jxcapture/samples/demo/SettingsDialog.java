/*
 * Shared base for the platform-specific settings dialogs. It holds the Swing controls, the
 * ApplicationSettings singleton and the resource bundle for UI text. getInstance creates a single
 * dialog, choosing the Windows or macOS subclass. The constructor builds the content pane through
 * the abstract create and layout methods, then packs and centers the dialog. Helper methods load
 * the delay controls from settings, enable dependent controls to match their checkboxes, and check
 * the output folder path.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;

import teamdev.jxdesktop.PlatformContext;

public abstract class SettingsDialog extends EscapeDialog {
  /**
   * Holds the one dialog that getInstance creates and returns on every later call.
   */
  protected static SettingsDialog instance;

  protected JCheckBox includeCursor = new JCheckBox();
  protected JCheckBox transparentWindows = new JCheckBox();
  protected JCheckBox delay = new JCheckBox();
  protected JCheckBox autoSave = new JCheckBox();

  protected JLabel folderLabel = new JLabel();
  protected JLabel formatLabel = new JLabel();

  protected JLabel delayTimeLabel = new JLabel();

  protected JTextField outputFolder;
  protected JTextField templateName;
  protected JSpinner templateNumber = new JSpinner();
  protected JSpinner delayTime = new JSpinner();
  protected JComboBox formats;

  protected JButton chooseFolder = new JButton("...");

  /**
   * Both values are taken when the fields are initialized, before the constructor body calls
   * createGUI, so subclass layout code can read them.
   */
  protected ApplicationSettings settings = ApplicationSettings.getInstance();
  protected ResourceBundle resource = ApplicationSettings.getResourceBundle();

  protected SettingsDialog() {
    this(null);
  }

  /**
   * The GUI is built inside this constructor, before any subclass constructor body runs, so
   * subclass layout methods must only use fields declared here or assigned by those methods
   * themselves. Packing before setLocationRelativeTo(null) centers the dialog on screen at its
   * final size.
   */
  public SettingsDialog(Frame owner) {
    super(owner);

    createGUI();

    pack();
    setTitle(resource.getString("SettingsDialog.Title"));
    setLocationRelativeTo(null);
    setResizable(false);
  }

  /**
   * The first call decides the subclass: any platform that PlatformContext does not report as
   * Windows gets the macOS layout.
   */
  public static SettingsDialog getInstance() {
    if (instance == null) {
      if (PlatformContext.isWindows()) {
        instance = new WindowsSettingsDialog();
      } else {
        instance = new MacOSSettingsDialog();
      }
    }

    return instance;
  }

  private void createGUI() {
    setContentPane(createSettingsPane());
  }

  protected JPanel createSettingsPane() {
    JPanel settingsPane = new JPanel(new GridBagLayout());
    settingsPane.add(createContentPane(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    // The glue in row 1 has weighty 1 and takes any extra height, so the content pane stays at the
    // top.
    settingsPane.add(Box.createGlue(), new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.WEST,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

    settingsPane.setBorder(new EmptyBorder(10, 10, 10, 10));

    return settingsPane;
  }

  protected abstract JPanel createContentPane();

  protected abstract JPanel createFilePane();

  protected abstract JPanel createCapturePane();

  /**
   * Converts stored milliseconds to whole seconds by integer division; for example, 3500 ms is
   * shown as 3 and a 60000 ms maximum becomes 60.
   */
  protected JPanel createDelayTimePane() {
    int value = settings.getDelayTime() / 1000;
    int maximum = settings.getMaxDelayTime() / 1000;

    // SpinnerNumberModel needs 1 <= value <= maximum, so the stored delay must be at least 1000 ms
    // and no more than the stored maximum.
    delayTime.setModel(new SpinnerNumberModel(value, 1, maximum, 1));
    delayTime.setPreferredSize(new Dimension(50, 20));

    delay.setText(resource.getString("SettingsDialog.Action.DelayBefore.Text"));
    delay.setSelected(settings.isDelayBeforeCapture());

    delayTimeLabel.setText(resource.getString("SettingsDialog.Label.Seconds.Text"));

    JPanel delayTimePane = layoutDelayTimePane();

    // Called after layout so the spinner and its label start enabled only when the delay checkbox
    // is selected.
    updateDelayArea();

    return delayTimePane;
  }

  protected abstract JPanel layoutDelayTimePane();

  protected void updateDelayArea() {
    boolean selected = delay.isSelected();
    delayTime.setEnabled(selected);
    delayTimeLabel.setEnabled(selected);
  }

  /**
   * Uses the outputFolder and formats fields, so it can run only after createFilePane has assigned
   * them.
   */
  protected void updateAutoSave() {
    boolean selected = autoSave.isSelected();
    folderLabel.setEnabled(selected);
    formatLabel.setEnabled(selected);
    outputFolder.setEnabled(selected);
    chooseFolder.setEnabled(selected);
    formats.setEnabled(selected);
  }

  /**
   * Returns the field text only when it is not empty and names an existing path. Otherwise it
   * shows an error dialog and returns null, which callers treat as "keep the current setting".
   */
  protected String getOutputFolder() {
    String path = outputFolder.getText();

    if (path.length() == 0) {
      String title = resource.getString("SettingsDialog.Error.EmptyFolder.Title");
      String message = resource.getString("SettingsDialog.Error.EmptyFolder.Message");

      JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);

      return null;
    }

    if (!new File(path).exists()) {
      String title = resource.getString("SettingsDialog.Error.ExistFolder.Title");
      String message = resource.getString("SettingsDialog.Error.ExistFolder.Message");

      JOptionPane.showMessageDialog(this, message, title, JOptionPane.ERROR_MESSAGE);

      return null;
    }

    return path;
  }
}

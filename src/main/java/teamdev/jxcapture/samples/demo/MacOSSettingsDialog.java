/*
 * Builds the macOS layout of the settings dialog and writes each user edit straight into the
 * shared ApplicationSettings object. The base-class constructor first builds the panes through
 * createContentPane, which calls createCapturePane and createFilePane; those assign the text
 * fields and combo box and load their values from settings. Only then does this constructor attach
 * the listeners. Each listener copies one control's value into settings, except the folder-chooser
 * button, which only fills the folder field. Delay values are shown in seconds but stored in
 * milliseconds.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class MacOSSettingsDialog extends SettingsDialog {

  /**
   * Runs after the superclass constructor has built and packed the GUI, so templateName,
   * outputFolder and formats are already assigned. Because the listeners are attached after the
   * controls were loaded from settings, setSelected and setSelectedIndex during construction write
   * nothing back to settings.
   */
  public MacOSSettingsDialog() {

    // Toggling the checkbox enables or disables the spinner and its label, then stores both the
    // flag and the current spinner value, so the delay time is kept in step even if the spinner
    // was never changed.
    delay.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateDelayArea();
        settings.setDelayBeforeCapture(delay.isSelected());
        // The spinner holds whole seconds and settings hold milliseconds, so a spinner value of 5
        // is stored as 5000.
        settings.setDelayTime(((Integer) delayTime.getValue()).intValue() * 1000);
        System.out.println("Delay before capture: " + settings.isDelayBeforeCapture());
        System.out.println("Delay time = " + settings.getDelayTime());
      }
    });

    // Fires on every spinner change, including arrow clicks, and applies the same
    // seconds-to-milliseconds conversion as the checkbox listener.
    delayTime.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        settings.setDelayTime(((Integer) delayTime.getValue()).intValue() * 1000);
        System.out.println("Delay time = " + settings.getDelayTime());
      }
    });

    // A JTextField fires this action when the user presses Enter, so the template name is saved
    // only on Enter, not on each keystroke.
    templateName.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String fileNameTemplate = templateName.getText();

        // An empty name is rejected with an error dialog and the previously stored template name
        // stays in settings.
        if (fileNameTemplate.length() == 0) {
          String title = resource.getString("SettingsDialog.Error.EmptyFileName.Title");
          String message = resource.getString("SettingsDialog.Error.EmptyFileName.Message");

          JOptionPane.showMessageDialog(MacOSSettingsDialog.this, message, title,
              JOptionPane.ERROR_MESSAGE);
          return;
        }

        settings.setTemplateFileName(fileNameTemplate);
        System.out.println("Template file name = " + settings.getTemplateFileName());
      }
    });

    // The spinner model limits values to 1..1000, so only numbers in that range reach settings.
    templateNumber.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        settings.setTemplateNumber((Integer) templateNumber.getValue());
        System.out.println("Teplate number to strart from = " + settings.getTemplateNumber());
      }
    });

    // Enables or disables the folder and format controls to match the checkbox before storing the
    // flag.
    autoSave.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        updateAutoSave();
        settings.setAutoSave(autoSave.isSelected());
        System.out.println("Auto save = " + settings.isAutoSave());
      }
    });

    // Fires on Enter in the folder field; getOutputFolder shows its own error dialog and returns
    // null for an empty or nonexistent path, and in that case settings keep the old folder.
    outputFolder.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String path = getOutputFolder();
        if (path == null) return;
        settings.setOutputFolder(path);
        System.out.println("Output folder = " + settings.getOutputFolder());
      }
    });

    // Opens a directory-only chooser; cancelling leaves the field as it was.
    chooseFolder.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        int result = chooser.showOpenDialog(MacOSSettingsDialog.this);

        if (result == JFileChooser.APPROVE_OPTION) {
          String folder = chooser.getSelectedFile().getAbsolutePath();
          // setText does not fire the field's action listener, so the chosen folder reaches
          // settings only when the user then presses Enter in the field.
          outputFolder.setText(folder);
        }
      }
    });

    // Stores the position in the combo box, which lines up with the order of
    // settings.getFormatDescriptions().
    formats.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        settings.setImageFormatIndex(formats.getSelectedIndex());
        System.out.println("Image format = " + settings.getImageFormatIndex());
      }
    });
  }

  /**
   * Stacks the capture pane, a separator and the file pane in a single column; weightx 1 with
   * HORIZONTAL fill lets each row stretch to the dialog width.
   */
  protected JPanel createContentPane() {
    JPanel mainPane = new JPanel(new GridBagLayout());

    mainPane.add(createCapturePane(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    mainPane.add(new JSeparator(JSeparator.HORIZONTAL), new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    mainPane.add(createFilePane(), new GridBagConstraints(0, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    return mainPane;
  }

  /**
   * The delay row is the only capture option on this layout.
   */
  protected JPanel createCapturePane() {
    return createDelayTimePane();
  }

  /**
   * Creates the text fields and combo box that the constructor's listeners use later, so it must
   * run before those listeners are attached. Their initial values come from settings.
   */
  protected JPanel createFilePane() {
    JPanel contentPane = new JPanel(new GridBagLayout());

    templateName = new JTextField(settings.getTemplateFileName(), 15);

    int value = settings.getTemplateNumber();
    // The model needs a start value inside 1..1000; a stored number below 1, such as 0, is shown
    // as 1, while the upper bound is not adjusted here.
    SpinnerModel spinnerModel = new SpinnerNumberModel(value < 1 ? 1 : value, 1, 1000, 1);
    templateNumber.setModel(spinnerModel);
    templateNumber.setPreferredSize(new Dimension(45, 20));

    outputFolder = new JTextField(settings.getOutputFolder(), 15);

    chooseFolder.setPreferredSize(new Dimension(20, 20));

    formats = new JComboBox(settings.getFormatDescriptions());
    formats.setPreferredSize(new Dimension(60, 20));
    // The stored index must be valid for the description list built on the line above.
    formats.setSelectedIndex(settings.getImageFormatIndex());

    JPanel fileChoosePane = new JPanel(new GridBagLayout());

    fileChoosePane.add(outputFolder, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
    fileChoosePane.add(chooseFolder, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

    folderLabel.setText(resource.getString("SettingsDialog.Label.Folder.Text"));
    formatLabel.setText(resource.getString("SettingsDialog.Label.Format.Text"));

    autoSave.setText(resource.getString("SettingsDialog.Action.AutoSave.Text.MacOS"));
    autoSave.setSelected(settings.isAutoSave());

    JLabel title = new JLabel(resource.getString("SettingsDialog.Border.File.Text.MacOS"));
    JLabel fileNameTemplate = new JLabel(resource.getString("SettingsDialog.Label.FileNameTmp.Text"));
    JLabel templateAnnotation = new JLabel(resource.getString("SettingsDialog.Label.StartsFrom.Annotation"));
    JLabel startsFrom = new JLabel(resource.getString("SettingsDialog.Label.StartsFrom.Text.MacOS"));
    JLabel autosaveAnnotation = new JLabel(resource.getString("SettingsDialog.Action.AutoSave.Annotation"));

    // Every control in this pane uses a plain 12-point version of the label's default font, and
    // the two annotation labels use a 10-point version in dark grey.
    Font font = fileNameTemplate.getFont().deriveFont(Font.PLAIN, 12f);

    title.setFont(font);
    fileNameTemplate.setFont(font);
    templateName.setFont(font);
    templateNumber.setFont(font);
    startsFrom.setFont(font);
    autoSave.setFont(font);
    folderLabel.setFont(font);
    outputFolder.setFont(font);
    chooseFolder.setFont(font);
    formatLabel.setFont(font);
    formats.setFont(font);

    Font annotationFont = fileNameTemplate.getFont().deriveFont(Font.PLAIN, 10f);
    templateAnnotation.setFont(annotationFont);
    autosaveAnnotation.setFont(annotationFont);

    templateAnnotation.setForeground(Color.DARK_GRAY);
    autosaveAnnotation.setForeground(Color.DARK_GRAY);

    // Column 0 holds only the section title, column 1 the right-aligned field labels and column 2
    // the controls; each annotation sits in the row below its control with no top inset.
    contentPane.add(title, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(6, 30, 0, 0), 0, 0));

    contentPane.add(fileNameTemplate, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(6, 10, 0, 0), 0, 0));
    contentPane.add(templateName, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 3, 0, 0), 0, 0));
    contentPane.add(templateAnnotation, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

    contentPane.add(startsFrom, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(6, 10, 0, 0), 0, 0));
    contentPane.add(templateNumber, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 3, 0, 0), 0, 0));

    // The checkbox and its annotation span columns 1 and 2 because they have no separate label,
    // and the annotation's 32-pixel left inset indents it under the checkbox text.
    contentPane.add(autoSave, new GridBagConstraints(1, 3, 2, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 10, 0, 0), 0, 0));
    contentPane.add(autosaveAnnotation, new GridBagConstraints(1, 4, 2, 1, 0, 0, GridBagConstraints.NORTHWEST,
        GridBagConstraints.NONE, new Insets(0, 32, 0, 0), 0, 0));

    contentPane.add(folderLabel, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(6, 10, 0, 0), 0, 0));
    contentPane.add(fileChoosePane, new GridBagConstraints(2, 5, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(6, 3, 0, 30), 0, 0));

    contentPane.add(formatLabel, new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.EAST,
        GridBagConstraints.NONE, new Insets(6, 10, 10, 0), 0, 0));
    contentPane.add(formats, new GridBagConstraints(2, 6, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.HORIZONTAL, new Insets(6, 3, 10, 30), 0, 0));

    // Called after the auto-save checkbox has been loaded from settings, so the folder and format
    // controls start enabled or disabled to match it.
    updateAutoSave();

    return contentPane;
  }

  /**
   * Arranges the title, checkbox, spinner and seconds label in one row; the base class has already
   * set the spinner model, texts and checkbox state before calling this.
   */
  protected JPanel layoutDelayTimePane() {
    JLabel capturing = new JLabel(resource.getString("SettingsDialog.Border.Capture.Text.MacOS"));

    Font font = capturing.getFont().deriveFont(Font.PLAIN, 12f);
    capturing.setFont(font);
    delay.setFont(font);
    delayTime.setFont(font);
    delayTimeLabel.setFont(font);

    JPanel delayTimePane = new JPanel(new GridBagLayout());
    delayTimePane.add(capturing, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // RELATIVE gridx places each component in the cell after the previous one in row 0, so the
    // order of these add calls sets their left-to-right order.
    delayTimePane.add(delay, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    delayTimePane.add(delayTime, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    delayTimePane.add(delayTimeLabel, new GridBagConstraints(GridBagConstraints.RELATIVE, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
        GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
    // The fixed 52-pixel strut is added with default constraints and takes up space after the
    // seconds label.
    delayTimePane.add(Box.createHorizontalStrut(52));

    return delayTimePane;
  }
}

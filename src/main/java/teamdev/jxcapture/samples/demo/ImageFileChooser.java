/*
 * Wraps JFileChooser for image files. It opens in the settings' output folder, lists only files
 * with suffixes that ImageIO can read, and shows its dialogs over the given parent. Saving presets
 * a file name and adds the chosen format's extension when the user types none.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.Component;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File chooser for opening and saving images.
 */
public class ImageFileChooser extends JFileChooser {
    private final Component parent;
    private final ApplicationSettings settings = ApplicationSettings.getInstance();

    public ImageFileChooser() {
        this(null);
    }

    public ImageFileChooser(Component parent) {
        super(ApplicationSettings.getInstance().getOutputFolder());
        this.parent = parent;
        setFileFilter(new FileNameExtensionFilter(
                ApplicationSettings.getResourceBundle().getString("ImageFileChooser.Filter.Text"),
                ImageIO.getReaderFileSuffixes()));
    }

    /**
     * @return the chosen image file, or null if none was chosen
     */
    public File openImageFile() {
        // Cancel or an error both give null.
        return showOpenDialog(parent) == APPROVE_OPTION ? getSelectedFile() : null;
    }

    /**
     * Asks for the file to save an image to, preset to the given file name or,
     * when that is null, to the file that the file name template names.
     *
     * @return the chosen file, with the format's extension when its name has
     *         none, or null if none was chosen
     */
    public File saveImageFile(String fileName) {
        setSelectedFile(fileName != null ? new File(fileName) : settings.getTemplateFile());
        if (showSaveDialog(parent) != APPROVE_OPTION) {
            return null;
        }
        File file = getSelectedFile();
        // Only the name is checked, so a dot in a folder name doesn't count. With PNG chosen,
        // "shot" becomes "shot.png", while "shot.jpg" stays as typed.
        if (file.getName().indexOf('.') < 0) {
            file = new File(file.getPath() + "." + settings.getImageFormat());
        }
        return file;
    }
}

/*
 * Holds one in-memory set of capture settings, reached through getInstance by the capture code,
 * the file chooser and the settings dialogs. Exactly one of the viewer, file and clipboard
 * destinations is on at a time, and the viewer is on at the start. The file name template joins
 * the output folder, a name, a running number and the chosen format's extension. CaptureOperations
 * raises that number after each capture it writes to a file.
 */
package teamdev.jxcapture.samples.demo;

import java.io.File;
import java.util.ResourceBundle;

/**
 * Settings of the demo: where captures go, the delay before a capture and how
 * captured images are named and saved. They are kept in memory while the
 * program runs.
 */
public class ApplicationSettings {
    /**
     * Formats that ImageIO writes for a screen capture. The lower-case name is
     * both the file extension and the ImageIO format name.
     */
    private static final String[] FORMATS = {"PNG", "JPG", "BMP", "GIF"};

    /**
     * Made by the first getInstance call and kept for the rest of the run.
     */
    private static ApplicationSettings instance;

    private boolean captureToViewer = true;
    private boolean captureToFile;
    private boolean captureToClipboard;
    private boolean delayBeforeCapture;
    /**
     * In milliseconds. CaptureOperations turns it into whole seconds for the countdown, so 3500
     * counts down 3.
     */
    private int delayTime = 3000;
    private String templateFileName = "capture";
    /**
     * Number put after the template name in the next file name; each capture written to a file
     * raises it by one.
     */
    private int templateNumber = 1;
    private String outputFolder = System.getProperty("user.home");
    /**
     * Index into FORMATS; the default 0 picks PNG.
     */
    private int imageFormatIndex;
    private boolean autoSave;

    /**
     * Synchronized, so two threads that call it first can't each make an instance.
     */
    public static synchronized ApplicationSettings getInstance() {
        if (instance == null) {
            instance = new ApplicationSettings();
        }
        return instance;
    }

    public static ResourceBundle getResourceBundle() {
        return ResourceBundle.getBundle("teamdev.jxcapture.samples.demo.resources.Resources");
    }

    public boolean isCaptureToViewer() {
        return captureToViewer;
    }

    public boolean isCaptureToFile() {
        return captureToFile;
    }

    public boolean isCaptureToClipboard() {
        return captureToClipboard;
    }

    public void setCaptureToViewer() {
        setCaptureTo(true, false, false);
    }

    public void setCaptureToFile() {
        setCaptureTo(false, true, false);
    }

    public void setCaptureToClipboard() {
        setCaptureTo(false, false, true);
    }

    /**
     * Sets all three flags together, so choosing one destination always turns the other two off.
     */
    private void setCaptureTo(boolean viewer, boolean file, boolean clipboard) {
        captureToViewer = viewer;
        captureToFile = file;
        captureToClipboard = clipboard;
    }

    public boolean isDelayBeforeCapture() {
        return delayBeforeCapture;
    }

    public void setDelayBeforeCapture(boolean delayBeforeCapture) {
        this.delayBeforeCapture = delayBeforeCapture;
    }

    /**
     * @return the delay before a capture in milliseconds
     */
    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getMaxDelayTime() {
        // The largest delay in milliseconds: 60000, which is one minute.
        return 60000;
    }

    public String getTemplateFileName() {
        return templateFileName;
    }

    public void setTemplateFileName(String templateFileName) {
        this.templateFileName = templateFileName;
    }

    public int getTemplateNumber() {
        return templateNumber;
    }

    public void setTemplateNumber(int templateNumber) {
        this.templateNumber = templateNumber;
    }

    public String getOutputFolder() {
        return outputFolder;
    }

    public void setOutputFolder(String outputFolder) {
        this.outputFolder = outputFolder;
    }

    public boolean isAutoSave() {
        return autoSave;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public String[] getFormatDescriptions() {
        // Returns a copy, so callers can't change the format list.
        return FORMATS.clone();
    }

    public int getImageFormatIndex() {
        return imageFormatIndex;
    }

    public void setImageFormatIndex(int imageFormatIndex) {
        this.imageFormatIndex = imageFormatIndex;
    }

    /**
     * @return the chosen format's name, which is also its file extension
     */
    public String getImageFormat() {
        // imageFormatIndex must be 0 to 3, or the array lookup throws. "JPG" becomes "jpg", which
        // ImageIO accepts as a format name.
        return FORMATS[imageFormatIndex].toLowerCase();
    }

    /**
     * @return the file that the file name template names:
     *         {@code <output folder>/<template name><template number>.<format>}
     */
    public File getTemplateFile() {
        // With the defaults this is capture1.png in the user's home folder. Nothing here checks
        // that the folder exists.
        return new File(outputFolder, templateFileName + templateNumber + "." + getImageFormat());
    }
}

/*
 * Sets each setting through the dialog's package-visible controls and checks that
 * ApplicationSettings follows. Refused entries must show a message and keep the old value, and Esc
 * must close the About dialog. Text entries are committed from a queued task, because a refused
 * value shows a modal message that the test thread then answers. The first test restores the delay
 * and format afterwards, since the settings object carries over to other tests.
 */
package teamdev.jxcapture.samples.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Changes the settings through the settings dialog, and closes dialogs with Esc.
 */
class SettingsDialogTest {
    private final ApplicationSettings settings = ApplicationSettings.getInstance();

    /**
     * Queued so that a refusal's modal message doesn't block the caller; postActionEvent commits
     * the text as pressing Enter would.
     */
    private static void enter(final JTextField field, final String text) {
        TestSupport.later(new Runnable() {
            public void run() {
                field.setText(text);
                field.postActionEvent();
            }
        });
    }

    @Test
    void controlsChangeTheSettingsAndBadValuesAreRefused(@TempDir final File folder) throws Exception {
        final SettingsDialog dialog = SettingsDialog.getInstance();
        // The test expects getInstance to give the macOS layout.
        assertTrue(dialog instanceof MacOSSettingsDialog);
        // Delay is switched off first, so the click below turns it on.
        settings.setDelayBeforeCapture(false);
        TestSupport.onEdt(new Runnable() {
            public void run() {
                dialog.delay.doClick();
                dialog.delayTime.setValue(Integer.valueOf(7));
                dialog.templateNumber.setValue(Integer.valueOf(12));
                dialog.formats.setSelectedIndex(1);
            }
        });
        assertTrue(settings.isDelayBeforeCapture());
        // The spinner counts seconds and the setting counts milliseconds, so 7 becomes 7000.
        assertEquals(7000, settings.getDelayTime());
        assertEquals(12, settings.getTemplateNumber());
        // Index 1 of the formats list is jpg.
        assertEquals("jpg", settings.getImageFormat());

        enter(dialog.templateName, "screen");
        enter(dialog.outputFolder, folder.getPath());
        // Both entries are queued and run in order, so once the folder, entered second, is set,
        // the name is set too.
        TestSupport.waitUntil("the folder", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(folder.getPath().equals(settings.getOutputFolder()));
            }
        });
        assertEquals("screen", settings.getTemplateFileName());

        // Each refused entry shows its message and keeps the earlier value, which is checked at
        // the end.
        enter(dialog.templateName, "");
        assertEquals("The file name template cannot be empty.", TestSupport.answer(JOptionPane.OK_OPTION));
        enter(dialog.outputFolder, "");
        assertEquals("The output folder cannot be empty.", TestSupport.answer(JOptionPane.OK_OPTION));
        enter(dialog.outputFolder, new File(folder, "missing").getPath());
        assertEquals("The output folder does not exist.", TestSupport.answer(JOptionPane.OK_OPTION));
        assertEquals("screen", settings.getTemplateFileName());
        assertEquals(folder.getPath(), settings.getOutputFolder());

        // Restores the delay and the first format for the other tests.
        settings.setDelayBeforeCapture(false);
        settings.setImageFormatIndex(0);
    }

    @Test
    void windowsLayoutChangesTheSameSettings() throws Exception {
        settings.setAutoSave(true);
        final SettingsDialog[] dialog = new SettingsDialog[1];
        TestSupport.onEdt(new Runnable() {
            public void run() {
                // Built directly, since getInstance gives the macOS layout here.
                dialog[0] = new WindowsSettingsDialog();
                dialog[0].templateNumber.setValue(Integer.valueOf(21));
            }
        });
        assertEquals(21, settings.getTemplateNumber());
        assertEquals("Choose the output folder and format", dialog[0].autoSave.getText());
        assertTrue(dialog[0].autoSave.isSelected());
        // With auto-save on, the folder and format controls are enabled; turning it off disables
        // them.
        assertTrue(dialog[0].outputFolder.isEnabled());
        TestSupport.onEdt(new Runnable() {
            public void run() {
                dialog[0].autoSave.doClick();
            }
        });
        assertFalse(settings.isAutoSave());
        assertFalse(dialog[0].formats.isEnabled());
    }

    @Test
    void escClosesTheAboutDialog() throws Exception {
        // The About dialog is modal, so showing it is queued.
        TestSupport.later(new Runnable() {
            public void run() {
                Actions.showAboutDialog();
            }
        });
        final AboutDialog about = TestSupport.waitForComponent(AboutDialog.class, AboutDialog.class);
        assertTrue(about.isModal());
        // The Robot's Esc goes to the focused window, so the dialog must have focus first.
        TestSupport.waitUntil("the focus", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(about.isFocused());
            }
        });
        TestSupport.ROBOT.keyPress(KeyEvent.VK_ESCAPE);
        TestSupport.ROBOT.keyRelease(KeyEvent.VK_ESCAPE);
        // Closing disposes the dialog, so it stops being displayable.
        TestSupport.waitUntil("the dialog to close", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(!about.isDisplayable());
            }
        });
        assertFalse(about.isShowing());
    }
}

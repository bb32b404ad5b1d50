/*
 * Drives the image viewer and its image component from the JUnit thread: zoom, open, save, copy
 * and close. Work that may show a modal dialog is queued on the event thread with later or click.
 * The test thread then answers the file chooser through choose, or the option pane through
 * TestSupport.answer. Everything else runs through onEdt, which waits for it to finish. The save
 * test writes the output folder, template name and template number into the settings object, so
 * later tests see those values.
 */
package teamdev.jxcapture.samples.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Opens, zooms, copies, saves and closes images in the viewer.
 */
class ImageViewerTest {
    /**
     * The save test fills in the output folder, template name and template number here before
     * saving, and the chooser's proposed file is built from them.
     */
    private final ApplicationSettings settings = ApplicationSettings.getInstance();

    /**
     * Two opaque pixels of different colours, one at (1, 2) and one at the bottom-right corner,
     * let a saved and reread copy be checked. Width must be at least 2 and height at least 3, or
     * setRGB throws.
     */
    private static BufferedImage image(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(1, 2, 0xff123456);
        image.setRGB(width - 1, height - 1, 0xffabcdef);
        return image;
    }

    /**
     * Waits for the file chooser, checks the file it is preset to, and
     * chooses the given file.
     */
    private static void choose(final File preset, final File file) throws Exception {
        // The chooser is looked up inside a showing JDialog, so this waits until the queued open
        // or save action has put it on screen.
        final ImageFileChooser chooser = TestSupport.waitForComponent(JDialog.class, ImageFileChooser.class);
        TestSupport.onEdt(new Runnable() {
            public void run() {
                // A null preset skips the check, for steps that don't care which file the chooser
                // proposes.
                if (preset != null) {
                    assertEquals(preset.getAbsoluteFile(), chooser.getSelectedFile().getAbsoluteFile());
                }
                chooser.setSelectedFile(file);
                // approveSelection closes the chooser as if its approve button had been pressed.
                chooser.approveSelection();
            }
        });
    }

    private static ImageViewer showViewer(final BufferedImage image) throws Exception {
        // A one-slot array carries the viewer out of the anonymous Runnable, which can only
        // capture final locals.
        final ImageViewer[] viewer = new ImageViewer[1];
        TestSupport.onEdt(new Runnable() {
            public void run() {
                viewer[0] = new ImageViewer();
                viewer[0].setImage(image);
                viewer[0].setVisible(true);
            }
        });
        return viewer[0];
    }

    private static void click(final AbstractButton item) {
        // Queued rather than run with onEdt, because the click may open a modal dialog that would
        // block invokeAndWait until it is answered.
        TestSupport.later(new Runnable() {
            public void run() {
                item.doClick();
            }
        });
    }

    private static void waitClosed(final ImageViewer viewer) throws Exception {
        TestSupport.waitUntil("the viewer to close", new Callable<Boolean>() {
            public Boolean call() {
                // A closed viewer is disposed, so it stops being displayable.
                return Boolean.valueOf(!viewer.isDisplayable());
            }
        });
    }

    @Test
    void zoomStepsThroughThePercentsAndFitsToWindow() throws Exception {
        ImageComponent component = new ImageComponent();
        component.setImage(image(200, 100));
        assertEquals(9, component.getPercents().length);
        // From 100 percent the next step up is 150 percent, so 200 x 100 becomes 300 x 150.
        component.zoomIn();
        assertEquals(new Dimension(300, 150), component.getPreferredSize());
        // Fit takes the smaller of 130/200 = 0.65 and 200/100 = 2, so the image fills the width at
        // 65 percent: 130 x 65.
        component.fitToWindow(new Dimension(130, 200));
        assertEquals(new Dimension(130, 65), component.getPreferredSize());
        // From 65 percent, zoomIn moves to the next listed step above it, 75 percent (150 x 75),
        // not to a step counted from the fit.
        component.zoomIn();
        assertEquals(new Dimension(150, 75), component.getPreferredSize());
        component.fitToWindow(new Dimension(130, 200));
        // Likewise, zoomOut from the fitted 65 percent lands on the next step below, 50 percent:
        // 100 x 50.
        component.zoomOut();
        assertEquals(new Dimension(100, 50), component.getPreferredSize());
        // Index 8 is the last of the 9 steps, so only zooming out is left.
        component.zoomTo(8);
        assertFalse(component.canZoomIn());
        assertTrue(component.canZoomOut());
        component.actualSize();
        assertEquals(new Dimension(200, 100), component.getPreferredSize());

        final ImageViewer viewer = showViewer(image(200, 100));
        AbstractButton zoomOut = TestSupport.findButton(viewer.getJMenuBar(), "Zoom Out");
        AbstractButton zoomIn = TestSupport.findButton(viewer.getJMenuBar(), "Zoom In");
        int steps = 0;
        // Zoom Out disables itself at the smallest step. From the viewer's starting size this
        // takes 4 clicks and ends at 20 x 10, a tenth of the image.
        while (zoomOut.isEnabled()) {
            zoomOut.doClick();
            steps++;
        }
        assertEquals(4, steps);
        assertEquals(new Dimension(20, 10), TestSupport.find(viewer, ImageComponent.class).getPreferredSize());
        // This menu item selects the same top step as zoomTo(8) above, so Zoom In turns off.
        TestSupport.findButton(viewer.getJMenuBar(), "800 %").doClick();
        assertFalse(zoomIn.isEnabled());
        assertTrue(zoomOut.isEnabled());
        // Fitting leaves the top step, so Zoom In is enabled again.
        TestSupport.findButton(viewer.getJMenuBar(), "Fit to Window").doClick();
        assertTrue(zoomIn.isEnabled());
        click(TestSupport.findButton(viewer.getJMenuBar(), "Close"));
        // An image set directly counts as unsaved, so Close asks first; No closes without saving.
        TestSupport.answer(JOptionPane.NO_OPTION);
        waitClosed(viewer);
    }

    @Test
    void openShowsAnImageFileAndRejectsOtherFiles(@TempDir File folder) throws Exception {
        File text = new File(folder, "notes.txt");
        // A file of plain text, which the viewer must refuse as an image.
        FileWriter writer = new FileWriter(text);
        writer.write("no image");
        writer.close();
        // openImage shows a modal chooser, so it is queued and the chooser is answered from this
        // thread.
        TestSupport.later(new Runnable() {
            public void run() {
                Actions.openImage();
            }
        });
        choose(null, text);
        assertEquals("The file cannot be read as an image.", TestSupport.answer(JOptionPane.OK_OPTION));
        // Gives a wrongly opened viewer time to appear before checking that none is showing.
        Thread.sleep(300);
        assertFalse(viewerShowing());

        File png = new File(folder, "picture.png");
        ImageIO.write(image(30, 20), "png", png);
        TestSupport.later(new Runnable() {
            public void run() {
                Actions.openImage();
            }
        });
        choose(null, png);
        final ImageViewer viewer = TestSupport.waitForComponent(ImageViewer.class, ImageViewer.class);
        // The title ends with the opened file's name.
        assertEquals("Screen Capture Demo - picture.png", viewer.getTitle());
        assertEquals(30, TestSupport.find(viewer, ImageComponent.class).getImage().getWidth());
        // An opened file is not modified, so it closes without asking.
        TestSupport.onEdt(new Runnable() {
            public void run() {
                assertTrue(viewer.close());
            }
        });
    }

    /**
     * Checks isShowing because closed windows can still be listed by getWindows.
     */
    private static boolean viewerShowing() {
        Window[] windows = Window.getWindows();
        for (int i = 0; i < windows.length; i++) {
            if (windows[i] instanceof ImageViewer && windows[i].isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    void saveWritesTheChosenFormatRaisesTheNumberAndReportsFailures(@TempDir File folder) throws Exception {
        // The chooser's proposed file is built from these three values plus the format extension;
        // here it is capture3.png.
        settings.setOutputFolder(folder.getPath());
        settings.setTemplateFileName("capture");
        settings.setTemplateNumber(3);
        BufferedImage original = image(40, 30);
        ImageViewer capture = showViewer(original);

        // Yes at the close question saves to the file the template names.
        File template = new File(folder, "capture3.png");
        click(TestSupport.findButton(capture.getJMenuBar(), "Close"));
        TestSupport.answer(JOptionPane.YES_OPTION);
        // The chooser must propose folder/capture3.png, and choosing it saves there.
        choose(template, template);
        waitClosed(capture);
        // A successful save raises the template number by one, from 3 to 4.
        assertEquals(4, settings.getTemplateNumber());

        final ImageViewer viewer = new ImageViewer();
        TestSupport.onEdt(new Runnable() {
            public void run() {
                // setImage(File) returns true when the file reads as an image.
                assertTrue(viewer.setImage(new File(template.getPath())));
                viewer.setVisible(true);
            }
        });
        BufferedImage read = TestSupport.find(viewer, ImageComponent.class).getImage();
        // Both marked pixels match, so the PNG round trip kept the colours.
        assertEquals(original.getRGB(1, 2), read.getRGB(1, 2));
        assertEquals(original.getRGB(39, 29), read.getRGB(39, 29));

        // Saving an opened file starts from that file; the extension names the format,
        // and a JPG takes the PNG's pixels without their alpha.
        File jpg = new File(folder, "copy.jpg");
        click(TestSupport.findButton(viewer.getJMenuBar(), "Save..."));
        // The chooser proposes the file the viewer was opened from, capture3.png; the .jpg name
        // picks JPEG.
        choose(template, jpg);
        // The save runs after the queued click, so the number reaching 5 marks its end.
        TestSupport.waitUntil("the saved file", new Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(settings.getTemplateNumber() == 5);
            }
        });
        // The format is identified from the file's content, not its name.
        assertEquals("jpeg", ImageIO.getImageReaders(ImageIO.createImageInputStream(jpg)).next().getFormatName().toLowerCase());

        click(TestSupport.findButton(viewer.getJMenuBar(), "Save..."));
        // An extension with no image writer fails, and the number stays at 5 because only a
        // successful save raises it.
        choose(null, new File(folder, "copy.unknown"));
        assertEquals("The image cannot be saved to this file.", TestSupport.answer(JOptionPane.OK_OPTION));
        assertEquals(5, settings.getTemplateNumber());
        TestSupport.onEdt(new Runnable() {
            public void run() {
                viewer.close();
            }
        });
    }

    @Test
    void copyPutsTheImageOnTheClipboard() throws Exception {
        BufferedImage image = image(25, 15);
        final ImageViewer viewer = showViewer(image);
        // Run directly from the test thread; afterwards the clipboard gives back the very same
        // image object, as assertSame checks.
        TestSupport.findButton(viewer.getJMenuBar(), "Copy").doClick();
        assertSame(image, TestSupport.clipboardImage());
        click(TestSupport.findButton(viewer.getJMenuBar(), "Close"));
        TestSupport.answer(JOptionPane.NO_OPTION);
        waitClosed(viewer);
        // After closing, the viewer's component no longer holds the image.
        assertNull(TestSupport.find(viewer, ImageComponent.class).getImage());
    }
}

/*
 * Drives the shared CaptureOperations on a real screen with Robot input and checks what each
 * capture delivers. A listener registered once puts each operationComplete flag into a queue, and
 * canceled waits for exactly one. Before each test the shared settings go back to clipboard
 * delivery with no countdown, so most checks read the clipboard image's size.
 */
package teamdev.jxcapture.samples.demo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JFrame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs each kind of capture to its destination, and the ways it is canceled.
 */
class CaptureOperationsTest {
    /**
     * Static because the listener is added once for the class. JUnit makes a new test instance per
     * test, and a listener per instance would pile up on the singleton.
     */
    private static final BlockingQueue<Boolean> COMPLETIONS = new LinkedBlockingQueue<Boolean>();
    private final ApplicationSettings settings = ApplicationSettings.getInstance();
    private JFrame frame;

    static {
        CaptureOperations.getInstance().addCaptureOperationsListener(
                new CaptureOperations.CaptureOperationsListener() {
                    public void operationBegin() {
                    }

                    public void operationComplete(boolean isCanceled) {
                        COMPLETIONS.add(Boolean.valueOf(isCanceled));
                    }
                });
    }

    @BeforeEach
    void captureToClipboard() {
        settings.setCaptureToClipboard();
        settings.setDelayBeforeCapture(false);
        COMPLETIONS.clear();
    }

    @AfterEach
    void disposeFrame() throws Exception {
        if (frame != null) {
            TestSupport.onEdt(new Runnable() {
                public void run() {
                    frame.dispose();
                }
            });
        }
    }

    private void start(final String kind) {
        // Any kind other than the first three names starts an object capture.
        TestSupport.later(new Runnable() {
            public void run() {
                CaptureOperations operations = CaptureOperations.getInstance();
                if (kind.equals("desktop")) {
                    operations.desktopCapture();
                } else if (kind.equals("window")) {
                    operations.activeWindowCapture();
                } else if (kind.equals("region")) {
                    operations.regionCapture();
                } else {
                    operations.objectCapture();
                }
            }
        });
    }

    private boolean canceled() throws Exception {
        // Waits up to 10 seconds. If nothing arrives, poll gives null and booleanValue throws,
        // which fails the test; the size check fails on a second completion.
        Boolean canceled = COMPLETIONS.poll(10, TimeUnit.SECONDS);
        assertEquals(0, COMPLETIONS.size());
        return canceled.booleanValue();
    }

    /**
     * Waits for a showing window of the given class name that has the focus.
     */
    private static void waitForWindow(final String className) throws Exception {
        TestSupport.waitUntil(className, new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                java.awt.Window[] windows = java.awt.Window.getWindows();
                for (int i = 0; i < windows.length; i++) {
                    // The width check passes over the tray menu's 1x1 invoker, which is also a
                    // JWindow. A window that can't take the focus counts without having it.
                    if (windows[i].isShowing() && windows[i].getWidth() > 1
                            && windows[i].getClass().getName().endsWith(className)
                            && (windows[i].isFocused() || !windows[i].isFocusableWindow())) {
                        return Boolean.TRUE;
                    }
                }
                return Boolean.FALSE;
            }
        });
    }

    private Dimension clipboardSize() throws Exception {
        Image image = TestSupport.clipboardImage();
        return new Dimension(image.getWidth(null), image.getHeight(null));
    }

    private void showFrame() throws Exception {
        TestSupport.onEdt(new Runnable() {
            public void run() {
                frame = new JFrame("Active");
                frame.getContentPane().setLayout(null);
                JButton button = new JButton("Object");
                button.setBounds(20, 30, 90, 40);
                frame.getContentPane().add(button);
                frame.setBounds(200, 150, 300, 220);
                frame.setVisible(true);
            }
        });
        // The click makes the frame active, so the focus listener in CaptureOperations puts it at
        // the front of its list.
        TestSupport.click(frame.getContentPane());
    }

    @Test
    void desktopCaptureTakesTheScreen() throws Exception {
        start("desktop");
        assertEquals(false, canceled());
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize(), clipboardSize());
    }

    @Test
    void activeWindowCaptureTakesTheLastActiveWindowAndCancelsWithoutOne() throws Exception {
        showFrame();
        // A window that was active later, and is closed, is passed over.
        final javax.swing.JDialog dialog = new javax.swing.JDialog();
        TestSupport.onEdt(new Runnable() {
            public void run() {
                dialog.setBounds(600, 150, 100, 100);
                dialog.setVisible(true);
            }
        });
        // The dialog becomes active after the frame and is then disposed. getActiveWindow must
        // drop it and return the frame, whose 300x220 bounds set the clipboard size.
        TestSupport.click(dialog.getContentPane());
        TestSupport.onEdt(new Runnable() {
            public void run() {
                assertTrue(dialog.isActive());
                dialog.dispose();
            }
        });
        start("window");
        assertEquals(false, canceled());
        assertEquals(new Dimension(300, 220), clipboardSize());

        // With the frame disposed too, no tracked window is showing, so the capture ends canceled.
        disposeFrame();
        start("window");
        assertEquals(true, canceled());
    }

    @Test
    void regionCaptureTakesTheDraggedRectangleAndEscOrAnEmptyDragCancels() throws Exception {
        start("region");
        waitForWindow("CaptureWindow");
        TestSupport.ROBOT.mouseMove(100, 100);
        TestSupport.ROBOT.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        TestSupport.ROBOT.mouseMove(200, 180);
        // A press at 100,100 and a release at 300,250 make a 200x150 rectangle; the moves in
        // between make the drag events that set the selection.
        TestSupport.ROBOT.mouseMove(300, 250);
        TestSupport.ROBOT.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(false, canceled());
        assertEquals(new Dimension(200, 150), clipboardSize());

        start("region");
        waitForWindow("CaptureWindow");
        TestSupport.ROBOT.keyPress(KeyEvent.VK_ESCAPE);
        TestSupport.ROBOT.keyRelease(KeyEvent.VK_ESCAPE);
        assertEquals(true, canceled());

        start("region");
        waitForWindow("CaptureWindow");
        // A press and release with no move makes no drag and leaves the selection null.
        TestSupport.ROBOT.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        TestSupport.ROBOT.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(true, canceled());
    }

    @Test
    void objectCaptureTakesTheClickedComponentAndCancelsOverNoWindow() throws Exception {
        showFrame();
        Rectangle button = new Rectangle(frame.getContentPane().getComponent(0).getLocationOnScreen(),
                new Dimension(90, 40));
        start("object");
        waitForWindow("CaptureWindow");
        // 10 pixels inside the button, so the deepest component there is the 90x40 button itself.
        TestSupport.ROBOT.mouseMove(button.x + 10, button.y + 10);
        TestSupport.ROBOT.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        TestSupport.ROBOT.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(false, canceled());
        assertEquals(new Dimension(90, 40), clipboardSize());

        start("object");
        waitForWindow("CaptureWindow");
        // 900,700 lies outside the frame at 200,150 sized 300x220; the test expects no window of
        // the program there.
        TestSupport.ROBOT.mouseMove(900, 700);
        TestSupport.ROBOT.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        TestSupport.ROBOT.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(true, canceled());
    }

    @Test
    void aClickOnTheCountdownCancelsTheCapture() throws Exception {
        settings.setDelayBeforeCapture(true);
        settings.setDelayTime(5000);
        start("desktop");
        waitForWindow("JWindow");
        Rectangle screen = java.awt.GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Clicks at a fixed offset from the bottom-right of the usable screen area, where the test
        // expects the countdown to be.
        TestSupport.ROBOT.mouseMove(screen.width - 150 + 100, screen.height - 75 + 55);
        TestSupport.ROBOT.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        TestSupport.ROBOT.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        assertEquals(true, canceled());
    }

    @Test
    void theCountdownWaitsTheWholeDelay() throws Exception {
        settings.setDelayBeforeCapture(true);
        settings.setDelayTime(1000);
        long begin = System.nanoTime();
        start("desktop");
        assertEquals(false, canceled());
        long elapsed = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - begin);
        // 1000 ms gives a one-second countdown; the check accepts completion from 800 ms on.
        assertTrue(elapsed >= 800, "completed after " + elapsed + " ms");
    }

    @Test
    void fileDestinationWritesTheTemplateFileAndRaisesTheNumber(@TempDir File folder) throws Exception {
        settings.setCaptureToFile();
        settings.setOutputFolder(folder.getPath());
        settings.setTemplateFileName("shot");
        settings.setTemplateNumber(4);
        // Index 2 is BMP, so the file is shot4.bmp in the temporary folder.
        settings.setImageFormatIndex(2);
        start("desktop");
        assertEquals(false, canceled());
        BufferedImage image = ImageIO.read(new File(folder, "shot4.bmp"));
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize().width, image.getWidth());
        assertEquals(5, settings.getTemplateNumber());
        // The format is set back because the settings singleton outlives this test and the
        // per-test reset doesn't touch it.
        settings.setImageFormatIndex(0);
    }

    @Test
    void viewerDestinationShowsAModifiedViewer() throws Exception {
        settings.setCaptureToViewer();
        start("desktop");
        assertEquals(false, canceled());
        final ImageViewer viewer = TestSupport.waitForComponent(ImageViewer.class, ImageViewer.class);
        // The close call is not waited on, because closing can ask whether to save and wait for
        // the answer, which TestSupport.answer then gives as No.
        TestSupport.later(new Runnable() {
            public void run() {
                viewer.close();
            }
        });
        TestSupport.answer(javax.swing.JOptionPane.NO_OPTION);
        TestSupport.waitUntil("the viewer to close", new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return Boolean.valueOf(!viewer.isDisplayable());
            }
        });
    }
}

/*
 * Shows a small countdown popup in the lower-right corner of the usable screen and reports once,
 * through TimerListener, whether it ran out or was canceled. show makes the window visible, runs
 * the platform fade and starts a one-second java.util.Timer whose ticks are handed to the event
 * thread to decrement and repaint the number. Reaching zero completes with false, while pressing
 * and releasing the mouse inside the button rectangle completes with true. complete stops the
 * timer and disposes the window, so each instance serves a single countdown.
 */
package teamdev.jxcapture.samples.demo.timer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import teamdev.jxcapture.samples.demo.JxCaptureDemo;

public class TimerDialog {
    /**
     * Hit area of the cancel button in panel coordinates, x 74 to 142 and y 46 to 68; the mouse
     * handlers use it for hover, press and release.
     */
    final Rectangle rectangle = new Rectangle(74, 46, 69, 23);
    private final Dimension dialogSize = new Dimension(150, 75);
    ImageIcon mouseEnterImage;
    ImageIcon mouseLeaveImage;
    ImageIcon mousePressImage;
    /**
     * Always one of the three images above; the mouse handlers swap it and TimerPane draws it.
     */
    ImageIcon currentImage;
    JWindow dialog;
    private TimerWindow dialogWindow;
    private TimerListener timerListener;
    private Timer dialogTimer = new Timer();
    /**
     * Decremented once per tick on the event thread. Completion on timeout needs a decrement to
     * land exactly on zero, so the countdown must start at 1 or more.
     */
    int delayTime;
    boolean mousePressed;

    public TimerDialog(int delayTime) {
        mouseEnterImage = new ImageIcon(
                JxCaptureDemo.class.getResource("resources/images/mouseEnter.png"));
        mouseLeaveImage = new ImageIcon(
                JxCaptureDemo.class.getResource("resources/images/mouseLeave.png"));
        mousePressImage = new ImageIcon(
                JxCaptureDemo.class.getResource("resources/images/mousePress.png"));
        currentImage = mouseLeaveImage;
        this.delayTime = delayTime;

        dialog = new JWindow();
        dialog.setContentPane(createContentPane());
        // Showing the window at zero size makes it displayable, with nothing visible, while the
        // platform wrapper is created. It is then hidden and given its real size and place.
        dialog.setSize(0, 0);
        dialog.setVisible(true);
        dialogWindow = TimerWindow.createInstance(dialog);
        dialog.setVisible(false);
        dialog.setSize(dialogSize);
        dialog.setLocation(getLocation());
    }

    private JComponent createContentPane() {
        final JPanel contentPane = new TimerPane(this);

        contentPane.addMouseMotionListener(new MouseMotionAdapter() {

            public void mouseMoved(MouseEvent e) {
                updateDialog(e.getPoint());
            }

            public void mouseDragged(MouseEvent e) {
                updateDialog(e.getPoint());
            }

            private void updateDialog(Point point) {
                if (rectangle.contains(point)) {
                    currentImage = mousePressed ? mousePressImage : mouseEnterImage;
                    contentPane.repaint();
                } else {
                    currentImage = mouseLeaveImage;
                    contentPane.repaint();
                }
            }
        });
        contentPane.addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                if (rectangle.contains(e.getPoint())) {
                    mousePressed = true;
                    currentImage = mousePressImage;
                    contentPane.repaint();
                }
            }

            public void mouseReleased(MouseEvent e) {
                // Completion needs both the press and the release inside the rectangle; a press
                // that started elsewhere, or a release outside, only resets the flag.
                if (rectangle.contains(e.getPoint()) && mousePressed) {
                    currentImage = mouseEnterImage;
                    contentPane.repaint();
                    complete(true);
                }
                mousePressed = false;
            }
        });

        return contentPane;
    }

    /**
     * Uses the width and height of the maximum window bounds, which leave out areas such as the
     * taskbar. Bounds of 1920 by 1040 put the 150 by 75 window at (1770, 965).
     */
    private Point getLocation() {
        Rectangle screenRect =
                GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();

        return new Point(screenRect.width - dialogSize.width,
                screenRect.height - dialogSize.height);
    }

    /**
     * Runs on the event thread on both paths, from the mouse handler or from the timer's
     * invokeLater. A canceled java.util.Timer cannot schedule again.
     */
    final void complete(boolean isCanceled) {
        dialogTimer.cancel();
        dialog.setVisible(false);
        dialog.dispose();
        if (timerListener != null) {
            timerListener.complete(isCanceled);
        }
    }

    public void show(TimerListener listener) throws IllegalStateException {
        // Guards against a second show while the countdown window is up.
        if (dialog.isVisible()) {
            throw new IllegalStateException("Timer is already shown.");
        }
        this.timerListener = listener;

        dialog.setVisible(true);
        dialogWindow.showWithFadeEffect();
        // The first tick comes a second after the fade, so delayTime 3 shows 3, 2, 1 and completes
        // about 3 s after the fade. Tick work runs on the event thread through invokeLater.
        dialogTimer.schedule(new TimerTask() {

            public void run() {
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        delayTime--;
                        dialog.repaint();
                        if (delayTime == 0) {
                            complete(false);
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    public static interface TimerListener {
        void complete(boolean isCanceled);
    }

    private static class TimerPane extends JPanel {
        private final TimerDialog timerDialog;

        private TimerPane(TimerDialog timerDialog) {
            this.timerDialog = timerDialog;
        }

        protected void paintComponent(Graphics g) {
            if (timerDialog.currentImage != null) {
                Graphics2D g2 = ((Graphics2D)g);

                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                g2.drawImage(timerDialog.currentImage.getImage(), 0, 0, null);

                g2.setFont(new Font("Verdana", Font.PLAIN, 45));
                g2.setColor(Color.WHITE);

                String str = String.valueOf(timerDialog.delayTime);
                final int blockWidth = 80;
                FontMetrics fontMetrics = g2.getFontMetrics();
                int width = fontMetrics.stringWidth(str);
                // Centers the number in the left 80 pixels: a 26-pixel-wide string gives x = 40 -
                // 13 = 27, drawn on baseline 55.
                int x = blockWidth / 2 - width / 2;

                g2.drawString(str, x, 55);
            }
        }
    }
}

/*
 * Holds one image and paints it scaled from the top-left corner. Its preferred size is the scaled
 * image size, so layout follows the zoom. Zoom steps walk a fixed list of percents, while fitting
 * to a window can set any scale. It also reads images from files and writes them in the format
 * named by a file's extension, retrying without alpha when the first write finds no writer.
 */
package teamdev.jxcapture.samples.demo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * Paints an image at a scale that can be zoomed through a list of percents,
 * set to the actual size or fitted to a window.
 */
public class ImageComponent extends JComponent {
    private static final int[] PERCENTS = {10, 25, 50, 75, 100, 150, 200, 400, 800};
    private BufferedImage image;
    private double scale = 1;

    public void setImage(BufferedImage image) {
        this.image = image;
        // A new image always starts at 100%.
        setScale(1);
    }

    /**
     * @throws IOException if the file can't be read as an image
     */
    public void setImage(File file) throws IOException {
        BufferedImage fileImage = ImageIO.read(file);
        if (fileImage == null) {
            // ImageIO.read returns null when no reader knows the file, so that case becomes an
            // IOException too.
            throw new IOException("Not an image: " + file);
        }
        setImage(fileImage);
    }

    public BufferedImage getImage() {
        return image;
    }

    /**
     * Writes the image in the format that the file's extension names.
     *
     * @throws IOException if the image can't be written in that format
     */
    public void saveImage(File file) throws IOException {
        writeImage(image, file);
    }

    static void writeImage(BufferedImage image, File file) throws IOException {
        String name = file.getName();
        // The text after the last dot, so shot.PNG gives PNG; a name without a dot gives the whole
        // name.
        String format = name.substring(name.lastIndexOf('.') + 1);
        // ImageIO.write returns false when no writer takes this image in the format. The second
        // try draws it onto an opaque RGB copy, as for an ARGB image written as jpg or bmp.
        if (!ImageIO.write(image, format, file) && !ImageIO.write(toRgb(image), format, file)) {
            throw new IOException("No writer for the format " + format);
        }
    }

    /**
     * @return the image without alpha on white, for formats that can't hold
     *         the image as it is (such as a PNG with alpha written as JPG)
     */
    private static BufferedImage toRgb(BufferedImage image) {
        BufferedImage rgb = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics g = rgb.getGraphics();
        // Transparent pixels come out white.
        g.drawImage(image, 0, 0, Color.WHITE, null);
        g.dispose();
        return rgb;
    }

    public void dispose() {
        // Only drops the image; after that the preferred size is 0x0 and nothing is painted.
        image = null;
    }

    public int[] getPercents() {
        return PERCENTS.clone();
    }

    public void zoomTo(int index) {
        // index must be within PERCENTS, 0 to 8.
        setScale(PERCENTS[index] / 100.0);
    }

    public void zoomIn() {
        for (int i = 0; i < PERCENTS.length; i++) {
            // Takes the first step strictly above the current scale: at 0.6, after a fit, it goes
            // to 75%. At 800% nothing changes.
            if (PERCENTS[i] / 100.0 > scale) {
                zoomTo(i);
                return;
            }
        }
    }

    public void zoomOut() {
        for (int i = PERCENTS.length - 1; i >= 0; i--) {
            // Takes the largest step strictly below the current scale: at 0.6 it goes to 50%.
            if (PERCENTS[i] / 100.0 < scale) {
                zoomTo(i);
                return;
            }
        }
    }

    public boolean canZoomIn() {
        return scale < PERCENTS[PERCENTS.length - 1] / 100.0;
    }

    public boolean canZoomOut() {
        return scale > PERCENTS[0] / 100.0;
    }

    public void actualSize() {
        setScale(1);
    }

    /**
     * Sets the largest scale at which the whole image fits the given size.
     */
    public void fitToWindow(Dimension size) {
        if (image != null) {
            // A 1600x1200 image fitted to 800x800 gets min(0.5, 0.667), which is 0.5. The result
            // need not be one of PERCENTS and can fall below 10%.
            setScale(Math.min(size.getWidth() / image.getWidth(), size.getHeight() / image.getHeight()));
        }
    }

    private void setScale(double scale) {
        this.scale = scale;
        revalidate();
        repaint();
    }

    public Dimension getPreferredSize() {
        if (image == null) {
            return new Dimension();
        }
        // The cast truncates: 333x250 at 0.75 gives 249x187.
        return new Dimension((int) (image.getWidth() * scale), (int) (image.getHeight() * scale));
    }

    protected void paintComponent(Graphics g) {
        if (image != null) {
            Dimension size = getPreferredSize();
            g.drawImage(image, 0, 0, size.width, size.height, null);
        }
    }
}

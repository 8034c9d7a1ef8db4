package extensions.generic;

import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.Robot;
import java.io.File;

import javax.imageio.ImageIO;
import javax.media.j3d.Canvas3D;

/**
 * A Canvas3D that saves the next frame drawn while writeJPEG_ is set as Capture0.jpg,
 * Capture1.jpg, ... in the working folder, then clears the flag. The frame is taken from the
 * screen once it is shown.
 */
public class CapturingCanvas3D extends Canvas3D
{
    public boolean writeJPEG_;
    private int captureCount;

    public CapturingCanvas3D(GraphicsConfiguration gc)
    {
	super(gc);
    }

    /**
     * Java 3D calls this on its render thread after every buffer swap, so it must return quickly
     * when no capture is asked for.
     */
    public void postSwap()
    {
	if (!writeJPEG_)
	    return;
	// The flag is cleared before writing, so one request gives at most one file even when the
	// write fails.
	writeJPEG_ = false;
	String filename = "Capture" + captureCount + ".jpg";
	try {
	    // This is a screen grab, so the canvas must be showing, and any window over it ends up in
	    // the picture.
	    ImageIO.write(new Robot(getGraphicsConfiguration().getDevice()).createScreenCapture(new Rectangle(getLocationOnScreen(), getSize())),
		"jpg", new File(filename));
	    // The counter moves on only after a successful write, so a failed name is tried again next
	    // time.
	    captureCount++;
	    System.out.println("Write JPEG into " + filename + " ===> Done. ");
	} catch (Exception e) {
	    System.err.println("Can't write to `" + filename + "': " + e);
	}
    }
}

package WebFlow;

import java.applet.Applet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.omg.CORBA.ORB;

/**
 * Client side of the middle tier: reads the master context's IOR, starts the ORB, connects to the
 * master and makes modules on it.
 */
public class ClientUtils {

    /**
     * Returns the first line found at the URL, or null when nothing can be read there.
     */
    public static String getIORFromURL(String url) {
	try {
	    BufferedReader in = new BufferedReader(new InputStreamReader(new URL(url).openStream()));
	    try {
		// Only the first line is read, so the IOR must be on a single line.
		return in.readLine();
	    } finally {
		in.close();
	    }
	} catch (IOException e) {
	    System.err.println("Could not read the IOR from " + url + ": " + e);
	    // Callers get null, not an exception, when the URL cannot be read.
	    return null;
	}
    }

    public static ORB initAppletORB(Applet applet) {
	// ORB.init(Applet, ...) takes its settings from the applet's parameters.
	return ORB.init(applet, null);
    }

    /**
     * Returns the ORB to use: the one given, or a new one when it is null.
     */
    public static ORB initializeORB(String ior, ORB orb) {
	// A given ORB is returned as it is, so callers can share one.
	if (orb == null)
	    orb = ORB.init(new String[0], null);
	return orb;
    }

    public static WebFlowContext getMasterServer(String ior, ORB orb) {
	// narrow throws BAD_PARAM if the object is not a WebFlowContext.
	return WebFlowContextHelper.narrow(orb.string_to_object(ior));
    }

    public static org.omg.CORBA.Object makeModule(WebFlowContext master, String name) {
	return master.addNewModule(name);
    }
}

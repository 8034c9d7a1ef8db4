/*
 * Tests GOWControl in two ways. In-process, it connects to a local middle tier and shows a toolbar
 * window whose button reports its failure in a label. As a separate JVM, its main prints what is
 * wrong with missing, malformed or unreachable arguments.
 */
package WebFlow.Control;

import WebFlow.ToolBar.MyToolBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import middletier.WebFlowServer;

import org.junit.Test;

import static org.junit.Assert.*;

public class GOWControlTest {

	@Test
	public void launcherConnectsAndOpensItsToolbar() throws Exception {
		WebFlowServer middleTier = new WebFlowServer(0);
		try {
			String url = "http://localhost:" + middleTier.getPort();
			GOWControl control = new GOWControl(url, "" + middleTier.getPort());
			// A false _non_existent means the master reference reaches a live object on the middle
			// tier.
			assertFalse(control.getMaster()._non_existent());

			MyToolBar window = null;
			// Frame.getFrames lists every frame of the JVM, and the last showing MyToolBar is
			// kept; if none is showing, window stays null and getTitle below fails.
			for (Frame f : Frame.getFrames())
				if (f instanceof MyToolBar && f.isShowing())
					window = (MyToolBar) f;
			assertEquals("gateway - " + url, window.getTitle());
			// the browser command names a program that is not on this machine
			JButton browser = (JButton) find(window, JButton.class);
			// The click runs on the event thread, and invokeAndWait returns only after it, so the
			// label text is set before it is read.
			SwingUtilities.invokeAndWait(browser::doClick);
			assertTrue(((JLabel) find(window, JLabel.class)).getText().startsWith("Could not start IEXPLORE"));
			window.dispose();
		} finally {
			middleTier.stop();
		}
	}

	@Test
	public void mainTellsWhatIsWrongWithItsArguments() throws Exception {
		assertTrue(run().contains("Usage: java WebFlow.Charon.Client url port"));
		assertTrue(run("files/GOW", "8001").contains("must starts with http"));
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertTrue(run("http://localhost:" + port, "" + port).contains("The target server seems to be down"));
	}

	/**
	 * Runs GOWControl's main in a fresh JVM with the same Java home and class path, merges errors
	 * into the output and returns everything it printed. Reading to the end before waitFor keeps a
	 * full pipe from stalling the child.
	 */
	static String run(String... args) throws Exception {
		ArrayList<String> command = new ArrayList<String>(Arrays.asList(
			System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-cp", System.getProperty("java.class.path"), GOWControl.class.getName()));
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return out;
	}

	static Component find(Container c, Class type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				return child;
			// A match inside a child container is searched for twice, once to test for it and once
			// to return it.
			if (child instanceof Container && find((Container) child, type) != null)
				return find((Container) child, type);
		}
		return null;
	}
}

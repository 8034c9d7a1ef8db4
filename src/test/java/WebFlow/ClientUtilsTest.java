/*
 * Tests ClientUtils against one middle tier that is started on a free port for the whole class.
 * The tests fetch the master IOR over HTTP, reuse a given ORB, reach the master context and make a
 * FileBrowser module through it. They also check that a URL where nothing listens gives null.
 */
package WebFlow;

import WebFlow.FB.FBServer;
import WebFlow.FB.FBServerHelper;

import java.net.ServerSocket;

import middletier.WebFlowServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.omg.CORBA.ORB;

import static org.junit.Assert.*;

public class ClientUtilsTest {

	static WebFlowServer middleTier;

	@BeforeClass
	public static void start() throws Exception {
		middleTier = new WebFlowServer(0);
	}

	@AfterClass
	public static void stop() {
		middleTier.stop();
	}

	@Test
	public void connectsThroughTheIORAtTheURLAndMakesModules() {
		String ior = ClientUtils.getIORFromURL("http://localhost:" + middleTier.getPort() + "/GOW/IOR/master.txt");
		ORB orb = ClientUtils.initializeORB(ior, null);
		// Given an existing ORB, initializeORB must hand back that same instance rather than start
		// another.
		assertSame(orb, ClientUtils.initializeORB(ior, orb));
		WebFlowContext master = ClientUtils.getMasterServer(ior, orb);
		FBServer fb = FBServerHelper.narrow(ClientUtils.makeModule(master, "FileBrowser"));
		fb.test();
		assertTrue(fb.checkForDirectory("/tmp"));
	}

	@Test
	public void noIORWhereNothingListens() throws Exception {
		int port;
		// The socket only serves to find a free port and is closed at once, so the fetch below
		// meets a port with no listener.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertNull(ClientUtils.getIORFromURL("http://localhost:" + port + "/GOW/IOR/master.txt"));
	}
}

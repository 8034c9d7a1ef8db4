/*
 * Runs TestPortal in an embedded Jetty against a local middle tier and checks what it answers,
 * what it prints and the contexts it leaves in TestPortal.cm. It also checks the PBS and DQS
 * scripts built from such contexts. The setup makes the first request, so every test sees its
 * effects. The script tests reuse TestPortal.cm and ServerServlet.jspClient, which that setup
 * creates.
 */
package WebFlow.Servlets;

import WebFlow.ContextManager.ContextManager;
import WebFlow.ContextManager.ContextManagerHelper;
import WebFlow.ServerServlet;
import WebFlow.WebFlowContext;
import WebFlow.WebFlowContextHelper;
import WebFlow.hashtable.SaveContext;
import WebFlow.hashtable.SaveContextHelper;

import extensions.generic.createDQS;
import extensions.generic.createPBS;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import middletier.WebFlowServer;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

public class TestPortalTest {

	/**
	 * Descriptor folder of the user gateway among the test resources; TestPortal.userDir is set to
	 * its parent folder.
	 */
	static final String GATEWAY = "target/test-classes/descriptors/gateway";
	/**
	 * The command line that the PBS script must put before the problem name and the word started
	 * or finished.
	 */
	static final String JAVA = "/home/group01/users/gwuser/jobhost/globus/jdkuser/jdk1.2/jre/bin/java -cp  "
		+ "/a/jobhost.example/shared/home/gwuser/GATEWAY/apache1.3.12/WWW/GOW/WEB-INF/Descriptors/EventGenerator EventGenerator "
		+ "http://jobhost.example:8001/GOW/servlet/WebFlow.Servlets.MonitorJobServ gateway ";

	static WebFlowServer middleTier;
	static Server jetty;
	static String[] first;

	@BeforeClass
	public static void start() throws Exception {
		middleTier = new WebFlowServer(0);
		// Points TestPortal's user folder at the test resources, which the expected cDir paths
		// below depend on.
		System.setProperty("TestPortal.userDir", "target/test-classes/descriptors");
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/GOW");
		ServletHolder serverServlet = new ServletHolder(ServerServlet.class);
		serverServlet.setInitParameter("masterIOR", "http://localhost:" + middleTier.getPort() + "/GOW/IOR/master.txt");
		// Init order 1 makes Jetty initialise ServerServlet, with its masterIOR parameter, when
		// the context starts rather than on its first use.
		serverServlet.setInitOrder(1);
		context.getServletHandler().addServlet(serverServlet);
		context.addServlet(TestPortal.class, "/servlet/WebFlow.Servlets.TestPortal");
		// Port 0 lets the system pick a free port; answer reads the bound port back from the
		// connector.
		jetty = new Server(new InetSocketAddress("127.0.0.1", 0));
		jetty.setHandler(context);
		jetty.start();
		// The first request is made here, once for the class, so its answer and output are the
		// same whichever test runs first.
		first = get();
	}

	@AfterClass
	public static void stop() throws Exception {
		jetty.stop();
		middleTier.stop();
	}

	/** GETs the portal; returns the answer and what was printed meanwhile. */
	static String[] get() throws Exception {
		// System.out and System.err are process-wide, so text printed by Jetty's request thread is
		// captured too. The finally block restores both streams and echoes the capture, even when
		// the request fails.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(printed, true);
		System.setOut(capture);
		System.setErr(capture);
		try {
			// Array elements are evaluated left to right, so the buffer is read only after the
			// whole answer has arrived.
			return new String[] {answer(), printed.toString()};
		} finally {
			System.setOut(out);
			System.setErr(err);
			out.print(printed);
		}
	}

	@Test
	public void portalTestsItsModulesAndRestoresBothSavedProblemsOnce() throws Exception {
		assertEquals("TestPortal has executed", first[0].trim());
		for (String module : new String[] {"ContextData", "SaveContext", "ContextManager", "RemoteFile", "SubmitJob", "FileBrowser", "SerialHash"})
			assertTrue(module, first[1].contains(module + ": test called"));
		assertTrue(first[1].contains("cDir=" + GATEWAY + "/Problem1\n"));
		assertTrue(first[1].contains("cDir=" + GATEWAY + "/Problem2\n"));
		// TestPortal.cm is the static context manager left by the first request, with Problem1 and
		// its Session1 as current.
		assertEquals("Problem1", TestPortal.cm.getCurrentProblemProperty("Name"));
		assertEquals(GATEWAY + "/Problem1/Session1", TestPortal.cm.getCurrentSessionProperty("Directory"));

		String[] second = get();
		assertEquals("TestPortal has executed", second[0].trim());
		// A second request must not restore the saved contexts again.
		assertFalse(second[1].contains("now restore contexts"));
	}

	static String answer() throws Exception {
		int port = ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
		return new String(new URL("http://localhost:" + port + "/GOW/servlet/WebFlow.Servlets.TestPortal").openStream().readAllBytes());
	}

	@Test
	public void requestsAtTheSameTimeAreEachAnsweredOnce() throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(4);
		// Four requests are sent at once from four threads, and each must get the full answer.
		for (Future<String> answer : pool.invokeAll(Collections.nCopies(4, (Callable<String>) TestPortalTest::answer)))
			assertEquals("TestPortal has executed", answer.get().trim());
		pool.shutdown();
	}

	@Test
	public void pbsScriptOfTheCurrentSession() throws Exception {
		File script = new File(GATEWAY + "/Problem1/Session1/job.script");
		// The old script is removed first, so the lines read below are the ones this run wrote.
		script.delete();
		createPBS pbs = new createPBS(TestPortal.cm, "gateway");
		pbs.createFlagTable();
		pbs.createHeader();
		pbs.createCommands();
		pbs.writeScript();

		List<String> lines = Files.readAllLines(script.toPath());
		// The four header lines are compared as a set, so their order is not fixed; the commands
		// after them must come in order.
		assertEquals("#! /bin/csh ", lines.get(0));
		// walltime is not set, so it has no line
		assertEquals(new HashSet<String>(Arrays.asList("#PBS -S /bin/csh", "#PBS -q batch", "#PBS -N Problem1", "#PBS -l nodes=2")),
			new HashSet<String>(lines.subList(1, 5)));
		assertEquals(Arrays.asList(
			"if( ! -d /scratch/gateway/Problem1 ) then",
			"  mkdir -p /scratch/gateway/Problem1",
			"endif",
			"cd /scratch/gateway/Problem1",
			"cp /home/gateway/input.dat /scratch/gateway/Problem1",
			"cp /home/gateway/mesh.dat /scratch/gateway/Problem1",
			"##DO NOT DELETE THE FOLLOWING LINE",
			JAVA + "Problem1 started",
			"/usr/local/bin/solver < input.dat > output.dat",
			"##DO NOT DELETE THE FOLLOWING LINE",
			JAVA + "Problem1 finished"), lines.subList(5, lines.size()));
	}

	@Test
	public void dqsProgramLineFollowsTheIOStyle() throws Exception {
		// With inputParam in.dat+3 and outputParams out.dat, the CArgument style puts a space
		// between the path and each value, while the Internal style runs them together.
		assertEquals("/usr/local/bin/solver in.dat 3 out.dat", programLine("CArgument"));
		assertEquals("/usr/local/bin/solverin.dat3out.dat", programLine("Internal"));
	}

	/** Writes a DQS script for a session of that IOStyle and returns its program line. */
	static String programLine(String ioStyle) throws Exception {
		File dir = Files.createTempDirectory("session").toFile();
		Files.write(new File(dir, "context.properties").toPath(), Arrays.asList("Name=P", "Directory=" + dir,
			"IOStyle=" + ioStyle, "WorkDir=/scratch", "execpath=/usr/local/bin/solver", "NumInParams=2", "inputParam=in.dat+3",
			"NumInFiles=0", "NumOutFiles=0", "NumOutParams=1", "outputParams=out.dat"));
		// The IO style also names the user context, so each call builds its own context tree.
		WebFlowContext user = WebFlowContextHelper.narrow(ServerServlet.jspClient.addNewContext(ioStyle));
		WebFlowContext problem = WebFlowContextHelper.narrow(user.addNewContext("P"));
		WebFlowContext session = WebFlowContextHelper.narrow(problem.addNewContext("S"));
		SaveContext sc = SaveContextHelper.narrow(user.addNewModule("SaveContext"));
		// The same file fills both problem and session. From WorkDir /scratch and Name P, the
		// script is expected to change to /scratch/P, and it is expected to be written in dir,
		// which Directory names.
		sc.readContextData(problem, dir.getPath());
		sc.readContextData(session, dir.getPath());
		ContextManager cm = ContextManagerHelper.narrow(user.addNewModule("ContextManager"));
		cm.init(user, sc, null);

		createDQS dqs = new createDQS(cm, "gateway");
		dqs.createFlagTable();
		dqs.createHeader();
		dqs.createCommands();
		dqs.writeScript();
		List<String> lines = Files.readAllLines(new File(dir, "job.script").toPath());
		assertEquals("#! /bin/csh ", lines.get(0));
		assertEquals("cd /scratch/P", lines.get(4));
		return lines.get(7);
	}
}

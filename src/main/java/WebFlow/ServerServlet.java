package WebFlow;

import WebFlow.ContextManager.ContextManager;
import WebFlow.FB.FBServer;
import WebFlow.RemoteFile.RemoteFile;
import WebFlow.SerialHash.SerialHash;
import WebFlow.submitJob.submitJob;

import java.util.Hashtable;

import javax.servlet.http.HttpServlet;

/**
 * Started with the web application: connects to the middle tier whose master IOR is found at the
 * URL of the init parameter "masterIOR", and creates the "JSPClient" context under the master,
 * which the portal servlets attach their modules to. Each user's modules are kept by user name.
 */
public class ServerServlet extends HttpServlet {

    /**
     * Set once by init; it stays null until the servlet has started.
     */
    public static WebFlowContext jspClient;

    /**
     * Hashtable is synchronized, so requests may register at the same time. Each table is keyed by
     * user name, so a second put for a user replaces the earlier entry.
     */
    static Hashtable userContexts = new Hashtable();
    static Hashtable contextManagers = new Hashtable();
    static Hashtable submitJobs = new Hashtable();
    static Hashtable fileBrowsers = new Hashtable();
    static Hashtable remoteFiles = new Hashtable();
    static Hashtable serialHashes = new Hashtable();

    public void init() {
	// The URL comes from the init parameter "masterIOR" and must give the master's IOR on its
	// first line.
	String ior = ClientUtils.getIORFromURL(getInitParameter("masterIOR"));
	WebFlowContext master = ClientUtils.getMasterServer(ior, ClientUtils.initializeORB(ior, null));
	// addNewContext returns a plain CORBA object, so it is narrowed before the portal servlets use
	// it.
	jspClient = WebFlowContextHelper.narrow(master.addNewContext("JSPClient"));
	System.out.println("ServerServlet: JSPClient context created");
    }

    public static void setUserContext(String userName, WebFlowContext context) {
	userContexts.put(userName, context);
    }

    public static void setContextManager(String userName, ContextManager cm) {
	contextManagers.put(userName, cm);
    }

    public static void setSubmitJob(String userName, submitJob sj) {
	submitJobs.put(userName, sj);
    }

    public static void setFileBrowser(String userName, FBServer fb) {
	fileBrowsers.put(userName, fb);
    }

    public static void setRemoteFile(String userName, RemoteFile rf) {
	remoteFiles.put(userName, rf);
    }

    public static void setSerialHash(String userName, SerialHash sh) {
	serialHashes.put(userName, sh);
    }
}

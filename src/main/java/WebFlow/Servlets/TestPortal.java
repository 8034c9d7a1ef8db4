/*
 * Servlet that, on any GET or POST, attaches a fixed set of CORBA service modules to the shared
 * ServerServlet.jspClient context, narrows each to its typed interface, calls its test method and
 * registers them with ServerServlet under one user name. The ContextManager is initialised with
 * the client context and the SaveContext and RemoteFile objects, then asked to set the user's
 * context data. When that returns false, saved data is read back from the user directory and
 * restoreChildren rebuilds the tree of child contexts recursively, reading each child's data from
 * a subdirectory. Helpers read a reference string from a file, resolve a master context, check
 * liveness and read a cookie.
 */
package WebFlow.Servlets;

import WebFlow.Charon.CharonServer;
import WebFlow.ContextManager.ContextManager;
import WebFlow.ContextManager.ContextManagerHelper;
import WebFlow.FB.FBServer;
import WebFlow.FB.FBServerHelper;
import WebFlow.RemoteFile.RemoteFile;
import WebFlow.RemoteFile.RemoteFileHelper;
import WebFlow.SerialHash.SerialHash;
import WebFlow.SerialHash.SerialHashHelper;
import WebFlow.ServerServlet;
import WebFlow.WebFlowContext;
import WebFlow.WebFlowContextHelper;
import WebFlow.hashtable.ContextData;
import WebFlow.hashtable.ContextDataHelper;
import WebFlow.hashtable.SaveContext;
import WebFlow.hashtable.SaveContextHelper;
import WebFlow.submitJob.submitJob;
import WebFlow.submitJob.submitJobHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.StringTokenizer;

import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.omg.CORBA.BOA;
import org.omg.CORBA.COMM_FAILURE;
import org.omg.CORBA.OBJECT_NOT_EXIST;
import org.omg.CORBA.ORB;

public class TestPortal extends HttpServlet {
    public BOA boa;
    private ORB orb;
    /**
     * Untyped references returned by addNewModule; each request overwrites the ones it attaches,
     * and the typed fields below hold the narrowed versions.
     */
    private org.omg.CORBA.Object  cmod = null;
    private org.omg.CORBA.Object  smod = null;
    private org.omg.CORBA.Object  tmod = null;
    private org.omg.CORBA.Object  umod = null;
    private org.omg.CORBA.Object  vmod = null;
    private org.omg.CORBA.Object  wmod = null;
    private org.omg.CORBA.Object  xmod = null;
    private org.omg.CORBA.Object  zmod = null;
    private org.omg.CORBA.Object  ymod = null;
    ContextData cd;
    SaveContext sc;
    public static ContextManager cm;
    public static ContextManager testCM1;
    public static ContextManager testCM2;
    public static ContextManager testCM3;
    public static ContextManager testCM4;
    RemoteFile rf;
    submitJob sj;
    FBServer fb;
    CharonServer charon;
    SerialHash sh;
    private WebFlowContext  ws = null;
    PrintWriter out;
    private String ior;
    private WebFlowContext masterServer;
    private WebFlowContext userContext ;
    private boolean notReady;
    private boolean masterOn = false;
    private boolean userContextOn = false;
    private int icount;
    private String masterRef;
    private String masterID;
    private String userName;
    private String masterIOR = "/home/scri97/users/user/host/GATEWAY/apache1.3.12/WWW/GOW/IOR/master.txt";
    	/**
    	 * The system property TestPortal.userDir overrides this default; restored data is read
    	 * from userDir + "/" + userName.
    	 */
    	private final String userDir = System.getProperty("TestPortal.userDir", "/home/scri97/users/user/host/GATEWAY/apache1.3.12/WWW/GOW/WEB-INF/Descriptors/users/JSPClient");
    /**
     * Returns "" when the file cannot be opened or the read fails, and otherwise only the first
     * line. For an empty file readLine gives null, so null is returned rather than "".
     */
    public String ReadIORFromFile(String fileName) {
	// try opening file
	String ReadLine = "";
	FileInputStream fstr_in;
	BufferedReader strm_in;
	try  {
	    fstr_in = new FileInputStream(fileName);
	    strm_in = new BufferedReader(new InputStreamReader(fstr_in));
	} catch (FileNotFoundException e) {
	    return("");
	}
	// try reading file
	try  {
	    ReadLine = strm_in.readLine();
	    System.err.println("Got the reference: " + ReadLine);
	} catch (IOException e) {
	    try  { strm_in.close(); } catch (IOException e2)  { }
	    return("");
	}
	// try closing stream
	try  {
	    fstr_in.close();
	    strm_in.close();
	} catch (IOException e)  {
	}
	return(ReadLine);
    }



    protected void doGet (HttpServletRequest req, HttpServletResponse  resp)
	throws ServletException, IOException {

	// GET and POST share one path, so both attach and register modules.
	doPost(req,resp);
	
    }

    /**
     * Every request adds a fresh set of modules to jspClient and overwrites the static cm and the
     * per-user registrations, so repeated calls are not idempotent. Requests run one at a time,
     * because out and the module references are fields shared by all requests on this instance.
     */
    protected synchronized void doPost (HttpServletRequest req, HttpServletResponse  resp)
	throws ServletException, IOException {
	System.out.println("start servlet");
	out = resp.getWriter();
	resp.setContentType("text/html");
	// The name is fixed, so every request registers and restores under the same key and the same
	// directory.
	userName = "gateway";
    	//ContextData
        cmod = ServerServlet.jspClient.addNewModule("ContextData");
	// Narrowing turns the generic reference into the typed ContextData stub; the same attach,
	// narrow and test pattern repeats for each module below.
	cd = ContextDataHelper.narrow(cmod);
	cd.test();

	//SaveContext
        System.out.println("attach SaveContext");
        smod = ServerServlet.jspClient.addNewModule("SaveContext");
	sc = SaveContextHelper.narrow(smod);
	sc.test();

	//ContextManager
        System.out.println("attach ContextManager");
        tmod = ServerServlet.jspClient.addNewModule("ContextManager");
	cm = ContextManagerHelper.narrow(tmod);
	cm.test();
	

	//RemoteFile
        System.out.println("attach RemoteFile");
        umod = ServerServlet.jspClient.addNewModule("RemoteFile");
	rf = RemoteFileHelper.narrow(umod);
	rf.test();


	//submitJob
        System.out.println("attach submitJob");
        vmod = ServerServlet.jspClient.addNewModule("submit");
	sj = submitJobHelper.narrow(vmod);
	sj.test();
	

	//FileBrowser
        System.out.println("attach FileBrowser");
        xmod = ServerServlet.jspClient.addNewModule("FileBrowser");
	fb = FBServerHelper.narrow(xmod);
	fb.test();
	

	//SerialHash
        System.out.println("attach SerialHash");
        wmod = ServerServlet.jspClient.addNewModule("SerialHash");
	sh = SerialHashHelper.narrow(wmod);
	sh.test();

	// Needs smod and umod already attached, so it must come after the SaveContext and RemoteFile
	// steps above.
	cm.init(ServerServlet.jspClient,smod,umod);
	
	System.out.println("userName="+userName);
		System.err.println(cm.getObjectID());
		// Each setter stores a module under userName; a later request with the same name replaces
		// these entries.
		ServerServlet.setUserContext(userName,ServerServlet.jspClient);
		ServerServlet.setContextManager(userName,cm);
		ServerServlet.setSubmitJob(userName,sj);
		ServerServlet.setFileBrowser(userName,fb);
		ServerServlet.setRemoteFile(userName, rf);
		ServerServlet.setSerialHash(userName, sh);
		// Only when this returns false is saved data read from userDir/gateway and the child tree
		// rebuilt; when it returns true no restoration happens.
		if( !cm.setUserContextData(ServerServlet.jspClient, userDir,userName)) {
			String userDirPath = userDir + "/" + userName;
			sc.readContextData(ServerServlet.jspClient,userDirPath);
			System.out.println("now restore contexts");
			restoreChildren(ServerServlet.jspClient);	
		} 


	out.println("TestPortal has executed");

      	System.err.println("about to flush 111");
	System.out.println("about to flush 222");
      	// Flushing and closing the writer ends the response; error output after this point goes to
      	// a closed writer.
      	out.flush();
      	out.close();
    }

    void status(String s) {
    }
    void error(String s) {
	// out is the writer of the most recent request, since it is reassigned in doPost.
	out.println(s);
    }

    public boolean getMaster(String objid) {
	// Returns true only when the string converts to an object and narrows to a WebFlowContext, and
	// then masterServer holds it.
	org.omg.CORBA.Object tmpObj = orb.string_to_object( objid );
	if ( tmpObj == null ) 
		return false;
	masterServer = WebFlowContextHelper.narrow(tmpObj);
	if ( masterServer == null ) 
		return false;
	return true;
    }

   private String getNameFromCookie(HttpServletRequest req) {
        String name = null;
	String key = "kerID";
        // getCookies returns null when the request carries no cookies, hence the null check.
        Cookie ck[] = req.getCookies();
        Cookie kcook = null;
        if (ck != null) {
                for (int i = 0; i < ck.length; i++){
                        if (ck[i].getName().equals(key)) {
                                kcook = ck[i];
                                break;
                                }
                 }
        }
        try {
                // If no cookie named "kerID" exists, kcook is null and the resulting exception is
                // caught here, so the method returns null.
                name = URLDecoder.decode(kcook.getValue());
        } catch (Exception  e) {
                System.out.println("Cookie value not available");
                e.printStackTrace();
        }
        return name;
    }   

    public String getServletInfo() {
	return "By A. Author";
    }


    /**
     * _non_existent returns true when the object is gone. A COMM_FAILURE or OBJECT_NOT_EXIST
     * leaves flag true, so the method returns true only when the call succeeds and reports that
     * the object exists.
     */
    public boolean pingServer (WebFlowContext MD) {
	boolean flag = true;
	try {
		flag = MD._non_existent();
	} catch (COMM_FAILURE e) {
	} catch (OBJECT_NOT_EXIST e) {
	}
	return ( ! flag);
    }
 
	/**
	 * Every "+"-separated child is restored at each level, so recursion rebuilds the whole tree. It
	 * ends when "Children" is the literal string "null".
	 */
	public void restoreChildren(WebFlowContext context) {
		System.out.println("starting restoration ...");
		// These null checks only log; execution continues to the getContextData calls.
		if (cm == null)
			System.out.println("cm is null");
		if (context == null)
			System.out.println("context is null");
		
		String oid;
		// Children holds the child object IDs joined by "+", and Directory holds the folder that
		// stores this context's child data.
		String children = cm.getContextData(context,"Children");
		System.err.println("children: " + children);
		String directory = cm.getContextData(context, "Directory");
		System.err.println("directory: " + directory);
		if (children.equals("null") ) {
			System.out.println("no more children: job done");
			return;
		}
		String delimiters = "+";
		StringTokenizer st = new StringTokenizer(children, delimiters);
		while(st.hasMoreTokens()){
			System.out.println("has more tokens");
			oid = st.nextToken();
			System.err.println("restore context " + oid);
			
			WebFlowContext child = restoreContext(context, oid); 
			String child_name = oid;
			// The child's folder name drops the last dot-suffix: for oid "job1.ctx" in directory
			// "/d" this gives "/d/job1", while "job1" without a dot stays "job1".
			int i = oid.lastIndexOf(".");
			if (i > -1) 
				child_name = oid.substring(0,i);
			String cDir = directory + File.separator +child_name;
			System.out.println("cDir="+cDir);
			// Data is loaded into the child before recursing, so its own Children and Directory
			// entries are available to the next level.
			sc.readContextData(child,cDir);
			restoreChildren(child);
		}
	}

	public WebFlowContext restoreContext(WebFlowContext context, String oid){
		try {
	    	// Creates the child under the given context and attaches a ContextData module to it,
	    	// as doPost does for the top-level client. Any exception makes this return null, and
	    	// restoreChildren then passes that null on.
	    	WebFlowContext  cntxt = WebFlowContextHelper.narrow(context.addNewContext(oid));
		    if (cntxt == null) System.out.println("c is null");
		    ContextData cd = ContextDataHelper.narrow(cntxt.addNewModule("ContextData"));
		    if (cd == null) System.out.println("--->cd is null");
		    return cntxt;
		} catch (Exception e) {
			System.out.println(e + "while createGatewayContext");
			return null;
		}
	}
	

    /**
     * Synchronized because wait requires this object's monitor. A t of 0 waits until notified, and
     * waiting releases the monitor that doPost also uses. Interruptions and other exceptions are
     * only printed.
     */
    public synchronized void  waitFor(long t) {
	try {
	    wait(t);
	} catch (Exception e) { System.err.println(e); }
    } 

}

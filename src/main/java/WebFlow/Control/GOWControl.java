/*
 * Command-line client that checks that a server base URL is well formed and reachable. It then
 * fetches the master server's stringified object reference from a fixed path under that URL,
 * starts an ORB with it, resolves the master WebFlowContext and opens a toolbar window bound to
 * this controller. The constructor finishes the ORB and master lookups before building the
 * toolbar, and the getters return the URL, paths, command, user name, ORB and master set up here
 * or in field initializers.
 */
package WebFlow.Control;

import WebFlow.ClientUtils;
import WebFlow.ToolBar.MyToolBar;
import WebFlow.WebFlowContext;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.omg.CORBA.ORB;

public class GOWControl{
    /**
     * Static, so main can set it before any instance exists; it is used only for the reachability
     * probe.
     */
    static URL target = null;
    String UrlString;
    String userName;
     String descDir =  "/a/host.example/shared/home/user/GATEWAY/apache1.3.12/WWW/GOW/WEB-INF/Descriptors/users/JSPClient/"; 
	String browserCmd = "IEXPLORE http://host.example:8001/GOW/Generic/Main.jsp";
    String IorUrl;
    MyToolBar mytoolbar;
    ORB orb;
    WebFlowContext master = null;
    public GOWControl(String url,String port){
        UrlString = url;
	IorUrl = UrlString + "/GOW/IOR/master.txt";

        /* initialize orb and get master */
       	String ior = ClientUtils.getIORFromURL(IorUrl);
        // The orb field is still null at this point; the ORB returned here replaces it and is then
        // used to resolve the master.
        orb = ClientUtils.initializeORB(ior,orb);
        master = ClientUtils.getMasterServer(ior,orb);

	userName = "gateway"; 

	// By the time the toolbar receives this controller, orb, master and userName are already set.
	mytoolbar = new MyToolBar(this); 
        mytoolbar.pack();
        mytoolbar.show();

    }

    public static void main(String[] arg){
        // With fewer than two arguments it prints usage and exits with status 0 without contacting
        // any server.
        if ( arg.length < 2){
            System.out.println(" ");
            System.out.println("Usage: java WebFlow.Charon.Client url port");
            System.out.println("where url is base url of the target server");
            System.exit(0);
        }
        else{
            String url = arg[0];
            String port = arg[1];
            try {
                target = new URL(url);
            } catch(MalformedURLException e) {
                System.out.println(" ");
                System.out.println("The base url of the target server is incorrect");
                System.out.println(url);
                // The "http" hint is printed only when the malformed URL lacks that prefix.
                if(! url.startsWith("http"))
                   System.out.println("must starts with http");
                System.exit(0);
            }
            try {
                // Opening and immediately closing a stream acts as a reachability probe; any
                // IOException exits before any ORB work starts.
                target.openStream().close();
            } catch(IOException e) {
                System.out.println(" ");
                System.out.println("The target server seems to be down");
                System.out.println(url);
                System.exit(0);
            }
           new GOWControl(url,port);
       }
    }

    public String getUrlString() {
   	return UrlString;
    }

    public String getDescDir() {
	return descDir;
    }
    public String getUserName() {
	return userName;
    }

    public String getBrowserCommand() {
	return browserCmd;
    }

    public String getIorUrl() {
   	return IorUrl;
    }

    public ORB getOrb() {
	return orb;
    }

    public WebFlowContext getMaster() {
	return master;
    }
}

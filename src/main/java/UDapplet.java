/*
 * Applet entry point that connects to a remote server and builds the objects the panel shares.
 * init reads a reference string from the urlfile parameter, or from the built-in default, starts
 * the ORB, gets the master server and has it create RemoteFile and FileBrowser modules, narrowing
 * each one. It then builds both tree builders and the FileTransferBean, and only then creates the
 * UDPanel, whose constructor reads them back through the getters.
 */
import WebFlow.ClientUtils;
import WebFlow.FB.FBServer;
import WebFlow.FB.FBServerHelper;
import WebFlow.RemoteFile.RemoteFile;
import WebFlow.RemoteFile.RemoteFileHelper;
import WebFlow.WebFlowContext;

import javax.swing.JApplet;
import javax.swing.JTree;

import netscape.security.Principal;
import netscape.security.PrivilegeManager;

import org.omg.CORBA.ORB;

public class UDapplet extends JApplet{

    PrivilegeManager  privMgr;
    Principal         myPrincipal;
		UDPanel basePanel;
 	  String urlfile="http://files.example:8001/GOW/IOR/master.txt";
		String masterIOR ;
		public ORB orb;
		public WebFlowContext master=null;

		org.omg.CORBA.Object obj;
		RemoteFile rf;
		FBServer fb;
		JTree tree;
		String root;
		RemoteTree remoteTree;
		LocalTree localTree;
		FileTransferBean ftb;
		

	public FBServer getFBServerObj(){ return fb; }
	public FileTransferBean getFileTransferBean(){ return ftb; } 
	public LocalTree getLocalTree() { return localTree; }
  public Principal getMyPrincipal() {return myPrincipal; }
  public PrivilegeManager getPrivMan() { return privMgr ; }
	public RemoteFile  getRemoteFileObj(){ return rf; }
	public RemoteTree getRemoteTree(){ return remoteTree; }


	public void init(){

			if (getParameter("urlfile") != null)
				urlfile = getParameter("urlfile");
			// Only the first principal returned is kept, and the panel receives it through
			// getMyPrincipal.
			myPrincipal = PrivilegeManager.getMyPrincipals()[0];
		  privMgr     = PrivilegeManager.getPrivilegeManager();
			masterIOR = ClientUtils.getIORFromURL(urlfile);
			orb = ClientUtils.initAppletORB(this);
			// get the master_module_factory
			master = ClientUtils.getMasterServer(masterIOR, orb);
//===========================================================================
				obj = ClientUtils.makeModule(master,"RemoteFile");
				rf = RemoteFileHelper.narrow(obj);	
				// Each module is tested right after narrowing, before the trees and bean that
				// depend on it are built.
				rf.test();
				obj = ClientUtils.makeModule(master,"FileBrowser");
				fb = FBServerHelper.narrow(obj);
				fb.test();
//===========================================================================
				localTree= new LocalTree();
				remoteTree = new RemoteTree(rf,fb);
				ftb = new FileTransferBean(rf) ;
//===========================================================================

 		
			 basePanel = new UDPanel(this);
				getContentPane().add(basePanel);
	}



}

/*
 * Builds a file transfer panel with a remote directory tree and a local directory tree, each above
 * its own path field, plus Uload and Dload direction buttons and a Transfer button. Clicking a
 * tree node fills the matching path field. Choosing a direction copies both fields into localPath
 * and remotePath, records the direction in transferState and enables Transfer. Transfer checks
 * whether each side is a file or a directory, hands the pair to the FileTransferBean and reports
 * the result in a read-only status field. The trees, the remote file object and the bean all come
 * from the UDapplet given to the constructor, so the applet must build them before creating this
 * panel.
 */
import WebFlow.RemoteFile.RemoteFile;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

import netscape.security.Principal;
import netscape.security.PrivilegeManager;

/**
 * The panel itself listens to both trees and to all three buttons, so each handler below tells the
 * sources apart by comparing e.getSource() against the fields.
 */
public class UDPanel 
	 extends    JPanel 
	 implements ActionListener ,MouseListener, TreeExpansionListener{

		PrivilegeManager privMan;
		Principal myPrincipal;
		/**
		 * Root of the remote tree, in Unix form.
		 */
		String remoteDir  = "/tmp/";
		/**
		 * Root of the local tree; the constructor replaces it with /tmp/ when os.name does not
		 * begin with "Window".
		 */
		String localDir   = "C:\\";
		String osName;
		UDapplet applet;
		/**
		 * Stays null until Uload or Dload is pressed, then holds "upload" or "download"; a
		 * transfer does not reset it, and Transfer stays disabled until a direction is chosen
		 * again.
		 */
		String transferState = null;
		FileTransferBean ftb;
		RemoteFile rf;
//=== base panels ===================================================
	 JScrollPane JSPRemote;
	 JScrollPane JSPLocal;
	 JPanel buttonPanel1;
	 JPanel buttonPanel2;
	 JPanel remotePanel;
	 JPanel localPanel;
	 JPanel basePanel1; // remote tree panel
	 JPanel basePanel2; // local tree panel
//=== selected tree paths ===============================================================
  TreePath tpRem;
  /**
   * Last selection paths, read from the trees on each click.
   */
  TreePath tpLoc;

//=== directionPanel and commandPanel ========================================
		JTextField srcText;	
		JTextField dstText;	
		JTextField statusText;
		/**
		 * Text last written to the source, destination and status fields.
		 */
		String srcTextVal    = "";
		String dstTextVal    = "";
		String statusTextVal = "";
								 
	 JButton upload ;
	 JButton download;
	 JButton transfer;
	 JTextField remotePATH;
	 JTextField localPATH;
	 JTextArea temp1;
	 JTextArea temp2;
	 JPanel 	directionPanel ;
	 JPanel 	commandPanel;
	 JTree localTree;
	 JTree remoteTree; 
	Box     bigBox;
	Box     biggerBox;
	Box commandBox;

    URL leftImagePathU;
    URL rightImagePathU;

    /**
     * Host of the applet's document base, shown as the remote side in the source and destination
     * fields.
     */
    String URLhost ="";
    /**
     * Set by tree clicks and by the direction buttons; the transfer branches may append a file
     * name to these.
     */
    String localPath = "";
    String remoteFile;
    String localFile;
    String remotePath="";  
    

	/**
	 * Everything is fetched from the applet first, and initGui runs last because it places the
	 * trees and the icon URLs built here.
	 */
	public UDPanel(UDapplet applet){

				this.applet   = applet;
				ftb = applet.getFileTransferBean();
				rf = applet.getRemoteFileObj();
				rf.test();
				privMan = applet.getPrivMan();

				myPrincipal = applet.getMyPrincipal();
				URL url1 = applet.getDocumentBase() ;
				URLhost =url1.getHost() ;


//===============================================================================

					try{		
						// If either URL cannot be built, the stack trace is printed and that icon
						// URL stays null.
						leftImagePathU = new URL	("http://files.example:8001/GOW/applets/left.gif");  
						rightImagePathU = new URL	("http://files.example:8001/GOW/applets/right.gif"); 
					}catch(Exception e ){ e.printStackTrace();} 


//===============================================================================
				PrivilegeManager.enablePrivilege("UniversalFileRead");
				// Read and write privileges are enabled before the local tree is built from the
				// local file system.
				PrivilegeManager.enablePrivilege("UniversalFileWrite");

				System.out.println("OS name: "+ System.getProperty("os.name"));
				System.out.println("OS arch: "+ System.getProperty("os.arch"));
				System.out.println("OS version: "+ System.getProperty("os.version"));
				osName = System.getProperty("os.name");
					// Example: "Windows XP" keeps the C:\ root, while "Linux" switches the local
					// root to /tmp/.
					if ( !osName.startsWith("Window") )	
							localDir = "/"+"tmp"+"/";	
				localTree = applet.getLocalTree().createTree(localDir);	
				// Clicks fill the path fields through mouseClicked, and expansions are passed to
				// the tree builders through treeExpanded.
				localTree.addMouseListener(this);
				localTree.addTreeExpansionListener(this);
				remoteTree = applet.getRemoteTree().createTree(remoteDir);
				remoteTree.addMouseListener(this);
				remoteTree.addTreeExpansionListener(this);
//===============================================================================

				initGui();
		}
//-----------------------------------------------------------------------------------------

	public void actionPerformed(ActionEvent e){
	// Uload and Dload only stage a transfer by reading the path fields and showing the direction;
	// the Transfer branch does the work.
	Object o = e.getSource();

	if( o == upload){
			transferState = "upload";
			transfer.setEnabled(true);
			statusTextVal = "Upload files to remote host.";
				updateText(statusText, statusTextVal);
			 // The field is read only at this point, so text typed into it later has no effect
			 // until a direction button is pressed again. Example: local C:\data\a.txt and remote
			 // /tmp/ show Source localhost:C:\data\a.txt and Dest host:/tmp/.
			 localPath = localPATH.getText();
			srcTextVal = "localhost:"+localPath;
				updateText(srcText, srcTextVal);

			 remotePath 	  = remotePATH.getText(); 
			dstTextVal = URLhost+":"+remotePath	;	
				updateText(dstText, dstTextVal);

		}else if(o == download ){
			transferState = "download" ;
			transfer.setEnabled(true);
			statusTextVal = "Download files from remote host."	;
				updateText(statusText, statusTextVal);
			remotePath    = remotePATH.getText(); 
			srcTextVal = URLhost+":"+remotePath;
				updateText(srcText, srcTextVal);
			 localPath    = localPATH.getText(); 
			dstTextVal = "localhost:"+localPath;
				updateText(dstText, dstTextVal);
	
		}else if(o==transfer){
//============
		if( transferState == null ){
				updateText(statusText, "Please select Uload or Dload");
			}else if (transferState.equals("upload")){
				updateText(statusText, "Uploading file(s)");
			   // Privileges are enabled again before the local file checks below.
			   PrivilegeManager.enablePrivilege("UniversalFileRead");
			   PrivilegeManager.enablePrivilege("UniversalFileWrite");
				try{
					System.out.println("localPATH(upload): "+localPath);
					System.out.println("remotePATH(upload): "+remotePath);

					// The four checks are only printed; the chain below repeats them to choose a
					// case.
					if (new File(localPath).isFile() ) 
						System.out.println("local Path is a file");
					else
						System.out.println("local Path is not a file");

					if (new File(localPath).isDirectory())
						System.out.println("local Path is a directory");
					else
						System.out.println("local Path is not a directory");

					if (rf.isFile(remotePath)) 
						System.out.println("remote Path is a file");
					else
						System.out.println("remote Path is not a file");

					if (rf.isDirectory(remotePath))
						System.out.println("remote Path is a directory");
					else
						System.out.println("remote Path is not a directory");

	//----------
					if (new File(localPath).isFile()&&rf.isFile(remotePath) ) {
								// Both sides are existing files, so the local file is sent
								// straight to the remote path.
								System.out.println("local File-- remote File");
								ftb.FileSend(localPath,remotePath);
								updateText(statusText, "Files uploaded");

					} else if (new File(localPath).isFile()&&rf.isDirectory(remotePath)) {
								System.out.println("local File--remote Directory");
								// Example: localPath C:\data\a.txt and remotePath /tmp/ give
								// localFile a.txt and remotePath /tmp/a.txt.
								localFile = new File(localPath).getName();
								// remotePath is assumed to end with a separator here, as
								// assembleDirUnix is expected to supply; the name is that of the
								// local path being sent.
								remotePath = remotePath+localFile;
   							System.out.println("localFile(upload): "+localFile);
   							System.out.println("remoteFile(upload): "+remotePath);

                 // The result of createNewFile is only printed, so the send below runs either way.
                 if (rf.createNewFile(remotePath)) 
                 		System.out.println("create new file is OK");
                 else
                 		System.out.println("create new file is NOT OK");
								ftb.FileSend(localPath,remotePath);

								updateText(statusText, "Files uploaded");

					} else if (new File(localPath).isDirectory()&&rf.isDirectory(remotePath) ) {
							  // A directory on both sides goes through DirectorySend.
							  ftb.DirectorySend(localPath,remotePath);
								updateText(statusText, "Directory uploaded");

					} else if (new File(localPath).isDirectory()&&rf.isFile(remotePath)) {
								// A local directory aimed at a remote file is refused and nothing
								// is sent.
								updateText(statusText, "Error: cannot upload directory to a file");
					} else
					 		System.out.println("There is NO other cases above!!!!");


				}catch(Exception e1){
								// Any exception from the local checks or the remote calls lands
								// here, and only a generic failure reaches the status field.
								updateText(statusText, "Error: could not upload");
							System.out.println("Error in FileSend");
							e1.printStackTrace();
				}
//-----------------------------------------------
} else if (transferState.equals("download") ){
				// The download cases mirror the upload ones, and FileReceive also takes the local
				// path first.
				updateText(statusText, "Downloading file(s)");
			   PrivilegeManager.enablePrivilege("UniversalFileRead");
			   PrivilegeManager.enablePrivilege("UniversalFileWrite");
				try{
					System.out.println("localPATH(download): "+localPath);
					System.out.println("remotePATH(download): "+remotePath);

					if (new File(localPath).isFile()) 
						System.out.println("localPAth is a File");
					else
						System.out.println("localPAth is NOT a File");

					if (new File(localPath).isDirectory()) 
						System.out.println("localPAth is a directory");
					else
						System.out.println("localPAth is NOT a directory");

					if (rf.isFile(remotePath)) 
						System.out.println("remotePAth is a File");
					else
						System.out.println("remotePAth is NOT a File");

					if (rf.isDirectory(remotePath))
						System.out.println("remotePAth is a Directory");
					else
						System.out.println("remotePAth is NOT a Directory");

					if (new File(localPath).isFile() &&rf.isFile(remotePath) ) {

								// Both sides are existing files, so the remote file is received
								// straight into the local one.
								ftb.FileReceive(localPath,remotePath);
								updateText(statusText, "File downloaded");

					} else if (new File(localPath).isFile() && rf.isDirectory(remotePath)) {

								// A remote directory aimed at a local file is refused and nothing
								// is received.
								updateText(statusText, "Error: cannot download directory to a file");

					} else if (new File(localPath).isDirectory()&&rf.isDirectory(remotePath) ) {

										// A directory on both sides goes through DirectoryReceive.
										ftb.DirectoryReceive(localPath,remotePath);
								updateText(statusText, "Directory downloaded");

					} else if (new File(localPath).isDirectory()&&rf.isFile(remotePath)) {
								// download into the local directory under the remote file's name
								File localDirFile = new File(localPath);
								// the name is that of the remote path being received
								remoteFile = new File(remotePath).getName();
								// Only on Windows is a backslash put in front of the name, so on
								// other systems localPath must already end with a separator.
								// Example: C:\tmp and report.txt give C:\tmp\report.txt.
								if( osName.startsWith("Window") ) remoteFile = "\\"+remoteFile;
								// The check below compares canonical paths, so a name that
								// resolves outside localDirFile raises an IOException, which the
								// handler below reports before any local file is created.
								localPath = localPath+remoteFile ;
								if (!isInsideDir(localDirFile, new File(localPath)))
									throw new IOException("File name leaves the local directory: "+remoteFile);

   							System.out.println("localFile(download): "+localPath);
   							System.out.println("remoteFile(download): "+remoteFile);

		
					      // Opening a FileOutputStream creates the local file, or empties it if it
					      // exists, so the target is there before FileReceive runs.
					      new FileOutputStream(localPath).close() ;
      					ftb.FileReceive(localPath,remotePath);
								updateText(statusText, "File downloaded");

					} else
					 		System.out.println("There is NO other cases above!!!!");
	
				}catch(Exception e1){
							updateText(statusText, "Error: could not download");
							System.out.println("Error in FileSend");
							e1.printStackTrace();
				}  

		}	
		// Runs after every Transfer press, whatever the outcome, so a direction must be chosen
		// again before the next transfer.
		transfer.setEnabled(false);
//============	 
	 } else
		  	System.err.println("Event not found");

	}
	

//-----------------------------


    private void initGui(){
	    // From top to bottom: the direction buttons, the remote and local trees side by side with
	    // a 50-pixel gap, a 15-pixel gap, then the source, destination, status and Transfer rows.
	    commandBox = Box.createVerticalBox();
	    bigBox = Box.createHorizontalBox();
	    biggerBox = Box.createVerticalBox();

	 basePanel1 = new JPanel();
	 basePanel1.setLayout(new BorderLayout());
	 basePanel2 = new JPanel();
	 basePanel2.setLayout(new BorderLayout());


	 directionPanel = new JPanel();

	 // The icons use the URLs set in the constructor.
	 upload = new JButton("Uload",new ImageIcon( leftImagePathU )); 
	 upload.addActionListener(this);

	 download = new JButton("Dload",new ImageIcon( rightImagePathU )); 
	 download.addActionListener(this);

			directionPanel.add(upload);
			directionPanel.add(download);

//----- commandPanel
	commandPanel = new JPanel();
	commandPanel.setLayout(new GridLayout(4,1));

				Container srcPanel = new JPanel();
				Container dstPanel = new JPanel();
				Container statusPanel = new JPanel();
				Container tranPanel = new JPanel();

				// The three fields are read-only, and all later changes go through updateText.
				srcText = new JTextField(10);
					srcText.setEditable(false);
				dstText = new JTextField(10);
					dstText.setEditable(false);
				statusText = new JTextField(10);
					statusText.setEditable(false);
				transfer = new JButton("Transfer Files!");
				transfer.addActionListener(this);
					// Transfer starts disabled and is enabled only by Uload or Dload.
					transfer.setEnabled(false);
  
					srcPanel.setLayout(new BorderLayout());
					dstPanel.setLayout(new BorderLayout());
					srcPanel.add(new JLabel("Source:"),"West");
					srcPanel.add(srcText,"Center");
					dstPanel.add(new JLabel("Dest:"),"West");
					dstPanel.add(dstText,"Center");
					statusPanel.setLayout(new BorderLayout());
					statusPanel.add(new JLabel("Status:"),"West");
					statusPanel.add(statusText,"Center");
					tranPanel.add(transfer);

			commandBox.add(srcPanel);
			commandBox.add(dstPanel);
			commandBox.add(statusPanel);
			commandBox.add(tranPanel);
//------

		Container subBasePanel = new JPanel();
		subBasePanel.setLayout(new BorderLayout());
			subBasePanel.add(commandBox, "South");



			remotePATH=new JTextField(20);
			localPATH=new JTextField(20);

			buttonPanel1 = new JPanel();
			buttonPanel1.setLayout(new BorderLayout());
			buttonPanel2 = new JPanel();
			buttonPanel2.setLayout(new BorderLayout());

			buttonPanel1.add(new JLabel("Remote File:"),"West");
			buttonPanel1.add(remotePATH,"Center");

			buttonPanel2.add(new JLabel("Local File:"),"West");
			buttonPanel2.add(localPATH,"Center");
//-----
			JSPRemote = new JScrollPane(remoteTree, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
													ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			// Both scroll bars are always shown, with a preferred size of 100 by 150 pixels.
			JSPRemote.setPreferredSize(new Dimension(100, 150));

			JSPLocal = new JScrollPane(localTree, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
													ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
			JSPLocal.setPreferredSize(new Dimension(100, 150));
//-----
			basePanel1.add(JSPRemote, "Center");
			basePanel1.add(buttonPanel1, "South");

			basePanel2.add(JSPLocal, "Center");
			basePanel2.add(buttonPanel2, "South");


							bigBox.add(basePanel1);
							bigBox.add(Box.createHorizontalStrut(50));
							bigBox.add(basePanel2);

							biggerBox.add(directionPanel);
							biggerBox.add(bigBox);
							biggerBox.add(Box.createVerticalStrut(15));
							biggerBox.add(subBasePanel);

			add(biggerBox);
    }
	
	//==== MouseListener ===========================================================
public void mouseClicked(MouseEvent e) {
	// Uses the tree's current selection rather than the clicked point. The remote path is built in
	// Unix form and the local one by assembleDir, and each is stored in its path variable and
	// shown in its field.
	Object o = e.getSource(); 	
//--- remote	
	if( o == remoteTree ) {
		tpRem   = remoteTree.getSelectionPath();
		remotePath= applet.getRemoteTree().assembleDirUnix(tpRem);
		remotePATH.setText(remotePath);
//--- local
	} else if ( o == localTree ){
		tpLoc   = localTree.getSelectionPath();
		localPath= applet.getLocalTree().assembleDir(tpLoc);
		localPATH.setText(localPath);
	}
}	
//---------------------------------------------------
	public void mouseEntered(MouseEvent  m){}
  public void mousePressed(MouseEvent  m){}
  public void mouseReleased(MouseEvent m){}
  public void mouseExited(MouseEvent   m){}
	//==== TreeExpansionListener =========================================================
	public void treeCollapsed(TreeExpansionEvent e) {}

	public void treeExpanded(TreeExpansionEvent e) {
		// Passes the expanded path to the builder that made that tree; the local side first
		// enables file read privilege.
		Object o = e.getSource(); 	
		if( o == remoteTree )
			applet.getRemoteTree().expandChild(e.getPath());
		else if ( o == localTree ){
			PrivilegeManager.enablePrivilege("UniversalFileRead");
			applet.getLocalTree().expandChild(e.getPath());
		}
	}

	/**
	 * Canonical paths resolve . and .., and a separator is added to dir's path, so /tmp/ab is not
	 * taken as inside /tmp/a. Example: dir /tmp with target /tmp/../x resolves to /x and gives
	 * false.
	 */
	private static boolean isInsideDir(File dir, File target) throws IOException {
			String dirPath = dir.getCanonicalPath();
			if (!dirPath.endsWith(File.separator)) dirPath = dirPath + File.separator;
			return target.getCanonicalPath().startsWith(dirPath);
	}

	/**
	 * The field is always left read-only, whatever its state before.
	 */
	private void updateText(JTextField valText, String txtValue ){
			valText.setEditable(true);
			valText.setText(txtValue);
			valText.setEditable(false);
	}

}

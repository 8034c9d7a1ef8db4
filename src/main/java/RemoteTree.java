/*
 * Builds tree nodes from a remote listing: returnFiles fetches names from the FBServer, and
 * addNodes turns each name into a child of the given parent.
 */
import WebFlow.FB.FBServer;
import WebFlow.RemoteFile.RemoteFile;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class RemoteTree extends TreeFactory{

	RemoteFile rf = null;
	FBServer fb = null;

	public RemoteTree(RemoteFile rf1, FBServer fb1){
		rf = rf1;
		fb = fb1;
	}

	public void addNodes(DefaultMutableTreeNode parent, DefaultTreeModel tm, String[] s, String pathToIndex) {
	  if(s.length > 0){
		  for(int n = 0; n < s.length; n++){
	        DefaultMutableTreeNode item1 = new DefaultMutableTreeNode();
	        // The directory check uses the full path (parent path plus name), so pathToIndex must
	        // already end with a separator, as createTree and assembleDir supply it.
	        if(fb.checkForDirectory((pathToIndex + s[n]))){
	        	/**
	        	 * Directories get an "<Empty>" placeholder child
	        	 * so that they show up as expandable.
	        	 */
	            addNodes(item1, tm, new String[0], s[n]);
	        }
            item1.setUserObject(s[n]);
            tm.insertNodeInto(item1, parent, parent.getChildCount());
          }
	  }else{
	      // An empty listing gives the parent a single "<Empty>" child.
	      DefaultMutableTreeNode item = new DefaultMutableTreeNode();
	      item.setUserObject("<Empty>");
	      tm.insertNodeInto(item, parent, parent.getChildCount());
	  }
  }
	public String[] returnFiles(String d){
		return fb.getFileList(d);
	}

}

import java.io.File;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * Builds a tree over the local disk; the local twin of RemoteTree.
 */
public class LocalTree extends TreeFactory{

	/**
	 * Adds one child per name, after the existing children; an empty s adds a single "<Empty>"
	 * child. pathToIndex is prefixed to each name as given, so it must end with a separator.
	 */
	public void addNodes(DefaultMutableTreeNode parent, DefaultTreeModel tm, String[] s, String pathToIndex) {
	  if(s.length > 0){
		  for(int n = 0; n < s.length; n++){
	        DefaultMutableTreeNode item1 = new DefaultMutableTreeNode();
	        // Directories get an "<Empty>" placeholder child so that they show up as expandable.
	        if(new File(pathToIndex + s[n]).isDirectory()){
	            addNodes(item1, tm, new String[0], s[n]);
	        }
            item1.setUserObject(s[n]);
            tm.insertNodeInto(item1, parent, parent.getChildCount());
          }
	  }else{
	      DefaultMutableTreeNode item = new DefaultMutableTreeNode();
	      item.setUserObject("<Empty>");
	      tm.insertNodeInto(item, parent, parent.getChildCount());
	  }
	}

	public String[] returnFiles(String d){
		// File.list gives null when d is not a readable folder; that case returns an empty array.
		String[] list = new File(d).list();
		if(list == null)
			return new String[0];
		// Sorted in String order, so capitals come before lower case.
		Arrays.sort(list);
		return list;
	}

}

import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public abstract class TreeFactory{

	/**
    *  This is the root node of the TreeModel
    */
	DefaultMutableTreeNode rootNode = null;

	/**
	 *  This holds the treemodel
	 */
	DefaultTreeModel treeModel      = null;

	/**
	 * This is used to add nodes to trees
	 */
	public abstract void addNodes(DefaultMutableTreeNode parent, DefaultTreeModel tm, String[] s, String pathToIndex);

	/**
	 *  This returns a string containing all of the directories above
	 *  the selected one. This is used for dir. listings and selecting
	 *  files.
	 */
	public String assembleDir(TreePath t){
		// Each path component gets one trailing separator, so a root "C:" and child "docs" give
		// "C:\docs\" on Windows.
		String path = "";
		String f = "";
		if(t!= null){
			for(int i = 0; i < t.getPathCount(); i++){
				f = t.getPathComponent(i).toString();
				if(!f.endsWith(File.separator)){
					f=f+File.separator;
				}//endif
				path = path + f;
			}//endfor
			return path;
		}//end if t
		return path;
	}//endm

	/**
	 *  This returns a string containing all of the directories above
	 *  the selected one. This is used for dir. listings and selecting
	 *  files.
	 */
	public String assembleDirUnix(TreePath t){
		// Same as assembleDir but always joins with "/", whatever the local platform's separator.
		String path = "";
		String f = "";
		if(t!= null){
			for(int i = 0; i < t.getPathCount(); i++){
				f = t.getPathComponent(i).toString();
				if(!f.endsWith("/")){
					f+="/";
				}
				path = path + f;
			}
			return path;
		}
		return path;
	}

	/**
    *  This takes a root node and creates a tree statically
    *  ie no directory is searched recursively; only the
    *  direct entries of the root are added.
    *
    */
   public JTree createTree(String root){
      // create the root node
	  JTree tree = null;
      rootNode = new DefaultMutableTreeNode(root);

		// create a tree model that uses this node
       treeModel = new DefaultTreeModel(rootNode);
       // create the JTree
       tree = new JTree(treeModel);
      // show expand handles on the root's children
         tree.setShowsRootHandles(true);
      String list[] = returnFiles(root);
      // Only the root's direct entries are listed here; deeper levels are filled in by
      // expandChild.
      addNodes(rootNode, treeModel, list, root + File.separator);

      return tree;
   }//endm


	/**
	 *  Re-reads the directory listing for the given node.
	 */
	public void expandChild(TreePath t){
		String path = assembleDir(t);
		DefaultMutableTreeNode folder = (DefaultMutableTreeNode) t.getLastPathComponent();
		// Old children, including the "<Empty>" placeholder, are removed before relisting, so
		// repeated expansion does not duplicate entries.
		folder.removeAllChildren();
		String list[] = returnFiles(path);
		// The path from assembleDir already ends in a separator, as addNodes requires.
		addNodes(folder, treeModel, list, path);
		// The tree is told that the folder's children changed, so it shows the new listing alone.
		treeModel.nodeStructureChanged(folder);


	}


	public abstract String[] returnFiles(String d);

	public String getFileName(TreePath t){
		String file = "";
		if (t!=null){
			file = t.getLastPathComponent().toString();
			System.out.println(file);
			return file;
		}
		System.out.println("TreePath is null!");
		// A null path returns null rather than the empty string.
		return null;
	}//endm


}//endc

import com.sun.j3d.utils.applet.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import middletier.WebFlowServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/**
 * One in-process middle tier and one applet serve all tests; each test gets fresh folders.
 */
public class UDPanelTest {

	static WebFlowServer middleTier;
	static UDapplet applet;
	static MainFrame frame;
	static UDPanel panel;
	File base, local, remote;

	@BeforeClass
	public static void start() throws Exception {
		middleTier = new WebFlowServer(0);
		applet = new UDapplet();
		// The applet reads the master IOR from the middle tier's own HTTP address.
		frame = new MainFrame(applet, new String[] {"urlfile=http://localhost:" + middleTier.getPort() + "/GOW/IOR/master.txt"}, 700, 450);
		// Waits up to 400 × 50 ms = 20 s for the panel.
		for (int i = 0; i < 400 && applet.basePanel == null; i++)
			Thread.sleep(50);
		panel = applet.basePanel;
	}

	@AfterClass
	public static void stop() {
		frame.dispose();
		middleTier.stop();
	}

	/** Both trees browse /tmp on this machine: a local and a remote folder under it. */
	@Before
	public void folders() throws Exception {
		// A new uniquely named folder for each test, so the trees never show an earlier run's
		// files.
		base = Files.createTempDirectory(Paths.get("/tmp"), "udpanel").toFile();
		local = new File(base, "local");
		remote = new File(base, "remote");
		new File(local, "dir/sub").mkdirs();
		new File(remote, "rdir/x").mkdirs();
		write(new File(local, "a.txt"), "alpha");
		write(new File(local, "dir/sub/b.txt"), "beta");
		write(new File(remote, "r.txt"), "remote");
		write(new File(remote, "rdir/x/c.txt"), "gamma");
	}

	@After
	public void clean() throws Exception {
		// Reverse order deletes children before their folders, so each folder is empty when it is
		// deleted.
		Files.walk(base.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
	}

	@Test
	public void uploadsAndDownloadsFilesAndFolders() throws Exception {
		// a local file into a remote folder, both chosen in the trees
		click(panel.localTree, expand(panel.localTree, base.getName(), "local", "a.txt"));
		click(panel.remoteTree, expand(panel.remoteTree, base.getName(), "remote"));
		assertEquals("Files uploaded", transfer(panel.upload));
		assertEquals("alpha", read(new File(remote, "a.txt")));
		// a typed local file keeps its own name in the remote folder, whichever node was clicked
		assertEquals("Files uploaded", transfer(panel.upload, local + "/dir/sub/b.txt", remote + "/rdir/"));
		assertEquals("beta", read(new File(remote, "rdir/b.txt")));

		// a local file onto a remote file, and a local folder into a remote folder
		assertEquals("Files uploaded", transfer(panel.upload, local + "/dir/sub/b.txt", remote + "/r.txt"));
		assertEquals("beta", read(new File(remote, "r.txt")));
		// The folder keeps its own name under the target: remote/dir/sub/b.txt.
		assertEquals("Directory uploaded", transfer(panel.upload, local + "/dir/", remote + "/"));
		assertEquals("beta", read(new File(remote, "dir/sub/b.txt")));

		// a remote file chosen in the tree into a local folder, and onto a local file
		click(panel.remoteTree, expand(panel.remoteTree, base.getName(), "remote", "a.txt"));
		// a.txt exists remotely only because of the first upload above.
		assertEquals("File downloaded", transfer(panel.download, local + "/dir/", remote + "/a.txt"));
		assertEquals("alpha", read(new File(local, "dir/a.txt")));
		assertEquals("File downloaded", transfer(panel.download, local + "/a.txt", remote + "/r.txt"));
		assertEquals("beta", read(new File(local, "a.txt")));
		// a typed remote file keeps its own name in the local folder, whichever node was clicked
		assertEquals("File downloaded", transfer(panel.download, local + "/dir/", remote + "/r.txt"));
		assertEquals("beta", read(new File(local, "dir/r.txt")));
		assertEquals("alpha", read(new File(local, "dir/a.txt")));

		// a remote folder into a local folder
		assertEquals("Directory downloaded", transfer(panel.download, local + "/", remote + "/rdir/"));
		assertEquals("gamma", read(new File(local, "rdir/x/c.txt")));
	}

	@Test
	public void panelRefusesAFolderOntoAFileAndAsksForADirection() throws Exception {
		assertEquals("Error: cannot upload directory to a file", transfer(panel.upload, local + "/dir/", remote + "/r.txt"));
		assertEquals("Error: cannot download directory to a file", transfer(panel.download, local + "/a.txt", remote + "/rdir/"));
		// A refused transfer must leave both files untouched.
		assertEquals("remote", read(new File(remote, "r.txt")));
		assertEquals("alpha", read(new File(local, "a.txt")));

		// the button is off until a direction is chosen; its handler asks for one
		panel.transferState = null;
		// A disabled button ignores doClick, so the handler is called directly.
		SwingUtilities.invokeAndWait(() -> panel.actionPerformed(new ActionEvent(panel.transfer, ActionEvent.ACTION_PERFORMED, "")));
		// The text must match the panel's message exactly.
		assertEquals("Please select Uload or Dload", panel.statusText.getText());
	}

	@Test
	public void expandedFoldersListTheirEntriesOnceAtAnyDepth() throws Exception {
		JTree tree = panel.localTree;
		TreePath root = new TreePath(tree.getModel().getRoot());
		expand(tree);
		// The base folder must appear once, not once per listing.
		assertEquals(1, count(root, base.getName()));
		rowsFollow(tree, root);

		TreePath sub = expand(tree, base.getName(), "local", "dir", "sub");
		assertEquals("[b.txt]", Collections.list(((DefaultMutableTreeNode) sub.getLastPathComponent()).children()).toString());
		// After a deep expansion, every level up to the root must still match its nodes.
		rowsFollow(tree, sub);
		rowsFollow(tree, sub.getParentPath());
		rowsFollow(tree, root);
	}

	/** The rows under an expanded folder show its children, each once and nothing stale. */
	static void rowsFollow(JTree tree, TreePath folder) {
		assertTrue(tree.isExpanded(folder));
		ArrayList<Object> shown = new ArrayList<Object>();
		// Walks the rows after the folder while they stay under it and keeps only its direct
		// children.
		for (int row = tree.getRowForPath(folder) + 1; row < tree.getRowCount() && folder.isDescendant(tree.getPathForRow(row)); row++)
			if (tree.getPathForRow(row).getParentPath().equals(folder))
				shown.add(tree.getPathForRow(row).getLastPathComponent());
		assertEquals(Collections.list(((DefaultMutableTreeNode) folder.getLastPathComponent()).children()), shown);
	}

	static int count(TreePath folder, String name) {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) folder.getLastPathComponent();
		int n = 0;
		for (int i = 0; i < node.getChildCount(); i++)
			if (name.equals(node.getChildAt(i).toString()))
				n++;
		return n;
	}

	/** Expands the tree from its root down the named entries, as a user opens folders; returns the last. */
	static TreePath expand(JTree tree, String... names) throws Exception {
		// A one-element array, so the lambda can move the path.
		TreePath[] path = {new TreePath(tree.getModel().getRoot())};
		SwingUtilities.invokeAndWait(() -> {
			for (String name : names) {
				// closing and opening a folder lists it anew
				tree.collapsePath(path[0]);
				tree.expandPath(path[0]);
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path[0].getLastPathComponent();
				// A missing name leaves the path where it is; with duplicate names the last one
				// wins.
				for (int i = 0; i < node.getChildCount(); i++)
					if (name.equals(node.getChildAt(i).toString()))
						path[0] = path[0].pathByAddingChild(node.getChildAt(i));
			}
			// The last folder is listed anew too.
			tree.collapsePath(path[0]);
			tree.expandPath(path[0]);
		});
		return path[0];
	}

	static void click(JTree tree, TreePath path) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			tree.setSelectionPath(path);
			// The selection is set first; the click coordinates do not matter to the panel.
			panel.mouseClicked(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
	}

	/** Chooses the direction, types the paths when given, transfers and returns the status. */
	static String transfer(AbstractButton direction, String... localAndRemote) throws Exception {
		// The status is read after invokeAndWait returns, so the transfer must finish inside the
		// handler.
		SwingUtilities.invokeAndWait(() -> {
			// Without paths, the fields keep what the tree clicks put there.
			if (localAndRemote.length == 2) {
				panel.localPATH.setText(localAndRemote[0]);
				panel.remotePATH.setText(localAndRemote[1]);
			}
			direction.doClick();
			panel.transfer.doClick();
		});
		return panel.statusText.getText();
	}

	static void write(File f, String text) throws Exception {
		// write and read both use the platform's default charset, so they match each other.
		Files.write(f.toPath(), text.getBytes());
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()));
	}
}

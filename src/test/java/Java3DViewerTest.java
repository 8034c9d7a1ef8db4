/*
 * Runs the Java3DViewer applet inside a MainFrame, loaded from a molecule XSIL file, and checks
 * its behaviour through its AWT widgets, its scene graph and the files it writes. Each test gets a
 * fresh viewer from @Before. Some tests reopen the viewer with a changed copy of the shipped file
 * written to a temp file. Helpers find components depth first under the viewer, then press buttons
 * and choose items by calling the listeners on the event thread, and drag by sending mouse events
 * to the canvas. Per-molecule maps in viewer.molecules are looked up by "MOLECULE_ID" to read
 * transforms and bond counts.
 */
import com.sun.j3d.utils.applet.MainFrame;

import extensions.generic.Plot3D;
import extensions.generic.parseXMLList;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.PositionPathInterpolator;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

import org.escience.XSIL.XSIL;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class Java3DViewerTest {

	/**
	 * A relative path, so it resolves against the working folder; the tests must run from the
	 * project root.
	 */
	static final String MOLECULES = "src/main/webapp/WEB-INF/src/generic/molecules.xml";

	Java3DViewer viewer;
	MainFrame frame;

	@Before
	public void start() throws Exception {
		open(MOLECULES);
	}

	void open(String xmlpath) throws Exception {
		// Tests that load a different file call open a second time, so the frame built in @Before
		// is disposed first.
		if (frame != null)
			frame.dispose();
		// The helpers search only the current viewer, so this reassignment points them at the new
		// one.
		viewer = new Java3DViewer();
		frame = new MainFrame(viewer, new String[] {"xmlpath=" + xmlpath}, 600, 400);
		// init runs on MainFrame's own thread; it ends by filling the translate fields
		for (int i = 0; i < 400 && (field(0) == null || field(0).getText().isEmpty()); i++)
			Thread.sleep(50);
	}

	@After
	public void stop() {
		frame.dispose();
		// Both outputs are named from a counter that starts at 0 in each viewer. Deleting them
		// keeps a leftover from an earlier test from passing the existence checks in the next one.
		new File("MoleculeInfo0.txt").delete();
		new File("Capture0.jpg").delete();
	}

	@Test
	public void savedCoordinatesAreTheFilesShiftedByTheMove() throws Exception {
		select("3DGeometry2");
		field(0).setText("0.5");
		press("Translate");
		press("Save/Coord");

		// The file is split on "\n"; its third line must carry the selected molecule's header.
		String[] lines = new String(Files.readAllBytes(new File("MoleculeInfo0.txt").toPath())).split("\n");
		assertTrue(lines[2].contains("=== 3DGeometry2 ==="));
		// methanol is scaled by 2 on screen, so the move of 0.5 is 1.0 Angstrom in the file's units
		String[][] expected = {{"C1", "6.0", "0.95", "0.66", "0.0"}, {"O1", "8.0", "0.95", "-0.76", "0.0"},
			{"H1", "1.0", "1.87", "-1.06", "0.0"}, {"H2", "1.0", "-0.09", "0.98", "0.0"},
			{"H3", "1.0", "1.44", "1.07", "0.89"}, {"H4", "1.0", "1.44", "1.07", "-0.89"}};
		// The expected x values are the file's x values plus 1.0. For example, C1 starts at -0.05
		// in the shipped file and ends at 0.95.
		ArrayList<String[]> atoms = new ArrayList<String[]>();
		// Atom lines start with a tab and a name of one capital letter and one digit; each becomes
		// name, charge, x, y, z.
		for (String line : lines)
			if (line.matches("\t[A-Z][0-9]\t.*"))
				atoms.add(line.trim().split("\t"));
		assertEquals(expected.length, atoms.size());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i][0], atoms.get(i)[0]);
			assertEquals(expected[i][1], atoms.get(i)[1]);
			// Coordinates are compared as numbers, so the number of digits the viewer prints does
			// not matter.
			for (int c = 2; c < 5; c++)
				assertEquals(Double.parseDouble(expected[i][c]), Double.parseDouble(atoms.get(i)[c]), 1e-9);
		}
	}

	@Test
	public void moleculeFileReadsThroughPlot3D() {
		// The parsed document's first child is the molecule list.
		parseXMLList list = (parseXMLList) new XSIL(MOLECULES, true).getChild(0);
		assertEquals("[3DGeometry1, 3DGeometry2, 3DGeometry3, 3DGeometry4]", list.getParseXMLgeometriesName().toString());
		Plot3D water = (Plot3D) list.getParseXMLgeometries().elementAt(0);
		assertEquals(3, water.getNvertex());
		assertEquals("Sphere", water.getJava3DGeometryType());
		assertEquals("Angstroms", water.getCoordUnit());
		assertArrayEquals(new String[] {"O1", "H1", "H2"}, water.getAtomList());
		assertArrayEquals(new float[] {8, 1, 1}, water.getAtomicChargeList(), 0f);
		assertArrayEquals(new double[] {0.77, -0.77}, new double[] {water.getCoordYList()[1], water.getCoordYList()[2]}, 0);
		assertArrayEquals(new double[] {0.12, -0.47, -0.47}, water.getCoordZList(), 0);
		// Three floats per atom, in atom order: red for O1, then grey for each H.
		assertArrayEquals(new float[] {1, 0, 0, 0.75f, 0.75f, 0.75f, 0.75f, 0.75f, 0.75f}, water.getColors(), 0f);
	}

	@Test
	public void fieldsAndDragMoveRotateAndScaleTheSelectedMolecule() throws Exception {
		select("3DGeometry2");
		TransformGroup root = (TransformGroup) molecule("3DGeometry2").get("3DGeometry2");
		Transform3D t3d = new Transform3D();
		Vector3d v = new Vector3d();

		// Dragging from (100, 100) to (150, 80) moves the molecule by +0.5 in x and +0.2 in y. A
		// 50-pixel move gives 0.5, and y is flipped because screen y grows downward.
		drag(150, 80);
		root.getTransform(t3d);
		t3d.get(v);
		assertEquals(0.5, v.x, 1e-9);
		assertEquals(0.2, v.y, 1e-9);

		// Field 3 is an angle in radians about Z. The rotation must keep the translation from the
		// drag.
		field(3).setText("1.0");
		press("Rotate");
		root.getTransform(t3d);
		Transform3D expected = new Transform3D();
		expected.rotZ(1.0);
		expected.setTranslation(v);
		assertTrue(expected.epsilonEquals(t3d, 1e-6));

		field(4).setText("2.0");
		press("Scale");
		root.getTransform(t3d);
		assertEquals(2.0, t3d.getScale(), 1e-6);
	}

	@Test
	public void dragMovesAMoleculeOfMoreThanFiftyAtomsAndBonds() throws Exception {
		// a chain of 26 atoms 1 Angstrom apart, with 25 bonds, in place of methanol
		StringBuilder chain = new StringBuilder("<XSIL Name=\"3DGeometry2\" Type=\"extensions.generic.Plot3D\">"
			+ "<Param Name=\"Java3DGeometryType\">Sphere</Param><Param Name=\"Unit\">Angstroms</Param><Table>"
			+ "<Column Name=\"Atom\" Type=\"string\"/><Column Name=\"AtomicCharge\" Type=\"float\"/><Column Name=\"CoordX\" Type=\"double\"/>"
			+ "<Column Name=\"CoordY\" Type=\"double\"/><Column Name=\"CoordZ\" Type=\"double\"/><Stream Delimiter=\",\">");
		// 26 atoms one unit apart, with x from -12.5 to 12.5. Only neighbours fall within the bond
		// limit of 1.5 (next neighbours are 2.0 apart), which gives 25 bonds and 51 shapes.
		for (int i = 0; i < 26; i++)
			chain.append("A" + i + ", 1, " + (i - 12.5) + ", 0, 0\n");
		chain.append("</Stream></Table><Array Name=\"Colors\" Type=\"float\"><Dim>26</Dim><Dim>3</Dim><Stream>");
		for (int i = 0; i < 26; i++)
			chain.append("0.5 0.5 0.5\n");
		// (?s) lets the lazy .*? span lines, so only the first 3DGeometry2 element, up to its own
		// </XSIL>, is replaced. The appended tags close the Colors array left open by the builder.
		open(molecules(shipped().replaceFirst("(?s)<XSIL Name=\"3DGeometry2\".*?</XSIL>", chain + "</Stream></Array></XSIL>")));
		assertEquals(25, molecule("3DGeometry2").get("cylindercount"));

		select("3DGeometry2");
		// A 50-pixel move to the right again gives x = 0.5, now with many more nodes under the
		// molecule.
		drag(150, 100);
		Transform3D t3d = new Transform3D();
		Vector3d v = new Vector3d();
		((TransformGroup) molecule("3DGeometry2").get("3DGeometry2")).getTransform(t3d);
		t3d.get(v);
		assertEquals(0.5, v.x, 1e-9);
	}

	@Test
	public void moleculesAreScaledByTheirFarthestAtomEvenWhenItIsTheFirst() throws Exception {
		// the first atoms of methanol and of the normal-mode molecule moved out to x = -2.6
		open(molecules(shipped().replace("C1, 6, -0.05", "C1, 6, -2.60").replace("C1, 6, -1.00", "C1, 6, -2.60")));
		// Moving each first atom out to x = -2.6 changes this value; the molecule's coordinates
		// are divided by it on screen.
		assertEquals(3.0, ((Double) molecule("3DGeometry2").get("normaxis")).doubleValue(), 0);

		press("NormalOn");
		// The first child of the mode's branch is the first atom's interpolator; its target is
		// that atom's TransformGroup.
		TransformGroup atom = ((PositionPathInterpolator) ((BranchGroup) viewer.NormalMode.get("3DGeometry4BG")).getChild(0)).getTarget();
		Transform3D t3d = new Transform3D();
		Vector3d v = new Vector3d();
		// Polls every 50 ms, up to 100 times, until the animation has moved the atom off x = 0.
		// The expected x is then -2.6 / 3.
		for (int i = 0; i < 100 && v.x == 0; i++) {
			Thread.sleep(50);
			atom.getTransform(t3d);
			t3d.get(v);
		}
		// Mode1 moves this atom along z alone
		assertEquals(-2.6 / 3, v.x, 1e-6);
	}

	/** Drags the mouse on the canvas from (100, 100) to (x, y). */
	void drag(int x, int y) throws Exception {
		// Sends a press at (100, 100) and then a drag to (x, y) on the event thread, so the viewer
		// has handled both before this returns.
		Canvas canvas = (Canvas) find(Canvas.class, null, 0);
		EventQueue.invokeAndWait(() -> {
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false));
			canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, 0, x, y, 0, false));
		});
	}

	static String shipped() throws Exception {
		return new String(Files.readAllBytes(new File(MOLECULES).toPath()));
	}

	/** A molecule file of that text; returns its path. */
	static String molecules(String xml) throws Exception {
		// The temp file is removed when the JVM exits.
		File file = File.createTempFile("molecules", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), xml.getBytes());
		return file.getPath();
	}

	@Test
	public void choosingAddsAMoleculeOnceWithItsBondsAndRemoveTakesItAway() throws Exception {
		// Choosing the same molecule twice must still leave it listed only once. 3DGeometry2 is
		// listed from the start.
		choose((Choice) find(Choice.class, null, 0), "3DGeometry3");
		choose((Choice) find(Choice.class, null, 0), "3DGeometry3");
		List list = (List) find(List.class, null, 0);
		assertArrayEquals(new String[] {"3DGeometry2", "3DGeometry3"}, list.getItems());
		HashMap ammonia = molecule("3DGeometry3");
		// three N-H bonds; the H-H distance of 1.62 is past the bond limit of 1.5
		assertEquals(3, ammonia.get("cylindercount"));
		assertEquals(5, molecule("3DGeometry2").get("cylindercount"));
		BranchGroup branch = (BranchGroup) ammonia.get("3DGeometry3BG");
		// isLive means the molecule's branch is attached to the displayed scene; after Remove it
		// must be detached.
		assertTrue(branch.isLive());

		select("3DGeometry3");
		press("Remove");
		assertArrayEquals(new String[] {"3DGeometry2"}, list.getItems());
		assertFalse(branch.isLive());
	}

	@Test
	public void axisButtonsHideAndShowTheAxesAndLabels() throws Exception {
		Shape3D axis = (Shape3D) viewer.axisData.get("axis");
		Shape3D label = (Shape3D) viewer.axisData.get("X");
		// A second AxisOff, with nothing left to hide, must still leave one AxisOn able to restore
		// exactly one geometry on each shape.
		press("AxisOff");
		press("AxisOff");
		assertEquals(0, axis.numGeometries());
		assertEquals(0, label.numGeometries());
		press("AxisOn");
		assertEquals(1, axis.numGeometries());
		assertEquals(1, label.numGeometries());
	}

	@Test
	public void saveJpgWritesTheRenderedScene() throws Exception {
		Canvas canvas = (Canvas) find(Canvas.class, null, 0);
		// the canvas is white until Java 3D draws its first frame: wait until the scene is on the screen
		for (int i = 0; i < 100 && !scene(new Robot().createScreenCapture(new Rectangle(canvas.getLocationOnScreen(), canvas.getSize()))); i++)
			Thread.sleep(100);
		press("Save/JPG");
		File jpeg = new File("Capture0.jpg");
		for (int i = 0; i < 100 && !jpeg.exists(); i++)
			Thread.sleep(100);
		// The file can exist before it is fully written, so the test waits a little longer before
		// reading it.
		Thread.sleep(300);
		BufferedImage image = ImageIO.read(jpeg);
		assertEquals(canvas.getWidth(), image.getWidth());
		assertTrue("lit pixels: " + lit(image) + ", corner " + Integer.toHexString(image.getRGB(0, 0)), scene(image));
	}

	/** Whether the molecule and the axes stand out of the black background. */
	static boolean scene(BufferedImage image) {
		// getRGB packs 0xAARRGGBB, so this tests the top bit of red. The corner must be dark, and
		// more than 1000 pixels must have that bit set.
		return (image.getRGB(0, 0) & 0x800000) == 0 && lit(image) > 1000;
	}

	static int lit(BufferedImage image) {
		int lit = 0;
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0x800000) != 0)
					lit++;
		return lit;
	}

	@Test
	public void normalModeAnimatesTheNormalModeMoleculeUntilTurnedOff() throws Exception {
		press("NormalOn");
		// Turning normal mode on empties the molecule list.
		assertEquals(0, ((List) find(List.class, null, 0)).getItemCount());
		BranchGroup mode1 = (BranchGroup) viewer.NormalMode.get("3DGeometry4BG");
		assertTrue(mode1.isLive());
		// one interpolator for each of the 7 atoms
		assertEquals(8, mode1.numChildren());
		TransformGroup atom = ((PositionPathInterpolator) mode1.getChild(0)).getTarget();
		Transform3D first = new Transform3D();
		Transform3D later = new Transform3D();
		atom.getTransform(first);
		Thread.sleep(300);
		atom.getTransform(later);
		assertFalse(first.equals(later));

		press("Save/Coord");
		// Save/Coord writes no file while normal mode is on.
		assertFalse(new File("MoleculeInfo0.txt").exists());

		// The second Choice in search order picks the mode. Choosing a new mode replaces the
		// branch stored under the same key.
		Choice modes = (Choice) find(Choice.class, null, 1);
		choose(modes, "Mode2");
		BranchGroup mode2 = (BranchGroup) viewer.NormalMode.get("3DGeometry4BG");
		assertFalse(mode1.isLive());
		assertTrue(mode2.isLive());

		press("NormalOff");
		assertFalse(mode2.isLive());
	}

	HashMap molecule(String id) {
		// Returns null when no molecule has that id.
		for (HashMap m : viewer.molecules)
			if (m.get("MOLECULE_ID").equals(id))
				return m;
		return null;
	}

	void select(String item) {
		List list = (List) find(List.class, null, 0);
		list.select(java.util.Arrays.asList(list.getItems()).indexOf(item));
	}

	TextField field(int index) {
		return (TextField) find(TextField.class, null, index);
	}

	void press(String label) throws Exception {
		Button button = (Button) find(Button.class, label, 0);
		// Calls each listener directly with the label as the command, on the event thread, so the
		// effect is complete when this returns.
		EventQueue.invokeAndWait(() -> {
			for (ActionListener l : button.getActionListeners())
				l.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label));
		});
	}

	void choose(Choice choice, String item) throws Exception {
		EventQueue.invokeAndWait(() -> {
			choice.select(item);
			// Listeners get a SELECTED event by hand, so the viewer reacts as it would to a user's
			// choice.
			for (ItemListener l : choice.getItemListeners())
				l.itemStateChanged(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
		});
	}

	/** The index-th component of the type in the viewer, depth first; buttons by their label. */
	Component find(Class type, String label, int index) {
		ArrayList<Component> found = new ArrayList<Component>();
		collect(viewer, type, label, found);
		// Returns null when fewer than index + 1 components match.
		return found.size() > index ? found.get(index) : null;
	}

	void collect(Container c, Class type, String label, ArrayList<Component> found) {
		for (Component child : c.getComponents()) {
			// A component is added before its own children are searched, which gives the
			// depth-first order. The cast to Button runs only when a label is given, so a label
			// must come with Button.class.
			if (type.isInstance(child) && (label == null || label.equals(((Button) child).getLabel())))
				found.add(child);
			if (child instanceof Container)
				collect((Container) child, type, label, found);
		}
	}
}

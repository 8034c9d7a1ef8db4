/*
 * Displays molecule geometries read from an XML document in a Java 3D scene, and lets the user
 * move, turn or scale them either by dragging on the canvas or by typing values into text fields.
 * init parses the document into parsexmllist, builds the AWT controls and the canvas, attaches the
 * view platform, axis and light branches to a single Locale, and loads one default molecule. Each
 * loaded molecule's scene objects live in a HashMap in molecules, found by matching its
 * MOLECULE_ID against names picked in the List. MODE and plane, set by buttons and checkboxes,
 * decide what a drag or a typed entry does. A separate normal-mode display swaps every loaded
 * molecule for one animated geometry built from a fixed displacement table, and while Normal_mode
 * is set most other controls only print a message.
 */
import com.sun.j3d.utils.applet.MainFrame;
import com.sun.j3d.utils.behaviors.mouse.MouseRotate;
import com.sun.j3d.utils.behaviors.mouse.MouseTranslate;
import com.sun.j3d.utils.behaviors.mouse.MouseZoom;
import com.sun.j3d.utils.behaviors.picking.PickingCallback;
import com.sun.j3d.utils.universe.SimpleUniverse;

import extensions.generic.AxisObject;
import extensions.generic.CapturingCanvas3D;
import extensions.generic.Plot3D;
import extensions.generic.parseXMLList;
import extensions.generic.renderingObject3D;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Geometry;
import javax.media.j3d.Group;
import javax.media.j3d.Locale;
import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.View;
import javax.media.j3d.ViewPlatform;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import org.escience.XSIL.XSIL;

// Java3DViewer Class
// java Java3DViewer

public class Java3DViewer extends Applet implements ActionListener , ItemListener{

	// for parsing XML
	static parseXMLList parsexmllist;
	/**
	 * Parsed XML document read from xmlpath; the loop in init keeps only its last child, cast to
	 * parseXMLList, as parsexmllist.
	 */
	static XSIL root;

	/**
	 * Scratch holder shared by createSceneGraph and createSceneGraphAnimation for the geometry
	 * record they are currently reading.
	 */
	static Plot3D plot3d;

	// molecule database location
	String xmlpath = "c:\\GOW\\WEB-INF\\src\\generic\\molecules.xml";

	/**
	 * One map per geometry name, in the XML's name order. Each starts out holding only
	 * MOLECULE_ID. Once a molecule is loaded, createSceneGraph's map replaces it, holding the root
	 * TransformGroup under the molecule ID, the branch under ID+"BG", "nvertex", "atom",
	 * "atomcharge", "normaxis", "cylindercount", one TransformGroup per atom name, and
	 * "Cylindername1" upward for each bond.
	 */
	HashMap [] molecules;
	/**
	 * Parts of the axis branch from createAxis; AxisOff also stores the removed geometries here
	 * under "axisgeom", "textxgeom", "textygeom" and "textzgeom" so AxisOn can put them back.
	 */
	HashMap axisData;
	/**
	 * Map from createSceneGraphAnimation; its only key, "3DGeometry4BG", is the branch that must
	 * be detached before another mode is built or normal mode is left.
	 */
	HashMap NormalMode;

		
	/**
	 * Canvas in the centre of the applet; the Save/JPG button sets its writeJPEG_ flag and asks it
	 * to repaint.
	 */
	private CapturingCanvas3D canvasXYZ;

	/**
	 * Every branch graph in the applet is added to, and removed from, the single Locale created on
	 * this universe.
	 */
	private VirtualUniverse universe;
	private Locale locale;
	/**
	 * Helper that builds spheres, cylinders and text labels; its hashShape3d map holds the last
	 * created object under keys such as "Sphere" and "Cylinder", so callers read it right after
	 * each render call.
	 */
	private renderingObject3D renderobject3d;

	/**
	 * Holds every geometry name from the XML; picking an entry loads that molecule through
	 * itemStateChanged.
	 */
	private Choice applist;
	/**
	 * Show the current translation; when the Translate button is pressed their numbers are added
	 * as an offset to each selected molecule.
	 */
	private TextField transX,transY,transZ;
	/**
	 * Rotation angle in radians, shown after drags and read as an absolute angle by the Rotate
	 * button.
	 */
	private TextField rotangle;
	/**
	 * Kept as a field so initTRS can switch the plane choice back to XY.
	 */
	private Checkbox rotxy;
	/**
	 * Scale factor, shown after drags and read as an absolute scale by the Scale button.
	 */
	private TextField scaleX;

	/**
	 * Names of the molecules now in the scene; its selected items are the targets of drags, the
	 * Translate, Rotate and Scale buttons, Save/Coord and Remove.
	 */
	private List list;
	/**
	 * Bottom status line naming the current mode.
	 */
	private Label label;

	/**
	 * Plane codes set by the three checkboxes; in doTransform and doTransformText XY turns about
	 * the z axis, XZ about the y axis and YZ about the x axis.
	 */
	private static final int XY = 1;
	private static final int XZ = 2;
	private static final int YZ = 3;

	/**
	 * Values of MODE, chosen by the Translate, Rotate and Scale buttons.
	 */
	private static final int TRANSLATE = 1;
	private static final int ROTATE = 2;
	private static final int SCALE = 3;


	/**
	 * Read by both doTransform and doTransformText; set to TRANSLATE in init and again when normal
	 * mode is switched off.
	 */
	private int MODE;

	/**
	 * Last mouse position, stored on press and after each drag step, so each drag event moves by
	 * the distance since the previous event rather than since the press.
	 */
	private int lastX=0;
	private int lastY=0;

	/**
	 * Rotation plane picked by the checkboxes; initTRS resets it to XY.
	 */
	private int plane;

	/**
	 * Number of geometry names in the XML and the length of molecules.
	 */
	private int Numberofappl;
	/**
	 * Suffix of the next coordinate file; it rises only after a write completes, giving
	 * MoleculeInfo0.txt, MoleculeInfo1.txt and so on.
	 */
	private int moleculecount;
        /**
         * True from NormalOn until NormalOff; drag, file, remove, load and transform actions check
         * it first.
         */
        boolean Normal_mode;
	
	 //3*7 -> 7 atoms
	private final float [][] Mode1 = {{0.0F, 0.0F, -0.24F},
						{0.0F, 0.0F, -0.89F},
						{0.0F, 0.0F, 0.31F},
						{0.0F, 0.0F, -0.06F},
						{0.0F, 0.0F, -0.09F},
 						{-0.02F, -0.14F, 0.03F},
						{0.02F, 0.14F, 0.03F}};

	/**
	 * Each ModeN row is an x, y, z displacement for one atom, in the atom order of the geometry
	 * named 3DGeometry4. createSceneGraphAnimation divides it by the same factor as the
	 * coordinates and adds it to the atom's position, so a table needs at least as many rows as
	 * that geometry has atoms.
	 */
	private final float [][] Mode2 ={{-0.02F, 0.03F, 0.0F},
						{-0.03F, 0.43F, 0.0F},
						{0.45F, -0.27F, 0.0F},
						{-0.22F, -0.04F, 0.0F},
						{-0.21F, 0.60F, 0.0F},
 						{-0.01F, -0.20F, 0.05F},
						{-0.01F, -0.20F, -0.05F}};


	private final float [][] Mode3 ={{0.00F, 0.00F, 0.23F},
						{0.00F, 0.00F, 0.88F},
						{0.00F, 0.00F, 0.06F},
						{0.00F, 0.00F, -0.08F},
						{0.00F, 0.00F, -0.17F},
 						{0.19F, -0.18F, -0.01F},
						{-0.19F, 0.18F, -0.01F}};

	private final float [][] Mode4 ={{0.21F, 0.19F, 0.00F},
						{0.22F, -0.02F, 0.00F},
						{-0.12F, 0.42F, 0.00F},
						{0.19F, 0.11F, 0.00F},
						{0.20F, 0.07F, 0.00F},
 						{-0.18F, -0.31F, 0.41F},
						{-0.18F, -0.31F, -0.41F}};

	private final float [][] Mode5 ={{0.00F, 0.00F, 0.08F},
						{0.00F, 0.00F, 0.76F},
						{0.00F, 0.00F, 0.05F},
						{0.00F, 0.00F, -0.32F},
						{0.00F, 0.00F, 0.34F},
 						{-0.21F, -0.20F, -0.13F},
						{0.21F, 0.20F, -0.13F}};

	private final float [][] Mode6 ={{0.07F, -0.33F, 0.00F},
						{0.08F, -0.54F, 0.00F},
						{-0.04F, -0.29F, 0.00F},
						{0.31F, -0.11F, 0.00F},
						{0.35F, 0.23F, 0.00F},
 						{-0.28F, 0.16F, 0.01F},
						{-0.28F, 0.16F, -0.01F}};

	private final float [][] Mode7 ={{-0.43F, 0.02F, 0.00F},
						{-0.44F, 0.18F, 0.00F},
						{0.10F, -0.37F, 0.00F},
						{0.02F, 0.40F, 0.00F},
						{0.04F, -0.17F, 0.00F},
 						{0.08F, 0.11F, 0.33F},
						{0.08F, 0.11F, -0.33F}};

	private final float [][] Mode8 ={{0.39F, -0.30F, 0.00F},
						{0.41F, -0.66F, 0.00F},
						{-0.07F, -0.03F, 0.00F},
						{-0.02F, 0.08F, 0.00F},
						{-0.29F, 0.01F, 0.00F},
 						{0.05F, 0.09F, 0.14F},
						{0.05F, 0.09F, -0.14F}};

	private final float [][] Mode9 ={{0.00F, 0.00F, 0.25F},
						{0.00F, 0.00F, -0.96F},
						{0.00F, 0.00F, -0.06F},
						{0.00F, 0.00F, 0.01F},
						{0.00F, 0.00F, 0.01F},
 						{-0.01F, -0.04F, -0.04F},
						{0.01F, 0.04F, -0.04F}};

	private final float [][] Mode10 ={{0.08F, -0.07F, 0.00F},
						{0.12F, -0.69F, 0.00F},
						{0.01F, -0.05F, 0.00F},
						{-0.05F, 0.63F, 0.00F},
						{0.07F, -0.01F, 0.00F},
 						{-0.05F, -0.13F, -0.16F},
						{-0.05F, -0.13F, 0.16F}};

	private final float [][] Mode11 ={{0.00F, 0.00F, -0.10F},
						{0.00F, 0.00F, 0.39F},
						{0.00F, 0.00F, 0.02F},
						{0.00F, 0.00F, 0.81F},
						{0.00F, 0.00F, -0.01F},
 						{-0.07F, -0.16F, -0.24F},
						{0.07F, 0.16F, -0.24F}};

	private final float [][] Mode12 ={{-0.16F, 0.12F, 0.00F},
						{-0.14F, -0.80F, 0.00F},
						{0.08F, 0.03F, 0.00F},
						{0.49F, -0.01F, 0.00F},
						{-0.23F, 0.00F, 0.00F},
 						{-0.02F, -0.03F, -0.04F},
						{-0.02F, -0.03F, 0.04F}};

	private final float [][] Mode13 ={{0.05F, -0.04F, 0.00F},
						{0.03F, 0.98F, 0.00F},
						{-0.06F, -0.04F, 0.00F},
						{0.14F, 0.07F, 0.00F},
						{-0.05F, 0.00F, 0.00F},
 						{-0.01F, -0.01F, -0.02F},
						{-0.01F, -0.01F, 0.02F}};

	/**
	 * All-zero rows leave those atoms at their rest positions in the animation.
	 */
	private final float [][] Mode14 ={{0.30F, 0.62F, 0.00F},
						{0.43F, -0.34F, 0.00F},
						{-0.25F, -0.40F, 0.00F},
						{-0.01F, -0.05F, 0.00F},
						{0.00F, 0.00F, 0.00F},
 						{0.0F, 0.00F, 0.00F},
						{0.00F, 0.00F, 0.00F}};

	private final float [][] Mode15 ={{-0.09F, -0.01F, 0.00F},
						{1.00F, 0.04F, 0.00F},
						{0.00F, 0.00F, 0.00F},
						{0.00F, 0.00F, 0.00F},
						{0.00F, 0.00F, 0.00F},
 						{0.00F, 0.00F, 0.00F},
						{0.00F, 0.00F, 0.00F}};

	/**
	 * Slot count passed to newDragArrays in init.
	 */
	private static final int TotalTG = 50;

	/**
	 * Reused by doTransform on every drag event so no new objects are made per event; doTranstg
	 * and doTranstmp are pointed at the dragged molecule's root group and map on each call.
	 */
	private TransformGroup doTranstg;
	private HashMap doTranstmp;
	private TransformGroup[] doTranstgarray;

	/**
	 * Scratch transform for the dragged molecule's root; the array holds one transform per atom
	 * and cylinder slot.
	 */
	private Transform3D doTranst3d;
	private Transform3D[] doTranst3darray;

	/**
	 * Current translation read from a transform; the vv vectors below receive the moved
	 * translation written back.
	 */
	private Vector3d doTransv;
	private Vector3d[] doTransvarray;

	private Vector3d doTransvv;
	private Vector3d[] doTransvvarray;

	/**
	 * Rotation scratch: the matrix is read from the root transform, converted to an axis-angle,
	 * then replaced with a rotation about doTransaxis.
	 */
	private Matrix4d doTransm;

	private Vector3d doTransaxis;
	private AxisAngle4d doTransaa;


	// builds the controls and the initial scene
	public void init() {

		// An applet parameter named xmlpath overrides the default database location.
		if(getParameter("xmlpath") != null)
			xmlpath = getParameter("xmlpath");

		// for parsing
		root = new XSIL(xmlpath,true);

		// Each child replaces the previous one, so parsexmllist ends up as the document's last
		// child.
		for(int i=0;i<root.getChildCount();i++)
			parsexmllist = (parseXMLList)root.getChild(i);

		// These names fill applist and seed the molecules array; their count fixes the array
		// length.
		Vector xmlNamelist = parsexmllist.getParseXMLgeometriesName();
		// All later loops over molecules use this count.
		Numberofappl = xmlNamelist.size();

		// Molecule shown at start; if no XML name equals it, no molecule is built by the loop
		// further down.
		String initMolecule = "3DGeometry2";

		// Default: XY Plane
		plane = XY;
		// File numbering starts at MoleculeInfo0.txt.
		moleculecount = 0;

		// The applet starts in the ordinary, non-animated view.
		Normal_mode = false;

		// Starts empty; it gains its branch key only when NormalOn builds the animation.
		NormalMode = new HashMap();


		// The drag scratch objects must exist before the first mouse drag reaches doTransform.
		doTranstg = new TransformGroup();
		setCapabilities(doTranstg);

		doTranstmp = new HashMap();
		doTranst3d = new Transform3D();

		doTransv = new Vector3d();
		doTransvv = new Vector3d();

		doTransm = new Matrix4d();
		doTransaxis = new Vector3d();
		doTransaa = new AxisAngle4d();

		// Gives doTransform TotalTG ready slots for the atom and cylinder groups of the dragged
		// molecule.
		newDragArrays(TotalTG);

		// Created before createAxis and createSceneGraph, which both draw through it.
		renderobject3d = new renderingObject3D();

		// ControlPanelBox creates list, applist, label and canvasXYZ, so it must run before the
		// code below fills the list and Choice and before the view platform gets its canvas.
		setLayout(new BorderLayout());

		// build control panel
		ControlPanelBox();

		// put default geomerties to List
		list.add(initMolecule);

		// for file management
		// for storing objects
		molecules = new HashMap[Numberofappl];

		// Seeds each map with its name only, so lookups by MOLECULE_ID work before a geometry is
		// built.
		for(int i=0;i<Numberofappl;i++) {
			molecules[i] = new HashMap();
			molecules[i].put("MOLECULE_ID",(String)xmlNamelist.elementAt(i));
			// Choice entries follow the XML name order, matching the molecules indexes.
			applist.add((String)xmlNamelist.elementAt(i));
		}

		for(int i=0;i<Numberofappl;i++)
			System.out.println("ID: " + molecules[i].get("MOLECULE_ID"));

		//for rendering
		universe = new VirtualUniverse();
		// View platform, axis, lights and every molecule branch are all attached to this Locale.
		locale = new Locale(universe);

		// set up default Mode: translate
		label.setText("Mode: Translate");
		// This text replaces the "Mode:" placeholder set in ControlPanelBox.
		MODE = TRANSLATE;

		//***************Viewplatform**********************
		BranchGroup vpg = createViewplatformGraph(canvasXYZ);

		// Needs canvasXYZ, which ControlPanelBox created, to attach the view to.
		locale.addBranchGraph(vpg);

		// create AXIS
		axisData = createAxis();

		//***************SceneGraph*************************
		// default init
		for(int i=0;i<Numberofappl;i++) {
			// Only the default molecule is built now; the others stay as ID-only maps until picked
			// in applist.
			if(((String)molecules[i].get("MOLECULE_ID")).equals(initMolecule)) {

				// createSceneGraph attaches the branch to the locale itself and returns its map of
				// parts.
				molecules[i] = createSceneGraph(initMolecule);
				// The returned map lacks MOLECULE_ID, so it is put back or later name lookups
				// would fail on this entry.
				molecules[i].put("MOLECULE_ID",initMolecule);

				// Debug print of the new molecule map.
				System.out.println("HashMap: " +molecules[i].toString());
				break;
			}
		}



		//***************Light******************************
		BranchGroup bgLight = new BranchGroup();
		// Children read and write rights let the light branch be changed while live.
		bgLight.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		bgLight.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
		// White directional light shining along (-1,-1,-1), with a dim grey ambient light of 0.2
		// per channel.
		Color3f light1Color = new Color3f(1.0f, 1.0f, 1.0f);
		Vector3f light1Direction = new Vector3f(-1.0f, -1.0f, -1.0f);
		Color3f ambientColor = new Color3f(0.2f, 0.2f, 0.2f);
		AmbientLight ambientLightNode = new AmbientLight(ambientColor);
		// Both lights affect everything within 1000 units of the origin, which covers the
		// normalised molecules and the axis.
		BoundingSphere bounds = new BoundingSphere(new Point3d(0.0,0.0,0.0), 1000.0);

		// Without influencing bounds a Java 3D light lights nothing.
		ambientLightNode.setInfluencingBounds(bounds);
		DirectionalLight light1 = new DirectionalLight(light1Color, light1Direction);
		light1.setInfluencingBounds(bounds);

		bgLight.addChild(ambientLightNode);
		bgLight.addChild(light1);

		// Attached last, after the view, axis and default molecule.
		locale.addBranchGraph(bgLight);
		// *********************end Light**************

		// initialize default value to TextFields
		initTRS(initMolecule);

	}


	/**
	 * Builds the AWT layout, with the canvas in the centre, a seven-row control column on the east
	 * and the mode label on the south, and wires every listener. Buttons handled by
	 * actionPerformed are recognised by their labels, so relabelling one breaks its handling.
	 */
	private void ControlPanelBox() {
	
		Panel canvasjPanel = new Panel();

		GraphicsConfiguration config =
			SimpleUniverse.getPreferredConfiguration();

		// The canvas uses the graphics configuration Java 3D prefers for this display.
		canvasXYZ = new CapturingCanvas3D(config);

		Panel jPanel2 = new Panel();
		Panel appjPanel = new Panel();

		applist = new Choice();

		Button axisjButton2 = new Button("AxisOn");
		Button axisjButton3 = new Button("AxisOff");

		Panel writefilePanel = new Panel();

		Button savejButton = new Button("Save/JPG");
		Button writejButton = new Button("Save/Coord");
		Button removeButton = new Button("Remove");

		Panel translatejPanel = new Panel();
		Button translatejButton = new Button("Translate");

		transX = new TextField("",5);
		transY = new TextField("",5);
		transZ = new TextField("",5);

		Label icon2 = new Label("     X:");
		Label icon3 = new Label("     Y:");
		Label icon4 = new Label("     Z:");
		Label translation = new Label("== Translate Control ==");

		Panel rotatejPanel = new Panel();

		Button rotatejButton = new Button("Rotate");

		rotangle = new TextField("",5);

		CheckboxGroup rotGroup = new CheckboxGroup();
		// The three checkboxes share one group, so exactly one plane is chosen, XY at start.
		rotxy = new Checkbox("XY",rotGroup, true);
		Checkbox rotyz = new Checkbox("YZ",rotGroup, false);
		Checkbox rotxz = new Checkbox("XZ",rotGroup, false);

		Label icon5 = new Label("  Angle:");
		Label rotation = new Label("== Rotate Control ==");

		Panel scaleLevelpanel = new Panel();
		Button scalejButton = new Button("Scale");

		scaleX = new TextField("",5);
		Label icon1 = new Label("Scale Level:");
		Label scale = new Label("== Scale Control ==");

		Panel menuListPanel = new Panel();

		list = new List();
		label = new Label();

		Panel normalModepanel = new Panel();

		Button nmbutton = new Button("NormalOn");
		Button nmbutton2 = new Button("NormalOff");

		// The item names must match the strings compared in the listener below.
		Choice nmChoice  = new Choice();
		nmChoice.add("Mode1");
		nmChoice.add("Mode2");
		nmChoice.add("Mode3");
		nmChoice.add("Mode4");
		nmChoice.add("Mode5");
		nmChoice.add("Mode6");
		nmChoice.add("Mode7");
		nmChoice.add("Mode8");
		nmChoice.add("Mode9");
		nmChoice.add("Mode10");
		nmChoice.add("Mode11");
		nmChoice.add("Mode12");
		nmChoice.add("Mode13");
		nmChoice.add("Mode14");
		nmChoice.add("Mode15");

		nmChoice.addItemListener(
			new ItemListener() {
		    	// Works only in normal mode. On a new selection it detaches the current animated
		    	// branch and builds a new one from the table of the same name; outside normal mode
		    	// the pick is only logged.
		    	public void itemStateChanged(ItemEvent ie) {
					if(Normal_mode) {
					if( ie.getStateChange() == ItemEvent.SELECTED ) {
		           			 System.out.println("Selected: " +
			 				(String)ie.getItem());

						// draw geometry
						if(((String)ie.getItem()).equals("Mode1")) {
 							// Detaching before building keeps exactly one animated branch
 							// attached; "3DGeometry4BG" is the only key createSceneGraphAnimation
 							// stores.
 							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode1);

						} else if(((String)ie.getItem()).equals("Mode2")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode2);

						} else if(((String)ie.getItem()).equals("Mode3")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode3);

						} else if(((String)ie.getItem()).equals("Mode4")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode4);

						} else if(((String)ie.getItem()).equals("Mode5")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode5);

						} else if(((String)ie.getItem()).equals("Mode6")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode6);

						} else if(((String)ie.getItem()).equals("Mode7")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode7);

						} else if(((String)ie.getItem()).equals("Mode8")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode8);

						} else if(((String)ie.getItem()).equals("Mode9")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode9);

						} else if(((String)ie.getItem()).equals("Mode10")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode10);

						} else if(((String)ie.getItem()).equals("Mode11")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode11);

						} else if(((String)ie.getItem()).equals("Mode12")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode12);

						} else if(((String)ie.getItem()).equals("Mode13")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode13);

						} else if(((String)ie.getItem()).equals("Mode14")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode14);

						} else if(((String)ie.getItem()).equals("Mode15")) {
							BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
							locale.removeBranchGraph(updateanimateBranchGraph);
							NormalMode = createSceneGraphAnimation(Mode15);

						}
					}
					} else {
						System.out.println("It is NOT a Normal Mode!!!!");
						return;
					}
				}
			});

		// A single-cell grid lets the canvas fill the centre of the applet.
		canvasjPanel.setLayout(new GridLayout());
		canvasjPanel.setName("Java3DViewer");
		canvasjPanel.setFont(new Font("Dialog",Font.PLAIN, 11));

		canvasXYZ.setBackground(Color.white);
		canvasXYZ.setName("canvasXYZ");
		canvasXYZ.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Records the press point so the first drag step is measured from it.
				canvasXYMousePressed(e);
			}
		});

		canvasXYZ.addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent e) {
				// In normal mode the canvas drag handler is skipped; the animated group has its
				// own mouse rotate, zoom and translate behaviors instead.
				if(!Normal_mode)
					canvasXYMouseDragged(e);
				else
					System.out.println("It has the Normal Mode!!!");
			}
		});

		canvasjPanel.add(canvasXYZ);
		add(canvasjPanel,BorderLayout.CENTER);

		// Seven rows: molecule choice and axis buttons, file buttons, translate, rotate, scale,
		// molecule list, normal mode.
		jPanel2.setLayout(new GridLayout(7,1));
		jPanel2.setName("ControlPanel");
		jPanel2.setFont(new Font("Dialog", Font.PLAIN, 11));

		appjPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		appjPanel.setBackground(new Color(204,204,204));
		appjPanel.setForeground(Color.black);
		appjPanel.setName("Applications");
		appjPanel.setFont(new Font("Dialog",Font.PLAIN,11));

		// Picking in the Choice goes to this applet's itemStateChanged, which loads the molecule.
		applist.addItemListener(this);

		appjPanel.add(applist);

		axisjButton2.setFont(new Font("Dialog",Font.PLAIN,11));
		// Both axis buttons go to actionPerformed, which tells them apart by their labels, used as
		// the default action command.
		axisjButton2.addActionListener(this);
		appjPanel.add(axisjButton2);

		axisjButton3.setFont(new Font("Dialog",Font.PLAIN, 11));
		axisjButton3.addActionListener(this);
		appjPanel.add(axisjButton3);

		jPanel2.add(appjPanel);

		writefilePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		writefilePanel.setBackground(new Color(204, 204, 204));
		writefilePanel.setForeground(Color.black);
		writefilePanel.setName("Applications");
		writefilePanel.setFont(new Font("Dialog", Font.PLAIN, 11));

		savejButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		savejButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e){
					// Sets the canvas flag, then asks for a repaint.
					canvasXYZ.writeJPEG_ = true;
					canvasXYZ.repaint();
				}
			}
		);
		writefilePanel.add(savejButton);

		writejButton.setFont(new Font("Dialog", Font.PLAIN,11));
		writejButton.addActionListener(
			new ActionListener() {
		            public void actionPerformed(ActionEvent e) {
				// Coordinates are written only outside normal mode.
				if(!Normal_mode)
					writeCoordtoFile();
				else
					System.out.println("It has the Normal Mode!!!!");
                    		}
                	}
        	);
		writefilePanel.add(writejButton);

		removeButton.setFont(new Font("Dialog", Font.PLAIN,11));
		removeButton.addActionListener(
			new ActionListener() {
		            public void actionPerformed(ActionEvent e) {
				// Remove detaches the branch of every selected molecule and drops its name from
				// the list. The stored map is left in molecules, and since itemStateChanged checks
				// only the list, the molecule can be loaded again from the Choice.
				if(!Normal_mode) {
					String [] en = list.getSelectedItems();

					// ********** remove ******************************
					if(en.length == 0) {
						// With no selection, nothing is removed.
						System.out.println("You don't have the selected item!!!");
						return;

					} else {
						for(int i=0;i<en.length;i++) {
							for(int j=0;j<molecules.length;j++) {
								if(((String)molecules[j].get("MOLECULE_ID")).equals(en[i])) {

									// The branch is stored under the molecule ID plus "BG" by
									// createSceneGraph.
									BranchGroup updatebranchGraph = (BranchGroup)molecules[j].get(en[i]+"BG");
									locale.removeBranchGraph(updatebranchGraph);
									list.remove(en[i]);
								}
							}
						}
						return;
					}
				} else {
					System.out.println("It has the Normal Mode!!!!");
					return;
				}
                    	    }
                	}
		);

		writefilePanel.add(removeButton);
		jPanel2.add(writefilePanel);

		// for GridBagLayout

		GridBagConstraints gbc = new GridBagConstraints();

		// One constraints object serves all three GridBag panels; add overwrites its grid fields
		// for each component and these lines reset the rest before each panel.
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 100.0;
		gbc.weighty = 100.0;

		translatejPanel.setLayout(new GridBagLayout());
		translatejPanel.setBackground(new Color(204, 204, 204));
		translatejPanel.setForeground(Color.black);
		translatejPanel.setName("Translate");

		translatejButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		translatejButton.addActionListener(this);

		// The title spans four columns; X and Y share row 1, and Z with the Translate button sits
		// on row 2.
		add(translatejPanel, translation, gbc, 0, 0, 4, 1);
		add(translatejPanel, icon2, gbc, 0, 1, 1, 1);
		add(translatejPanel, transX, gbc, 1, 1, 1, 1);
		add(translatejPanel, icon3, gbc, 2, 1, 1, 1);
		add(translatejPanel, transY, gbc, 3, 1, 1, 1);
		add(translatejPanel, icon4, gbc, 0, 2, 1, 1);
		add(translatejPanel, transZ, gbc, 1, 2, 1, 1);
		add(translatejPanel, translatejButton, gbc, 2, 2, 1, 1);

		jPanel2.add(translatejPanel);

		rotatejPanel.setLayout(new GridBagLayout());
		rotatejPanel.setBackground(new Color(204, 204, 204));
		rotatejPanel.setForeground(Color.black);
		rotatejPanel.setName("Rotate");

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 100.0;
		gbc.weighty = 100.0;

		rotatejButton.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Rotate goes to actionPerformed, which switches MODE and applies the typed angle.
		rotatejButton.addActionListener(this);

		// The title spans three columns, above the three plane checkboxes and the angle row.
		add(rotatejPanel,rotation,gbc,0,0,3,1);
		add(rotatejPanel,rotxy,gbc,0,1,1,1);
		add(rotatejPanel,rotyz,gbc,1,1,1,1);
		add(rotatejPanel,rotxz,gbc,2,1,1,1);
		rotxy.addItemListener(
			new ItemListener() {
                		public void itemStateChanged(ItemEvent ie) {
					// Each plane listener sets plane whatever the event's state.
					plane = XY;
			    	}
			}
        	);

		rotyz.addItemListener(
			new ItemListener() {
                		public void itemStateChanged(ItemEvent ie) {
					plane = YZ;
			    	}
			}
        	);

		rotxz.addItemListener(
			new ItemListener() {
                		public void itemStateChanged(ItemEvent ie) {
					plane = XZ;
			    	}
			}
        	);

		add(rotatejPanel,icon5,gbc,0,2,1,1);
		add(rotatejPanel,rotangle,gbc,1,2,1,1);
		add(rotatejPanel,rotatejButton,gbc,2,2,1,1);
		jPanel2.add(rotatejPanel);

		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.CENTER;
		gbc.weightx = 100.0;
		gbc.weighty = 100.0;

		scaleLevelpanel.setLayout(new GridBagLayout());
		scaleLevelpanel.setBackground(new Color(204, 204, 204));
		scaleLevelpanel.setForeground(Color.black);
		scaleLevelpanel.setName("Scale");

		scalejButton.setFont(new Font("Dialog",Font.PLAIN,11));
		// The scale row holds a label, the factor field and the Scale button.
		scalejButton.addActionListener(this);

		add(scaleLevelpanel,scale,gbc,0,0,3,1);
		add(scaleLevelpanel,icon1,gbc,0,1,1,1);
		add(scaleLevelpanel,scaleX,gbc,1,1,1,1);
		add(scaleLevelpanel,scalejButton,gbc,2,1,1,1);
		jPanel2.add(scaleLevelpanel);

		menuListPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		menuListPanel.setBackground(new Color(204, 204, 204));
		menuListPanel.setForeground(Color.black);
		menuListPanel.setName("Menu List");
		menuListPanel.setFont(new Font("Dialog", Font.PLAIN, 11));

		list.setBackground(Color.white);
		list.setForeground(Color.black);
		list.setName("list1");
		list.setFont(new Font("Dialog", Font.PLAIN, 11));
		// Several molecules can be selected, and every selected one is moved by drags and buttons.
		list.setMultipleMode(true);

		menuListPanel.add(list);
		jPanel2.add(menuListPanel);

		normalModepanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		normalModepanel.setBackground(new Color(204, 204, 204));
		normalModepanel.setForeground(Color.black);
		normalModepanel.setName("Menu List");
		normalModepanel.setFont(new Font("Dialog", Font.PLAIN, 11));

		nmbutton.setFont(new Font("Dialog", Font.PLAIN,11));
		nmbutton.addActionListener(
			new ActionListener() {
		            public void actionPerformed(ActionEvent e) {
				// NormalOn sets the flag, detaches every listed molecule, empties the list and
				// always starts the animation from Mode1, whatever the Choice shows.
				if(!Normal_mode) {
					String [] di = list.getItems();
					Normal_mode = true;
					label.setText("Normal Mode");

					// clear the existed BranchGroup
					if(di.length == 0) {
						System.out.println("You don't have the items!!!");
						// With no listed molecules there is nothing to detach, so the animation is
						// built at once.
						NormalMode = createSceneGraphAnimation(Mode1);
						return;
					} else {
						for(int i=0;i<di.length;i++) {
							for(int j=0;j<molecules.length;j++) {
								if(((String)molecules[j].get("MOLECULE_ID")).equals(di[i])) {

									BranchGroup updatebranchGraph = (BranchGroup)molecules[j].get(di[i]+"BG");
									// Every listed molecule's branch is detached so only the
									// animation is shown.
									locale.removeBranchGraph(updatebranchGraph);
									list.remove(di[i]);
								}
							}
						}
						NormalMode = createSceneGraphAnimation(Mode1);
						return;
					}
				} else {
					System.out.println("You are in the Normal Mode already!!!");
					return;
				}
                    	    }
                	}
		);

		nmbutton2.setFont(new Font("Dialog", Font.PLAIN,11));
		nmbutton2.addActionListener(
			new ActionListener() {
		            public void actionPerformed(ActionEvent e) {
				// NormalOff clears the flag, resets the mode to translate and detaches the
				// animation; removed molecules are not restored, so the list stays empty until
				// molecules are picked again.
				if(Normal_mode) {
					Normal_mode = false;
					label.setText("Mode: Translate");
					MODE = TRANSLATE;
 					// The branch built by the last NormalOn or mode pick.
 					BranchGroup updateanimateBranchGraph = (BranchGroup)NormalMode.get("3DGeometry4BG");
					locale.removeBranchGraph(updateanimateBranchGraph);
					return;
				} else {
					System.out.println("You are not in the Normal Mode!!!");
					return;
				}
                	  }
			}
              );

		normalModepanel.add(nmbutton);
		normalModepanel.add(nmbutton2);
		normalModepanel.add(nmChoice);
		jPanel2.add(normalModepanel);

		// The control column sits on the east side of the applet.
		add(jPanel2,BorderLayout.EAST);

		//Mode Box
		label.setBackground(new Color(204,204,204));
		// Placeholder text; init overwrites it with "Mode: Translate" once the panel is built.
		label.setText("Mode:");
		label.setForeground(Color.black);
		label.setName("mode");
		label.setFont(new Font("Dialog", Font.PLAIN,11));
		add(label,BorderLayout.SOUTH);
	}

	/**
	 * Loads a geometry picked in applist. The pick is ignored in normal mode or when the name is
	 * already listed; otherwise the matching map is replaced by a freshly built scene, MOLECULE_ID
	 * is restored, the name is listed and the text fields show its transform.
	 */
	public void itemStateChanged(ItemEvent ie) {
		if(!Normal_mode) {

			if(ie.getStateChange() == ItemEvent.SELECTED) {
				// A name already in the list means the molecule is on screen, so it is not built
				// twice.
				String [] matchstrArray = list.getItems();

				for(int i=0;i<matchstrArray.length;i++) {
					if(matchstrArray[i].equals((String)ie.getItem())) {
						System.out.println("You have already got it!!!!!");
						return;
					}
				}

				for(int i=0;i<Numberofappl;i++) {
					if(((String)molecules[i].get("MOLECULE_ID")).equals((String)ie.getItem())) {

						// createSceneGraph attaches the new branch to the locale as it builds it.
						molecules[i] = createSceneGraph((String)ie.getItem());
						molecules[i].put("MOLECULE_ID",(String)ie.getItem());
 
						list.add((String)ie.getItem());
						// The fields now show this molecule's translation, angle and scale.
						initTRS((String)ie.getItem());
						return;
					}
				}
			}
		} else {
			System.out.println("It has the Normal Mode!!!!");
			return;
		}
	}

	//GridBag Method
	public void add(Panel a, Component b, GridBagConstraints c, int x, int y,int gw,int gh) {
		// GridBagLayout copies the constraints when a component is added, so reusing one object
		// for every call is fine.
		c.gridx = x; c.gridy = y; c.gridwidth = gw; c.gridheight = gh;
		a.add(b,c);
	}

	// Button Listener
	public void actionPerformed(ActionEvent evt) {

		// The button label is the action command, as no button sets one explicitly.
		String jbtnText = evt.getActionCommand();
		// Read before branching; with nothing selected the transform buttons only change the mode.
		String [] selectedMolecule = list.getSelectedItems();

	//*************Switch: Axis mode**************
		if(jbtnText.startsWith("Axis")) {

			// The axis buttons are handled first, so they work in normal mode too.
			Shape3D axisOBJ = (AxisObject)axisData.get("axis");
			Shape3D textsphere_X = (Shape3D)axisData.get("X");
			Shape3D textsphere_Y = (Shape3D)axisData.get("Y");
			Shape3D textsphere_Z = (Shape3D)axisData.get("Z");

			if(jbtnText.equals("AxisOn")) {
				// AxisOn puts the stored geometries back only when the axis shape is empty, so
				// pressing it twice adds nothing.
				if(axisOBJ.numGeometries() == 0) {
					axisOBJ.insertGeometry((Geometry)axisData.get("axisgeom"),0);
					textsphere_X.insertGeometry((Geometry)axisData.get("textxgeom"),0);
					textsphere_Y.insertGeometry((Geometry)axisData.get("textygeom"),0);
					textsphere_Z.insertGeometry((Geometry)axisData.get("textzgeom"),0);
					return;
				} else {
					System.out.println("Geometry is existed already!!!!");
					return;
				}
			} else if(jbtnText.equals("AxisOff")) {
				// AxisOff keeps each current geometry in axisData before removing it, which is
				// what lets AxisOn restore it later.
				if(axisOBJ.numGeometries() == 1) {
					axisData.put("axisgeom",axisOBJ.getGeometry());
					axisData.put("textxgeom",textsphere_X.getGeometry());
					axisData.put("textygeom",textsphere_Y.getGeometry());
					axisData.put("textzgeom",textsphere_Z.getGeometry());
					axisOBJ.removeGeometry(0);
					textsphere_X.removeGeometry(0);
					textsphere_Y.removeGeometry(0);
					textsphere_Z.removeGeometry(0);
					return;
				} else {
					System.out.println("Geometry is NOT existed!!!!");
					return;
				}
			}
		} else {
			// All remaining commands are blocked in normal mode.
			if(Normal_mode) {
				System.out.println("It has the Normal Mode!!!");
				return;

		} else if(jbtnText.equals("Translate")) {
			// Sets the drag mode and adds the typed offsets once to each selected molecule.
			label.setText("Mode: Translate");
			MODE = TRANSLATE;
			for(int count=0;count<selectedMolecule.length;count++) {
				System.out.println("Translate item: " +selectedMolecule[count]);
				doTransformText(selectedMolecule[count]);
			}

			return;

		} else if(jbtnText.equals("Rotate")) {
			// Sets the drag mode and applies the typed angle about the chosen plane's axis to each
			// selected molecule.
			label.setText("Mode: Rotate");
			MODE = ROTATE;
			for(int count=0;count<selectedMolecule.length;count++) {
				System.out.println("Rotate item: " +selectedMolecule[count]);
				doTransformText(selectedMolecule[count]);
			}
			return;

		} else if(jbtnText.equals("Scale")) {
			label.setText("Mode: Scale");
			// Sets the drag mode and applies the typed scale to each selected molecule.
			MODE = SCALE;
			for(int count=0;count<selectedMolecule.length;count++) {
				System.out.println("Scale item: " +selectedMolecule[count]);
				doTransformText(selectedMolecule[count]);
			}
			return;
			}
		}

 }

	// Save File
	public void writeCoordtoFile() {
		// Writes a table for each selected molecule with atom name, charge and position. Positions
		// come from each atom's own TransformGroup translation, multiplied by normaxis to return
		// to the file's units; for example a stored x of 0.5 with normaxis 3.0 is written as 1.5.
		// Rotation and scale set on the molecule's root group are not included.
		FileOutputStream endlfile = null;
		try {
			// A new numbered file per write, so earlier files are not overwritten.
			String filename = "MoleculeInfo" +moleculecount + ".txt";
			String [] selectedGeo = list.getSelectedItems();
			HashMap tmpfilehash = new HashMap();
			// With no selection, no file is created.
			if(selectedGeo.length == 0) {
				System.out.println("You don't have any the selected items!!!!!!");
				return;
			} else {
				endlfile = new FileOutputStream(filename);
				PrintWriter obj = new PrintWriter(endlfile);
				for (int count=0;count<selectedGeo.length;count++) {
					for(int i=0;i<molecules.length;i++) {
						// Finds the map whose ID matches the selected name.
						if(((String)molecules[i].get("MOLECULE_ID")).equals(selectedGeo[count])) {
							tmpfilehash = molecules[i];
							break;
						}
					}

					obj.println("\n\n === " + (String)tmpfilehash.get("MOLECULE_ID") + " === \n\n");
					obj.println("\tATOM\tCHARGE\tX\t\tY\t\tZ");
					obj.println("\t---------------------------------------------------");

					Vector atomtmpVector = new Vector();
					Vector chargetmpVector = new Vector();

					atomtmpVector = (Vector)tmpfilehash.get("atom");
					chargetmpVector = (Vector)tmpfilehash.get("atomcharge");

					TransformGroup tmptg = new TransformGroup();
					setCapabilities(tmptg);

					Transform3D tmpt3d = new Transform3D();
					// nvertex bounds the loop, so the atom and charge vectors must hold at least
					// that many entries.
					int nvertex = ((Integer)tmpfilehash.get("nvertex")).intValue();
					double axisldata = ((Double)tmpfilehash.get("normaxis")).doubleValue();

					Vector3d [] tmpvarray = new Vector3d[nvertex];

					for(int i=0;i<nvertex;i++) {
						tmpvarray[i] = new Vector3d();
						// Atom names are the map keys for the atom groups, stored by
						// createSceneGraph.
						tmptg = (TransformGroup)tmpfilehash.get((String)atomtmpVector.elementAt(i));
						tmptg.getTransform(tmpt3d);
						tmpt3d.get(tmpvarray[i]);

					obj.println("\t" +(String)atomtmpVector.elementAt(i) + "\t" + ((Float)chargetmpVector.elementAt(i)).floatValue() + "\t" + tmpvarray[i].x*axisldata + "\t" + tmpvarray[i].y*axisldata + "\t" + tmpvarray[i].z*axisldata);

				}

			}

			// Flushing pushes the buffered PrintWriter text to the file before it is closed.
			obj.flush();
			endlfile.close();
			// Only a completed write moves the number on.
			moleculecount++;
			System.out.println("Write Info into File ===> Done. ");
		}

		} catch(IOException errexc) {
			// The exception message is printed inside the quotes.
			System.err.println("Can't write to `" +errexc.getMessage()+ "'");
		} finally {
			// closed on every path, also when writing stops with an exception
			try {
				if(endlfile != null)
					endlfile.close();
			} catch(IOException closeexc) {}
		}
	}

	// for the mouse pressed Listener
      final void canvasXYMousePressed(MouseEvent evt) {

		System.out.println("pressed X: " +evt.getX() + " Y: " +evt.getY());

		// Starting point for the first drag step.
		lastX = evt.getX();
		lastY = evt.getY();
	}

	// for the mouse dragged Listener
	final void canvasXYMouseDragged(MouseEvent evt) {

		// Debug print of the step since the last event.
		System.out.print("dX: ");
		System.out.print(evt.getX() - lastX);
		System.out.print(" dY: ");
		System.out.print(evt.getY() - lastY);
		System.out.println();

		// get selected item from list
		String [] selecItem = list.getSelectedItems();

		// multiple selected items
		for(int i=0;i<selecItem.length;i++) {
			System.out.println("item: " + selecItem[i]);
			// Every selected molecule is moved by the same screen step.
			doTransform(evt.getX()-lastX,evt.getY()-lastY,selecItem[i]);
		}

		// Updated after the loop so all molecules use the same step, and the next event measures
		// from here.
		lastX = evt.getX();
		lastY = evt.getY();
	}

	/**
	 * Builds the view side of the scene: a View bound to the given canvas with default body and
	 * environment, and a ViewPlatform placed 4 units along +z, so with Java 3D's default view
	 * direction along -z the camera looks at the origin where molecules and axis sit.
	 */
	public BranchGroup createViewplatformGraph(Canvas3D canvasXYZView) {

		// create Viewplatform setup
		PhysicalBody pb = new PhysicalBody();
		PhysicalEnvironment pe = new PhysicalEnvironment();
		View v = new View();
		v.addCanvas3D(canvasXYZView);
		v.setPhysicalBody(pb);
		v.setPhysicalEnvironment(pe);

		// Create the root of the  branch graph
		BranchGroup objRoot = new BranchGroup();

		objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_READ);

		// set up the camera
		Transform3D t = new Transform3D();
		t.set(new Vector3f(0.0f, 0.0f, 4.0f));
		ViewPlatform vp = new ViewPlatform();
		Group vpTG = new TransformGroup(t);
		vpTG.addChild(vp);
		objRoot.addChild(vpTG);

		// connect the camera to the viewer
		v.attachViewPlatform(vp);
		return objRoot;
	}

	/**
	 * Fills the text fields from the named molecule's root transform: translation into X, Y, Z,
	 * the angle of the whole rotation as an axis-angle, and the scale. A new root carries
	 * rotX(0.1) times rotY(-0.25), so the angle shown is that combined angle, not zero. If no name
	 * matches, the fresh identity group gives zeros and scale 1. It also resets the plane to XY.
	 */
	public void initTRS(String str) {

		TransformGroup tginit = new TransformGroup();

		for(int i=0;i<Numberofappl;i++) {
			if(((String)molecules[i].get("MOLECULE_ID")).equals(str)) {
				tginit = (TransformGroup)molecules[i].get(str);
				break;
			}
		}

		Transform3D t3dinit = new Transform3D();
		tginit.getTransform(t3dinit);

		Vector3d datatemp = new Vector3d();
		t3dinit.get(datatemp);

		transX.setText(String.valueOf(datatemp.x));
		transY.setText(String.valueOf(datatemp.y));
		transZ.setText(String.valueOf(datatemp.z));

		Matrix4d  m = new Matrix4d();
		Vector3d axis = new Vector3d();
		AxisAngle4d aa = new AxisAngle4d();

		// The axis is set but not used; only the angle of the rotation reaches the field.
		axis.set(0.0, 0.0, 1.0);
		t3dinit.get(m);
		aa.set(m);
		double angle = aa.angle;
		rotangle.setText(String.valueOf(angle));
		plane = XY;
		rotxy.setState(true);

		// getScale reports the transform's scale; this is what the Scale button will set
		// absolutely.
		double scaleval = t3dinit.getScale();
		scaleX.setText(String.valueOf(scaleval));
	}

	/**
	 * Grants the rights each group needs to be read and changed while live: transform read and
	 * write, children read, write and extend, and pick reporting. Groups made without these would
	 * refuse transform changes once attached.
	 */
	public void setCapabilities(TransformGroup tt) {
		tt.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		tt.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		tt.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		tt.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		tt.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
	        tt.setCapability(TransformGroup.ENABLE_PICK_REPORTING);
	}


	// The arrays that doTransform fills for the atoms and cylinders of the dragged molecule
	private void newDragArrays(int size) {
		doTranstgarray = new TransformGroup[size];
		doTranst3darray = new Transform3D[size];
		doTransvarray = new Vector3d[size];
		doTransvvarray = new Vector3d[size];

		for(int i=0;i<size;i++) {
			doTranstgarray[i] = new TransformGroup();
			// Placeholder groups; doTransform overwrites the slots it uses with the molecule's own
			// groups, while the transforms and vectors stay as reusable scratch.
			setCapabilities(doTranstgarray[i]);
			
			doTranst3darray[i] = new Transform3D();
			doTransvarray[i] = new Vector3d();
			doTransvvarray[i] = new Vector3d();
		}
	}

	/**
	 * Applies one mouse step to a molecule. Translate shifts the root and every atom and cylinder
	 * group by dx/100 in x and -dy/100 in y, since screen y grows downward. Rotate adds dy/10
	 * degrees to the root's angle and wraps it into (0, π]. Scale adds dy/100 to the root scale.
	 * The text fields are updated along the way; in translate mode they show the position before
	 * the step.
	 */
	public void doTransform(int dx, int dy, String tmpstr) {

		if(tmpstr == null)
			return;

		// Finds the molecule by name; its root group is stored in its map under the same name.
		for(int i=0;i<Numberofappl;i++) {
			if(((String)molecules[i].get("MOLECULE_ID")).equals(tmpstr)) {

				doTranstg = (TransformGroup)molecules[i].get(tmpstr);
				doTranstmp = molecules[i];
				break;
			}
		}

		// Both counts were stored as Integer objects by createSceneGraph.
		int nvertex = ((Integer)doTranstmp.get("nvertex")).intValue();
		int cylindercount = ((Integer)doTranstmp.get("cylindercount")).intValue();
		// Total number of slots used, atoms first, then cylinders.
		int Numcount = nvertex + cylindercount;

		Vector tmpvector = new Vector();
		tmpvector = (Vector)doTranstmp.get("atom");
		int tmpVsize = tmpvector.size();

		// Slots 0 to atoms-1 hold the atom transforms and the cylinders follow. The shared arrays
		// start with TotalTG (50) slots and grow for a molecule with more atoms plus cylinders.
		if(Numcount > doTranstgarray.length)
			newDragArrays(Numcount);

		// The atom slots take the groups stored under each atom name, in the order of the "atom"
		// vector.
		for(int i=0;i<tmpVsize;i++) {
			doTranstgarray[i] = (TransformGroup)doTranstmp.get((String)tmpvector.elementAt(i));
		}

		String cylinderstr;

		// Cylinders are numbered from 1, so with 3 atoms Cylindername1 lands in slot 3 and
		// Cylindername2 in slot 4.
		for(int i=1;i<=cylindercount;i++) {
			cylinderstr = "Cylindername" + i;
			doTranstgarray[i+tmpVsize-1] = (TransformGroup)doTranstmp.get(cylinderstr);
		}

		// Reads the current root transform so the step is added to it rather than replacing it.
		doTranstg.getTransform(doTranst3d);

		// Every slot's transform is read, though only translate mode writes them back.
		for(int i=0;i<Numcount;i++) {
			doTranstgarray[i].getTransform(doTranst3darray[i]);
		}

		switch(MODE) {
			case TRANSLATE:
				doTranst3d.get(doTransv);

				for(int i=0;i<Numcount;i++) {
					doTranst3darray[i].get(doTransvarray[i]);
				}

				transX.setText(String.valueOf(doTransv.x));
				transY.setText(String.valueOf(doTransv.y));
				transZ.setText(String.valueOf(doTransv.z));

				// For example, a step of dx 20 and dy -10 from (0.1, 0.2, 0) gives (0.3, 0.3, 0);
				// z never changes on a drag.
				doTransvv.set(doTransv.x+(double)dx/100.0,doTransv.y-(double)dy/100.0,doTransv.z);
				doTranst3d.setTranslation(doTransvv);

				for(int i=0;i<Numcount;i++) {
					// Each atom and cylinder group gets the same shift as the root.
					doTransvvarray[i].set(doTransvarray[i].x+(double)dx/100.0,doTransvarray[i].y-(double)dy/100.0,doTransvarray[i].z);
					doTranst3darray[i].setTranslation(doTransvvarray[i]);
				}

				break;

			case ROTATE:

				switch(plane) {
					case XY:

						doTransaxis.set(0.0,0.0,1.0);

						doTranst3d.get(doTransm);
						doTransaa.set(doTransm);
						// Vertical motion alone drives rotation: dy 30 adds 3 degrees, about
						// 0.0524 rad, so 0.5 becomes about 0.5524.
						double angle = doTransaa.angle + Math.toRadians((double)dy/10.0);
						// Angles above π wrap to 0 and angles at or below 0 wrap to π, so the
						// angle stays between 0 and π.
						if(angle > Math.PI)
							angle=0;
						else if(angle <= 0.0)
			 				angle = Math.PI;

						System.out.println("angle: " + angle);

						rotangle.setText(String.valueOf(angle));
						// The rotation is replaced by one about the z axis with the new angle,
						// dropping any earlier axis.
						doTransaa.set(doTransaxis.x,doTransaxis.y,doTransaxis.z,angle);

						// setRotation replaces only the rotation part, so the translation and
						// scale stay.
						doTranst3d.setRotation(doTransaa);
						break;

					case XZ:

						// XZ turns about the y axis, with the same step and wrap as XY.
						doTransaxis.set(0.0,1.0,0.0);
						doTranst3d.get(doTransm);

						doTransaa.set(doTransm);
						double angle1 = doTransaa.angle + Math.toRadians((double)dy/10.0);

						if(angle1 > Math.PI)
							angle1=0;
						else if(angle1 <= 0.0)
							angle1 = Math.PI;

						System.out.println("angle: " + angle1);

						rotangle.setText(String.valueOf(angle1));
						doTransaa.set(doTransaxis.x,doTransaxis.y,doTransaxis.z,angle1);
						doTranst3d.setRotation(doTransaa);
						break;
					case YZ:
						// YZ turns about the x axis.
						doTransaxis.set(1.0,0.0,0.0);

						doTranst3d.get(doTransm);
						doTransaa.set(doTransm);

						double angle2 = doTransaa.angle + Math.toRadians((double)dy/10.0);
	
	
						if(angle2 > Math.PI)
							angle2=0;
						else if(angle2 <= 0.0)
			 			angle2 = Math.PI;

						System.out.println("angle: " + angle2);

						doTransaa.set(doTransaxis.x,doTransaxis.y,doTransaxis.z,angle2);

						rotangle.setText(String.valueOf(angle2));
						doTranst3d.setRotation(doTransaa);
						break;

					}
				break;

			case SCALE:
				// For example scale 1.0 with dy 25 becomes 1.25; dragging upward gives a negative
				// dy and shrinks the molecule.
				double scaleval = doTranst3d.getScale();
				doTranst3d.setScale(scaleval+(double)dy/100.0);
				scaleX.setText(String.valueOf(scaleval+(double)dy/100.0));
				break;

		}
		// The root group is written in every mode.
		doTranstg.setTransform(doTranst3d);

		// Only translation moves the atom and cylinder groups; rotation and scale change the root
		// alone.
		if(MODE == TRANSLATE) {
			for(int i=0;i<Numcount;i++) {
				doTranstgarray[i].setTransform(doTranst3darray[i]);
			}
		}
 	}


	/**
	 * Applies the text field values to one molecule, using fresh objects rather than the drag
	 * scratch. Translate adds the X, Y, Z fields to the root and every atom and cylinder group, so
	 * pressing it again shifts again. Rotate sets the typed angle about the plane's axis. Scale
	 * sets the typed scale. Double.parseDouble throws NumberFormatException for empty or
	 * non-numeric text, which ends the call before anything is written.
	 */
	public void doTransformText(String tmpstr) {

		TransformGroup doTranstmpg = new TransformGroup();
		setCapabilities(doTranstmpg);
		HashMap doTrans = new HashMap();

		if(tmpstr == null)
			return;

		// Same lookup by name as in doTransform.
		for(int i=0;i<Numberofappl;i++) {
			if(((String)molecules[i].get("MOLECULE_ID")).equals(tmpstr)) {

				doTranstmpg = (TransformGroup)molecules[i].get(tmpstr);
				doTrans = molecules[i];
				break;
			}
		}

		int nvertex = ((Integer)doTrans.get("nvertex")).intValue();
		int cylindercount = ((Integer)doTrans.get("cylindercount")).intValue();
		int Numcount = nvertex + cylindercount;

		// The slots are laid out as in doTransform: atoms first, then cylinders numbered from 1.
		TransformGroup [] tmpTGarray = new TransformGroup[Numcount];

		Transform3D tmpTrans = new Transform3D();
		Transform3D [] tmpT3Darray = new Transform3D[Numcount];

		for(int i=0;i<Numcount;i++) {
			tmpTGarray[i] = new TransformGroup();
			setCapabilities(tmpTGarray[i]);
		}

		Vector tmpvector = new Vector();
		tmpvector = (Vector)doTrans.get("atom");
		int tmpVsize = tmpvector.size();

		for(int i=0;i<tmpVsize;i++) {
			tmpTGarray[i] = (TransformGroup)doTrans.get((String)tmpvector.elementAt(i));
		}

		String cylinderstr;

		for(int i=1;i<=cylindercount;i++) {
			cylinderstr = "Cylindername" + i;
			tmpTGarray[i+tmpVsize-1] = (TransformGroup)doTrans.get(cylinderstr);

		}

		// The current root transform is the base that the typed values are applied to.
		doTranstmpg.getTransform(tmpTrans);

		for(int i=0;i<Numcount;i++) {
			tmpT3Darray[i] = new Transform3D();
			tmpTGarray[i].getTransform(tmpT3Darray[i]);
		}

		double thres = 100.0;

		switch(MODE) {
			case TRANSLATE:

				Vector3d tmpv = new Vector3d();
				Vector3d [] tmpvarray = new Vector3d[Numcount];

				tmpTrans.get(tmpv);
				for(int i=0;i<Numcount;i++) {
					tmpvarray[i] = new Vector3d();
					tmpT3Darray[i].get(tmpvarray[i]);
				}

				// For example a current x of 0.2 and a field value of 0.5 give 0.7.
				tmpTrans.setTranslation(new Vector3d(tmpv.x+Double.parseDouble(transX.getText().trim()),tmpv.y+Double.parseDouble(transY.getText().trim()),tmpv.z+Double.parseDouble(transZ.getText().trim())));

				for(int i=0;i<Numcount;i++) {
					// Each atom and cylinder group is shifted by the same typed offset.
					tmpT3Darray[i].setTranslation(new Vector3d(tmpvarray[i].x+Double.parseDouble(transX.getText().trim()),tmpvarray[i].y+Double.parseDouble(transY.getText().trim()),tmpvarray[i].z+Double.parseDouble(transZ.getText().trim())));
				}

				break;
			case ROTATE:

				Matrix4d  tmpm = new Matrix4d();
				Vector3d tmpaxis = new Vector3d();
				AxisAngle4d tmpaa = new AxisAngle4d();

				switch(plane) {
					case XY:

						tmpaxis.set(0.0,0.0,1.0);
						tmpTrans.get(tmpm);
						tmpaa.set(tmpm);
						// The typed angle is absolute and wrapped as in doTransform: typing 4.0
						// gives 0, and typing 0 or a negative value gives π.
						double angle = Double.parseDouble(rotangle.getText().trim());
						if(angle > Math.PI)
							angle=0;
						else if(angle <= 0.0)
							angle = Math.PI;

						// Only the rotation is replaced; translation and scale stay.
						tmpaa.set(tmpaxis.x,tmpaxis.y,tmpaxis.z,angle);
						tmpTrans.setRotation(tmpaa);
						break;

					case XZ:

						tmpaxis.set(0.0,1.0,0.0);
						tmpTrans.get(tmpm);

						tmpaa.set(tmpm);
						double angle1 = Double.parseDouble(rotangle.getText().trim());

						if(angle1 > Math.PI)
							angle1=0;
						else if(angle1 <= 0.0)
							angle1 = Math.PI;

						tmpaa.set(tmpaxis.x,tmpaxis.y,tmpaxis.z,angle1);
						tmpTrans.setRotation(tmpaa);
						break;
					case YZ:
						tmpaxis.set(1.0,0.0,0.0);

						tmpTrans.get(tmpm);
						tmpaa.set(tmpm);

						double angle2 = Double.parseDouble(rotangle.getText().trim());

						if(angle2 > Math.PI)
							angle2=0;
						else if(angle2 <= 0.0)
							angle2 = Math.PI;

						tmpaa.set(tmpaxis.x,tmpaxis.y,tmpaxis.z,angle2);
						tmpTrans.setRotation(tmpaa);
						break;

				}
				break;

			case SCALE:

				// The typed value replaces the scale outright.
				tmpTrans.setScale(Double.parseDouble(scaleX.getText().trim()));
				break;
		}

		// Root and every slot are written back in all modes; outside translate the slots get their
		// own unchanged transforms.
		doTranstmpg.setTransform(tmpTrans);

		for(int i=0;i<Numcount;i++) {
			tmpTGarray[i].setTransform(tmpT3Darray[i]);
		}

 	}


	// JAVA3D rendering ***************************************

	public HashMap createSceneGraph(String str_molecule_ID) {

		// Builds one molecule's branch and returns its map of parts: spheres per atom, a cylinder
		// for each close pair, coordinates scaled into [-1, 1], and the branch attached to the
		// locale before return.
		HashMap tmphash = new HashMap();

		BranchGroup objRoot = new BranchGroup();

		// Every molecule starts tilted by rotX(0.1 rad) times rotY(-0.25 rad), the same tilt as
		// the axis, so both line up.
		Transform3D t3d = new Transform3D();
		t3d.rotX(0.1f);
		Transform3D rot = new Transform3D();
		rot.rotY(-0.25);
		t3d.mul(rot);

		TransformGroup tg = new TransformGroup(t3d);
		setCapabilities(tg);
		// The root group is stored under the molecule ID, which is how every lookup reaches it.
		tmphash.put(str_molecule_ID,tg);

		Vector xmlVector = parsexmllist.getParseXMLgeometries();
		Vector xmlNamelist = parsexmllist.getParseXMLgeometriesName();
		int i=0;

		// Finds the geometry with this name; with no match the index stays 0 and the first
		// geometry is used.
		for(int index=0;index<xmlNamelist.size();index++) {
			if(((String)xmlNamelist.elementAt(index)).equals(str_molecule_ID)) {
				i = index;
				break;
			}
		}

		plot3d = (Plot3D)xmlVector.elementAt(i);

		int NVERTEX = plot3d.getNvertex();
		tmphash.put("nvertex",new Integer(NVERTEX));

		System.out.println("Processing geometry " + (i+1) + ": vertices = "
				    + NVERTEX);
		// Only a message is printed; building continues.
		if (NVERTEX == 0 || plot3d.getCoordXList() == null) {
			System.out.println("Bad Java3DGeometry");
		}

		double [][] Axis = new double[NVERTEX][3];
		double [][] xAxis = new double[NVERTEX][3];

		String Java3DV = plot3d.getJava3DGeometryType();
		String Java3Dunit = plot3d.getCoordUnit();
		// Atom names become map keys for their sphere groups, and the vector is what
		// writeCoordtoFile and the transforms walk.
		String [] atomlist = plot3d.getAtomList();

		Vector toatomlist = new Vector();
		for(int j=0;j<atomlist.length;j++) {
			toatomlist.addElement(atomlist[j]);
		}

		tmphash.put("atom",toatomlist);

		Vector toatomchargelist = new Vector();

		float [] atomchargelist = plot3d.getAtomicChargeList();

		for(int j=0;j<atomchargelist.length;j++) {
			toatomchargelist.addElement(new Float(atomchargelist[j]));
		}

		tmphash.put("atomcharge",toatomchargelist);
		
		
		double [] x = plot3d.getCoordXList();
		double [] y = plot3d.getCoordYList();
                double [] z = plot3d.getCoordZList();

		float [] RGB = plot3d.getColors();

		for(int count=0;count < NVERTEX; count++) {
			xAxis[count][0] = x[count];
			xAxis[count][1] = y[count];
			xAxis[count][2] = z[count];
		}

		for(int count=0;count < NVERTEX; count++) {
			for(int col=0;col<3;col++) {
				System.out.println(xAxis[count][col]);
			}
		}

		// Scans every x, y and z value for one overall maximum and minimum, starting from the
		// first x.
		double axisValue = xAxis[0][0];
		double axisminValue = xAxis[0][0];
		double normAxisData = 0.0;

		// find the max/min value in xAxis []
		for(int count=0;count < NVERTEX; count++) {
			for(int col=0;col<3;col++) {
				if(xAxis[count][col] > axisValue) {
					axisValue = xAxis[count][col];
				}
				if(xAxis[count][col] < axisminValue) {
					axisminValue = xAxis[count][col];
				}
			}
		}

		System.out.println("Maxs = " + axisValue);
		System.out.println("Mins = " + axisminValue);

		System.out.println("Geometry Type: " + Java3DV);


		// normalize the coordinates
		if(axisValue < -1 || axisValue > 1 || axisminValue < -1 || axisminValue > 1) {

			double axisl=0.0;
			if(axisValue < -1 || axisValue > 1) {

				double tmpaxisValue = Math.abs(axisValue);

				if(axisminValue < -1 || axisminValue > 1) {
					axisl = Math.max(tmpaxisValue, Math.abs(axisminValue));
					axisl = Math.ceil(axisl);

				} else {
					axisl = Math.ceil(tmpaxisValue);
				}

			} else
				axisl = Math.ceil(Math.abs(axisminValue));

			for(int count=0;count < NVERTEX; count++) {
				for(int col=0;col<3;col++) {
					Axis[count][col] = xAxis[count][col]/axisl;
				}			
			}

			// Stored so writeCoordtoFile can multiply the positions back to the file's units.
			normAxisData = axisl;

		} else {
			// Coordinates already in [-1, 1] are used as they are, with a factor of 1.
			for(int count=0;count < NVERTEX; count++) {
				for(int col=0;col<3;col++) {
					Axis[count][col] = xAxis[count][col];
				}			
			}

			// coordinates are kept as they are
			normAxisData = 1.0;
		}

		tmphash.put("normaxis", new Double(normAxisData));

		int rgbcount = 0;

//######## for rendering coordinates #########
		for(int count=0;count < NVERTEX; count++) {
			double [] tmpcoord = {Axis[count][0], Axis[count][1], Axis[count][2]};
			// RGB holds three floats per atom; rgbcount grows by 2 per atom, so atom 2 reads
			// indices 6, 7 and 8.
			Color3f color1 = new Color3f(RGB[count+rgbcount],RGB[count+1+rgbcount],RGB[count+2+rgbcount]);

			// rendering a Sphere **************************************
			if (Java3DV.equals("Sphere")) {

//*******Using charge for the radius*************************
				float rd = (float)Math.sqrt(atomchargelist[count]);
				// The radius is the square root of the charge over 10, so a charge of 4 gives 0.2
				// and a charge of 1 gives 0.1.
				rd = rd / 10.0F;

				Vector3d v = new Vector3d(tmpcoord[0],tmpcoord[1],tmpcoord[2]);
				// Draws the sphere at the scaled position under the molecule's root group.
				renderobject3d.setSphereRender(rd,color1,v,tg);

			 	// The sphere's group is read right away, before the next render call replaces the
			 	// "Sphere" entry.
			 	tmphash.put(atomlist[count],(TransformGroup)renderobject3d.hashShape3d.get("Sphere"));
			}

			rgbcount+=2;
		}

		for(int count=0;count < NVERTEX; count++) {
			for(int rowforaxis=0;rowforaxis<3;rowforaxis++) {
				System.out.println(Axis[count][rowforaxis]);
			}
		}

// rendering Line *****************************************
		int n = 0;
		int cylindercount = 0;
		// Each pair of atoms is tested once, since m runs from count+1 (n tracks count).
		for(int count=0;count < NVERTEX-1; count++) {

			for(int m=n+1;m < NVERTEX; m++) {

				System.out.println("m = " +m);

				// The bond test uses the unscaled coordinates so the limit is in the file's units;
				// the cylinder is drawn between the scaled positions.
				double BondCheck = renderobject3d.getLength(xAxis[count], xAxis[m]);
				System.out.println("BondCheck = " +BondCheck);
				// Pairs closer than 2.834467 in BOHR units, or 1.5 in Angstroms, get a cylinder;
				// any other unit gets none.
				if((BondCheck < 2.834467 && Java3Dunit.equals("BOHR")) || (BondCheck < 1.5 && Java3Dunit.equals("Angstroms"))) {
					float radius = 0.025F;
					Color3f c = new Color3f(0.9f,0.1f,0.0f);
					renderobject3d.renderingBar(radius,c,Axis[count],Axis[m],tg);
					cylindercount++;
					System.out.println("Cylindercount: " + cylindercount);


					// The cylinder's group is kept as Cylindername1, Cylindername2 and so on, the
					// names the transform methods rebuild.
					tmphash.put("Cylindername" + cylindercount, (TransformGroup)renderobject3d.hashShape3d.get("Cylinder"));
				}
			}
			n++;
		}

		// doTransform and doTransformText use this count with nvertex to size their slot arrays.
		tmphash.put("cylindercount",new Integer(cylindercount));

		// ALLOW_DETACH lets Remove and NormalOn take the branch out of the live scene.
		objRoot.setCapability(BranchGroup.ALLOW_DETACH);
		objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_READ);

		objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
	        objRoot.addChild(tg);
		// The branch is live from here on, so later changes need the capabilities granted above.
		locale.addBranchGraph(objRoot);

		tmphash.put(str_molecule_ID+"BG", objRoot);
		return tmphash;
	}


	/**
	 * Picking callback that prints the translation of a group each time a picking behavior changes
	 * it.
	 */
	public class IdentityCallback implements PickingCallback {
	        private Transform3D t3d = new Transform3D();
	        private Vector3f v = new Vector3f();
	        public void transformChanged( int type, TransformGroup tg) {
		tg.getTransform( t3d );
		t3d.get( v );

		// Reports the translation of every picked transform.
		System.out.println( "picking" + v );
                }
	}


	public HashMap createSceneGraphAnimation(float [][] animatedata) {

		// Builds the normal-mode branch for the geometry named 3DGeometry4: each atom gets a rest
		// position and one displaced by the given table, bonds are drawn between rest positions,
		// and mouse rotate, zoom and translate behaviors act on the whole group. Only the branch
		// is returned, under "3DGeometry4BG".
		HashMap tmphash = new HashMap();

		BranchGroup objRoot = new BranchGroup();

		// Same starting tilt as the static molecules and the axis.
		Transform3D t3d = new Transform3D();
		t3d.rotX(0.1f);
		Transform3D rot = new Transform3D();
		rot.rotY(-0.25);
		t3d.mul(rot);

		TransformGroup tg = new TransformGroup(t3d);
		setCapabilities(tg);

	// A bounding sphere used by mouse rotations
		BoundingSphere bounds =new BoundingSphere(new Point3d(0.0,0.0,0.0), 100.0);

	   // mouse behaviors acting on the molecule
		MouseRotate rotate = new MouseRotate();
		// Each mouse behavior drives the root group and is scheduled only while the view is within
		// the 100-unit bounding sphere.
		rotate.setTransformGroup(tg);
		tg.addChild(rotate);
		rotate.setSchedulingBounds(bounds);

		MouseZoom behavior2 = new MouseZoom();
		behavior2.setTransformGroup(tg);
		tg.addChild(behavior2);
		behavior2.setSchedulingBounds(bounds);

		MouseTranslate behavior3 = new MouseTranslate();
		behavior3.setTransformGroup(tg);
		tg.addChild(behavior3);
		behavior3.setSchedulingBounds(bounds);

		Vector xmlVector = parsexmllist.getParseXMLgeometries();
		Vector xmlNamelist = parsexmllist.getParseXMLgeometriesName();
		int i=0;

		for(int index=0;index<xmlNamelist.size();index++) {
			// The geometry is always the one named 3DGeometry4; without that name the first
			// geometry is used.
			if(((String)xmlNamelist.elementAt(index)).equals("3DGeometry4")) {
				i = index;
				break;
			}
		}

		plot3d = (Plot3D)xmlVector.elementAt(i);

		int NVERTEX = plot3d.getNvertex();
		System.out.println("Processing geometry " + (i+1) + ": vertices = "
				    + NVERTEX);
		if (NVERTEX == 0 || plot3d.getCoordXList() == null) {
			System.out.println("Bad Java3DGeometry");
		}

		double [][] Axis1 = new double[NVERTEX][3];
		double [][] xAxis = new double[NVERTEX][3];

		// Displaced positions handed to the renderer with the rest positions.
		float [][] axisdata = new float[NVERTEX][3];

		String Java3DV = plot3d.getJava3DGeometryType();
		String Java3Dunit = plot3d.getCoordUnit();
		String [] atomlist = plot3d.getAtomList();

		float [] atomchargelist = plot3d.getAtomicChargeList();

		double [] x = plot3d.getCoordXList();
		double [] y = plot3d.getCoordYList();
                double [] z = plot3d.getCoordZList();

		float [] RGB = plot3d.getColors();

		for(int count=0;count < NVERTEX; count++) {
			xAxis[count][0] = x[count];
			xAxis[count][1] = y[count];
			xAxis[count][2] = z[count];
		}

		for(int count=0;count < NVERTEX; count++) {
			for(int col=0;col<3;col++) {
				System.out.println(xAxis[count][col]);
			}
		}

		double axisValue = xAxis[0][0];
		double axisminValue = xAxis[0][0];
		double normAxisData = 0.0;

		// find the max/min value in xAxis []
		for(int count=0;count < NVERTEX; count++) {
			for(int col=0;col<3;col++) {
				if(xAxis[count][col] > axisValue) {
					axisValue = xAxis[count][col];
				}
				if(xAxis[count][col] < axisminValue) {
					axisminValue = xAxis[count][col];
				}
			}
		}

		System.out.println("Maxs = " + axisValue);
		System.out.println("Mins = " + axisminValue);

		System.out.println("Geometry Type: " + Java3DV);


		// normalize the coordinates
		if(axisValue < -1 || axisValue > 1 || axisminValue < -1 || axisminValue > 1) {

			double axisl=0;
			if(axisValue < -1 || axisValue > 1) {

				double tmpaxisValue = Math.abs(axisValue);

				if(axisminValue < -1 || axisminValue > 1) {
					axisl = Math.max(tmpaxisValue, Math.abs(axisminValue));
					axisl = Math.ceil(axisl);

				} else {
					axisl = Math.ceil(tmpaxisValue);
				}

			} else
				axisl = Math.ceil(Math.abs(axisminValue));

			for(int count=0;count < NVERTEX; count++) {
				for(int col=0;col<3;col++) {
					Axis1[count][col] = xAxis[count][col]/axisl;
					// For example with a divisor of 2, x 1.2 and displacement 0.4 give a rest x of
					// 0.6 and a displaced x of 0.8.
					axisdata[count][col] = animatedata[count][col]/(float)axisl + (float)Axis1[count][col];
				}			
			}

			normAxisData = axisl;

		} else {
			for(int count=0;count < NVERTEX; count++) {
				for(int col=0;col<3;col++) {
					Axis1[count][col] = xAxis[count][col];
					// Without scaling the displacement is added to the raw coordinate.
					axisdata[count][col] = animatedata[count][col] + (float)Axis1[count][col];
				}			
			}
		}

		int rgbcount = 0;
		for(int count=0;count < NVERTEX; count++) {
			double [] tmpcoord = {Axis1[count][0], Axis1[count][1], Axis1[count][2]};
			float [] tmpcoord1 = {axisdata[count][0],axisdata[count][1],axisdata[count][2]};
			Color3f color1 = new Color3f(RGB[count+rgbcount],RGB[count+1+rgbcount],RGB[count+2+rgbcount]);

			// rendering a Sphere **************************************
			if (Java3DV.equals("Sphere")) {

//*******Using charge for the radius*************************
				float rd = (float)Math.sqrt(atomchargelist[count]);
				// Spheres here use half the static radius: a charge of 4 gives 0.1.
				rd = rd / 20.0F;

				// The renderer receives the rest position, the displaced position, the root group
				// and the branch root.
				renderobject3d.setSphereRenderAnimation(rd,color1,tmpcoord,tmpcoord1,tg,objRoot);
			}

			rgbcount+=2;
		}

		for(int count=0;count < NVERTEX; count++) {
			for(int rowforaxis=0;rowforaxis<3;rowforaxis++) {
				System.out.println(Axis1[count][rowforaxis]);
			}
		}

// rendering Line *****************************************
		int n = 0;
		int cylindercount = 0;
		for(int count=0;count < NVERTEX-1; count++) {

			for(int m=n+1;m < NVERTEX; m++) {

				System.out.println("m = " +m);

				// Same bond rule as createSceneGraph, but no cylinder groups are stored, since
				// this branch is moved only by the mouse behaviors.
				double BondCheck = renderobject3d.getLength(xAxis[count], xAxis[m]);
				System.out.println("BondCheck = " +BondCheck);
				if((BondCheck < 2.834467 && Java3Dunit.equals("BOHR")) || (BondCheck < 1.5 && Java3Dunit.equals("Angstroms"))) {
					float radius = 0.025F;
					Color3f c = new Color3f(0.9f,0.1f,0.0f);
					renderobject3d.renderingBar(radius,c,Axis1[count],Axis1[m],tg);
					cylindercount++;
					System.out.println("Cylindercount: " + cylindercount);
				}
			}
			n++;
		}

		objRoot.setCapability(BranchGroup.ALLOW_DETACH);
		objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_READ);

		objRoot.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
	        objRoot.addChild(tg);
		locale.addBranchGraph(objRoot);
		// The key normal-mode code uses to detach this branch.
		tmphash.put("3DGeometry4BG", objRoot);
		return tmphash;
	}


	// Creates the axis branch and returns a map of its parts
	public HashMap createAxis() {

		// The same tilt as the molecules keeps the axis aligned with them.
		Transform3D t3d = new Transform3D();
		t3d.rotX(0.1f);
		Transform3D rot = new Transform3D();
		rot.rotY(-0.25);
		t3d.mul(rot);

		TransformGroup axisallTG = new TransformGroup(t3d);
		setCapabilities(axisallTG);

		HashMap AVHash = new HashMap();
		AVHash.put("axisallTG",axisallTG);

		TransformGroup axisgroup = new TransformGroup();
		setCapabilities(axisgroup);

		// Axis lines sit in their own group under the tilted root; the AxisOn and AxisOff buttons
		// change this shape.
		AxisObject axisObj = new AxisObject();
		axisgroup.addChild(axisObj);
		axisallTG.addChild(axisgroup);
		AVHash.put("axis",axisObj);
		AVHash.put("axisTG",axisgroup);

		Vector3f pos_x = new Vector3f(1.4f,0.0f,0.0f);
		// Text labels go 1.4 units out along each axis, past the [-1, 1] range of the scaled
		// molecules.
		renderobject3d.setText2DRender("X", pos_x,axisallTG);

		Vector3f pos_y = new Vector3f(0.0f,1.4f,0.0f);
		renderobject3d.setText2DRender("Y", pos_y,axisallTG);

		Vector3f pos_z = new Vector3f(0.0f,0.0f,1.4f);
		renderobject3d.setText2DRender("Z", pos_z,axisallTG);

		// The labels are read under their own keys, so all three are still held after the three
		// render calls.
		AVHash.put("X",(Shape3D)renderobject3d.hashShape3d.get("X"));
		AVHash.put("Y",(Shape3D)renderobject3d.hashShape3d.get("Y"));
		AVHash.put("Z",(Shape3D)renderobject3d.hashShape3d.get("Z"));

		AVHash.put("XTG",(TransformGroup)renderobject3d.hashShape3d.get("XTG"));
		AVHash.put("YTG",(TransformGroup)renderobject3d.hashShape3d.get("YTG"));
		AVHash.put("ZTG",(TransformGroup)renderobject3d.hashShape3d.get("ZTG"));

		BranchGroup AVBranch = new BranchGroup();

		// Detach and child rights let the axis branch be changed while live.
		AVBranch.setCapability(BranchGroup.ALLOW_DETACH);
		AVBranch.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
		AVBranch.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);

		AVBranch.addChild(axisallTG);

		// The axis is attached to the locale as it is built, before any molecule.
		locale.addBranchGraph(AVBranch);

		return AVHash;
	}


    /**
     * Runs the applet in a 600 by 400 window, passing the command-line arguments to MainFrame.
     */
    public static void main(String[] args) {
        new MainFrame(new Java3DViewer(), args, 600, 400);
    }
}

package extensions.generic;

import com.sun.j3d.utils.geometry.Cylinder;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.geometry.Text2D;

import java.awt.Font;
import java.util.HashMap;

import javax.media.j3d.Alpha;
import javax.media.j3d.Appearance;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Material;
import javax.media.j3d.PositionPathInterpolator;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * Builds the spheres, bonds and labels of the molecule viewer, each in its own TransformGroup.
 * The last one built of each kind is kept in hashShape3d: "Sphere" and "Cylinder" give its
 * TransformGroup, a label's text gives the Text2D and text+"TG" its TransformGroup.
 */
public class renderingObject3D
{
    /**
     * Keys are overwritten by each new build, so a label whose text is "Sphere" or "Cylinder"
     * replaces that entry.
     */
    public HashMap hashShape3d = new HashMap();

    /** A lit sphere of the colour, in its own movable TransformGroup at the position. */
    public void setSphereRender(float radius, Color3f color, Vector3d position, TransformGroup parent)
    {
	Transform3D t3d = new Transform3D();
	t3d.setTranslation(position);
	TransformGroup tg = movable(t3d);
	// 30 divisions around the sphere.
	tg.addChild(new Sphere(radius, Sphere.GENERATE_NORMALS, 30, lit(color)));
	parent.addChild(tg);
	hashShape3d.put("Sphere", tg);
    }

    /** A cylinder from one point to the other, in its own movable TransformGroup. */
    public void renderingBar(float radius, Color3f color, double [] from, double [] to, TransformGroup parent)
    {
	// Example: from (0,0,0) to (1,1,0) gives dir (1,1,0) and length about 1.414.
	Vector3d dir = new Vector3d(to[0]-from[0], to[1]-from[1], to[2]-from[2]);
	double length = dir.length();
	// A Cylinder stands along Y around the origin: turn Y onto the bond, then move it to the middle.
	Vector3d axis = new Vector3d();
	// For that example the axis is (0,0,-1) and the angle acos(1/1.414) = 45 degrees, which turns
	// Y onto (0.707,0.707,0).
	axis.cross(new Vector3d(0.0, 1.0, 0.0), dir);
	Transform3D t3d = new Transform3D();
	// A cross product near zero means the bond is along Y, where the axis is undefined; a bond
	// pointing down is turned half a circle about X instead. With from equal to to, the cylinder
	// gets height 0 and no rotation.
	if (axis.length() > 1e-9)
	    t3d.setRotation(new AxisAngle4d(axis, Math.acos(dir.y/length)));
	else if (dir.y < 0)
	    t3d.setRotation(new AxisAngle4d(1.0, 0.0, 0.0, Math.PI));
	// setTranslation keeps the rotation already set; for the example the middle is (0.5,0.5,0).
	t3d.setTranslation(new Vector3d((from[0]+to[0])/2, (from[1]+to[1])/2, (from[2]+to[2])/2));
	TransformGroup tg = movable(t3d);
	tg.addChild(new Cylinder(radius, (float)length, Cylinder.GENERATE_NORMALS, lit(color)));
	parent.addChild(tg);
	hashShape3d.put("Cylinder", tg);
    }

    /** The distance between two points. */
    public double getLength(double [] a, double [] b)
    {
	return Math.sqrt((a[0]-b[0])*(a[0]-b[0]) + (a[1]-b[1])*(a[1]-b[1]) + (a[2]-b[2])*(a[2]-b[2]));
    }

    /** A sphere that moves back and forth between the two points without end. */
    public void setSphereRenderAnimation(float radius, Color3f color, double [] from, float [] to, TransformGroup parent, BranchGroup root)
    {
	TransformGroup tg = movable(new Transform3D());
	tg.addChild(new Sphere(radius, Sphere.GENERATE_NORMALS, 30, lit(color)));
	parent.addChild(tg);

	// Loops without end: 1000 ms from the first point to the second, 1000 ms back, with no pauses.
	Alpha alpha = new Alpha(-1, Alpha.INCREASING_ENABLE | Alpha.DECREASING_ENABLE, 0, 0, 1000, 0, 0, 1000, 0, 0);
	Point3f [] positions = {new Point3f((float)from[0], (float)from[1], (float)from[2]), new Point3f(to[0], to[1], to[2])};
	// Knots 0 and 1 put alpha 0 at from and alpha 1 at to; the interpolator writes tg's
	// translation, so the identity transform above is only the start.
	PositionPathInterpolator move = new PositionPathInterpolator(alpha, tg, new Transform3D(), new float[] {0.0f, 1.0f}, positions);
	// The interpolator runs only while the view's activation volume meets this sphere of radius
	// 100 about the origin.
	move.setSchedulingBounds(new BoundingSphere(new Point3d(0.0, 0.0, 0.0), 100.0));
	// The behavior goes under root, not under the group it moves.
	root.addChild(move);
    }

    /** A Text2D label at the position, whose geometry may be removed and inserted again. */
    public void setText2DRender(String text, Vector3f position, TransformGroup parent)
    {
	Transform3D t3d = new Transform3D();
	t3d.setTranslation(position);
	TransformGroup tg = movable(t3d);
	Text2D label = new Text2D(text, new Color3f(1.0f, 1.0f, 1.0f), "Dialog", 24, Font.BOLD);
	// Geometry capabilities must be set before the label becomes live; without them its geometry
	// cannot be removed or added again later.
	label.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
	label.setCapability(Shape3D.ALLOW_GEOMETRY_WRITE);
	tg.addChild(label);
	parent.addChild(tg);
	hashShape3d.put(text, label);
	hashShape3d.put(text + "TG", tg);
    }

    private TransformGroup movable(Transform3D t3d)
    {
	TransformGroup tg = new TransformGroup(t3d);
	// Capabilities must be set before the group becomes live, or later getTransform and
	// setTransform calls throw.
	tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
	return tg;
    }

    private Appearance lit(Color3f color)
    {
	Appearance app = new Appearance();
	// The arguments are ambient, emissive, diffuse, specular and shininess. Black emissive means
	// all colour comes from the scene's lights.
	app.setMaterial(new Material(color, new Color3f(0.0f, 0.0f, 0.0f), color, new Color3f(1.0f, 1.0f, 1.0f), 64.0f));
	return app;
    }
}

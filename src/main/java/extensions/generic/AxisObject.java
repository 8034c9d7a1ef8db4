/*
 * Builds a Java3D shape that draws the three coordinate axes as line segments. Each axis runs from
 * -1.4 to 1.4 and ends in a four-line arrow head at its positive end. The constructor installs the
 * geometry from createGeometry and sets read and write capabilities, so the geometry can still be
 * read or replaced once the shape is live.
 */
package extensions.generic;

import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.IndexedLineArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Point3f;

/**
 * Creates a Java3D Shape object showing the x, y and z axes,
 * each drawn as a line with an arrow head at its positive end.
 */
public class AxisObject extends Shape3D
{

    /** The constructor
    */
    public AxisObject ( )
    {
      // Create the geometry
      
      this.setGeometry( createGeometry() );
      // Java3D capabilities must be set before the shape is compiled or made live, or later
      // geometry reads and writes throw CapabilityNotSetException.
      this.setCapability( ALLOW_GEOMETRY_READ );
      this.setCapability( ALLOW_GEOMETRY_WRITE );
      
    }
    /** Creates the axes Java3D geometry  */
    
    public Geometry createGeometry()
    { 
        // Each axis has six vertices: two shaft ends and four arrow-head corners, giving 18. Each
        // axis also has five segments of two indices each, so 3 × 5 × 2 = 30 indices.
        int vcount = 18;          // number of vertexes
        int icount = 30;          // number of indices
        IndexedLineArray geom = new IndexedLineArray(vcount, GeometryArray.COORDINATES, icount);
	
	// Arrow-head corners sit this far back from the tip along the axis and this far out on both
	// other axes. For example, the x corners are at x of about 1.3 with y and z at ±0.1.
	float arrowlength = 0.1f;
	
        // x axis
        
        geom.setCoordinate( 0, new Point3f( (float) (-1.4), (float)(0.0), (float)(0.0) ) );
        // Vertex 1 is the x tip, and vertices 2 to 5 are the four corners of the square arrow-head
        // base around the axis.
        geom.setCoordinate( 1, new Point3f( (float) (1.4), (float)(0.0), (float)(0.0) ) );
        geom.setCoordinate( 2, new Point3f( (float) (1.4-arrowlength), (float)(arrowlength), (float)(arrowlength) ) );
        geom.setCoordinate( 3, new Point3f( (float) (1.4-arrowlength), (float)(-arrowlength), (float)(arrowlength) ) );
        geom.setCoordinate( 4, new Point3f( (float) (1.4-arrowlength), (float)(arrowlength), (float)(-arrowlength) ) );
        geom.setCoordinate( 5, new Point3f( (float) (1.4-arrowlength), (float)(-arrowlength), (float)(-arrowlength) ) );
// y axis
        geom.setCoordinate( 6, new Point3f( (float) (0.0), (float)(-1.4), (float)(0.0) ) );
        geom.setCoordinate( 7, new Point3f( (float) (0.0), (float)(1.4), (float)(0.0) ) );
        geom.setCoordinate( 8, new Point3f( (float) (arrowlength), (float)(1.4-arrowlength), (float)(arrowlength) ) );
        geom.setCoordinate( 9, new Point3f( (float) (-arrowlength), (float)(1.4-arrowlength), (float)(arrowlength) ) );
        geom.setCoordinate( 10, new Point3f( (float) (arrowlength), (float)(1.4-arrowlength), (float)(-arrowlength) ) );
        geom.setCoordinate( 11, new Point3f( (float) (-arrowlength), (float)(1.4-arrowlength), (float)(-arrowlength) ) );
// z axis
        geom.setCoordinate( 12, new Point3f( (float) (0.0), (float)(0.0), (float)(-1.4) ) );
        geom.setCoordinate( 13, new Point3f( (float) (0.0), (float)(0.0), (float)(1.4) ) );
        geom.setCoordinate( 14, new Point3f( (float) (arrowlength), (float)(arrowlength), (float)(1.4-arrowlength) ) );
        geom.setCoordinate( 15, new Point3f( (float) (-arrowlength), (float)(arrowlength), (float)(1.4-arrowlength) ) );
        geom.setCoordinate( 16, new Point3f( (float) (arrowlength), (float)(-arrowlength), (float)(1.4-arrowlength) ) );
        geom.setCoordinate( 17, new Point3f( (float) (-arrowlength), (float)(-arrowlength), (float)(1.4-arrowlength) ) );
        
        // An IndexedLineArray draws one segment for each consecutive index pair. Here 0-1 is the x
        // shaft, then 2-1, 3-1, 4-1 and 5-1 join each arrow-head corner to the tip.
        geom.setCoordinateIndex(0, 0);
        geom.setCoordinateIndex(1, 1);
        geom.setCoordinateIndex(2, 2);
        geom.setCoordinateIndex(3, 1);
        geom.setCoordinateIndex(4, 3);
        geom.setCoordinateIndex(5, 1);
        geom.setCoordinateIndex(6, 4);
        geom.setCoordinateIndex(7, 1);
        geom.setCoordinateIndex(8, 5);
        geom.setCoordinateIndex(9, 1);
        // Same pattern for y: the shaft is 6-7, then corners 8 to 11 each join the tip at vertex
        // 7.
        geom.setCoordinateIndex(10, 6);
        geom.setCoordinateIndex(11, 7);
        geom.setCoordinateIndex(12, 8);
        geom.setCoordinateIndex(13, 7);
        geom.setCoordinateIndex(14, 9);
        geom.setCoordinateIndex(15, 7);
        geom.setCoordinateIndex(16, 10);
        geom.setCoordinateIndex(17, 7);
        geom.setCoordinateIndex(18, 11);
        geom.setCoordinateIndex(19, 7);
        // Same pattern for z: the shaft is 12-13, then corners 14 to 17 each join the tip at
        // vertex 13.
        geom.setCoordinateIndex(20, 12);
        geom.setCoordinateIndex(21, 13);
        geom.setCoordinateIndex(22, 14);
        geom.setCoordinateIndex(23, 13);
        geom.setCoordinateIndex(24, 15);
        geom.setCoordinateIndex(25, 13);
        geom.setCoordinateIndex(26, 16);
        geom.setCoordinateIndex(27, 13);
        geom.setCoordinateIndex(28, 17);
        geom.setCoordinateIndex(29, 13);


    	return geom;
    }
    
}

/*
 * Reads an XSIL geometry element into per-vertex arrays: atom names, atomic charges, x, y and z
 * coordinates, and RGB colors. construct scans Param children for the geometry type and unit, and
 * takes the vertex count from a Table's row count. instantiate repeats that scan and also copies
 * named Table columns and a Colors Array into the public fields. The array getters call
 * instantiate while the instantiated flag is false. Any column or color block shorter than
 * expected is reported and left null.
 */
package extensions.generic;

import org.escience.XSIL.Array;
import org.escience.XSIL.Column;
import org.escience.XSIL.Param;
import org.escience.XSIL.Table;
import org.escience.XSIL.XSIL;

/**
 * Transforms the XSIL XML Java3DGeometry object into
 * the equivalent Java3D Shape3D data structure for 
 * rendering 3D geometrical structures.
 * <p>
 * Supported <Geometry>' fields are
 * <ul>
 * <li>Unique <Param> with a <b>Name</b>String </li>
 * </ul>
 *
*/
public class Plot3D extends XSIL
{
    // Public fields
    
   public String Java3DGeometryType;
   public String CoordUnit;
   /**
    * Row count of the last Table child seen. It sets the expected length of every column, and
    * three times it is the expected color count.
    */
   public int   nvertex = 0;
   /**
    * Flat RGB triples, three floats per vertex, in vertex order.
    */
   public float colors[];
    
   public String atomList[];
   public float  atomicchargeList[];
   public double  coordxList[];
   public double  coordyList[];
   public double  coordzList[];

   /**
    * Each array getter checks this flag and runs instantiate before returning its field whenever
    * the flag is false.
    */
   boolean instantiated = false;
    
    
    /** The constructor. */
    
    public void construct()
    {
	// By default, all vectors are null
	
        colors = null;
        atomList = null;
        atomicchargeList = null;
        coordxList = null;
        coordyList = null;
        coordzList = null;

	// Find the geometry type, the unit and the number of vertices
	
	for (int i = 0, n = getChildCount(); i < n; i++)
	    {
		XSIL child = getChild(i);
		if ( child instanceof org.escience.XSIL.Param )
		    {
                        Param param = (Param) child;
			// Param names are matched exactly and case-sensitively, and other Params are ignored.
			// If several Params share a name, the last one wins.
			if ( param.getName().equals("Java3DGeometryType"))
			    {
				Java3DGeometryType = param.getText();
			    }
                        if ( param.getName().equals("Unit"))
			    {
				CoordUnit = param.getText();
			    }
		    }
                // With several Table children, nvertex ends up as the row count of the last one.
                if ( child instanceof org.escience.XSIL.Table )
		    {
				Table table = (Table)child;
        			nvertex = table.getNRow();
			}
            }               
   }
   /** Reads the parameters, the data columns and the colors from the children. */
   public void instantiate ()
   {
   	
	for (int i = 0, n = getChildCount(); i < n; i++)
	    {
		XSIL child = getChild(i);
		if ( child instanceof org.escience.XSIL.Param )
		    {
                        Param param = (Param) child;
			if ( param.getName().equals("Java3DGeometryType"))
			    {
				Java3DGeometryType = param.getText();
			    }
                        if ( param.getName().equals("Unit"))
			    {
				CoordUnit = param.getText();
			    }
		    }
                if ( child instanceof org.escience.XSIL.Table )
		    {
				Table table = (Table)child;
        			nvertex = table.getNRow();
        			// Extract data tables and matrices
        			
        			for (int ic = 0; ic < table.getNColumn(); ic++)
        			{
					Column column = table.getColumn(ic);
        				
	        		// Each recognised column is read as nRow values from index 0. A shorter result
	        		// is reported on standard output and the field is reset to null, so callers
	        		// get null rather than a partial list.
	        		if (column.getName().equals("Atom"))
        			{
        				  this.atomList = column.getPrimArray().getStringArray ( 0, table.getNRow() );
        				  if ( atomList.length < table.getNRow() )
        				      {
        				        System.out.println("Java3D: Atom List size is "+atomList.length+" (expected "+table.getNRow()+")");
        				        atomList = null;
					      }
        			}
        			
        			if (column.getName().equals("AtomicCharge"))
        			{
        				  this.atomicchargeList = column.getPrimArray().getFloatArray ( 0, table.getNRow() );
        				  if ( atomicchargeList.length < table.getNRow() )
        				      {
        				        System.out.println("Java3D: Atom Charge List size is "+atomicchargeList.length+" (expected "+table.getNRow()+")");
        				        atomicchargeList = null;
					      }
        			}
        			
        			if (column.getName().equals("CoordX")) 
        			{	
        				this.coordxList = column.getPrimArray().getDoubleArray ( 0, table.getNRow() );
	        			if (coordxList.length < table.getNRow()){
	        				System.out.println("Java3D: Coord X size is "+coordxList.length+" (expected "+table.getNRow()+")");
	        				coordxList = null;
	        			}
        			}
        			
        			if (column.getName().equals("CoordY")) 
        			{	
        				this.coordyList = column.getPrimArray().getDoubleArray ( 0, table.getNRow() );
	        			if (coordyList.length < table.getNRow()){
	        				System.out.println("Java3D: Coord Y size is "+coordyList.length+" (expected "+table.getNRow()+")");
	        				coordyList = null;
	        			}
        			}
        			
        			if (column.getName().equals("CoordZ")) 
        			{	
        				this.coordzList = column.getPrimArray().getDoubleArray ( 0, table.getNRow() );
	        			if (coordzList.length < table.getNRow()){
	        				System.out.println("Java3D: Coord Z size is "+coordzList.length+" (expected "+table.getNRow()+")");
	        				coordzList = null;
	        			}
        			}
        			}
	    	}
        	// A Colors array is accepted only if it is two-dimensional, has three values per row,
        	// is named Colors and holds exactly 3 × nvertex values; with 4 vertices it must hold
        	// 12. nvertex comes from a Table met earlier in this loop or from a prior construct
        	// call, so a Colors array placed before its Table is checked against the older count.
        	if (child instanceof org.escience.XSIL.Array)
        	{
        		Array array = (Array) child;
        		
        			if( ( array.getNdim() == 2 ) && ( array.getDim(1) == 3 ) && (3*nvertex == array.getNdata()) && array.getName().equals("Colors") )
        			{
		    			this.colors = array.getPrimArray().getFloatArray(0,3*nvertex);
		    			if (colors.length < 3*nvertex){
		    				System.out.println("Java3D: Colors vector size is "+colors.length+" (expected "+(3*nvertex)+")");
		    				colors = null;
		    			}
				}
        	}
	}
   }
   
   
   public String getJava3DGeometryType()
   {
	// Throws NullPointerException if no Param named Java3DGeometryType has been read. Surrounding
	// whitespace from the XML text is removed.
	return Java3DGeometryType.trim();
   }
    
   public String getCoordUnit()
   {
	// Throws NullPointerException if no Param named Unit has been read.
	return CoordUnit.trim();
   }
    
   public String[] getAtomList()
   {
   	if (!instantiated ) instantiate();
	return atomList;
   }
    
   public float[] getAtomicChargeList()
   {
   	if (!instantiated ) instantiate();
	return atomicchargeList;
   }
   
   public double[] getCoordXList()
   {
   	if (!instantiated ) instantiate();
	return coordxList;
   }
   
    public double[] getCoordYList()
   {
   	if (!instantiated ) instantiate();
	return coordyList;
   }
   
    public double[] getCoordZList()
   {
   	if (!instantiated ) instantiate();
	return coordzList;
   }
   
   public float[]  getColors()
   {
   	if (!instantiated ) instantiate();
	return colors;
   }

   // Return the number of vertex in the array
   public int getNvertex()
   {
	// Not recomputed here. It reflects the last construct or instantiate call and is 0 before
	// either one.
	return nvertex;
   }

    public String toString()
    {
	// For example, a 4-row table gives Java3DGeometry [4 vertices].
	return new String("Java3DGeometry ["+nvertex+" vertices]");
    }
}

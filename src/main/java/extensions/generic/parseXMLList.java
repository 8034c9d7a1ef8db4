package extensions.generic;

import java.util.Vector;

import org.escience.XSIL.XSIL;

/**
 * The XSIL element that lists the molecule geometries: its Plot3D children.
 */
public class parseXMLList extends XSIL
{

    /** The Plot3D children, in the file's order. */
    public Vector getParseXMLgeometries()
    {
	Vector geometries = new Vector();
	// Children that are not Plot3D are skipped.
	for (int i = 0, n = getChildCount(); i < n; i++)
	    if (getChild(i) instanceof Plot3D)
		geometries.addElement(getChild(i));
	return geometries;
    }

    /** The names of the Plot3D children, in the same order. */
    public Vector getParseXMLgeometriesName()
    {
	Vector geometries = getParseXMLgeometries();
	Vector names = new Vector();
	// Entry i here names entry i of getParseXMLgeometries.
	for (int i = 0; i < geometries.size(); i++)
	    names.addElement(((Plot3D)geometries.elementAt(i)).getName());
	return names;
    }
}

/*
 * Stand-in for the XSIL library, which no registry serves: an <Array Name=".." Type="..">
 * with <Dim> elements and a <Stream> of its values.
 */
package org.escience.XSIL;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Array extends XSIL
{
	int[] dims;
	PrimArray data;

	public int getNdim()              { return dims.length; }
	public int getDim(int i)          { return dims[i]; }
	public PrimArray getPrimArray()   { return data; }

	/** The number of values, the product of the dimensions. */
	public int getNdata()
	{
		int n = 1;
		for (int i = 0; i < dims.length; i++)
			n *= dims[i];
		return n;
	}

	void read(Element e) throws Exception
	{
		NodeList d = e.getElementsByTagName("Dim");
		dims = new int[d.getLength()];
		for (int i = 0; i < dims.length; i++)
			dims[i] = Integer.parseInt(d.item(i).getTextContent().trim());
		data = new PrimArray(stream(e));
		super.read(e);
	}
}

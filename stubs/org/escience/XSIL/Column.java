/*
 * Stand-in for the XSIL library, which no registry serves: one column of a Table.
 */
package org.escience.XSIL;

public class Column
{
	String name;
	PrimArray data;

	Column(String name, PrimArray data)
	{
		this.name = name;
		this.data = data;
	}

	public String getName()           { return name; }
	public PrimArray getPrimArray()   { return data; }
}

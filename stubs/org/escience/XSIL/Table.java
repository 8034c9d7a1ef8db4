/*
 * Stand-in for the XSIL library, which no registry serves: a <Table> of <Column Name=".."
 * Type=".."/> elements and a <Stream> of rows, one value per column in order.
 */
package org.escience.XSIL;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Table extends XSIL
{
	Column[] columns;
	int nrow;

	public int getNRow()              { return nrow; }
	public int getNColumn()           { return columns.length; }
	public Column getColumn(int i)    { return columns[i]; }

	void read(Element e) throws Exception
	{
		NodeList cols = e.getElementsByTagName("Column");
		String[] values = stream(e);
		columns = new Column[cols.getLength()];
		nrow = columns.length == 0 ? 0 : values.length / columns.length;
		for (int c = 0; c < columns.length; c++) {
			String[] column = new String[nrow];
			for (int r = 0; r < nrow; r++)
				column[r] = values[r * columns.length + c];
			columns[c] = new Column(((Element) cols.item(c)).getAttribute("Name"), new PrimArray(column));
		}
		super.read(e);
	}
}

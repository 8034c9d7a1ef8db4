/*
 * Stand-in for the XSIL library, which no registry serves: a small reader of the XSIL XML format
 * with only the members that the project calls, parsing with the JDK's XML parser.
 */
package org.escience.XSIL;

import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An XSIL element. An element <XSIL Type="a.Class"> is built as an instance of that class, which
 * extends XSIL; its children are read first, then its construct() runs.
 */
public class XSIL
{
	String name;
	Vector children = new Vector();

	public XSIL() {}

	/** Reads the file into a tree whose root is this object. The flag is not used. */
	public XSIL(String fileName, boolean flag)
	{
		try {
			read(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName)).getDocumentElement());
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot read XSIL file " + fileName + ": " + e, e);
		}
	}

	/** Hook that runs once the element's children are read. */
	public void construct() {}

	public String getName()         { return name; }
	public int getChildCount()      { return children.size(); }
	public XSIL getChild(int i)     { return (XSIL) children.elementAt(i); }

	void read(Element e) throws Exception
	{
		name = e.getAttribute("Name");
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element))
				continue;
			Element c = (Element) n;
			XSIL child = null;
			if (c.getTagName().equals("XSIL"))
				child = c.getAttribute("Type").length() == 0 ? new XSIL()
					: (XSIL) Class.forName(c.getAttribute("Type")).getDeclaredConstructor().newInstance();
			else if (c.getTagName().equals("Param"))
				child = new Param();
			else if (c.getTagName().equals("Table"))
				child = new Table();
			else if (c.getTagName().equals("Array"))
				child = new Array();
			if (child != null) {
				child.read(c);
				children.addElement(child);
			}
		}
		construct();
	}

	/** The values of the element's <Stream>, split at its Delimiter (and at white space). */
	static String[] stream(Element e)
	{
		Element s = (Element) e.getElementsByTagName("Stream").item(0);
		if (s == null)
			return new String[0];
		StringTokenizer st = new StringTokenizer(s.getTextContent(), " \t\r\n" + s.getAttribute("Delimiter"));
		String[] values = new String[st.countTokens()];
		for (int i = 0; i < values.length; i++)
			values[i] = st.nextToken();
		return values;
	}
}

/*
 * Stand-in for the XSIL library, which no registry serves: <Param Name="..">text</Param>.
 */
package org.escience.XSIL;

import org.w3c.dom.Element;

public class Param extends XSIL
{
	String text;

	public String getText() { return text; }

	void read(Element e) throws Exception
	{
		text = e.getTextContent();
		super.read(e);
	}
}

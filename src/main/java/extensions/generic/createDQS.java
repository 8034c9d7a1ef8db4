/*
 * Writes a csh job script header: the shell line, then one flag line for each table entry whose
 * current problem property is set. createFlagTable must run before createHeader, because checkHash
 * reads the table.
 */
package extensions.generic;

import WebFlow.ContextManager.ContextManager;

import java.util.Enumeration;
import java.util.Hashtable;

public class createDQS extends createScript
{

    Hashtable ht;

    public createDQS(ContextManager cm, String userName)
    {
	super(cm, userName);
    }

    private void checkHash()
    {
	for(Enumeration e = ht.keys(); e.hasMoreElements();)
	{
	    String key = (String)e.nextElement();
	    if(cm.getCurrentProblemProperty(key) != null)
	    {
		scriptString += (String)ht.get(key) +
		    cm.getCurrentProblemProperty(key) + "\n";
	    }
	}
	return;
    }

    public void createFlagTable()
    {
	ht = new Hashtable();
    }

    public void createHeader()
    {
	scriptString += "#! /bin/csh \n";
	checkHash();
    }

}

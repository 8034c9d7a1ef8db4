/*
 * Writes a csh job script header with PBS directives. createFlagTable maps property names to
 * directive prefixes, and checkHash appends each prefix with its value. Name is read from the
 * problem properties and the rest from session properties, and unset session values are skipped.
 */
package extensions.generic;

import WebFlow.ContextManager.ContextManager;

import java.util.Enumeration;
import java.util.Hashtable;

public class createPBS extends createScript
{

    Hashtable ht;

    public createPBS(ContextManager cm, String userName)
    {
	super(cm, userName);
    }

    private void checkHash()
    {
	for(Enumeration e = ht.keys(); e.hasMoreElements();)
	{
	    String key = (String)e.nextElement();
	    if(key.equals("Name"))
	    {
		scriptString += (String)ht.get(key) +
		    cm.getCurrentProblemProperty(key) + "\n";
	    }
	    else if(cm.getCurrentSessionProperty(key) != null)
	    {
		scriptString += (String)ht.get(key) +
		    cm.getCurrentSessionProperty(key) + "\n";
	    }
	}
	return;
    }

    public void createFlagTable()
    {
	ht = new Hashtable();
	// Hashtable order is unspecified, so directive order can vary. For example, a session walltime
	// of 01:00:00 gives the line #PBS -l walltime=01:00:00.
	ht.put("shell", "#PBS -S ");
	ht.put("queue", "#PBS -q ");
	ht.put("Name", "#PBS -N ");
	ht.put("NNodes", "#PBS -l nodes=");
	ht.put("walltime", "#PBS -l walltime=");
    }

    public void createHeader()
    {
	scriptString += "#! /bin/csh \n";
	checkHash();
    }

}

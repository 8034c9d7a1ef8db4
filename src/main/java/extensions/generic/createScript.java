/*
 * Builds a csh job script as text and writes it to job.script in the session's Directory.
 * Subclasses add a header through createFlagTable and createHeader. createCommands then appends
 * the body: it creates and enters the work directory, copies the input files, reports the start,
 * runs the program with its parameters and reports the finish. writeScript writes, flushes and
 * closes the file, and because all steps append to the shared scriptString, the header must be
 * appended first to keep the shell line at the top.
 */
package extensions.generic;

import WebFlow.ContextManager.ContextManager;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

public abstract class createScript
{

    protected ContextManager cm;
    protected String descDir;
    protected PrintWriter pw;
    protected String scriptString = new String();

    /**
     * Event generator classpath and monitor servlet URL, both passed on the start and finish
     * report lines written into the script.
     */
    String EventGenString = "/a/jobhost.example/shared/home/gwuser/GATEWAY/apache1.3.12/WWW/GOW/WEB-INF/Descriptors/EventGenerator";
    String MonServUrl = "http://jobhost.example:8001/GOW/servlet/WebFlow.Servlets.MonitorJobServ";

    String userName;

    String javaCommand = "/home/group01/users/gwuser/jobhost/globus/jdkuser/jdk1.2/jre/bin/java -cp ";

    public createScript(){}

    //Normal Constructor
    public createScript(ContextManager cm, String userName)
    {
	this.cm = cm;
	this.userName = userName;
	descDir = cm.getCurrentSessionProperty("Directory");
	// If the file cannot be opened, the error is only printed and pw stays null, so a later
	// writeScript throws NullPointerException.
	try{
	    pw = new PrintWriter(new FileWriter(descDir+"/job.script"));
	} catch (Exception e){
	    System.err.println("Could not open file for printing");
	    e.printStackTrace();
	}
    }

    public void createCommands()
    {

	String ioStyle = cm.getCurrentSessionProperty(
	    "IOStyle");

	String workDir = cm.getCurrentSessionProperty(
	    "WorkDir" );

	String problemName = cm.getCurrentProblemProperty("Name");

	String[] inputParams	= null;
	String[] inputFiles	= null;
	String[] outputParams	= null;

	// Each count property must be a decimal integer, because Integer.parseInt throws
	// NumberFormatException on a missing or non-numeric value.
	String numInParams	= cm.getCurrentSessionProperty("NumInParams");
	String numInFiles	= cm.getCurrentSessionProperty("NumInFiles");
	String numOutFiles	= cm.getCurrentSessionProperty("NumOutFiles");
	String numOutParams	= cm.getCurrentSessionProperty("NumOutParams");

	// the following are the number of input/output variables
	int num_In_params	= Integer.parseInt(numInParams);
	int num_In_files	= Integer.parseInt(numInFiles);
	int num_Out_files	= Integer.parseInt(numOutFiles);
	int num_Out_params	= Integer.parseInt(numOutParams);

	String argSep	= "";
	String outSep	= "";

	if(num_In_params != 0) // are there any input params?
	{
	    inputParams = parseMultiVal("inputParam", num_In_params);
	}

	if(num_In_files != 0) // are there any files that I need to copy?
	{
	    inputFiles = parseMultiVal("inputFiles", num_In_files);
	}

	if(num_Out_files != 0) // are there any output files?
	{
	    parseMultiVal("outputFiles", num_Out_files);
	}

	if(num_Out_params != 0) // are there any output parameters?
	{
	    outputParams = parseMultiVal("outputParams", num_Out_params);
	}

	// For example, a WorkDir of /scratch and a problem Name of run1 give the work path
	// /scratch/run1. The script creates it with mkdir -p only if it is absent, then changes into
	// it.
	String workPath = workDir + "/" +
            problemName;
	    scriptString += "if( ! -d " + workPath + " ) then\n";
	    scriptString += "  mkdir -p " + workPath + "\n";
	    scriptString += "endif\n";
	    scriptString += "cd " + workPath + "\n";

	// copy the needed input files into the new working directory
	for ( int i = 0; i < num_In_files; i++ )
	{
	    scriptString += "cp " + inputFiles[i] + " " +
		workPath + "\n";
	}

	// report the job start to the monitor

	scriptString += "##DO NOT DELETE THE FOLLOWING LINE\n";
	// The start report line runs the event generator with the monitor URL, the user name, the
	// problem Name and the word started.
	scriptString += javaCommand + " " +
	    EventGenString + " " + 
	    "EventGenerator " + 
	    MonServUrl + " " +
	    userName +
	    " " +
	    cm.getCurrentProblemProperty("Name")
	    + " started\n";

	// find style of io
	if(ioStyle.equals("CArgument"))
	{
	    // CArgument puts a space before every parameter. StandardIO puts " < " before each input
	    // and " > " before each output, giving for example run < in.dat > out.dat. Internal and
	    // unknown styles leave both separators empty, so parameters are joined straight onto the
	    // program path.
	    argSep = " ";
	    outSep = " ";
	}
	else if(ioStyle.equals("StandardIO"))
	{
	    argSep = " < ";
	    outSep = " > ";
	}
	else if(ioStyle.equals("Internal"))
	{
	}
	else
	{
	    System.err.println("Invalid IOStyle detected");
	}

	// add the program name to the string
	scriptString += cm.getCurrentSessionProperty("execpath");

	// add input and output parameters as specified by IOStyle

	for(int i = 0 ; i < num_In_params; i++)
	{
	    scriptString += argSep + inputParams[i];
	}

	for(int i = 0 ; i < num_Out_params; i++)
	{
	    scriptString += outSep + outputParams[i];
	}

	scriptString += "\n";
	// report the job end to the monitor

	scriptString += "##DO NOT DELETE THE FOLLOWING LINE\n";

	scriptString += javaCommand + " " +
	    EventGenString + " " + 
	    "EventGenerator " + 
	    MonServUrl + " " +
	    userName +
	    " " +
	    cm.getCurrentProblemProperty("Name")
	    + " finished\n";

    }

    public abstract void createFlagTable();
    public abstract void createHeader();

    /**
     * Splits a '+'-separated session property into its first numFields tokens; for example,
     * a.dat+b.dat with 2 gives [a.dat, b.dat]. Extra tokens are ignored, and too few make
     * nextToken throw NoSuchElementException.
     */
    private String[] parseMultiVal(String term, int numFields)
    {
	String pl = cm.getCurrentSessionProperty(term);
	String[] retVal = new String[numFields];

	StringTokenizer st = new StringTokenizer(pl, "+");

	for(int i = 0; i < numFields; i++)
	{
	    retVal[i] = st.nextToken();
	}

	return retVal;
    }

    public void writeScript()
    {
	// pw is closed after writing, so this can produce output only once per instance.
	pw.print(scriptString);
	pw.flush();
	pw.close();
    }

}

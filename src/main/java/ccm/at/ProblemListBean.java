package ccm.at;

import java.util.Vector;

import org.apache.xerces.parsers.SAXParser;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/****************************************************************
 * The bean for parsing a list of problems from an XML file.
 * The file has a simple DTD - Each problem is designated by an
 * element as <problemName>...</problemName> or something similar
 */

public class ProblemListBean extends DefaultHandler
{

  private String userName;              // Used to locate the username.xml file
  private String usersDir;              // The users' directory
  private Vector problemNames = null;   // The list of problems
  private String problemName;
  private String templateName = "problemName";
  private String elementName = "";      // Record element for characters();

  /* ---------------------------- */
  /* Constructor and set methods   */
  /* ---------------------------- */

  public ProblemListBean()
  {
    this.userName = "";
    this.usersDir = "";
    this.problemNames = new Vector();
    this.problemName  = "";
  }

  /* -------------------------- */
  /* Methods for the XML Parser */
  /* -------------------------- */

  /** Whenever we enter a new element, remember its name so that
   * characters() knows where the text belongs.
   */

  public void startElement( String namespaceUri, 
                            String localName, 
                            String elementName,
                            Attributes atts )
     {
       // With namespaces off, the third argument is the raw tag name. It is never cleared at an
       // end tag, so it holds the latest start tag until the next one.
       this.elementName = elementName;
     }

  /** When we hit character data inside a problem name element,
   * add it to the list of problems.
   */
  public void characters(  char[] ch, int start, int length )  
    { 
      // Each call adds its own untrimmed entry. A parser may deliver one element's text over
      // several calls.
      if ( this.elementName.equals( templateName ))
        {
          String characters = new String( ch, start, length );
          problemNames.add( characters );
        }
    }
    
  /** Our way of reporting errors. */
  
  public void error( SAXParseException e ) 
  { System.err.println("[Error] "+getLocationString(e)+": "+
		       e.getMessage() );
  }
  
  /** Our way of reporting errors. */
  
  public void fatalError( SAXParseException e ) throws SAXException
  { System.err.println("[Fatal Error] "+getLocationString(e)+": "+
		       e.getMessage() );
  // Rethrowing stops the parse, and the exception leaves getProblemNames(). error() and warning()
  // only print, and the parse goes on.
  throw e;
  }
  
  /** Find the location of the parse exception.
   */

     private  String getLocationString( SAXParseException e ) 
       {
	 StringBuffer str = new StringBuffer();

	 String systemId = e.getSystemId();
	 if ( systemId != null )
	   {
	     int index = systemId.lastIndexOf('/');
	     if ( index != -1 )
	       systemId = systemId.substring( index+1 );
	     str.append( systemId );
	   }
	 str.append(':');
	 str.append( e.getLineNumber());
	 str.append(':');
	 str.append( e.getColumnNumber());
	 
	 return str.toString();
       }

  /** Parse the user's XML file and return the problem names. **/
  
  public Vector getProblemNames() throws Exception
  {
    // Make an instance of the parser
      XMLReader parser  = new SAXParser();
 
      parser.setContentHandler(this);
      parser.setErrorHandler(this);
      // Validation makes the file's DTD count. Validity errors go to error(), which prints them
      // without stopping the parse.
      parser.setFeature("http://xml.org/sax/features/validation",true);
      // Namespace processing is off so that startElement() gets plain tag names like
      // "problemName".
      parser.setFeature("http://xml.org/sax/features/namespaces",false);
      parser.setFeature("http://xml.org/sax/features/namespace-prefixes",false);
      parser.setFeature("http://xml.org/sax/features/external-general-entities",false);

      /* Read the user's XML file */
      
      String filename = usersDir + "/" + userName + "/" + userName + ".xml";
      // each parse lists the names afresh
      problemNames = new Vector();
      // With usersDir "/srv/u" and userName "u1", this reads "/srv/u/u1/u1.xml".
      parser.parse( new InputSource( filename ));
      // This Vector is new for each call. A list returned by an earlier call keeps its old
      // contents.
      return problemNames;
  }

  public String getUserName()             { return userName; }
  public String getUsersDir()             { return usersDir; }
  public void  setUserName( String name ) { this.userName = name; }
  public void setUsersDir( String dir )   { this.usersDir = dir; }

  public void warning( SAXParseException e )
    {  
      System.err.println("[Warning] "+getLocationString(e)+": "+
		       e.getMessage() );
    }
}

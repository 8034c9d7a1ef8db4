/*
 * Stand-in for the browser that hosted UDapplet: runs it in a window and hands the command line's
 * name=value pairs on as applet parameters, for example
 *   UDappletHost urlfile=http://localhost:8001/GOW/IOR/master.txt
 */
import com.sun.j3d.utils.applet.MainFrame;

public class UDappletHost
{
	public static void main(String[] args)
	{
		new MainFrame(new UDapplet(), args, 700, 450);
	}
}

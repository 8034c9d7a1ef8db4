/*
 * Stand-in for the middle-tier server, which cannot be had: implements the interfaces of
 * stubs/WebFlow.idl with JacORB's POA, on this machine's files, and publishes the master
 * context's IOR over HTTP at http://localhost:<port>/GOW/IOR/master.txt.
 * Start: middletier.WebFlowServer [port], 8001 by default.
 */
package middletier;

import WebFlow.ContextManager.ContextManagerPOA;
import WebFlow.FB.FBServerPOA;
import WebFlow.RemoteFile.RemoteFilePOA;
import WebFlow.SerialHash.SerialHashPOA;
import WebFlow.WebFlowContext;
import WebFlow.WebFlowContextPOA;
import WebFlow.hashtable.ContextDataPOA;
import WebFlow.hashtable.SaveContextPOA;
import WebFlow.submitJob.submitJobPOA;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;

import org.omg.CORBA.BAD_PARAM;
import org.omg.CORBA.ORB;
import org.omg.CORBA.PERSIST_STORE;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.Servant;

public class WebFlowServer
{
	final ORB orb;
	final POA poa;
	final HttpServer http;

	/** Starts the ORB on the loopback address and the HTTP server on the port (0: a free one). */
	public WebFlowServer(int port) throws Exception
	{
		Properties props = new Properties();
		props.put("OAIAddr", "127.0.0.1");
		orb = ORB.init(new String[0], props);
		poa = POAHelper.narrow(orb.resolve_initial_references("RootPOA"));
		poa.the_POAManager().activate();
		final String ior = orb.object_to_string(new Context("master")._this_object(orb));

		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			boolean found = path.equals("/GOW/IOR/master.txt") || path.equals("/");
			String body = !found ? "Not found\n" : path.equals("/") ? "WebFlow middle tier\n" : ior + "\n";
			byte[] bytes = body.getBytes("UTF-8");
			exchange.sendResponseHeaders(found ? 200 : 404, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		http.start();
	}

	public int getPort()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
		orb.shutdown(false);
	}

	public static void main(String[] args) throws Exception
	{
		WebFlowServer server = new WebFlowServer(args.length > 0 ? Integer.parseInt(args[0]) : 8001);
		System.out.println("WebFlow middle tier: http://localhost:" + server.getPort() + "/GOW/IOR/master.txt");
		server.orb.run();
	}

	Context context(WebFlowContext ref)
	{
		try {
			return (Context) poa.reference_to_servant(ref);
		} catch (Exception e) {
			throw new BAD_PARAM("Not a context of this server: " + e);
		}
	}

	static void tested(Servant module)
	{
		System.out.println(module.getClass().getSimpleName() + ": test called");
	}

	static String[] list(String dir)
	{
		String[] names = new File(dir).list();
		if (names == null)
			return new String[0];
		Arrays.sort(names);
		return names;
	}

	/** A context: its data (key = value pairs), its child contexts in order, and its modules. */
	class Context extends WebFlowContextPOA
	{
		final String name;
		final Properties data = new Properties();
		final Vector children = new Vector();

		Context(String name)
		{
			this.name = name;
		}

		public org.omg.CORBA.Object addNewModule(String module)
		{
			System.out.println(name + ": addNewModule " + module);
			Servant servant;
			if (module.equals("ContextData"))
				servant = new ContextData();
			else if (module.equals("SaveContext"))
				servant = new SaveContext();
			else if (module.equals("ContextManager"))
				servant = new ContextManager();
			else if (module.equals("RemoteFile"))
				servant = new RemoteFile();
			else if (module.equals("submit"))
				servant = new SubmitJob();
			else if (module.equals("FileBrowser"))
				servant = new FileBrowser();
			else if (module.equals("SerialHash"))
				servant = new SerialHash();
			else
				throw new BAD_PARAM("No module named " + module);
			return servant._this_object(orb);
		}

		public org.omg.CORBA.Object addNewContext(String child)
		{
			System.out.println(name + ": addNewContext " + child);
			Context context = new Context(name + "/" + child);
			children.addElement(context);
			return context._this_object(orb);
		}
	}

	class ContextData extends ContextDataPOA
	{
		public void test() { tested(this); }
	}

	class SubmitJob extends submitJobPOA
	{
		public void test() { tested(this); }
	}

	class SerialHash extends SerialHashPOA
	{
		public void test() { tested(this); }
	}

	/** Loads a context's data from the file context.properties of a descriptor folder. */
	class SaveContext extends SaveContextPOA
	{
		public void test() { tested(this); }

		public void readContextData(WebFlowContext ctx, String dir)
		{
			Context context = context(ctx);
			File file = new File(dir, "context.properties");
			System.out.println(context.name + ": readContextData " + file);
			if (!file.isFile())
				return;
			try (InputStream in = new FileInputStream(file)) {
				context.data.load(in);
			} catch (IOException e) {
				throw new PERSIST_STORE(e.toString());
			}
		}
	}

	/**
	 * Reads context data. The current problem is the first child context of the context given to
	 * init, the current session that problem's first child.
	 */
	class ContextManager extends ContextManagerPOA
	{
		Context context;

		public void test() { tested(this); }

		public void init(WebFlowContext ctx, org.omg.CORBA.Object saveContext, org.omg.CORBA.Object remoteFile)
		{
			context = context(ctx);
		}

		public String getObjectID()
		{
			return orb.object_to_string(_this_object());
		}

		/** True when the context already holds data. */
		public boolean setUserContextData(WebFlowContext ctx, String userDir, String userName)
		{
			return !context(ctx).data.isEmpty();
		}

		public String getContextData(WebFlowContext ctx, String key)
		{
			return context(ctx).data.getProperty(key, "null");
		}

		public String getCurrentProblemProperty(String key)
		{
			return property(1, key);
		}

		public String getCurrentSessionProperty(String key)
		{
			return property(2, key);
		}

		String property(int depth, String key)
		{
			Context c = context;
			for (int i = 0; i < depth; i++) {
				if (c.children.isEmpty())
					return null;
				c = (Context) c.children.firstElement();
			}
			return c.data.getProperty(key);
		}
	}

	class FileBrowser extends FBServerPOA
	{
		public void test() { tested(this); }

		public boolean checkForDirectory(String path) { return new File(path).isDirectory(); }

		public String[] getFileList(String dir) { return list(dir); }
	}

	class RemoteFile extends RemoteFilePOA
	{
		public void test() { tested(this); }

		public boolean isFile(String path)      { return new File(path).isFile(); }
		public boolean isDirectory(String path) { return new File(path).isDirectory(); }
		public boolean mkdir(String path)       { return new File(path).mkdir(); }
		public String[] list(String dir)        { return WebFlowServer.list(dir); }

		public boolean createNewFile(String path)
		{
			try {
				return new File(path).createNewFile();
			} catch (IOException e) {
				throw new PERSIST_STORE(e.toString());
			}
		}

		public byte[] readFile(String path)
		{
			try {
				return Files.readAllBytes(new File(path).toPath());
			} catch (IOException e) {
				throw new PERSIST_STORE(e.toString());
			}
		}

		public void writeFile(String path, byte[] data)
		{
			try {
				Files.write(new File(path).toPath(), data);
			} catch (IOException e) {
				throw new PERSIST_STORE(e.toString());
			}
		}
	}
}

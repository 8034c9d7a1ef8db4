/*
 * Builds the path of the signed-in user's descriptor directory: the web application's real root,
 * then WEB-INF, Descriptors, Users and the remote user name, ending with a separator.
 */
import java.io.File;

import javax.servlet.http.HttpServletRequest;

class UserTopDir {
   public static String topDir(HttpServletRequest request) {
   
   String username = request.getRemoteUser();

			String localDir = request.getRealPath("/");
	     return localDir + File.separator + "WEB-INF" + File.separator
				 	+ "Descriptors" + File.separator + "Users" + File.separator
				 	+ username + File.separator;
  }

}

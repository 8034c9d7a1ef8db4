import java.io.File;

import javax.servlet.http.HttpServletRequest;

class UserTopDir {
   /**
    * Builds WEB-INF/Descriptors/Users/<remote user>/ under the web root; a request with no
    * authenticated user gives "null" as the name part.
    */
   public static String topDir(HttpServletRequest request) {
   
   String username = request.getRemoteUser();

			String localDir = request.getRealPath("/");
				String temp = 
				 	new StringBuffer(String.valueOf(localDir)).append(File.separator).append("WEB-INF").append(File.separator)
				 	.append("Descriptors").append(File.separator).append("Users").append(File.separator)
				 	.append(username).append(File.separator).toString();
	     return temp;
  }

}

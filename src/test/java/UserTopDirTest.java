/*
 * Checks the per-user descriptor folder that UserTopDir.topDir derives from a servlet request.
 */
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

import static org.junit.Assert.*;

public class UserTopDirTest {

	@Test
	public void descriptorFolderOfTheRequestsUserUnderTheWebRoot() {
		// The proxy answers getRemoteUser with gateway and every other call with /srv/GOW, so the
		// expected path is that root followed by WEB-INF/Descriptors/Users/gateway/.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class[] {HttpServletRequest.class},
			(proxy, method, args) -> method.getName().equals("getRemoteUser") ? "gateway" : "/srv/GOW");
		assertEquals("/srv/GOW/WEB-INF/Descriptors/Users/gateway/", UserTopDir.topDir(request));
	}
}

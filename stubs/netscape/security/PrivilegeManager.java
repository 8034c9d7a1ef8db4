/*
 * Stand-in for the browser's privilege API (netscape.security), which only a browser's Java
 * plug-in provided: every privilege asked for is granted.
 */
package netscape.security;

public class PrivilegeManager
{
	private static final PrivilegeManager manager = new PrivilegeManager();
	private static final Principal[] principals = { new Principal() };

	public static PrivilegeManager getPrivilegeManager() { return manager; }
	public static Principal[] getMyPrincipals()          { return principals; }

	/** Grants the privilege. */
	public static void enablePrivilege(String target) {}
}

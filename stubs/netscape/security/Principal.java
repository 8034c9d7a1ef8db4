/*
 * Stand-in for the browser's privilege API (netscape.security): the principal the applet runs as.
 */
package netscape.security;

public class Principal
{
}

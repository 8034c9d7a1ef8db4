/*
 * Stand-in for org.omg.CORBA.BOA, the Basic Object Adapter of older ORBs, which no registry
 * serves: the type alone, which TestPortal declares a field of.
 */
package org.omg.CORBA;

public abstract class BOA
{
}

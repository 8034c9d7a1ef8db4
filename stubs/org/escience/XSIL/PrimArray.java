/*
 * Stand-in for the XSIL library, which no registry serves: the values of a Column or an Array,
 * given as strings, floats or doubles. A range past the end gives the values there are.
 */
package org.escience.XSIL;

public class PrimArray
{
	String[] values;

	PrimArray(String[] values) { this.values = values; }

	public String[] getStringArray(int first, int count)
	{
		String[] a = new String[Math.max(0, Math.min(count, values.length - first))];
		System.arraycopy(values, first, a, 0, a.length);
		return a;
	}

	public float[] getFloatArray(int first, int count)
	{
		String[] s = getStringArray(first, count);
		float[] a = new float[s.length];
		for (int i = 0; i < a.length; i++)
			a[i] = Float.parseFloat(s[i]);
		return a;
	}

	public double[] getDoubleArray(int first, int count)
	{
		String[] s = getStringArray(first, count);
		double[] a = new double[s.length];
		for (int i = 0; i < a.length; i++)
			a[i] = Double.parseDouble(s[i]);
		return a;
	}
}

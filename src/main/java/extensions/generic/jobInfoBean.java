/*
 * Holds job details as string pairs in a Hashtable, where an absent key reads as null.
 */
package extensions.generic;

import java.util.Hashtable;

public class jobInfoBean
{
    Hashtable jobHash = new Hashtable();

    public String getTableVal(String key)
    {
	return (String)jobHash.get(key);
    }

    public void setTablePair(String key, String val)
    {
	jobHash.put(key, val);
    }

}

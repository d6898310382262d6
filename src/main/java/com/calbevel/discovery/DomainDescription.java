/*
 * Holds descriptive strings for a discovered domain and defines identity by udn. Equality compares
 * only udn. The hash adds the serial number's hash to udn's hash.
 */
package com.calbevel.discovery;

public class DomainDescription {

    public String domainControllerName;
    public String modelName;
    public String serialNumber;
    public String serverIP;    
    public String udn; 
    
    
	@Override
	public int hashCode()
	{
		// Requires udn to be set, since it is dereferenced directly here.
		int hashCode = udn.hashCode();
		// A null serial number contributes 1 instead of a hash.
		hashCode += (serialNumber == null) ? 1 : serialNumber.hashCode();
		return hashCode;
	}

	@Override
    public boolean equals (Object object)
    {
        boolean result = false;
        // A null udn on this object makes equals return false for every argument, even the object
        // itself.
        if (object == null || object instanceof DomainDescription == false || udn == null) {
            result = false;
        }
        else {
        	DomainDescription domainObj = (DomainDescription) object;
            result = udn.equals(domainObj.udn);
        }
        return result;
    }

}

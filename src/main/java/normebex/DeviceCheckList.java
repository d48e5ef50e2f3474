/*
 * ArrayList of ApiDeviceCheck values, created empty or filled from a collection of it or subtypes.
 */
package normebex;

public class DeviceCheckList
	extends java.util.ArrayList< com.fennerio.api.entities.ApiDeviceCheck >
{

	public DeviceCheckList( )
	{
		super( );
	}

	public DeviceCheckList( java.util.Collection< ? extends com.fennerio.api.entities.ApiDeviceCheck > c )
	{
		super( c );
	}

}

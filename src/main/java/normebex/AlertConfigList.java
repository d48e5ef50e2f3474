/*
 * ArrayList of ApiAlertConfig values; the second constructor copies a List in that list's
 * iteration order.
 */
package normebex;

import com.fennerio.api.entities.ApiAlertConfig;

import java.util.List;

public class AlertConfigList
	extends java.util.ArrayList< com.fennerio.api.entities.ApiAlertConfig >
{

	public AlertConfigList( )
	{
		super( );
	}

	public AlertConfigList( List< ApiAlertConfig > act )
	{
		super( act );
	}

}

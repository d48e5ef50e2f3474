/*
 * ArrayList of ApiVideocallAppointment values; the copy constructor takes every element of a List,
 * and a null List throws NullPointerException.
 */
package normebex;

import com.fennerio.api.entities.ApiVideocallAppointment;

import java.util.List;

public class VideocallAppointmentList
	extends java.util.ArrayList< com.fennerio.api.entities.ApiVideocallAppointment >
{

	public VideocallAppointmentList( )
	{
		super( );
	}

	public VideocallAppointmentList( List< ApiVideocallAppointment > ab )
	{
		super( ab );
	}

}

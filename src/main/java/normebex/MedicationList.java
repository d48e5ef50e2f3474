/*
 * ArrayList of ApiMedication values, created empty or copied in order from a List of them.
 */
package normebex;

import com.fennerio.api.entities.ApiMedication;

import java.util.List;

public class MedicationList
	extends java.util.ArrayList< com.fennerio.api.entities.ApiMedication >
{

	public MedicationList( )
	{
		super( );
	}

	public MedicationList( List< ApiMedication > act )
	{
		super( act );
	}

}

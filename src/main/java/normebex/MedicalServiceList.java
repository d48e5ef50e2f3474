/*
 * ArrayList of ApiMedicalService values; the second constructor copies every element of a List in
 * its order.
 */
package normebex;

import com.fennerio.api.entities.ApiMedicalService;

import java.util.List;

public class MedicalServiceList
	extends java.util.ArrayList< com.fennerio.api.entities.ApiMedicalService >
{

	public MedicalServiceList( )
	{
		super( );
	}

	public MedicalServiceList( List< ApiMedicalService > ams )
	{
		super( ams );
	}

}

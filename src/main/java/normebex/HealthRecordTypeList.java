/*
 * ArrayList of the nested ApiHealthRecord.Type values, created empty or filled from any compatible
 * collection of them.
 */
package normebex;

public class HealthRecordTypeList
	extends java.util.ArrayList< com.fennerio.api.entities.ApiHealthRecord.Type >
{

	public HealthRecordTypeList( )
	{
		super( );
	}

	public HealthRecordTypeList( java.util.Collection< ? extends com.fennerio.api.entities.ApiHealthRecord.Type > c )
	{
		super( c );
	}

}

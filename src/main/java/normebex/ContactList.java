/*
 * ArrayList of ApiContact values, created empty or filled from a collection of ApiContact or
 * subtypes.
 */
package normebex;

public class ContactList
	extends java.util.ArrayList< com.fennerio.api.entities.ApiContact >
{

	public ContactList( )
	{
		super( );
	}

	public ContactList( java.util.Collection< ? extends com.fennerio.api.entities.ApiContact > c )
	{
		super( c );
	}

}

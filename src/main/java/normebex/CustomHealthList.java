/*
 * ArrayList of ApiCustomHealth values, created empty or filled from a List of that exact type.
 */
package normebex;

public class CustomHealthList
	extends java.util.ArrayList< com.fennerio.api.entities.ApiCustomHealth >
{

	public CustomHealthList( )
	{
		super( );
	}

	public CustomHealthList( java.util.List< com.fennerio.api.entities.ApiCustomHealth > c )
	{
		super( c );
	}

}

/*
 * ArrayList of ApiProfesional values, created empty or filled from a List of that exact type.
 */
package normebex;

public class ProfessionalList
	extends java.util.ArrayList< com.fennerio.api.entities.ApiProfesional >
{

	public ProfessionalList( )
	{
		super( );
	}

	public ProfessionalList( java.util.List< com.fennerio.api.entities.ApiProfesional > c )
	{
		super( c );
	}

}

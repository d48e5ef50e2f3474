/*
 * ArrayList of ApiAlbum values, created empty or filled from any compatible collection.
 */
package normebex;

public class AlbumList
	extends java.util.ArrayList< com.fennerio.api.entities.ApiAlbum >
{

	public AlbumList( )
	{
		super( );
	}

	public AlbumList( java.util.Collection< ? extends com.fennerio.api.entities.ApiAlbum > c )
	{
		super( c );
	}

}

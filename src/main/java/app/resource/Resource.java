package app.resource;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Interface for a resource description.
 */
public interface Resource
{
	/**
	 * Return an {@link InputStream}.
	 * @throws FileNotFoundException if the stream could not be opened
	 */
	InputStream openStream() throws FileNotFoundException;
	
	/**
	 * Return the length of this resource.
	 * @throws FileNotFoundException if the resource could not be resolved
	 */
	long length2() throws FileNotFoundException;
	
	/**
	 * Return a description for this resource.
	 */
	String getDescription();
	
	/**
	 * Return the filename for this resource.
	 */
	String getName();

}

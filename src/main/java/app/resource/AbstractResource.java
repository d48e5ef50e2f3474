package app.resource;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A base abstract implementation of the {@link Resource} interface.
 * Pre-implements operations that are based on further methods in subclasses.
*/
public abstract class AbstractResource implements Resource
{
	/**
	 * This implementation returns the length of the underlying file.
	 * @see #getFile()
	 */
	@Override
	public long length2() throws FileNotFoundException
	{
		// Subclasses that do not override getFile get a FileNotFoundException here.
		return getFile().length();
	}

	/**
	 * This implementation always throws an IllegalStateException,
	 * assuming that this resource does not have a filename.
	 */
	@Override
	public String getName()
	{
		// Subclasses without a filename, such as ByteArrayResource, inherit this exception.
		throw new IllegalStateException(getDescription() + " does not have a filename");
	}

	/**
	 * This implementation throws a FileNotFoundException, assuming
	 * that the resource cannot be resolved to an absolute file path
	 * @throws FileNotFoundException always
	 */
	public File getFile() throws FileNotFoundException
	{
		throw new FileNotFoundException(getDescription() + " cannot be resolved to absolute file path");
	}

	/**
	 * This implementation returns the description of this resource.
	 * @return the description
	 * @see #getDescription()
	 */
	@Override
	public String toString()
	{
		return getDescription();
	}
}

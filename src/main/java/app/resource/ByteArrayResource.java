package app.resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;

/**
 * byte[] {@link Resource} implementation.
 * Creates a new <code>ByteArrayResource</code> with the given byte array.
 */
public class ByteArrayResource extends AbstractResource
{
	private final byte[] bytes;

	private final String description;

	public ByteArrayResource(byte[] byteArray)
	{
		if (byteArray == null)
		{
			throw new IllegalArgumentException("Byte array must not be null");
		}
		
		// The array is kept without a copy, so later changes by the caller show in streams, length
		// and equality.
		this.bytes = byteArray;
		this.description = "resource loaded from byte array";
	}
	
	@Override
	public InputStream openStream()
	{
		// Each call returns a new, independent stream starting at the first byte.
		return new ByteArrayInputStream(this.bytes);
	}
	
	@Override
	public long length2()
	{
		return this.bytes.length;
	}
	
	@Override
	public String getDescription()
	{
		return description;
	}
	
	/**
	 * Compares the supplied object and returns true if it is a <code>ByteArrayResource</code> instance with
	 * byte array that has the same contents as this resource.
	 */
	@Override
	public boolean equals(Object obj)
	{
		return (obj == this ||
				(obj instanceof ByteArrayResource && Arrays.equals(((ByteArrayResource) obj).bytes, this.bytes)));
	}

	/**
	 * Returns the hash code for this object.
	 * The hash code is based on the length of the underlying byte array.
	 */
	@Override
	public int hashCode()
	{
		// Depends only on the array length, which keeps it consistent with equals. Arrays of equal
		// length share a hash.
		return byte[].class.hashCode() * 29 * this.bytes.length;
	}
}

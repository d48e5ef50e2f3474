package app.resource;

import org.springframework.util.Assert;
import org.springframework.util.StringUtils;
import org.springframework.util.CollectionUtils;
import app.text.StringHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * {@link Resource} implementation for file system resources.
 * Equality is based on the normalized path of the file, in which
 * <code>.</code> elements are dropped and <code>..</code> elements are
 * applied; leading <code>..</code> elements are kept.
 */
public class FileResource extends AbstractResource implements Resource
{
	private final File file;

	private final String path;

	/**
	 * Creates a new file resource for the specified file.
	 * @param file the file
	 */
	public FileResource(File file)
	{
		Assert.notNull(file, "File must not be null");
		this.file = file;
		// The normalized form goes to path, which only equals and hashCode use; file keeps the
		// original. For example, "a\b\..\c" becomes "a/c", "C:\x\.\y" becomes "C:/x/y", and
		// "a/../../b" becomes "../b".
		String pathNonNull = file.getPath();
		if (pathNonNull != null)
		{
			String path = pathNonNull;
			if (StringUtils.hasLength(path) && StringUtils.hasLength("\\"))
			{
				StringBuilder sb = new StringBuilder();
				int i = 0;
				// Rewrites every backslash as a slash before the path is split.
				int j = path.indexOf("\\");

				while (j >= 0)
				{
					sb.append(path.substring(i, j)).append("/");
					i = j + 1;
					j = path.indexOf("\\", i);
				}

				sb.append(path.substring(i));
				path = sb.toString();
			}

			// Strip prefix
			int prefixIndex = path.indexOf(":");
			String prefix = "";
			if (prefixIndex != -1)
			{
				prefixIndex++;
				prefix = path.substring(0, prefixIndex);
				path = path.substring(prefixIndex);
			}

			// A leading slash moves into the prefix, so the first element is not empty.
			if (path.startsWith("/"))
			{
				prefix = StringHelper.concat2(prefix, "/");
				path = path.substring(1);
			}

			String[] pathArray = null;
			if (path != null)
			{
				ArrayList<String> pathElements = new ArrayList<String>();
				int tokenIndex = 0;
				int nextSep;

				while ((nextSep = path.indexOf("/", tokenIndex)) != -1)
				{
					String token = path.substring(tokenIndex, nextSep);
					pathElements.add(StringUtils.deleteAny(token, null));
					tokenIndex = nextSep + 1;
				}

				if (path.length() > 0 && tokenIndex <= path.length())
					pathElements.add(StringUtils.deleteAny(path.substring(tokenIndex), null));

				pathArray = (String[]) pathElements.toArray(new String[pathElements.size()]);
			}
			else
			{
				pathArray = new String[]
				{};
			}

			LinkedList<String> tokens = new LinkedList<String>();
			int dots = 0;

			// Walking from the end lets each ".." cancel the nearest normal element before it.
			for (int i = pathArray.length - 1; i >= 0; i--)
			{
				String element = pathArray[i];

				if (".".equals(element))
				{
					// Points to current directory - drop it
				}
				else if ("..".equals(element))
				{
					// Registering up'ish navigation
					dots++;
				}
				else
				{
					if (dots > 0)
					{
						// This element is cancelled by a following ".." element
						dots--;
					}
					else
					{
						tokens.add(0, element);
					}
				}
			}

			// ".." elements with nothing left to cancel are kept at the front.
			for (int i = 0; i < dots; i++)
			{
				tokens.add(0, "..");
			}

			StringBuilder sb = StringHelper.newBuilder(prefix);
			if (!CollectionUtils.isEmpty(tokens))
			{
				StringBuilder sb2 = new StringBuilder();
				for (Iterator it = tokens.iterator(); it.hasNext(); )
				{
					sb2.append("").append(it.next()).append("");
					if (it.hasNext())
					{
						sb2.append("/");
					}
				}

				sb.append(sb2.toString());
			}

			pathNonNull = sb.toString();
		}
		path = pathNonNull;
	}


	@Override
	public InputStream openStream() throws FileNotFoundException
	{
		// Each call opens a new stream that the caller must close.
		return new FileInputStream(file);
	}
	
	@Override
	public String getDescription()
	{
		return StringHelper.newBuilder("file [").append(this.file.getAbsolutePath()).append("]").toString();
	}

	@Override
	public String getName()
	{
		return this.file.getName();
	}

	/**
	 * This implementation returns the underlying File reference
	 */
	@Override
	public File getFile()
	{
		return this.file;
	}

	
	/**
	 * Determines whether the given object is equal to this resource.
	 * <p>Returns true if both resources have the same normalized path.</p>
	 * @param obj the object to compare with
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Compares normalized paths only, with no file system lookup. A relative path and an
		// absolute path to the same file are not equal.
		return (obj == this || (obj instanceof FileResource && this.path.equals(((FileResource) obj).path)));
	}

	/**
	 * Returns the hash code of the normalized path of the file resource.
	 */
	@Override
	public int hashCode()
	{
		return this.path.hashCode();
	}

}

/*
 * Sets a TextView's text only when the new value differs from the current one, skipping setText
 * for equal content.
 */
package widgets;

import android.text.Spanned;
import android.widget.TextView;

public class TextViewUtil
{
	public static void setTextIfChanged( TextView textView, final CharSequence text )
	{
		final CharSequence oldText = textView.getText();
		// Returns at once when both are the same object, or when text is null and the view is
		// already empty.
		if ( text != oldText && ( text != null || oldText.length() != 0 ) )
		{
			// Spanned text relies on its equals; plain text is compared character by character
			// below.
			if ( text instanceof Spanned )
			{
				if ( text.equals( oldText ) )
				{
					return;
				}
			}
			else
			{
				boolean needUpdate = true;
				// If exactly one side is null an update runs; equal-length values match only if
				// every char matches, e.g. "abc" against "abd" stops at index 2 and updates.
				if ( ( text == null ) == ( oldText == null ) )
				{
					if ( text != null )
					{
						final int length = text.length();
						if ( length == oldText.length() )
						{
							int i = 0;
							while ( i < length )
							{
								if ( text.charAt( i ) != oldText.charAt( i ) )
								{
									break;
								}
								i++;
							}
							if ( i == length )
							{
								needUpdate = false;
							}
						}
					}
					else
					{
						needUpdate = false;
					}
				}
				if ( !needUpdate )
				{
					return;
				}
			}
			textView.setText( text );
		}
	}
}

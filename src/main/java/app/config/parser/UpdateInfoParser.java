/*
 * Public wrapper that exposes the package-private constructor and toDataModel of
 * UpdateInfoConfigParser and returns its result unchanged.
 */
package app.config.parser;

import app.config.ConfigDefaults;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfoParser extends UpdateInfoConfigParser
{
	public UpdateInfoParser(InputStream pIn)
	{
		super(pIn);
	}
	
	@Override
	public ConfigDefaults toDataModel() throws XmlPullParserException
	{
		ConfigDefaults result = super.toDataModel();		
		return result;
	}
}

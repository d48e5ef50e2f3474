/*
 * Public wrapper over the package-private device-list parser: the constructor hands the stream to
 * the parent, and the override makes parseToDataModel4 public while only delegating to the parent.
 */
package app.config.parser;

import app.config.ConfigDefaults;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * デフォルト機器リストの状態を格納するクラスのScope用クラス
 * @see DeviceListConfigParser
 */
public class DefaultDeviceListConfigParser extends DeviceListConfigParser {

	public DefaultDeviceListConfigParser(InputStream inputStream){
		super(inputStream);
	}

	@Override
	public ConfigDefaults parseToDataModel4() throws XmlPullParserException {
		return super.parseToDataModel4();
	}
}

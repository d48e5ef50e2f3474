/*
 * Public wrapper over the package-private index-name parser: the constructor hands the stream to
 * the parent, and the override makes parseToDataModel5 public while only delegating to the parent.
 */
package app.config.parser;

import app.config.ConfigDefaults;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * デフォルト指標名の状態を格納するクラスのScope用クラス
 * @see IndexNameListConfigParser
 */
public class DefaultIndexNameListConfigParser extends IndexNameListConfigParser {

	public DefaultIndexNameListConfigParser (InputStream inputStream) {
		super(inputStream);
	}

	@Override
	public ConfigDefaults parseToDataModel5() throws XmlPullParserException {
		return super.parseToDataModel5();
	}
}

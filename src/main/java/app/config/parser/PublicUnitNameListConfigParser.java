/*
 * Opens the package-private unit name parser to callers outside the package. The constructor and
 * parseToDataModel8 only pass through to the superclass, which does all the parsing.
 */
package app.config.parser;

import app.config.ConfigDefaults;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 単位名リストの設定ファイルを解析する公開プロセッサ。
 */
public class PublicUnitNameListConfigParser extends
		UnitNameListConfigParser {

	/**
	 * このクラスのインスタンスを生成します。
	 * 
	 * @param in
	 *            XMLを取得する入力ストリーム。
	 */
	public PublicUnitNameListConfigParser (InputStream in) {
		super(in);
	}

	@Override
	public ConfigDefaults parseToDataModel8() throws XmlPullParserException {
		return super.parseToDataModel8();
	}
}

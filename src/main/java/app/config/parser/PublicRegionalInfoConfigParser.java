/*
 * Opens the package-private regional parser to callers outside the package. The constructor and
 * parseToDataModel6 only pass through to the superclass, which does all the parsing.
 */
package app.config.parser;

import app.config.ConfigDefaults;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 地域特有の情報を定義した設定を解析する公開パーサクラス。
 */
public class PublicRegionalInfoConfigParser extends RegionalInfoConfigParser {

	/**
	 * このクラスのインスタンスを生成します。
	 * 
	 * @param in
	 *            XMLを取得する入力ストリーム。
	 */
	public PublicRegionalInfoConfigParser (InputStream in) {
		super(in);
	}

	@Override
	public ConfigDefaults parseToDataModel6() throws XmlPullParserException {
		return super.parseToDataModel6();
	}
}

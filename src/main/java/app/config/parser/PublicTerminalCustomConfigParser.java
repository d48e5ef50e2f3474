/*
 * Opens the package-private terminal parser to callers outside the package. The constructor and
 * parseToDataModel7 only pass through to the superclass, which does all the parsing.
 */
package app.config.parser;

import app.config.ConfigDefaults;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 端末ごとの情報ファイルを解析する公開プロセッサ。
 */
public class PublicTerminalCustomConfigParser extends
		TerminalCustomConfigParser {

	/**
	 * このクラスのインスタンスを生成します。
	 * 
	 * @param in
	 *            XMLを取得する入力ストリーム。
	 */
	public PublicTerminalCustomConfigParser (InputStream in) {
		super(in);
	}

	@Override
	public ConfigDefaults parseToDataModel7() throws XmlPullParserException {
		return super.parseToDataModel7();
	}
}

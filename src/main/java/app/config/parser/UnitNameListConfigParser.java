/*
 * Builds a list of unit definitions from XML. A unit start tag creates a UnitConfig with its id
 * attribute, a unitName child sets its name, and the unit end tag appends it to units in document
 * order. parseToDataModel8 runs the shared parse and wraps the list in a UnitInfoListModel.
 */
package app.config.parser;

import app.config.ConfigDefaults;
import app.config.UnitConfig;
import app.config.UnitInfoListModel;
import logging.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 単位名リストの設定ファイルを解析するプロセッサ。
 */

class UnitNameListConfigParser extends BaseXmlParser {

	private final static String tag = Log2.getTag(UnitNameListConfigParser.class);
	/** 解析済みの単位情報を保持するリスト */
	private ArrayList<UnitConfig> units = new ArrayList<UnitConfig>();
	/** 解析中の単位情報を保持する変数 */
	private UnitConfig currentUnit = null;

	/**
	 * このクラスのインスタンスを初期化します。
	 * 
	 * @param in XMLを取得する入力ストリーム。
	 */
	UnitNameListConfigParser(InputStream in) {
		super(in);
		Log2.i(tag, "UnitNameListConfigParser()");
	}

	/**
	 * 終了タグ解析時にそれぞれの局面において終了タグ解析を行う。
	 */
	@Override
	void onEndTag (String localName) {
		Log2.i(tag, "parseEndTag() start");
		if (localName.equals("unit")) {
				units.add(currentUnit);
				currentUnit = null;
		}
		Log2.i(tag, "parseEndTag() end");
	}

	/**
	 * 開始タグ解析時にそれぞれの局面において開始タグ解析を行う。
	 */
	@Override
	void onStartTag (String localName)
			throws IOException, XmlPullParserException {
		Log2.i(tag, "parseStartTag() start");
		if (localName.equals("unit")) {
			currentUnit = new UnitConfig();
			currentUnit.setUnitId2(readHexFromAttribute("id"));
		} else if (localName.equals("unitName")) {
			// A unitName outside a unit element finds currentUnit null and throws
			// NullPointerException. A second unitName in the same unit overwrites the first.
			currentUnit.setUnitName2(readStringFromText2());
		}	
		Log2.i(tag, "parseStartTag() end");
	}

	ConfigDefaults parseToDataModel8() throws XmlPullParserException {
		Log2.i(tag, "parseToDataModel() start");

		parseToDataModelImpl();
		UnitInfoListModel dataModel = new UnitInfoListModel(this.units);
		Log2.i(tag, "parseToDataModel() end");
		return dataModel;
	}
}

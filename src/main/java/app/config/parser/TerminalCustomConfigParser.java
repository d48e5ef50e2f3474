/*
 * Collects per-OS-version BLE settings for a terminal from XML. An osVer start tag opens a new
 * BleConfig with its ver attribute. Each known setting tag inside it sets one field from the
 * element text. The osVer end tag appends the record to terminals and clears the slot.
 * terminalName keeps the text of the last terminal tag. parseToDataModel7 runs the shared parse
 * and wraps the name and the list into a TerminalCustomConfigDataModel.
 */
package app.config.parser;

import app.config.BleConfig;
import app.config.ConfigDefaults;
import app.config.TerminalCustomConfigDataModel;
import logging.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 端末ごとに情報ファイルを解析するプロセッサ。
 */

class TerminalCustomConfigParser extends BaseXmlParser {

	private final static String tag = Log2.getTag(TerminalCustomConfigParser.class);
	/** 解析済みのOSバージョンごとの設定を保持するリスト */
	private ArrayList<BleConfig> terminals = new ArrayList<BleConfig>();
	/** 解析中の機種情報を保持する変数 */
	private BleConfig currentTerminal = null;
	/** 端末名を保持する変数 */
	private String terminalName = null;

	/**
	 * このクラスのインスタンスを初期化します。
	 * 
	 * @param in XMLを取得する入力ストリーム。
	 */
	TerminalCustomConfigParser(InputStream in) {
		super(in);
		Log2.i(tag, "TerminalCustomConfigParser()");
	}

	/**
	 * 終了タグ解析時にそれぞれの局面において終了タグ解析を行う。
	 */
	@Override
	void onEndTag (String localName) {
		Log2.i(tag, "parseEndTag() start");
		// Records are appended in the order their osVer elements appear in the document.
		if (localName.equals("osVer")) {
				terminals.add(currentTerminal);
				currentTerminal = null;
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
		if (localName.equals("terminal")) {
			// A later terminal tag replaces this value, so only one name is kept for all records.
			terminalName = readStringFromText2();
		} else if (localName.equals("osVer")) {
			// The setting tags below dereference currentTerminal. They must appear inside an osVer
			// element, because outside one it is null and they throw NullPointerException.
			currentTerminal = new BleConfig();
			currentTerminal.setOsVersion2(readStringFromAttribute2("ver"));
		} else if (localName.equals("bleUnstableConnectionTimeout")) {
			// Tags not listed in this chain are ignored. A tag repeated inside one osVer
			// overwrites its earlier value in that record.
			currentTerminal.setBleUnstableConnectionTimeout2(readIntFromText2());
		} else if (localName.equals("bleUnstableConnectionRetryCount")) {
			currentTerminal.setBleUnstableConnectionRetryCount2(readIntFromText2());
		} else if (localName.equals("bleConnectionLimit")) {
			currentTerminal.setBleConnectionLimit2(readIntFromText2());
		} else if (localName.equals("bleParallelConnectionLimit")) {
			currentTerminal.setBleParallelConnectionLimit2(readIntFromText2());
		} else if (localName.equals("bleOsMessageFromBluetooth")) {
			currentTerminal.setBleOsMessageFromBluetooth2(readBoolFromText2());
		} else if (localName.equals("bleConnectionOptimizationTimeOut")) {
			currentTerminal.setBleConnectionOptimizationTimeout2(readIntFromText2());
		} else if (localName.equals("bleGuardTimeOut")) {
			currentTerminal.setBleGuardTimeout2(readIntFromText2());
		} else if (localName.equals("bleCallRefreshFlag")) {
			currentTerminal.setBleCallRefreshFlag2(readBoolFromText2());
		} else if (localName.equals("bleCallCreateBondFlag")) {
			currentTerminal.setBleCallCreateBondFlag(readBoolFromText2());
		} else if (localName.equals("bleCallRemoveBondFlag")) {
			currentTerminal.setBleCallRemoveBondFlag2(readBoolFromText2());
		} else if (localName.equals("ohqBlockComWriteTimeInterval")) {
			currentTerminal.setOhqBlockComWriteTimeInterval2(readIntFromText2());
		} else if (localName.equals("bleCallCreateBondAdvancedSetting")) {
			currentTerminal.setBleCallCreateBondDetails2(readStringFromText2());
		} else if (localName.equals("bleCallCreateBondLimit")) {
			currentTerminal.setBleCallCreateBondLimit2(readIntFromText2());
		} else if (localName.equals("bleCallRefreshAdvancedSetting")) {
			currentTerminal.setBleCallRefreshDetails2(readStringFromText2());
		} else if (localName.equals("bleCallRemoveBondAdvancedSetting")) {
			currentTerminal.setBleCallRemoveBondDetails2(readStringFromText2());
		} else if (localName.equals("bleAutoPairFlag")) {
			currentTerminal.setBleAutoPairingFlag2(readBoolFromText2());
		} else if (localName.equals("bleAutoPairFlagAdvancedSetting")) {
			currentTerminal.setBleAutoPairingDetails2(readStringFromText2());
		} else if (localName.equals("bleAutoSetPinFlag")) {
			currentTerminal.setBleAutoPinCodeInputFlag2(readBoolFromText2());
		} else if (localName.equals("bleAutoSetPinFlagAdvancedSetting")) {
			currentTerminal.setBleAutoPinCodeInputDetails2(readStringFromText2());
		}
		Log2.i(tag, "parseStartTag() end");
	}

	/**
	 * Runs the shared parse first, then builds the model from the last terminal name and the
	 * finished records. The name is null when no terminal tag was seen.
	 */
	ConfigDefaults parseToDataModel7() throws XmlPullParserException {
		Log2.i(tag, "parseToDataModel() start");

		parseToDataModelImpl();
		TerminalCustomConfigDataModel dataModel = new TerminalCustomConfigDataModel(this.terminalName, this.terminals);
		Log2.i(tag, "parseToDataModel() end");
		return dataModel;
	}
}

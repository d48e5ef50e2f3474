/*
 * Reads regional settings XML through the start and end tag callbacks, then builds a
 * RegionalConfigDataModel from what they collected. onStartTag stores single values straight into
 * config or infoHolder, and it switches mode fields that later tags depend on: termsPlace,
 * userInputMode, languageOpen, contentLanguageOpen, incomingNotifyOpen and androidTarget. onEndTag
 * clears those modes and commits the range, notify and name records being built. parseToDataModel6
 * runs the shared parse, then createRegionalLanguageData turns the shared URLs and bodies into one
 * TermsUrls per language. All state lives in instance fields and nothing resets it between calls.
 */
package app.config.parser;

import app.config.AppConfig;
import app.config.ConfigDefaults;
import app.config.HeightRange;
import app.config.LanguageInfo;
import app.config.LanguageSetting;
import app.config.RegionalConfigDataModel;
import app.config.StrideRangeConfig;
import app.config.TermsUrls;
import app.config.WeightRangeConfig;
import logging.Log2;
import com.fennerio.admin.apps.actuaciones.ActionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 地域特有の情報を定義した設定を解析するパーサクラス。
 */
class RegionalInfoConfigParser extends BaseXmlParser {
	
	private final static String tag = Log2.getTag(RegionalInfoConfigParser.class);
	/** 地域固有設定値を保持するインスタンス。 */
	private AppConfig config = new AppConfig();
	/** アプリケーションの利用規約URLを保持するインスタンス。 */
	private TermsUrls infoHolder = new TermsUrls();
	/** ユーザーの身長単位を保持するリスト。 */
	private ArrayList<HeightRange> heights = new ArrayList<HeightRange>();
	/** ユーザーの体重単位を保持するリスト。 */
	private ArrayList<WeightRangeConfig> weights = new ArrayList<WeightRangeConfig>();
	/** ユーザーの歩幅単位を保持するリスト。 */
	private ArrayList<StrideRangeConfig> walkstrides = new ArrayList<StrideRangeConfig>();
	/** アプリケーションの利用規約本文を言語ごとに保持するマップ。 */
	private HashMap<String, String> bodies = new HashMap<String, String>();

	/** クラウドの利用規約本文を言語ごとに保持するマップ。 */
	private HashMap<String, String> termsBodies = new HashMap<String, String>();
	/** 解析中のタグがアプリの利用規約の要素かクラウドの利用規約の要素かを保持する変数（0:どちらでもない, 1:アプリ, 2:クラウド）。 */
	private int termsPlace = 0;
	/** 解析中のタグがどの要素ノードかを保持する変数（0:なし, 1:初期値, 2:設定, 3:アプリ設定）。 */
	private int userInputMode = 0;
	/** 解析中の単位を保持する変数。 */
	private Integer unit = null;
	/** 解析中のmax値を保持する変数。 */
	private String max = null;
	/** 解析中のmin値を保持する変数。 */
	private String min = null;
	/** 解析中のdefault値を保持する変数。 */
	private String defaultValue = null;
	/** 解析中のタグが言語コードの中かどうかのフラグ */
	private boolean languageOpen = false;
	/** 言語コードリスト */
	private ArrayList<String> languages = new ArrayList<String>();

	/**
	 * True between the contentLanguage start and end tags. While it is set, any start tag that no
	 * earlier branch matches is taken as a content language entry.
	 */
	private boolean contentLanguageOpen = false;
	/**
	 * Content language codes in document order. createRegionalLanguageData checks this list to
	 * decide which languages get the terms and privacy URLs.
	 */
	private ArrayList<String> contentLanguages = new ArrayList<String>();
	
	/**
	 * Set by an incomingNotify start tag and cleared by its end tag. The notify, name, targetOS
	 * and other notification child tags are handled only while it is true.
	 */
	private boolean incomingNotifyOpen;
	
	/**
	 * Holds the id attribute of the current incomingNotify, either the literal "def" or the number
	 * re-rendered by String.valueOf. It is copied as the language name into each name record.
	 */
	private String incomingNotifyId;
	
	/**
	 * Holds the result of the latest targetOS type attribute. While it is false, the notify child
	 * tags are skipped. It is not reset at incomingNotify boundaries, so it carries over until the
	 * next targetOS tag.
	 */
	private boolean androidTarget;
	
	/**
	 * Holds the id attribute of the latest Android notify tag. Each name record read after it
	 * stores this value as its display order.
	 */
	private int notifyId;
	
	/**
	 * The notify record being built. It is created at an Android notify start tag, then added to
	 * notifies and set to null at the notify end tag. The identifier, appPackageName, category,
	 * priorityText and name tags dereference it, so they must sit inside such a notify element.
	 */
	private LanguageInfo notifyData;
	
	/**
	 * The name record being built. It is created at an Android name start tag, then added to names
	 * and set to null at the name end tag.
	 */
	private LanguageSetting nameData;

	
	/**
	 * Finished notify records in document order, passed to the data model.
	 */
	private ArrayList<LanguageInfo> notifies = new ArrayList<LanguageInfo>();
	
	/**
	 * Finished name records in document order, passed to the data model.
	 */
	private ArrayList<LanguageSetting> names = new ArrayList<LanguageSetting>();

	/**
	 * このクラスのインスタンスを初期化します。
	 * 
	 * @param in
	 *            XMLを取得する入力ストリーム。
	 */
	RegionalInfoConfigParser (InputStream in) {
		super(in);
		Log2.i(tag, "RegionalInfoConfigParser()");
	}

	/**
	 * Clears mode flags and commits finished records. The branch order matters. Ends of the terms
	 * and user-input sections are checked first. After that, while userInputMode is 2, every other
	 * end tag falls into the range branch. In that state, notify, name, incomingNotify, language
	 * and contentLanguage ends are swallowed and their flags stay set.
	 */
	@Override
	void onEndTag (String localName) {
		Log2.i(tag, "parseEndTag() start");
		
		// 終了タグが利用規約の場合、解析中判定をOFF
		if ( (localName.equals("termsOfUse")) || (localName.equals("termsOfUse_Cloud")) ) {
			// Resets the terms context that onStartTag passes to ordinalOf when it routes _body
			// tags.
			termsPlace = 0;
			
			// 終了タグが、その他、かつユーザー入力の数値に関する設定要素の場合、解析中判定をOFF
			} else if ( (localName.equals("userInputDefault")) || (localName.equals("userInputRange"))|| (localName.equals("appSetting"))) {
			// Leaving any of the three sections resets the mode that decides how height, weight
			// and walkstride tags are handled in both callbacks.
			userInputMode = 0;
				
				// 终了タグが、ユーザー入力の身長・体重・歩幅設定の場合、リストに格納
			} else if (userInputMode == 2) {
			
			// Only height, weight and walkstride ends do anything here. Every other end tag inside
			// userInputRange is ignored.
			if (localName.equals("height")) {
				// ユーザー入力の身長単位設定リストに格納
				HeightRange mRegionalHeightInfoData = new HeightRange();
				// The record takes whatever area id has been read so far, so residentArea must
				// come before the range section for the id to be set.
				mRegionalHeightInfoData.setAreaId(config.getAreaId());
				mRegionalHeightInfoData.setHeightRangeUnit(unit);
				mRegionalHeightInfoData.setHeightRangeMin(min);
				mRegionalHeightInfoData.setHeightRangeMax(max);
				mRegionalHeightInfoData.setHeightRangeDefault(defaultValue);
				heights.add(mRegionalHeightInfoData);
				
				// Cleared so the next record does not inherit a value its own element leaves out.
				// For example, a weight with no min gets null rather than the preceding height's
				// min.
				unit = null;
				min = null;
				max = null;
				defaultValue = null;
			} else if (localName.equals("weight")) {
				// ユーザー入力の体重単位設定リストに格納
				WeightRangeConfig mRegionalWeightInfoData = new WeightRangeConfig();
				mRegionalWeightInfoData.setAreaId3(config.getAreaId());
				mRegionalWeightInfoData.setWeightRangeUnit2(unit);
				mRegionalWeightInfoData.setWeightRangeMin2(min);
				mRegionalWeightInfoData.setWeightRangeMax2(max);
				mRegionalWeightInfoData.setWeightRangeDefault2(defaultValue);
				weights.add(mRegionalWeightInfoData);
				
				unit = null;
				min = null;
				max = null;
				defaultValue = null;
			} else if (localName.equals("walkstride")) {
				// ユーザー入力の歩幅単位設定リストに格納
				StrideRangeConfig mRegionalWalkstrideInfoData = new StrideRangeConfig();
				// Unlike height and weight, stride records store no default value.
				mRegionalWalkstrideInfoData.setAreaId2(config.getAreaId());
				mRegionalWalkstrideInfoData.setStrideRangeUnit2(unit);
				mRegionalWalkstrideInfoData.setStrideRangeMin2(min);
				mRegionalWalkstrideInfoData.setStrideRangeMax2(max);
				walkstrides.add(mRegionalWalkstrideInfoData);
				
				unit = null;
				min = null;
				max = null;
			}
			
		} else if (localName.equals("notify") && incomingNotifyOpen == true) {
			// A notify start tag under a non-Android target never creates a record, so notifyData
			// stays null and nothing is added.
			if (notifyData != null) {
				notifies.add(notifyData);
			}
			// Set to null after every notify end so that a later notify does not reuse this
			// record.
			notifyData = null;
		} else if (localName.equals("name") && incomingNotifyOpen == true) {
			// As with notifies, a name under a non-Android target leaves nameData null and adds
			// nothing.
			if (nameData != null) {
				names.add(nameData);
			}
			nameData = null;
		} else if (localName.equals("incomingNotify")) {
			// Closing incomingNotify turns off the notification branches in both callbacks until
			// the next incomingNotify opens.
			incomingNotifyOpen = false;
			
		} else if (localName.equals("language")) {
			languageOpen = false;
			
		} else if (localName.equals("contentLanguage")) {
			contentLanguageOpen = false;
		}
		Log2.i(tag, "parseEndTag() end");

	}

	/**
	 * Handles one start tag by name, and the first matching branch wins. The languageOpen and
	 * contentLanguageOpen fallbacks at the end catch any tag not named earlier. Text and
	 * attributes are read through the base class helpers. Some branches throw
	 * XmlPullParserException when the current mode does not allow the tag, which stops the parse.
	 */
	@Override
	void onStartTag (String localName) throws IOException, XmlPullParserException {
		Log2.i(tag, "parseStartTag() start");
		Log2.i(tag + "Nyu", "parseStartTag() tag = " + localName);
		// The area id set here is copied into every height, weight and stride record built after
		// it.
		if (localName.equals("residentArea")) {
			// エリアIDを取得
			config.setAreaId(readIntFromText2());
			
		} else if (localName.equals("language")) {
			// While true, child tags not matched by name are read by the fallback at the end as
			// language entries.
			languageOpen = true;
			
		} else if (localName.equals("contentLanguage")) {
			contentLanguageOpen = true;
			
		} else if (localName.equals("contact")) {
			// 問い合わせ先を取得
			config.setContactsEmail(readStringFromText2());
			
		} else if (localName.equals("infoUrl")) {
			// お知らせのURLを取得
			infoHolder.setNoticeMessageUrl(readStringFromText2());
			
		} else if (localName.equals("infoData")) {
			// お知らせのデータを取得
			infoHolder.setNoticeMessageDownload(readStringFromText2());
			
		} else if (localName.equals("residentArea")) {
			config.setAreaId(readIntFromText2());
			
		} else if (localName.equals("cloudUrl")) {
			config.setCloudUrl(readStringFromText2());
			
		} else if (localName.equals("appID")) {
			config.setCloudAppId(readStringFromText2());
			
		} else if (localName.equals("appKey")) {
			config.setCloudAppKey(readStringFromText2());
			
		} else if (localName.equals("timeout")) {
			config.setCloudTimeout(readIntFromText2());
			
		} else if (localName.equals("accountType")) {
			config.setCloudAccountType(readIntFromText2());
			
		} else if (localName.equals("countryCode")) {
			config.setCloudCountryCode(readStringFromText2());
			
		} else if (localName.equals("termsOfUse")) {
			// 利用規約要素の場合、解析中判定をON
			termsPlace = 1;
			
		} else if (localName.equals("termsOfUse_Cloud")) {
			// 利用規約要素の場合、解析中判定をON
			termsPlace = 2;
			
		} else if (localName.equals("termsOfUseVer")) {
			// アプリケーションの利用規約バージョンを取得
			config.setAppTermsVersion(readStringFromAttribute2("ver"));
			// アプリケーションの利用規約URLを取得
			infoHolder.setAppTermsUrl(readStringFromText2());
			
		} else if (localName.equals("termsOfUseCVer")) {
			// クラウドの利用規約バージョンを取得
			config.setCloudTermsVersion(readStringFromAttribute2("ver"));
			// クラウドの利用規約URLを取得
			infoHolder.setCloudTermsUrl(readStringFromText2());
			
		} else if (localName.endsWith("_body")) {
			// The language code is the part before the first underscore. "ja_body" gives "ja", and
			// "en_US_body" gives "en".
			String languageCode = localName.split("_")[0];
			// The value ordinalOf returns for termsPlace picks the target. 0 stores the text in
			// bodies, 1 stores it in termsBodies, and anything else throws. A second body with the
			// same code replaces the first, as HashMap.put does.
			switch (ActionUtils.ordinalOf(termsPlace)) {
				case 0:
					bodies.put(languageCode, readStringFromText2());
					break;
				case 1:
					termsBodies.put(languageCode, readStringFromText2());
					break;
				default:
					Log2.i(tag, "parseStartTag() XmlPullParserException");
					throw new XmlPullParserException("parseToDataModel() invalid place tag for letterBody");
			}
			
		} else if (localName.equals("privacyPolicyVer")) {
			// プライバシーポリシーのURLを取得
			infoHolder.setPrivacyUrl(readStringFromText2());
			
		} else if (localName.equals("privacyPolicy")) {
			// Starts empty so that when reading the attribute throws XmlPullParserException, which
			// the catch swallows, the value falls through to the no-agreement branch.
			String needAgree = "";
			try {
				// プライバシーポリシーの同意要否を取得
				needAgree = readStringFromAttribute2("needAgree");
			} catch (XmlPullParserException e) {}
			// The match ignores case, so "yes" or "YES" also give 1, and any other value gives 0.
			// This tag and privacyPolicyVer both set the privacy URL, and whichever comes later
			// wins.
			if (needAgree.equalsIgnoreCase("Yes")) {
				// 同意が必要
				config.setPrivacyPolicyNeedAgree(1);
			} else {
				// 同意が不要
				config.setPrivacyPolicyNeedAgree(0);
			}
			// プライバシーポリシーのURLを取得
			infoHolder.setPrivacyUrl(readStringFromText2());
			
			
		} else if (localName.equals("userInputDefault")) {
			// 要素が、初期値の場合、解析中判定をON
			userInputMode = 1;
		} else if (localName.equals("userInputRange")) {
			// 要素が、設定の場合、解析中判定をON
			userInputMode = 2;
		} else if (localName.equals("appSetting")) {
			// 要素が、Android設定の場合、解析中判定をON
			userInputMode = 3;
		} else if (localName.equals("height")) {
			// ユーザー入力の解析中の要素が、初期値　或いは、アプリ設定の場合
			switch (ActionUtils.ordinalOf(userInputMode)) {
				// The value ordinalOf returns for userInputMode picks the target. 0 sets the
				// height unit, 2 sets the selectable height unit, 1 reads nothing, and any other
				// value throws.
				case 0:
					config.setHeightUnit(readHexFromText2());
					break;
				case 1:
					// 何もしない
					break;
				case 2:
					config.setSelectHeightUnit(readHexFromText2());
					break;
				default:
					Log2.i(tag, "parseStartTag() XmlPullParserException");
					throw new XmlPullParserException("parseToDataModel() invalid place tag for height");
			}
		} else if (localName.equals("weight")) {
			// ユーザー入力の解析中の要素が、初期値　或いは、アプリ設定の場合
			switch (ActionUtils.ordinalOf(userInputMode)) {
				// Same mapping as height: 0 sets the weight unit, 2 sets the selectable weight
				// unit, 1 reads nothing, and any other value throws.
				case 0:
					config.setWeightUnit(readHexFromText2());
					break;
				case 1:
					// 何もしない
					break;
				case 2:
					config.setSelectWeightUnit(readHexFromText2());
					break;
				default:
					Log2.i(tag, "parseStartTag() XmlPullParserException");
					throw new XmlPullParserException("parseToDataModel() invalid place tag for weight");
			}
		} else if (localName.equals("walkstride")) {
			// ユーザー入力の解析中の要素が、設定の場合
			if (ActionUtils.ordinalOf(userInputMode) != 1) {
				// walkstride is accepted only when ordinalOf returns 1 for userInputMode. Its
				// unit, min and max children are read by the generic branches below and committed
				// in onEndTag.
				Log2.i(tag, "parseStartTag() XmlPullParserException");
				throw new XmlPullParserException("parseToDataModel() invalid place tag for walkstride");
			}
			
		} else if (localName.equals("default")) {
			// These four tags only stage values in fields. onEndTag turns them into a record when
			// userInputMode is 2. Otherwise the values stay until they are overwritten or cleared.
			defaultValue = readStringFromText2();
		} else if (localName.equals("unit")) {
			unit = readHexFromText2();
		} else if (localName.equals("min")) {
			min = readStringFromText2();
		} else if (localName.equals("max")) {
			max = readStringFromText2();
		} else if (localName.equals("distance")) {
			// From here to contactEmailBodyResId, each tag sets one config value from its text.
			config.setSelectDistanceUnit(readHexFromText2());
		} else if (localName.equals("bloodPressure")) {
			config.setSelectBpressureUnit(readHexFromText2());
		} else if (localName.equals("bloodGlucose")) {
			config.setSelectBglucoseUnit(readHexFromText2());
		} else if (localName.equals("firstday")) {
			config.setSelectFirstday(readIntFromText2());
		} else if (localName.equals("networkSetting")) {
			config.setNetworkSetting(readIntFromText2());
		} else if (localName.equals("temperature")) {
			config.setSelectTemperatureUnit(readHexFromText2());
		} else if (localName.equals("startUpUrl")) {
			config.setStartupUrl(readStringFromText2());
		} else if (localName.equals("backup")) {
			config.setSyncInterval(readIntFromText2());
		} else if(localName.equals("mailAttachedType")) {
			config.setMailAttachedType(readIntFromText2());
		} else if(localName.equals("contactEmailBodyResId")) {
			config.setContactEmailBodyResId(readStringFromText2());
		} else if (localName.equals("incomingNotify")) {
			// The id decides how name records under this element are labelled.
			String tmp = readStringFromAttribute2("id");
			Log2.i(tag + "Nyu", "parseStartTag() TAG_INCOMING_NOTIFY tmp = "
					+ tmp);
			if (!tmp.equals("def")) {
				// Round-trips through Integer.parseInt, so "007" is stored as "7". A non-numeric
				// id throws NumberFormatException out of the callback.
				incomingNotifyId = String.valueOf(Integer.parseInt(tmp));
			} else {
				incomingNotifyId = tmp;
			}
			incomingNotifyOpen = true;

		} else if (localName.equals("targetOS") &&
				incomingNotifyOpen == true) {
			// A non-Android type turns androidTarget off. Notify, name and value tags after it are
			// then skipped until an Android targetOS appears.
			String target = readStringFromAttribute2("type");
			if (target.equals("Android")) {
				androidTarget = true;
			} else {
				// The return below skips only the closing log call, since nothing else follows the
				// if-chain.
				androidTarget = false;
				// 対象外のOSの場合は終了ログを出さずに戻る
				return;
			}
		} else if (localName.equals("notify") &&
				incomingNotifyOpen == true) {
			// notifyId is read only for Android targets. Name tags that follow copy it as their
			// display order.
			if (androidTarget == true) {
				notifyData = new LanguageInfo();
				notifyId = readIntFromAttribute("id");
				
				
			}
		} else if (localName.equals("name") &&
				incomingNotifyOpen == true) {
			if (androidTarget == true) {
				String str = "";
				// Each name record takes the incomingNotify id as its language name and the latest
				// notify id as its display order.
				nameData = new LanguageSetting();
				nameData.setLanguageName(incomingNotifyId);
				nameData.setDisplayOrder(notifyId);
				str = readStringFromAttributeWithEmpty("default");
				Log2.i(tag + "Nyu", "parseStartTag() def = " + str);
				String code = readStringFromAttribute2("item");
				nameData.setLanguageCode(code);
				// Only an exact "Yes" matches here, unlike the case-insensitive check in the
				// language fallbacks. The match makes this item code the notify's default
				// language, and it needs notifyData to be non-null.
				if (str.equals("Yes")) {
					notifyData.setDefaultLang(code);
				}
				str = readStringFromText2();
				Log2.i(tag + "Nyu", "parseStartTag() displayName = " + str);
				// The element text becomes the language id of the name record.
				nameData.setLanguageId(str);
				Log2.i(tag + "Nyu",
						"parseStartTag() mRegionalIncomingNotifyLanguageData.getEquipmentId() = "
								+ nameData.getLanguageName());
				Log2.i(tag + "Nyu",
						"parseStartTag() mRegionalIncomingNotifyLanguageData.getEquipmentId() = "
								+ nameData.getDisplayOrder());
				Log2.i(tag + "Nyu",
						"parseStartTag() mRegionalIncomingNotifyLanguageData.getEquipmentId() = "
								+ nameData.getLanguageCode());
				Log2.i(tag + "Nyu",
						"parseStartTag() mRegionalIncomingNotifyLanguageData.getEquipmentId() = "
								+ nameData.getLanguageId());
				
			}
		} else if (localName.equals("identifier") &&
				incomingNotifyOpen == true) {
			if (androidTarget == true) {
				// This and the next three tags fill in the open notify record, so each relies on
				// notifyData being non-null.
				notifyData.setLanguageId(readStringFromText2());
			}
		} else if (localName.equals("appPackageName") &&
				incomingNotifyOpen == true) {
			if (androidTarget == true) {
				notifyData.setLanguageName(readStringFromText2());
			}
		} else if (localName.equals("category") &&
				incomingNotifyOpen == true) {
			if (androidTarget == true) {
				notifyData.setSortOrder(readHexFromText2());
			}
		} else if (localName.equals("priorityText") &&
				incomingNotifyOpen == true) {
			if (androidTarget == true) {
				// If reading the text throws, the code is set to empty and updateTagCount(3) is
				// called, so the exception does not propagate and parsing goes on.
				try {
					notifyData.setLanguageCode(readStringFromText2());
				} catch (XmlPullParserException e) {
					notifyData.setLanguageCode("");
					updateTagCount(3);
				}
			}
		} else if (localName.equals("notifyEnable") &&
				incomingNotifyOpen == true) {
			if (androidTarget == true) {
				// 値は読み取るのみで保持しない
				readStringFromText2();
			}
		} else if (localName.equals("order") &&
				incomingNotifyOpen == true) {
			if (androidTarget == true) {
				// 値は読み取るのみで保持しない
				readIntFromText2();
			}

		} else if (languageOpen) {
			
			// Fallback for any tag not matched above while languageOpen is true. Its text is added
			// to languages, and a default attribute of yes, in any case, makes it the default
			// language. languageOpen is tested first, so it wins if both flags are set.
			String isDefault = readStringFromAttribute2("default");
			String language = readStringFromText2();
			languages.add(language);
			if (isDefault.equalsIgnoreCase("Yes")) {
				config.setDefaultLanguage(language);
			}
			
		} else if (contentLanguageOpen) {
			
			// Same as above for content languages, feeding contentLanguages and the content
			// default language.
			String isDefault = readStringFromAttribute2("default");
			String language = readStringFromText2();
			contentLanguages.add(language);
			if (isDefault.equalsIgnoreCase("Yes")) {
				config.setContentDefaultLanguage(language);
			}
		}
		Log2.i(tag, "parseStartTag() end");
		
	}
	
	/**
	 * The fields filled by the tag callbacks are read only after parseToDataModelImpl() returns.
	 * The method passes the parser's own list instances and config into the data model.
	 */
	ConfigDefaults parseToDataModel6() throws XmlPullParserException {
		Log2.i(tag, "parseToDataModel() start");
		
		/* 地域固有ファイルの共通項目解析 */
		parseToDataModelImpl();
		
		RegionalConfigDataModel dataModel = null;
		dataModel = new RegionalConfigDataModel(this.config, createRegionalLanguageData(
				this.infoHolder, this.bodies, this.termsBodies),
				this.heights, this.weights, this.walkstrides,
				this.notifies, this.names);
		
		Log2.i(tag, "parseToDataModel() end");
		return dataModel;
	}
	
	/**
	 * 解析した言語ごとに、利用規約等の情報を生成する。
	 * 
	 * @param infoHolder
	 *            利用規約等のURLを保持するコンテナ。
	 * @param bodies
	 *            アプリケーションの利用規約本文のマップ。
	 * @param termsBodies
	 *            クラウドの利用規約本文のマップ。
	 * @return 生成した情報を保持するコンテナクラスのリスト
	 */
	private ArrayList<TermsUrls> createRegionalLanguageData (TermsUrls infoHolder, 
			Map<String, String> bodies, Map<String, String> termsBodies) {
		Log2.i(tag, "createRegionalLanguageData() start");
		
		ArrayList<TermsUrls> result = new ArrayList<TermsUrls>();
		// Union of both language lists: every entry of languages first, then each content language
		// not already present. For example, [ja, en] and [en, fr] give [ja, en, fr].
		ArrayList<String> allLanguages = new ArrayList<String>();
		for (String language : languages) {
			allLanguages.add(language);
		}
		for (String language : contentLanguages) {
			if (allLanguages.contains(language) == false) {
				allLanguages.add(language);
			}
		}
		
		for (String language : allLanguages) {
			TermsUrls terms = new TermsUrls();
			terms.setLanguageId(language);
			// Every text field starts as an empty string. A language found in only one list
			// therefore keeps empty strings, not nulls, for the fields that the other list would
			// fill.
			terms.setAppTermsUrl("");
			terms.setAppTermsUpdateMsg("");
			terms.setCloudTermsUrl("");
			terms.setCloudTermsUpdateMsg("");
			terms.setNoticeMessageUrl("");
			terms.setNoticeMessageDownload("");
			terms.setPrivacyUrl("");
			// Languages from the languages list get the bodies and notice URLs. Map.get returns
			// null for a missing code, so a ja with no ja_body ends up with a null update message
			// despite the empty default.
			if (languages.contains(language)) {
				terms.setAppTermsUpdateMsg (bodies.get(language));
				terms.setCloudTermsUpdateMsg (termsBodies.get(language));
				terms.setNoticeMessageUrl (replaceLanguage(infoHolder.getNoticeMessageUrl(), language));
				terms.setNoticeMessageDownload (replaceLanguage(infoHolder.getNoticeMessageDownload(), language));
			}
			// Content languages get the app terms and privacy URLs. The cloud terms URL is filled
			// in only when one was parsed, and otherwise its empty default stays.
			if (contentLanguages.contains(language)) {
				terms.setAppTermsUrl (replaceLanguage(infoHolder.getAppTermsUrl(), language));
				if (infoHolder.getCloudTermsUrl() != null) {
					terms.setCloudTermsUrl (replaceLanguage(infoHolder.getCloudTermsUrl(), language));
				}
				terms.setPrivacyUrl (replaceLanguage(infoHolder.getPrivacyUrl(), language));
			}
			result.add(terms);
		}
		Log2.i(tag, "createRegionalLanguageData() end");
		
		return result;
	}
}

/*
 * Base for pull-parsing XML configuration from a stream decoded as UTF-8. The constructor builds a
 * namespace-aware, non-validating XmlPullParser, and parseToDataModelImpl walks its events,
 * passing each start and end tag name to the subclass hooks onStartTag and onEndTag. The single
 * xmlParser is shared state: the text readers advance it with next(), and the attribute readers
 * look at the tag it currently sits on, so both belong inside a hook called on a start tag.
 * tagCount tracks open-tag depth during the walk and must be back at zero by END_DOCUMENT, or the
 * parse fails.
 */
package app.config.parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import logging.Log2;
import app.text.StringHelper;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Xmlパーサーの基底クラス
 *
 */
abstract class BaseXmlParser {
    /**
     * TAG
     */
    private static final String TAG = Log2.getTag(BaseXmlParser.class);

    /**
     * XMLパーサー
     */
    protected XmlPullParser xmlParser = null;

    /**
     * XMLタグ数
     */
    private int tagCount;

    /**
     * Xmlパーサーインタンスの取得
     * @param inputStream 対象ファイル
     */
    BaseXmlParser(final InputStream inputStream) {
        Log2.info(TAG, "BaseParser() start");
        try {
            final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setValidating(false);

            // The parser is created first and then given the stream with a fixed UTF-8 encoding.
            this.xmlParser = factory.newPullParser();
            this.xmlParser.setInput(inputStream, "utf-8");
        }
        catch (final XmlPullParserException exception) {
            // A failure here is only logged and the constructor still returns normally. If it
            // happens before newPullParser returns, xmlParser stays null and parseToDataModelImpl
            // reports it by throwing.
            Log2.error(TAG, StringHelper.newBuilder("BaseParser() ").append(exception.getMessage()).toString());
            exception.printStackTrace();
            return;
        }

        Log2.info(TAG, "BaseParser() end");
    }

    /**
     * 開始タグ、終了タグのカウント
     * @param eventType タグタイプ
     */
    void updateTagCount(final int eventType) {

        // Only START_TAG and END_TAG change the depth. For <a><b/></a> the count runs 1, 2, 1, 0,
        // because an empty element yields both a start and an end event.
        Log2.info(TAG, StringHelper.concatInt("modTagCount() start eventType:", eventType));

        switch (eventType) {
            case XmlPullParser.START_TAG :
                this.tagCount++;
                break;
            case XmlPullParser.END_TAG :
                this.tagCount--;
                break;
            default :
                break;
        }

        Log2.info(TAG, StringHelper.newBuilder("modTagCount() end mTagCount:").append(this.tagCount).toString());
    }

    /**
     * XMLを解析し、タグごとの処理を呼び出す
     * @throws XmlPullParserException 例外
     */
    void parseToDataModelImpl() throws XmlPullParserException {

        Log2.info(TAG, "parseToDataModelImpl() start");

        // Catches the constructor's failure path, where no parser was created.
        if (this.xmlParser == null) {
            Log2.info(TAG, "parseToDataModelImpl() xmlPullParser is null");
            throw new XmlPullParserException("xmlPullParser is null");
        }

        try {
            int eventType = this.xmlParser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                // Text readers called from a hook move the parser with next() themselves, and
                // those events bypass updateTagCount. A reader that stops on TEXT leaves the
                // matching END_TAG for this loop, so it is still counted and still reaches
                // onEndTag.
                updateTagCount(eventType);

                // getName() returns the tag name for START_TAG and END_TAG and null for text and
                // document events, so the logged name may be null.
                final String tagName = this.xmlParser.getName();

                Log2.info(TAG, "parseToDataModelImpl() tag:" + tagName);

                // タグにより処理を振り分け
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        onStartTag(tagName);
                        break;
                    case XmlPullParser.END_TAG:
                        onEndTag(tagName);
                        break;
                    case XmlPullParser.START_DOCUMENT:
                    case XmlPullParser.TEXT:
                    default:
                        break;
                }

                eventType = this.xmlParser.next();
            }
        }
        catch (final XmlPullParserException exception) {
            Log2.error(TAG, StringHelper.newBuilder("parseToDataModelImpl() ").append(exception.getMessage()).toString());
            exception.printStackTrace();
            throw exception;
        }
        catch (final NullPointerException exception) {
            Log2.error(TAG, StringHelper.newBuilder("parseToDataModelImpl() ").append(exception.getMessage()).toString());
            exception.printStackTrace();
            throw new XmlPullParserException(StringHelper.newBuilder("NullPointerException:").append(exception.getMessage()).toString());
        }
        catch (final IOException exception) {

            // An IOException from next() is rewrapped the same way.
            Log2.error(TAG, StringHelper.appendIoMessage(exception, StringHelper.newBuilder("parseToDataModelImpl() ")));
            exception.printStackTrace();
            throw new XmlPullParserException(StringHelper.appendIoMessage(exception, StringHelper.newBuilder("IOException:")));
        }

        // This is checked only after END_DOCUMENT, so every hook has already run when an
        // unbalanced count rejects the whole parse.
        if (this.tagCount != 0) {
            Log2.error(TAG, "parseToDataModelImpl() start and end tag is not same");
            throw new XmlPullParserException("start and end tag is not same");
        }

        Log2.info(TAG, "parseToDataModelImpl() end");
    }

    /**
     * 開始タグの処理
     * @param tagName タグ名
     * @throws IOException IO例外
     * @throws XmlPullParserException XMLパーサ例外
     */
    abstract void onStartTag(String tagName) throws IOException, XmlPullParserException;

    /**
     * 終了タグの処理
     * @param tagName タグ名
     * @throws XmlPullParserException XMLパーサ例外
     */
    abstract void onEndTag(String tagName) throws XmlPullParserException;

    /**
     * Yes/No(boolean値)取得
     * @return Yes:1/No:0
     * @throws IOException IO例外
     * @throws XmlPullParserException XMLパーサ例外
     */
    Integer readBoolFromText() throws IOException, XmlPullParserException {
        Log2.info(TAG, "readBoolFromText() start");
        // Advances one event, so the caller must be on the element's start tag; an empty element
        // like <flag/> yields END_TAG here and fails. Matching on the trimmed text ignores case: "
        // YES " and "true" give 1, "no" and "FALSE" give 0, and anything else, such as "1", falls
        // through to the exception.
        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            final String text = this.xmlParser.getText().trim();

            if (text.equalsIgnoreCase("Yes")) {
                Log2.info(TAG, "readBoolFromText() end text is yes");
                return 1;
            }
            else if (text.equalsIgnoreCase("True")) {
                Log2.info(TAG, "readBoolFromText() end text is true");
                return 1;
            }
            else if (text.equalsIgnoreCase("No")) {
                Log2.info(TAG, "readBoolFromText() end text is no");
                return 0;
            }
            else if (text.equalsIgnoreCase("False")) {
                Log2.info(TAG, "readBoolFromText() end text is false");
                return 0;
            }
        }
        Log2.info(TAG, "readBoolFromText() XmlPullParserException");
        throw new XmlPullParserException("readBoolFromText()");
    }

    /**
     * String取得
     * @param attrName アトリビュート名
     * @return 文字列
     * @throws XmlPullParserException XMLパーサ例外
     */
    String readStringFromAttribute(final String attrName) throws XmlPullParserException {
        Log2.info(TAG, "readStringFromAttribute() start");
        // Scans the current tag's attributes in order and returns the first one whose trimmed name
        // equals attrName, ignoring case. The value is returned untrimmed, and no match throws.
        for (int i = 0; i < this.xmlParser.getAttributeCount(); ++i) {
            if (this.xmlParser.getAttributeName(i).trim().equalsIgnoreCase(attrName)) {
                Log2.info(TAG, "readStringFromAttribute() end");
                return this.xmlParser.getAttributeValue(i);
            }
        }
        Log2.info(TAG, "readStringFromAttribute() XmlPullParserException");
        throw new XmlPullParserException(StringHelper.concat2("readStringFromAttribute() attrName:", attrName));
    }

    /**
     * String取得(アトリビュートが無い場合はnull)
     * @param attrName アトリビュート名
     * @return 文字列
     */
    String readStringFromAttributeWithEmpty(final String attrName) {
        Log2.info(TAG, "readStringFromAttributeWithEmpty() start");
        // Same lookup as readStringFromAttribute, but a missing attribute yields null instead of
        // an exception.
        for (int i = 0; i < this.xmlParser.getAttributeCount(); ++i) {
            if (this.xmlParser.getAttributeName(i).trim().equalsIgnoreCase(attrName)) {
                Log2.info(TAG, "readStringFromAttribute() end");
                return this.xmlParser.getAttributeValue(i);
            }
        }
        Log2.info(TAG, "readStringFromAttributeWithEmpty() end return empty");
        return null;
    }

    /**
     * int取得
     * @return Int値
     * @throws IOException IO例外
     * @throws XmlPullParserException XMLパーサ例外
     */
    Integer readIntFromText()  throws IOException, XmlPullParserException {
        Log2.info(TAG, "readIntFromText() start");
        // The text is trimmed before Integer.valueOf, so " 42 " gives 42. "4.2", "0x10" or a
        // number beyond int range raises NumberFormatException, which is logged and then reported
        // as XmlPullParserException below.
        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            try {
                final Integer result = Integer.valueOf(this.xmlParser.getText().trim());
                Log2.info(TAG, "readIntFromText() end");
                return result;
            }
            catch (final NumberFormatException exception) {
                Log2.error(TAG, StringHelper.newBuilder("readIntFromText() NumberFormatException:").append(exception.getMessage()).toString());
                exception.printStackTrace();
            }
        }
        Log2.info(TAG, "readIntFromText() XmlPullParserException");
        throw new XmlPullParserException("readIntFromText()");
    }

    /**
     * String取得
     * @return 文字列
     * @throws IOException IO例外
     * @throws XmlPullParserException XMLパーサ例外
     */
    String readStringFromText()  throws IOException, XmlPullParserException {
        Log2.info(TAG, "readStringFromText() start");
        // An empty element throws because next() yields END_TAG. Text made only of whitespace
        // comes back as an empty string.
        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            Log2.info(TAG, "readStringFromText() end");
            return this.xmlParser.getText().trim();
        }
        Log2.info(TAG, "readStringFromText() XmlPullParserException");
        throw new XmlPullParserException("readStringFromText");
    }

    /**
     * ON/OFF値取得
     * @return ON:1/OFF:0
     * @throws IOException IO例外
     * @throws XmlPullParserException XMLパーサ例外
     */
    Integer readOnOffFromText() throws IOException, XmlPullParserException {
        Log2.info(TAG, "readOnOffFromText() start");
        // Unlike readBoolFromText, the comparison is case-sensitive: only "ON" gives 1 and "OFF"
        // gives 0, while "on" or "Off" throws.
        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            final String text = this.xmlParser.getText().trim();

            if (text.equals("ON")) {
                Log2.info(TAG, "readOnOffFromText() end text is ON");
                return 1;
            }
            else if (text.equals("OFF")) {
                Log2.info(TAG, "readOnOffFromText() end text is OFF");
                return 0;
            }
        }
        Log2.info(TAG, "readOnOffFromText() XmlPullParserException");
        throw new XmlPullParserException("readOnOffFromText()");
    }

    /**
     * int取得
     * @param attrName アトリビュート名
     * @return Int値
     * @throws XmlPullParserException XMLパーサ例外
     */
    Integer readIntFromAttribute(final String attrName) throws XmlPullParserException {
        Log2.info(TAG, "readIntFromAttribute() start");

        // Attribute values are not trimmed here, so " 42" fails Integer.valueOf. A bad value is
        // only logged and the scan goes on, so a later attribute of the same name can still supply
        // the number. Otherwise the method throws after the loop.
        for (int i = 0; i < this.xmlParser.getAttributeCount(); ++i) {
            if (this.xmlParser.getAttributeName(i).trim().equalsIgnoreCase(attrName)) {
                try {
                    final Integer result = Integer.valueOf(this.xmlParser.getAttributeValue(i));
                    Log2.info(TAG, "readIntFromAttribute() end");
                    return result;
                }
                catch(final NumberFormatException exception) {
                    Log2.error(TAG, StringHelper.newBuilder("readIntFromAttribute() NumberFormatException:").append(exception.getMessage()).toString());
                    exception.printStackTrace();
                }
            }
        }
        Log2.info(TAG, "readIntFromAttribute() XmlPullParserException");
        throw new XmlPullParserException(StringHelper.concat2("readIntFromAttribute() attrName: ", attrName));
    }

    /**
     * Hex値取得
     * @return Hex値
     * @throws IOException IO例外
     * @throws XmlPullParserException XMLパーサ例外
     */
    Integer readHexFromText() throws IOException, XmlPullParserException {
        Log2.info(TAG, "readHexFromText() start");
        if (this.xmlParser.next() == XmlPullParser.TEXT) {
            try {
                final String textWithHex = this.xmlParser.getText().trim();
                // Only a lowercase "0x" prefix passes; Integer.decode then reads the digits as
                // hex, so "0x1F" gives 31, while "0X1F" or "1F" is rejected here. Values above
                // 0x7FFFFFFF, such as "0xFFFFFFFF", overflow int and fail inside decode.
                if (textWithHex.startsWith("0x")) {
                    final Integer result = Integer.decode(textWithHex);
                    Log2.info(TAG, "readHexFromText() end");
                    return result;
                }
                // Thrown on purpose so a missing prefix takes the same log-and-fail path as a
                // decode error.
                throw new NumberFormatException();
            }
            catch (final NumberFormatException exception) {
                Log2.error(TAG, StringHelper.newBuilder("readHexFromText() NumberFormatException:").append(exception.getMessage()).toString());
                exception.printStackTrace();
            }
        }
        Log2.info(TAG, "readHexFromText() XmlPullParserException");
        throw new XmlPullParserException("readHexFromText()");
    }

    /**
     * 16進整数値取得
     * @param attrName アトリビュート名
     * @return Int値
     * @throws XmlPullParserException XMLパーサ例外
     */
    Integer readHexFromAttribute(final String attrName) throws XmlPullParserException {
        Log2.info(TAG, "readHexFromAttribute() start");

        for (int i = 0; i < this.xmlParser.getAttributeCount(); ++i) {
            if (this.xmlParser.getAttributeName(i).trim().equalsIgnoreCase(attrName)) {
                try {
                    // Same rules as readHexFromText, except that the value is untrimmed and a bad
                    // value lets the scan continue to later attributes of the same name.
                    final String attrValue = this.xmlParser.getAttributeValue(i);
                    if (attrValue.startsWith("0x")) {
                        final Integer result = Integer.decode(attrValue);
                        Log2.info(TAG, "readHexFromAttribute() end");
                        return result;
                    }
                    throw new NumberFormatException();
                }
                catch (final NumberFormatException exception) {
                    Log2.error(TAG, StringHelper.newBuilder("readHexFromAttribute() NumberFormatException:").append(exception.getMessage()).toString());
                    exception.printStackTrace();
                }
            }
        }
        Log2.info(TAG, "readHexFromAttribute() XmlPullParserException");
        throw new XmlPullParserException("readHexFromAttribute()");
    }

    /**
     * テンプレートの言語設定の変更
     * @param template テンプレート
     * @param language 言語
     * @return 変更後テンプレート
     */
    String replaceLanguage(final String template, final String language) {
        Log2.info(TAG, "replaceLanguage() start");
        String result = template;
        if (language.contains("-")) {
            final String[] langArray = language.split("-");
            final String modLanguage = langArray[0].toLowerCase(Locale.US) + "_" + langArray[1].toLowerCase(Locale.US);
            result = result.replace("/*****/",  "/" + modLanguage + "/");
            result = result.replace("_*****_", "_" + modLanguage + "_");
            Log2.info(TAG, StringHelper.concat2("replaceLanguage() end result:", result));
        }
        else {
            // Without a hyphen the template comes back unchanged, placeholders included.
            Log2.error(TAG, StringHelper.concat3("replaceLanguage() end ",language," doesnt contain -"));
        }
        return result;
    }

    // The parsers call the readers below under these names.
    Integer readBoolFromText2() throws IOException, XmlPullParserException {
        // Each of these methods only delegates, so it advances or reads the parser exactly as the
        // method it calls.
        return readBoolFromText();
    }

    Integer readIntFromText2() throws IOException, XmlPullParserException {
        return readIntFromText();
    }

    Integer readHexFromText2() throws IOException, XmlPullParserException {
        return readHexFromText();
    }

    String readStringFromText2() throws IOException, XmlPullParserException {
        return readStringFromText();
    }

    String readStringFromAttribute2(final String attrName) throws XmlPullParserException {
        return readStringFromAttribute(attrName);
    }
}

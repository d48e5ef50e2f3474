/*
 * Reads an INI-style definition file as Shift_JIS text and turns each key=value line into a
 * DefinitionItem tagged with the latest [section] name, then wraps the collected list in a
 * DefinitionDataModel. The constructor only checks and stores the file name, and all I/O happens
 * in parseToDataModel. entries and currentSection belong to the instance and are never reset, so a
 * second call appends the file's items again after the first set. File errors are reported as
 * XmlPullParserException.
 */
package app.config.parser;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.DefinitionDataModel;
import app.config.DefinitionItem;
import logging.Log2;
import app.text.StringHelper;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The parser of definition file.
 *
 */
class DefinitionConfigParser {
    /**
     * TAG
     */
    private static final String TAG = Log2.getTag(DefinitionConfigParser.class);

    /** 正規表現（セクション名）のパターン */
    private static final Pattern SECTION_PATTERN = Pattern.compile("^\\[(.+)\\]");
    /** 正規表現（キーと値)のパターン */
    private static final Pattern KEY_VALUE_PATTERN = Pattern.compile("(.+)=(.+)");

    /**
     * 定義ファイルの一行単位のデータ
     */
    private ArrayList<DefinitionItem> entries;

    /**
     * 定義ファイルのセクション名
     */
    private String currentSection;

    /**
     * 対象ファイル
     */
    private String fileName;

    /**
     * 定義ファイル定義解析
     *
     * @param fileName 対象ファイル
     * @throws XmlPullParserException 例外
     */
    DefinitionConfigParser(final String fileName) throws XmlPullParserException {
        Log2.info(TAG, "DefinitionConfigParser() start");

        // An empty or null name fails here, before any file access.
        if (fileName == null || fileName.isEmpty()) {
            Log2.error(TAG, "DefinitionConfigParser() fileName is null or empty");
            throw new XmlPullParserException("fileName is null or empty");
        }

        this.fileName = fileName;
        this.entries = new ArrayList<>();
        this.currentSection = null;

        Log2.info(TAG, "DefinitionConfigParser() end");
    }

    /**
     * 定義ファイルを解析してデータモデルに変換
     *
     * @return DefinitionDataModel
     * @throws XmlPullParserException 例外
     */
    DefinitionDataModel parseToDataModel() throws XmlPullParserException {

        Log2.info(TAG, "parseToDataModel() start");
        BufferedReader reader = null;

        try {
            // ファイルの読み込み
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(this.fileName), "SJIS"));

            // ファイルの終端に到達するまで繰り返し
            String line = null;
            while ((line = reader.readLine()) != null) {
                // 正規表現インスタンスの作成
                Matcher matcher;

                // コメント行を読み飛ばし
                if (line.startsWith(";")) {
                    // Only a ';' in the first column marks a comment; an indented ";x" is still
                    // tested against both patterns.
                    continue;
                }

                // セクション名の抽出
                matcher = SECTION_PATTERN.matcher(line);
                // The section check runs first, so "[a=b]" is a section. The greedy group with
                // find gives "net" for "[net] x" and "a]b" for "[a]b]".
                if (matcher.find()) {
                    // 現在のセクション名を切り替え
                    this.currentSection = matcher.group(1);
                    continue;
                }

                // キーと値の抽出
                matcher = KEY_VALUE_PATTERN.matcher(line);
                // The greedy key splits at the last '=', so "url=a=b" gives key "url=a" and value
                // "b". Both sides must be non-empty, so "key=" is skipped, and neither side is
                // trimmed, so "k = v" stores "k " and " v". Items read before any section line get
                // a null section name.
                if (matcher.find()) {
                    // キーと値を定義ファイルから取得
                    final String key = matcher.group(1);
                    final String value = matcher.group(2);

                    // 一行分のインスタンスを作成
                    final DefinitionItem data = new DefinitionItem();

                    // 取得したデータをセット
                    data.setSectionName2(this.currentSection);
                    data.setDefinitionKey2(key);
                    data.setDefinitionValue2(value);

                    // コンフィグデータをコレクションに追加
                    this.entries.add(data);
                }

                // Comment and section lines skip this log through continue; lines that match
                // neither pattern are logged and otherwise ignored.
                Log2.info(TAG, "parseToDataModel() raedLine():" + line);
            }
        }
        catch (FileNotFoundException exception) {
            // FileNotFoundException must be caught before its superclass IOException, which gives
            // a missing file its own message prefix.
            throw new XmlPullParserException("FileNotFoundException:" + exception.getMessage());
        }
        catch (IOException exception) {
            throw new XmlPullParserException("IOException:" + exception.getMessage());
        }
        finally {
            // reader stays null when opening the file fails, so there is nothing to close.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    throw new XmlPullParserException(StringHelper.appendIoMessage(exception, StringHelper.newBuilder("IOException:")));
                }
            }
        }

        DefinitionDataModel model = new DefinitionDataModel(this.entries);

        Log2.info(TAG, "parseToDataModel() end");

        return model;
    }
}

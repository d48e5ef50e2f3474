/*
 * Builds the index-name defaults model from an XML stream: parseToDataModel5 runs the inherited
 * parseToDataModelImpl and then wraps the two lists filled by onStartTag and onEndTag. An index
 * start tag creates the current IndexSetting from its hex id attribute, and panel sets its flag.
 * Inside a name element, every other child tag becomes one IndexName whose language is the tag
 * name in lower case. The index end tag stores the setting and clears it, so panel and name
 * children are valid only inside an index.
 */
package app.config.parser;

import app.config.IndexName;
import app.config.IndexNameListDataModel;
import app.config.IndexSetting;
import app.config.ConfigDefaults;
import logging.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 固定配置ファイルのデータ解析を行うクラス。
 */
class IndexNameListConfigParser extends BaseXmlParser {

    private static final String logTag = Log2.tagOf(IndexNameListConfigParser.class); 
    
    /** デフォルト配置のデータモデルIndexSettingの配列 */
    private ArrayList<IndexSetting> indexes = new ArrayList<IndexSetting>();
    
    /** デフォルト配置のデータモデルIndexNameの配列 */
    private ArrayList<IndexName> indexNames = new ArrayList<IndexName>();
    
    /** 解析中の指標データ */
    private IndexSetting currentIndex = null;
    
    /** name開始タグ内の解析開始状態 */
    private boolean inNameTag = false;
    
    

    /**
     * IndexNameListConfigParserのコンストラクタ。
     * @param inputStream xmlデータの入った入力ストリーム
     */
    IndexNameListConfigParser(InputStream inputStream) {
        super(inputStream);
        Log2.info(logTag, "IndexNameListConfigParser()");
    }


    @Override
    void onEndTag(String tagName) {
        
        Log2.info(logTag, "parseEndTag() start");
        // IndexName rows are stored as they are read, so only the setting itself is added here.
        if(tagName.equals("index")){
            indexes.add(currentIndex);
            currentIndex = null;
        }else if(tagName.equals("name")){
            inNameTag = false;
        }
        Log2.info(logTag, "parseEndTag() end");
    }

    
    @Override
    void onStartTag(String tagName) throws IOException, XmlPullParserException {
        
        Log2.info(logTag, "parseStartTag() start");
        if(tagName.equals("index")){
            currentIndex = new IndexSetting();
            currentIndex.setIndexId(readHexFromAttribute("id"));
        }else if(tagName.equals("panel")){
            currentIndex.setPanelEnabled(readBoolFromText2());
        }else if(tagName.equals("name")) {
            inNameTag = true;
        }else if(inNameTag){
            IndexName indexName = new IndexName();
            indexName.setIndexId(currentIndex.getIndexId());
            // Lower-casing with Locale.US gives the same result whatever the device locale; for
            // example, a tag JA becomes language ja.
            indexName.setLanguageId(tagName.toLowerCase(Locale.US));
            indexName.setIndexName(readStringFromText2());
            indexNames.add(indexName);
        }
    Log2.info(logTag, "parseStartTag() end");
    }

    
    /**
     * パース済みデータモデルを返す
     * @return ConfigDefaults データ群
     * @throws XmlPullParserException xmlパースエラー
     */
    ConfigDefaults parseToDataModel5() throws XmlPullParserException {
        
        Log2.info(logTag, "parseToDataModel() start");
        parseToDataModelImpl();
        //解析済みデータを格納する
        IndexNameListDataModel dataModel = new IndexNameListDataModel(indexes, indexNames);
        Log2.info(logTag, "parseToDataModel() end");
        return dataModel;
    }

}

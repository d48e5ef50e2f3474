package app.config.parser;

import app.config.DefinitionDataModel;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The parser of default definition file.
 *
 */
public class DefaultDefinitionConfigParser extends DefinitionConfigParser {
    /**
     * コンフィグ
     * @param fileName ファイル名
     * @throws XmlPullParserException 例外
     */
    public DefaultDefinitionConfigParser(final String fileName) throws XmlPullParserException {
        super(fileName);
    }

    @Override
    public DefinitionDataModel parseToDataModel() throws XmlPullParserException {
        // Widens access to public; the parsing is exactly the package-private implementation.
        return super.parseToDataModel();
    }
}

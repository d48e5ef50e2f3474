/*
 * Entry point for reading the app's definition files, one method per file kind. Each XML method
 * opens the file, hands the stream to the parser class for that kind and closes it in a finally
 * block. open turns a missing file into an XmlPullParserException, so callers deal with one
 * exception type; parseDeviceListConfig returns null instead of throwing. The root device list is
 * read here directly into a list of attribute maps, and INI definitions go to their parser by
 * path.
 */
package app.parser;

import app.config.DefinitionDataModel;
import app.config.DeviceListConfigDataModel;
import app.config.IndexNameListDataModel;
import app.config.RegionalConfigDataModel;
import app.config.TerminalCustomConfigDataModel;
import app.config.UnitInfoListModel;
import app.config.UpdateInfoListModel;
import app.config.parser.DefaultDefinitionConfigParser;
import app.config.parser.DefaultDeviceListConfigParser;
import app.config.parser.DefaultIndexNameListConfigParser;
import app.config.parser.PublicRegionalInfoConfigParser;
import app.config.parser.PublicTerminalCustomConfigParser;
import app.config.parser.PublicUnitNameListConfigParser;
import app.config.parser.UpdateInfoParser;
import app.device.AbstractDeviceListConfigDataModel;
import logging.Log2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Reads one definition file from a path with the parser for its kind. A missing or malformed file
 * gives the parser's XmlPullParserException.
 */
public class DefinitionParser {

    /**
     * Log tag shared by the static helpers, which is why it is static.
     */
    private static final String TAG = Log2.getTag(DefinitionParser.class);

    /** File in the root directory listing the devices, one "device" element each. */
    private static final String ROOT_DEVICE_LIST = "rootDeviceList.xml";

    /**
     * Returns null if the file is missing or malformed; the error is only logged.
     */
    public DeviceListConfigDataModel parseDeviceListConfig(String path) {
        // Starts null so the finally block can skip closing when open itself threw.
        InputStream in = null;
        try {
            in = open(path);
            return (DeviceListConfigDataModel) new DefaultDeviceListConfigParser(in).parseToDataModel4();
        } catch (XmlPullParserException e) {
            Log2.error(TAG, "parseDeviceListConfig() " + e.getMessage());
            return null;
        } finally {
            close(in);
        }
    }

    public IndexNameListDataModel parseIndexNameList(String path) throws XmlPullParserException {
        // Opened outside the try: if open throws there is no stream to close; once it is open, the
        // finally closes it even when parsing throws.
        InputStream in = open(path);
        try {
            return (IndexNameListDataModel) new DefaultIndexNameListConfigParser(in).parseToDataModel5();
        } finally {
            close(in);
        }
    }

    public UnitInfoListModel parseUnitInfoList(String path) throws XmlPullParserException {
        // Same open-then-close pattern as the other XML readers; parse errors propagate to the
        // caller.
        InputStream in = open(path);
        try {
            return (UnitInfoListModel) new PublicUnitNameListConfigParser(in).parseToDataModel8();
        } finally {
            close(in);
        }
    }

    public RegionalConfigDataModel parseRegionalConfig(String path) throws XmlPullParserException {
        // A missing file surfaces as XmlPullParserException with a "FileNotFoundException:"
        // message prefix.
        InputStream in = open(path);
        try {
            return (RegionalConfigDataModel) new PublicRegionalInfoConfigParser(in).parseToDataModel6();
        } finally {
            close(in);
        }
    }

    public TerminalCustomConfigDataModel parseTerminalCustomConfig(String path) throws XmlPullParserException {
        // The stream is closed before the model is returned, so the parser must finish reading
        // inside the call.
        InputStream in = open(path);
        try {
            return (TerminalCustomConfigDataModel) new PublicTerminalCustomConfigParser(in).parseToDataModel7();
        } finally {
            close(in);
        }
    }

    public UpdateInfoListModel parseUpdateInfoList(String path) throws XmlPullParserException {
        // Same pattern, with a parser whose method is toDataModel.
        InputStream in = open(path);
        try {
            return (UpdateInfoListModel) new UpdateInfoParser(in).toDataModel();
        } finally {
            close(in);
        }
    }

    /**
     * Reads an INI definition file (Shift_JIS). resourceName and isModel are handed to the model.
     */
    public DefinitionDataModel parseDefinitionFile(String path, String resourceName, boolean isModel) throws XmlPullParserException {
        // This parser takes the path and opens the file itself, so there is no stream to close
        // here.
        DefinitionDataModel model = new DefaultDefinitionConfigParser(path).parseToDataModel();
        // The model is labelled after parsing, so these two values override whatever the parser
        // set.
        model.setType2(resourceName);
        model.setIsModel2(isModel);
        return model;
    }

    /**
     * Reads the root device list: each "device" element gives one map of its attributes.
     */
    public AbstractDeviceListConfigDataModel parseRootConfig(String rootDirectoryPath) throws XmlPullParserException {
        List<HashMap<String, String>> devices = new ArrayList<HashMap<String, String>>();
        // The file name is joined to the directory: "/defs" gives "/defs/rootDeviceList.xml".
        InputStream in = open(new File(rootDirectoryPath, ROOT_DEVICE_LIST).getPath());
        try {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");
            // Every event is visited until the document ends; a "device" start tag counts wherever
            // it is nested.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("device")) {
                    // One map per element with every attribute: <device id="a" model="b"/> gives
                    // {id=a, model=b}; an element without attributes gives an empty map.
                    HashMap<String, String> device = new HashMap<String, String>();
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        device.put(parser.getAttributeName(i), parser.getAttributeValue(i));
                    }
                    devices.add(device);
                }
            }
        } catch (IOException e) {
            // Read errors are rethrown as the parser exception, prefixed "IOException:", so
            // callers see a single exception type.
            throw new XmlPullParserException("IOException:" + e.getMessage());
        } finally {
            close(in);
        }
        // A file without any "device" element yields a model with an empty list.
        return new AbstractDeviceListConfigDataModel(devices);
    }

    /**
     * Converts a missing file into XmlPullParserException so every parse method declares just that
     * exception.
     */
    private static InputStream open(String path) throws XmlPullParserException {
        try {
            return new FileInputStream(path);
        } catch (FileNotFoundException e) {
            throw new XmlPullParserException("FileNotFoundException:" + e.getMessage());
        }
    }

    /**
     * Accepts null and only logs a close failure, so closing in a finally block never replaces the
     * result or the exception already thrown.
     */
    private static void close(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
            Log2.error(TAG, "close() " + e.getMessage());
        }
    }
}

/*
 * Runs the definition parser against the definition files under DefinitionPaths in the test
 * application, checking one known value in each kind of file. It then feeds small broken files
 * written to the cache directory to see how each reader fails: one gives null, the others throw
 * XmlPullParserException.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import app.equipment.config.DefinitionPaths;
import app.parser.DefinitionParser;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParserException;

@RunWith(RobolectricTestRunner.class)
public class DefinitionParserTest {

    /**
     * Made per test instance, so each test gets its own paths and parser.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final DefinitionPaths paths = new DefinitionPaths(context);
    private final DefinitionParser parser = new DefinitionParser();

    @Test
    public void deviceListGivesEquipmentAndItsAndroidSettings() {
        DeviceListConfigDataModel model = parser.parseDeviceListConfig(paths.getDeviceListPath());
        // Only the first entry of each list is checked.
        EquipmentInfo device = model.getEquipmentInfoDataList2().get(0);
        assertEquals(67, device.getEquipmentId4().intValue());
        assertEquals("HEM-7322T", device.getType2());
        DeviceSettings settings = model.getEquipmentCustomConfigDataList2().get(0);
        assertEquals("Android", settings.getOsType2());
        assertEquals(30, settings.getConnectionTimeout().intValue());
    }

    @Test
    public void indexAndUnitNameListsAreRead() throws Exception {
        assertNotNull(parser.parseIndexNameList(paths.getIndexNameListPath()));
        assertEquals(2, parser.parseUnitInfoList(paths.getUnitInfoListPath()).getUnitInfoDataList2().size());
    }

    @Test
    public void regionalInfoGivesAndroidNotification() throws Exception {
        // The regional list is read through LanguageInfo, whose name, id and code here hold a
        // package name, a number and a text.
        LanguageInfo notify = parser.parseRegionalConfig(paths.getRegionalConfigPath()).getLanguageInfoList().get(0);
        assertEquals("com.android.phone", notify.getLanguageName());
        // Integer.decode accepts the id written either in decimal or with a 0x prefix.
        assertEquals(1, Integer.decode(notify.getLanguageId()).intValue());
        assertEquals("Llamada entrante", notify.getLanguageCode());
    }

    @Test
    public void terminalConfigGivesSettingsPerOsVersion() throws Exception {
        // The terminal file is picked by name from the terminal folder.
        File file = new File(paths.getTerminalConfigFolderPath(), "terminalCustomValue-robolectric.xml");
        BleConfig config = parser.parseTerminalCustomConfig(file.getPath()).getTerminalCustomConfigDataList2().get(0);
        assertEquals("35", config.getOsVersion2());
        assertEquals(7, config.getBleConnectionLimit().intValue());
        assertEquals(0, config.getBleAutoPairingFlag().intValue());
    }

    @Test
    public void iniDefinitionGivesSectionKeyAndValue() throws Exception {
        // getProtocolFolderPath is appended to the files directory, so it is taken as relative to
        // it.
        String path = context.getFilesDir() + paths.getProtocolFolderPath() + "/HEM/7322T/Protocol/protocol.conf";
        DefinitionItem item = parser.parseDefinitionFile(path, "HEM-7322T", false).getDefinitionDataList2().get(0);
        assertEquals("func_ENDOK_command", item.getSectionName2());
        assertEquals("attr", item.getDefinitionKey2());
        assertEquals("wait:10000", item.getDefinitionValue2());
    }

    @Test
    public void rootDeviceListGivesOneMapPerDevice() throws Exception {
        // Each device of the root list becomes its own map of string keys to string values.
        HashMap<String, String> device = parser.parseRootConfig(paths.getRootDirectoryPath()).getDeviceList().get(0);
        assertEquals("67", device.get("id"));
        assertEquals("16", device.get("deviceGroupIDKey"));
        assertEquals("BP", device.get("modelName"));
    }

    @Test
    public void malformedFilesGiveTheParsersError() throws Exception {
        // maxID must be 1, 2 or 4; the device list reader logs the error and gives null
        assertNull(parser.parseDeviceListConfig(write("deviceList.xml", "<deviceList><device id=\"1\"><maxID>3</maxID></device></deviceList>")));
        // hex ids need a lowercase 0x
        assertThrows(XmlPullParserException.class,
                () -> parser.parseUnitInfoList(write("unitNameList.xml", "<unitNameList><unit id=\"1001\"/></unitNameList>")));
        // start and end tags must balance
        assertThrows(XmlPullParserException.class,
                () -> parser.parseIndexNameList(write("indexNameList.xml", "<indexNameList><index id=\"0x0101\">")));
        // parseRootConfig takes a directory and reads rootDeviceList.xml from it, so the broken
        // file goes in the cache directory under that name; its device element is never closed.
        write("rootDeviceList.xml", "<rootDeviceList><device id=\"67\"></rootDeviceList>");
        assertThrows(XmlPullParserException.class, () -> parser.parseRootConfig(context.getCacheDir().getPath()));
        // A file that does not exist also ends in XmlPullParserException, not an IOException.
        assertThrows(XmlPullParserException.class, () -> parser.parseTerminalCustomConfig(paths.getRootDirectoryPath() + "/missing.xml"));
    }

    /**
     * Writes the text to a file of that name in the cache directory, replacing any earlier one,
     * and returns its path.
     */
    private String write(String name, String text) throws IOException {
        File file = new File(context.getCacheDir(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file.getPath();
    }
}

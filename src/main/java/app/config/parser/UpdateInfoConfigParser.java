/*
 * Turns an update-info XML stream into an UpdateInfoListModel holding the file version, download
 * time, update entries, and the guide and help entries derived from them. The start-tag callback
 * reads values into temporary fields and into the app being built. The end-tag callback copies the
 * open file, device, OS and terminal values onto that app, stores it, derives guide or help
 * records from its file URL, and clears those temporaries. toDataModel runs parseToDataModelImpl
 * and then packs the collected lists.
 */
package app.config.parser;

import app.config.ConfigDefaults;
import app.config.EquipmentGuideInfo;
import app.config.EquipmentHelpInfo;
import app.config.FirmwareUpdateInfo;
import app.config.UpdateInfoListModel;
import app.config2.AppConfig;
import app.text.StringHelper;
import logging.Log2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class UpdateInfoConfigParser extends BaseXmlParser
{
	private static final String TAG2 = Log2.tagFor(UpdateInfoConfigParser.class);
	
	// Result
	private ArrayList<FirmwareUpdateInfo> apps = new ArrayList<FirmwareUpdateInfo>();
	private ArrayList<EquipmentGuideInfo> guides = new ArrayList<EquipmentGuideInfo>();
	private ArrayList<EquipmentHelpInfo> helpFiles = new ArrayList<EquipmentHelpInfo>();
	private ArrayList<?> extraItems = new ArrayList<Object>();
	
	// Temp
	private FirmwareUpdateInfo currentApp = null;
	/**
	 * Context values from enclosing elements; each is set by its start tag and cleared by its end
	 * tag, so an app takes whatever values are open when its own end tag arrives.
	 */
	private Integer fileType = null;
	private Integer deviceType = null;	
	private String osType = null;
	private String terminalType = null;
	private Integer dlTime = null;
	private String fileVersion = null;
	/**
	 * Read when the parser is built, so AppConfig.appContext must already be set by then.
	 */
	private String helpFolderPath = AppConfig.appContext.getFilesDir().getAbsolutePath();
	
	UpdateInfoConfigParser(InputStream pIn)
	{
		super(pIn);
		Log2.debug(TAG2, "UpdateInfoConfigParser()");
	}

	/**
	 * Closing an app commits it; closing a context element forgets its value so later apps do not
	 * inherit it.
	 */
	@Override
	void onEndTag(String pLocalName)
	{
		Log2.debug(TAG2, "parseEndTag() start");
		
		if (pLocalName.equals("app"))
		{
			currentApp.setInfoKind2(fileType);
			currentApp.setOsType3(osType);
			currentApp.setDeviceModel2(terminalType);
			currentApp.setEquipmentId4(deviceType);
			
			apps.add(currentApp);
			
			createDataFromUpdateInfo(currentApp);
			
			// Cleared so later detail tags cannot change the stored app; they now need a new app
			// start tag.
			currentApp = null;
			
			// A BatchDL type (1) belongs to one app: it outlives its file end tag and is cleared
			// here, while other types are cleared at the file end tag.
			if (fileType != null && fileType == 1)
			{
				fileType = null;
			}
		}
		else if (pLocalName.equals("device"))
		{
			deviceType = null;
		}
		else if (pLocalName.equals("targetOS")
				|| pLocalName.equals("os"))
		{
			osType = null;
		}
		else if (pLocalName.equals("file"))
		{
			// Other types end with the file element, so an app gets one only if it is nested
			// inside that file; a DevGuide file enclosing an app gives the app kind 11.
			if (fileType!= null && fileType != 1)
			{
				fileType = null;
			}
		}
		else if (pLocalName.equals("terminal"))
		{
			terminalType = null;
		}
		
		Log2.debug(TAG2, "parseEndTag() end");
	}

	/**
	 * Detail tags write into the app being built and need an open app element; the remaining tags
	 * set document-wide or context values, and unknown tags are ignored.
	 */
	@Override
	void onStartTag(String pLocalName) throws IOException, XmlPullParserException
	{
		String startTagName = pLocalName;
		
		Log2.debug(TAG2, "parseStartTag() start");
			
		// Overall result attributes
		if (startTagName.equals("fileVer"))
		{
			fileVersion = readStringFromText2();
		}
		else if (startTagName.equals("Dltime"))
		{
			dlTime = readIntFromText2();
				
		}
		// Apps
		else if (startTagName.equals("app"))
		{
			currentApp = new FirmwareUpdateInfo();
		}
		else if (startTagName.equals("device"))
		{
			deviceType = readIntFromAttribute("type");
				
		}
		else if (startTagName.equals("os")
				|| startTagName.equals("targetOS"))
		{
			osType = readStringFromAttribute2("type");
		}
		else if (startTagName.equals("file"))
		{
			String type = readStringFromAttribute2("name");
			// An unrecognised name stops the parse with XmlPullParserException.
			fileType = convertConfigUpdateType(type);
				
		}
		else if (startTagName.equals("terminal"))
		{
			terminalType = readStringFromAttribute2("type");
				
		}
		else if (startTagName.equals("fileUrl")
				|| startTagName.equals("newFileUrl")
				|| startTagName.equals("deviceimage")
				|| startTagName.equals("deviceGuideFiles"))
		{
			// All four tags write the same field, so when an app has several, the last one in
			// document order supplies the URL that decides its guide and help records.
			currentApp.setFileUrl2(readStringFromText2());
			
		}
		else if (startTagName.equals("minVer"))
		{
			currentApp.setMinVersion2(readStringFromText2());
			
		}
		else if (startTagName.equals("maxVer"))
		{
			currentApp.setMaxVersion2(readStringFromText2());
			
		}
		else if (startTagName.equals("latestFileVer"))
		{
			currentApp.setLatestVersion2(readStringFromText2());
			
		}
		else if (startTagName.equals("mandatory"))
		{		
			currentApp.setMandatory2(readBoolFromText2());
			
		}
		else if (startTagName.equals("calculate"))
		{
			currentApp.setCheckSum2(readStringFromText2());
		}
		
		Log2.debug(TAG2, "parseStartTag() end");
	}

	/**
	 * The model receives the lists filled by the callbacks during parseToDataModelImpl.
	 */
	ConfigDefaults toDataModel() throws XmlPullParserException
	{
		Log2.debug(TAG2, "parseToDataModel() start");
		
		parseToDataModelImpl();
		
		UpdateInfoListModel result = new UpdateInfoListModel(fileVersion, dlTime, apps, guides, helpFiles, extraItems);
		
		Log2.debug(TAG2, "parseToDataModel() end");
		return (UpdateInfoListModel) result;
	}
	
	/**
	 * Maps a file name attribute to a numeric info kind; deviceList and Device both give 5, and
	 * any unlisted name is logged and rejected with XmlPullParserException.
	 */
	private Integer convertConfigUpdateType(String pFileName) throws XmlPullParserException
	{
		Integer fileType = null;
		Log2.debug(TAG2, "convertConfigUpdateType() start");
		
		if (pFileName.equals("BatchDL"))
		{
			fileType = 1;
		}
		else if (pFileName.equals("residentArea"))
		{
			fileType = 8; 
		}
		else if (pFileName.equals("regionCommonInfo"))
		{
			fileType = 10;
		}
		else if (pFileName.equals("deviceList")) 
		{
			fileType = 5; 
		}
		else if (pFileName.equals("Common-Help"))
		{
			fileType = 14;
		}
		else if (pFileName.equals("DevHelpDL"))
		{
			fileType = 13; 
		}
		else if (pFileName.equals("appUpdateNoticeMsg"))
		{		
			fileType = 17;
		}
		else if (pFileName.equals("regionalInfo"))
		{
			fileType = 9;	
		}
		else if (pFileName.equals("cooperateAppList"))
		{
			fileType = 12; 
		}
		else if (pFileName.equals("terminalCustomValue"))
		{	
			fileType = 15; 
		}
		else if (pFileName.equals("noticeMessage"))
		{
			fileType = 16; 
		}
		else if (pFileName.equals("indexNameList"))
		{
			fileType = 19; 
		}
		else if (pFileName.equals("unitNameList"))
		{
			fileType = 20; 
		}
		else if (pFileName.equals("categoryNameList"))
		{
			fileType = 21; 
		}		
		else if (pFileName.equals("Device"))
		{
			fileType = 5;
		}
		else if (pFileName.equals("DevGuide"))
		{
			fileType = 11;
		}
		else if (pFileName.equals("Image"))
		{
			fileType = 18;			
		}

		
		if (fileType == null)
		{
			Log2.error(TAG2, StringHelper.concat2("convertConfigUpdateType() XmlPullParserException fileName:", pFileName));
			throw new XmlPullParserException("convertConfigUpdateType()");
		}
		
		Log2.debug(TAG2, "convertConfigUpdateType() end");
		return fileType;
	}
	
	/**
	 * Returns the first two dash-separated parts of the URL's last path segment, joined by a dash:
	 * dir/ab-cd-ef.zip gives ab-cd. Returns null when the URL has no slash or that segment has no
	 * dash.
	 */
	private String convertFileUrlToType(String pFileUrl)
	{
		Log2.debug(TAG2, "convertFileUrlToType() start");
		
		if (pFileUrl == null || pFileUrl.isEmpty() || !pFileUrl.contains("/"))
		{
			return null;
		}
		
		// The type is made of the first two dash-separated parts of the file name
		String[] pathParts = pFileUrl.split("/");
		// String.split drops trailing empty strings, so a URL ending in a slash uses the segment
		// before it: a/b-c/ gives b-c.
		String fileName = pathParts[pathParts.length - 1];
		
		if (!fileName.contains("-"))
		{
			return null;
		}
		
		String[] nameParts = fileName.split("-");
		Log2.debug(TAG2, "convertFileUrlToType() end");
		return nameParts[0] + "-" + nameParts[1];
	}
	
	/**
	 * Only kinds 11 and 13 with a convertible file URL add records: kind 11 adds one guide per
	 * local folder path, and only when the OS type is Android; kind 13 adds one help record.
	 */
	private void createDataFromUpdateInfo(FirmwareUpdateInfo pUpdateInfoData)
	{
		Log2.debug(TAG2, "createDataFromUpdateInfo() start");
		
		if (pUpdateInfoData == null || pUpdateInfoData.getFileUrl2() == null)
		{
			Log2.debug(TAG2, "createDataFromUpdateInfo() end updateInfoData is null");
			return;
		}
		
		// Convert type from file URL
		String fileUrl = pUpdateInfoData.getFileUrl2();
		String type = convertFileUrlToType(fileUrl);
		
		if (type == null || type.isEmpty())
		{
			Log2.debug(TAG2, "createDataFromUpdateInfo() end " + pUpdateInfoData.getFileUrl2() + " couldnt convert type");
			return;
		}
		
		// The kind is null when no file type was open at the app end tag, and a switch on a null
		// Integer would throw.
		if (pUpdateInfoData.getInfoKind2() == null)
		{
			Log2.debug(TAG2, "createDataFromUpdateInfo() end");
			return;
		}
		
		switch (pUpdateInfoData.getInfoKind2())
		{
			case 11:
				String[] localGuideFolderPathList = EquipmentGuideInfo.createLocalFolderPathList2(helpFolderPath, type);
				
				if (localGuideFolderPathList == null)
				{
					Log2.debug(TAG2, "createDataFromUpdateInfo() end localGuideFolderPathList is null");
				}
				else if (pUpdateInfoData.getOsType3() == null || !pUpdateInfoData.getOsType3().equals("Android"))
				{
					Log2.debug(TAG2, "createDataFromUpdateInfo() end OS Type is not Android");
				}
				else
				{
					for (String localGuideFolderPath : localGuideFolderPathList)
					{
						EquipmentGuideInfo equipmentGuideData = new EquipmentGuideInfo(pUpdateInfoData.getEquipmentId3(), localGuideFolderPath);
						guides.add(equipmentGuideData);
					}
					
					Log2.debug(TAG2, "createDataFromUpdateInfo() end");
				}
			break;
			case 13:
				// Unlike kind 11, this kind has no OS type check.
				String localHelpFolderPath = EquipmentHelpInfo.createLocalFolderPath2(helpFolderPath, type);
				
				if (localHelpFolderPath == null || localHelpFolderPath.isEmpty())
				{
					Log2.debug(TAG2, "createDataFromUpdateInfo() end localHelpFolderPath is null or empty");
				}
				else
				{
					EquipmentHelpInfo equipmentHelpData = new EquipmentHelpInfo(pUpdateInfoData.getEquipmentId3(), localHelpFolderPath);
					helpFiles.add(equipmentHelpData);
					
					Log2.debug(TAG2, "createDataFromUpdateInfo() end");
				}
			break;
			// Apps of other kinds stay in the apps list but add no guide or help records.
			default:
				Log2.debug(TAG2, "createDataFromUpdateInfo() end");
		}
	}
	

}

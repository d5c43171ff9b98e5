/*
 * Parses an update descriptor from an XML stream into an UpdateInfo and reads the installed
 * package's version name as a number, so the two can be compared. The static field holds an
 * UpdateInfo that other code stores and reads back through the setter and getter. parserXml and
 * getSelfVersion share no state and can be called in either order.
 */
package tv.huan.bluefriend.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.dao.bean.UpdateInfo;

public class checkUpdateUtil
{
	static UpdateInfo updateInfo;
	static String host = "";
	static String xml_path = host + "update.xml";
	private static final int UPDATE = 0;
	private static final int UN_UPDATE = 1;
	public static UpdateInfo getUpdateInfo()
	{
		return updateInfo;
	}
	public static void setUpdateInfo(UpdateInfo updateInfo)
	{
		checkUpdateUtil.updateInfo = updateInfo;
	}
	public static int checkUpdate() throws Exception
	{
		int number=new Random().nextInt(10)+1;
		Log.i("--------------",number+"");

		if (number % 2 == 0)
		{
			return UN_UPDATE;
		}
		else
		{
			return UPDATE;
		}
	}
	/**
	 * Walks the pull-parser events until END_DOCUMENT and reacts only to start tags named version,
	 * description or url, taking each one's text content. Other tags are ignored, and a missing
	 * tag leaves that field unset. If a tag repeats, the last value wins.
	 */
	public static UpdateInfo parserXml(InputStream is) throws Exception
	{
		UpdateInfo info = new UpdateInfo();
		XmlPullParser parser = Xml.newPullParser();// 创建xml解析器
		parser.setInput(is, "utf-8");// 设置解析的文件
		int type = parser.getEventType();
		while (type != XmlPullParser.END_DOCUMENT)
		{
			switch (type)
			{
			case XmlPullParser.START_TAG:
				String name = parser.getName();
				if (name.equals("version"))
				{
					info.setVersion(parser.nextText());
				}
				else if (name.equals("description"))
				{
					info.setDescription(parser.nextText());
				}
				else if (name.equals("url"))
				{
					info.setUrl(parser.nextText());
				}

				break;

			default:
				break;
			}
			Log.i("----------",info.getUrl()+"");
			type = parser.next();// 解析下一个
		}
		return info;
	}
	/**
	 * Converts versionName with Double.valueOf, so "1.2" gives 1.2. A name such as "1.2.3" throws
	 * NumberFormatException, and a null name throws NullPointerException.
	 */
	public static double getSelfVersion() throws PackageManager.NameNotFoundException
	{
		PackageManager pm = BFApplication.getContext().getPackageManager();
		PackageInfo pInfo= pm.getPackageInfo(BFApplication.getContext().getPackageName(),0);
		double version = Double.valueOf(pInfo.versionName);
		Log.i("本身版本",version+"");
		return version;

	}
}

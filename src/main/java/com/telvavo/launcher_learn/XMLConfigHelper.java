/*
 * Reads the launcher's screen layout from compiled XML resources and places the items it describes
 * into the launcher. getScreenConfigs parses a layout resource into a fresh list of named
 * ScreenConfig entries. addViewFromXml parses the matching view resource into ItemInfo records,
 * then hands each one to the launcher's addAppInLayout. Both parsers take only start tags at depth
 * 3 as entries. The screenTag argument indexes two parallel resource arrays, so only 0 and 1 are
 * valid.
 */
package com.telvavo.launcher_learn;

import android.content.res.XmlResourceParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParserException;

public class XMLConfigHelper
{
    /**
     * Shared by both parsers; each opens its own resource here and closes it in a finally block.
     */
    private XmlResourceParser mXrp;
    private Launcher mLauncher;
    public final static int XML_POSITION_HOTSEAT = -1;

    /**
     * Codes for an item's app attribute; the parser stores that attribute's raw number without
     * checking it against these.
     */
    public final static int XML_TYPE_LEISURE = -1;
    public final static int XML_TYPE_APP = 0;
    public final static int XML_TYPE_GRADE = 1;
    public final static int XML_TYPE_EXIT = 2;
    public final static int XML_TYPE_BACKGROUND = 3;
    public final static int XML_TYPE_CAMERA = 4;

    public final static int XML_TYPE_SNAP = 5;
    public final static int XML_TYPE_FOLDER = 6;
    public final static int XML_TYPE_PLAY_FILE = 7;
    public final static int XML_TYPE_VIEW_CLOCK = 8;
    public final static int XML_TYPE_VIEW_PHOTO = 9;
    public final static int XML_TYPE_APPHIDE = 12;

    public final static int XML_TYPE_UPDATE = 13;
    public final static int XML_TYPE_REG = 14;

    /**
     * Indexed by screenTag together with mViewXmls; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] mLayoutXmls = {
            R.xml.screen_config_primary, 
            R.xml.screen_config_middle, 
            };

    private int[] mViewXmls = {
            R.xml.screen_primary, 
            R.xml.screen_middle, 
            };

    private ArrayList<ItemInfo> mItemInfos;
    private ArrayList<ItemInfo> mDockBarItemInfos;
    private ArrayList<ScreenConfig> mScreenConfigs;
    /**
     * Scratch reference reused by the view parser and by addViews for the current item.
     */
    private ItemInfo mTempInfo;

    private final static int DEFAULT_LAYOUT_SIZE = 11;
    /**
     * Replaced by the number of screen entries only when a layout parse reaches the end of the
     * document; after a parse error the old value stays.
     */
    private int mLayoutSize = DEFAULT_LAYOUT_SIZE;
    private boolean mPortrait = false;

    public XMLConfigHelper(final Launcher laucher)
    {
        mLauncher = laucher;
    }

    public void setPortrait(boolean isPortrait)
    {
        mPortrait = isPortrait;
    }

    /**
     * Parses the resource on every call and returns the new list. After a parse error the returned
     * list holds only the entries read before the failure.
     */
    public ArrayList<ScreenConfig> getScreenConfigs(int screenTag)
    {
        getScreenConfigFromXml(screenTag);
        return mScreenConfigs;
    }

    private final static String NAME = "name";

    /**
     * For a resource shaped root > group > screen name="a", screen name="b", both screen tags are
     * at depth 3, so two configs are added and mLayoutSize becomes 2. Tags at other depths are
     * ignored.
     */
    private void getScreenConfigFromXml(int screenTag)
    {
        // Save the screen configs.
        mXrp = mLauncher.getResources().getXml(mLayoutXmls[screenTag]);

        int count = 0;

        try
        {
            mScreenConfigs = new ArrayList<ScreenConfig>();
            // The first next() moves past START_DOCUMENT; after that only start tags and the end
            // of the document matter.
            int eventType = mXrp.next();

            while (true)
            {
                switch (eventType)
                {
                    case XmlResourceParser.START_TAG:
                        switch (mXrp.getDepth())
                        {
                            case 3:
                                String name = mXrp.getAttributeValue(null, NAME);
                                ScreenConfig config = new ScreenConfig(name);
                                mScreenConfigs.add(config);
                                count++;
                            // Case 3 falls through into the default, which only breaks, so nothing
                            // extra runs.
                            default:
                                break;
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        break;
                    case XmlResourceParser.END_DOCUMENT:
                        mLayoutSize = count;
                        return;
                }
                eventType = mXrp.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            mXrp.close();
        }
    }

    /**
     * Parsing must finish before addViews runs, because addViews iterates the list the parser just
     * rebuilt.
     */
    public void addViewFromXml(int screenTag)
    {
        getViewConfigFromXml(screenTag);
        addViews();
    }

    private void getViewConfigFromXml(int screenTag)
    {
        mItemInfos = new ArrayList<ItemInfo>();
        mXrp = mLauncher.getResources().getXml(mViewXmls[screenTag]);

        try
        {
            int eventType = mXrp.next();

            while (true)
            {
                switch (eventType)
                {
                    case XmlResourceParser.START_TAG:
                        switch (mXrp.getDepth())
                        {
                            case 3:
                                mTempInfo = new ItemInfo();
                                // Missing numeric attributes become INTEGER_VALUE_LOST, which is
                                // -1, so an item without x or y reaches the launcher with -1
                                // there.
                                int app = mXrp.getAttributeUnsignedIntValue(null, APP, INTEGER_VALUE_LOST);
                                int position = mXrp
                                        .getAttributeUnsignedIntValue(null, POSITION, INTEGER_VALUE_LOST);
                                String name = mXrp.getAttributeValue(null, NAME);
                                String icon = mXrp.getAttributeValue(null, ICON);
                                int x = mXrp.getAttributeUnsignedIntValue(null, X, INTEGER_VALUE_LOST);
                                int y = mXrp.getAttributeUnsignedIntValue(null, Y, INTEGER_VALUE_LOST);
                                int spanX = mXrp.getAttributeUnsignedIntValue(null, SPANX, INTEGER_VALUE_LOST);
                                int spanY = mXrp.getAttributeUnsignedIntValue(null, SPANY, INTEGER_VALUE_LOST);

                                String packageName = mXrp.getAttributeValue(null, PACKAGE_NAME);
                                String classname = mXrp.getAttributeValue(null, CLASS_NAME);
                                String sdpath = mXrp.getAttributeValue(null, SD_PATH);
                                mTempInfo.setApplicationConfig(app, position, name, icon, x, y, spanX, spanY,
                                        packageName, classname, sdpath);
                                // Set separately because setApplicationConfig has no snap
                                // parameter.
                                mTempInfo.snap = mXrp.getAttributeUnsignedIntValue(null, SNAP, INTEGER_VALUE_LOST);
                                mItemInfos.add(mTempInfo);
                            default:
                                break;
                        }
                        break;
                    case XmlResourceParser.END_TAG:
                        break;
                    case XmlResourceParser.END_DOCUMENT:
                        return;

                }
                eventType = mXrp.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            mXrp.close();
        }
    }

    private void addViews()
    {
        for (Iterator<ItemInfo> it = mItemInfos.iterator(); it.hasNext();)
        {
            mTempInfo = it.next();
            // Passes y before x; swapping them would change the cell each item is placed in.
            mLauncher.addAppInLayout(mTempInfo.getPosition(), 
                    mTempInfo.getName(), 
                    mTempInfo.getIcon(), 
                    mTempInfo.getY(), 
                    mTempInfo.getX(),
                    mTempInfo.getSpanX(), 
                    mTempInfo.getSpanY(), 
                    mTempInfo.getPackageName(), 
                    mTempInfo.getApp(), 
                    mTempInfo.getClassName(), 
                    mTempInfo.getSdpath(),
                    mTempInfo.getSnap());
        }
    }

    /**
     * Default returned by the parser when a numeric attribute is absent.
     */
    private final static int INTEGER_VALUE_LOST = -1;

    /**
     * Attribute names read from each depth-3 tag of the view resources.
     */
    private final static String APP = "app";
    private final static String POSITION = "position";
    private final static String X = "x";
    private final static String Y = "y";
    private final static String SPANX = "spanX";
    private final static String SPANY = "spanY";
    private final static String ICON = "icon";
    private final static String SNAP = "snap";
    private final static String LOCATION = "location";
    private final static String PACKAGE_NAME = "packageName";
    private final static String CLASS_NAME = "className";
    private final static String SD_PATH = "sdpath";

    /**
     * Use this Class to save ScreenConfig
     */
    public class ScreenConfig
    {
        private String name;

        public ScreenConfig(String name)
        {
            this.name = name;
        }

        public String getName()
        {
            return name;
        }

        @Override
        public String toString()
        {
            return name;
        }
    }

    /**
     * Use this Class to save ItemInfo
     */
    public class ItemInfo
    {
        private int app;
        private int position;
        private int x, y;
        private int spanX, spanY;
        private int snap;
        private String name;
        private String icon;
        private String location;
        private String packageName;
        private String className;
        private String sdpath;
        private boolean available = true;

        // ////////////////////Public Methods//////////////////////
        public String getSdpath()
        {
            return sdpath;
        }

        public int getApp()
        {
            return app;
        }

        public int getPosition()
        {
            return position;
        }

        public int getX()
        {
            return x;
        }

        public int getY()
        {
            return y;
        }

        public int getSpanX()
        {
            return spanX;
        }

        public int getSpanY()
        {
            return spanY;
        }

        public String getName()
        {
            return name;
        }

        public String getIcon()
        {

            return icon;
        }

        public int getSnap()
        {
            return snap;
        }

        public String getLocation()
        {
            return location;
        }

        public String getPackageName()
        {
            return packageName;
        }

        public boolean isAvailable()
        {
            return available;
        }

        public String getClassName()
        {
            return className;
        }

        /**
         * Sets every parsed field except snap, which the caller assigns afterwards.
         */
        public void setApplicationConfig(int app, int position, String name, String icon, int x, int y, int spanX,
                int spanY, String packageName, String className, String sdpath)
        {
            this.app = app;
            this.position = position;
            this.name = name;
            this.icon = icon;
            this.x = x;
            this.y = y;
            this.spanX = spanX;
            this.spanY = spanY;
            this.packageName = packageName;
            this.className = className;
            this.sdpath = sdpath;
        }

        /**
         * Leaves out snap and sdpath; packageName and className appear under the "intent" label.
         */
        @Override
        public String toString()
        {
            return "Config ::: " + 
                    "app--->" + app + " ::: " + 
                    "position--->" + position + " ::: " + 
                    "name--->" + name + " ::: " + 
                    "icon--->" + icon + " ::: " + 
                    "x--->" + x + " ::: " + 
                    "y--->" + y + " ::: " + 
                    "spanX--->" + spanX + " ::: " + 
                    "spanY--->" + spanY + " ::: "
                    + "intent--->" + packageName 
                    + ":::" + className;
        }

    }

}

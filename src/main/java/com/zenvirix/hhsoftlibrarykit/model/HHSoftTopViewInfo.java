/*
 * Mutable set of top bar style values with defaults set in the constructor.
 */
package com.zenvirix.hhsoftlibrarykit.model;

/**
 * @description:顶部View配置文件
 */
public class HHSoftTopViewInfo {
    /**
     * 默认配置
     */
    public HHSoftTopViewInfo() {
        // Colors are stored as hex strings. The drawable, icon and search text color fields are
        // ints set to 0 here.
        topBackgroundColor = "#008577";
        topViewHeight = 48;

        titleSize = 18;
        titleTextColor = "#323232";

        backLeftDrawable = 0;

        moreSize = 14;
        moreTextColor = "#323232";
        topLineColor = "#323232";
        topLineHeight = 1;
        searchTitleSize = 12;
        searchTitleTextColor = 0;
        searchTitleTextIcon = 0;
        searchBgDrawable = 0;

    }

    public String topBackgroundColor;
    public int topViewHeight;
    public int titleSize;
    public String titleTextColor;
    public int backLeftDrawable;
    public int moreSize;
    public String moreTextColor;
    public String topLineColor;
    public int topLineHeight;
    public int searchTitleSize;
    public int searchTitleTextColor;
    public int searchTitleTextIcon;
    public int searchBgDrawable;
}

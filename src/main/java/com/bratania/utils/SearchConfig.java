/*
 * Holds static search URL templates whose %s takes the query, plus a result count; initSearchUrls
 * replaces the built-in templates with string resources, so they apply only after it runs.
 */
package com.bratania.utils;

import android.content.Context;

import com.bratania.R;

public final class SearchConfig {
    /**
     * 搜索时的请求地址
     */
    public static String baiduSearchUrl = "http://www.baidu.com/s?mobile_se=1&tn=BAIDU_PARTNER_ID&word=%s";
    public static String googleSearchUrl = "http://www.google.com/search?ie=UTF-8&sourceid=navclient&gfns=1&q=%s";

    public static int searchCount = 10;

	/**
     * 从资源中读取搜索地址
     */
    public static void initSearchUrls(Context context) {
        baiduSearchUrl = context.getResources().getString(R.string.Constants_SearchUrlBaidu);
        googleSearchUrl = context.getResources().getString(R.string.Constants_SearchUrlGoogle);
    }
}

package com.weltavel.www.utils;

/**
 * Server addresses. BaseUrl is the setting "weltavel.baseUrl" (default: the stand-in server on this
 * machine); every other address is built on it.
 */
public class Constant {
    public static final String BaseUrl = System.getProperty("weltavel.baseUrl", "http://127.0.0.1:18089/");
    public static final String login = BaseUrl + "api/login";
    public static final String loginOut = BaseUrl + "api/loginout";
    public static final String DetectionVersion = BaseUrl + "api/version";
    public static final String homelist = BaseUrl + "api/home/list";
    public static final String homemenu = BaseUrl + "api/home/menu";
    public static final String NoticeUrl = BaseUrl + "api/notice/list";
    public static final String ChangeNoticeUrl = BaseUrl + "api/notice/read";
    public static final String infourl = BaseUrl + "home/info";
    public static final String localUrl = BaseUrl;
    public static final String cookie = "weltavel";
}

/*
 * Connection settings for the HTTP API and the socket server, each of which a JVM system property
 * can override.
 */
package com.ralsanex.comm;

/**
 * 环境配置(测试、正式)
 */
public final class LeimConfig {

    /*
        true ？请求都发到测试环境
             ：正式环境
    */
    public static volatile boolean useTestServer = false;

    /**
     * useTestServer is read once when the class initialises, so setting it later does not change
     * these final values.
     */
    public static final String httpBaseUrl = System.getProperty("leim.httpBaseUrl", useTestServer ? "http://127.0.0.1:9190/" : "http://127.0.0.1:8190/");
    public static final String socketHost = System.getProperty("leim.socketHost", "127.0.0.1");
    public static final int socketPort = Integer.getInteger("leim.socketPort", useTestServer ? 9191 : 8191);

    // 消息类型
    public static final String[] messageTypeLabels = new String[]{ "[语音]", "[图片]", "[位置]", "[文件]", "[视频]", "[红包]", "[转账]", "[优惠券]" };

}

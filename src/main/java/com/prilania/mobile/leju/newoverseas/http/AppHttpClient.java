package com.prilania.mobile.leju.newoverseas.http;

/**
 * 应用的 Http Client: one shared instance over the okhttp client that {@link HttpClient} sets up
 * (the same lazy singleton as com.ralsanex.app.http.OKHttpClientManager).
 */
public class AppHttpClient extends HttpClient {

    private static AppHttpClient instance;

    /**
     * The constructor is private, so getInstance is the only way to make one.
     */
    private AppHttpClient() {
        super();
    }

    public static AppHttpClient getInstance() {
        if (instance == null) {
            synchronized (AppHttpClient.class) {
                // This second check inside the lock means two threads that both saw null make only
                // one instance.
                if (instance == null) {
                    instance = new AppHttpClient();
                }
            }
        }
        return instance;
    }
}

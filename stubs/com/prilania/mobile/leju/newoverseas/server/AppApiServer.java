/*
 * AppApiServer: the replacement for the app's API server (the backend behind http/AppApiRequest),
 * which can't be had here. It runs in-process on a free port of this machine (127.0.0.1) with the
 * JDK's HTTP server, keeps its own store (ApiStore) seeded from api-seed.json beside it at each
 * start, and answers as the app expects:
 *
 *   GET /api/app?module=NAME&os&v&device&...  ->  {"status":"100","message":"...","data":{...}}
 *   Wrong input answers another status with a message (101 bad parameter, 102 unknown user or not
 *   logged in, 103 wrong code or password, 104 not allowed in the question's state, 105 unknown
 *   question or answer, 199 unknown module). Every "{base}" in an answer is this server's address.
 *
 * Shapes of data (all values strings unless shown otherwise):
 *   main: {phone, topSearch, msgurl, msgcount (int), topad:[{url,img}], news:[{title,url}],
 *          imgbtn:[{title,url}] (8), expert|house|study|yimin:{morelink, top:[{title,url}],
 *          list:[{name,company_name,title,price_rmb,url,img}]}}
 *   discovery (type ""|house|study|yimin, page from 1, 10 a page): {total, page, topSearch,
 *          list:[{id,type (news|qa|video|live|exhibition),title,url,pic,author,click_rate,createTime,
 *          answer,answerCount,question_time,videoUrl,hits,duration,startTime,signup_num,liveCode}]}
 *   userCenter (userId, userId_md5): {pic,userType ("1" expert, "2" ordinary),name,companyInfo,
 *          introduction,myFansCount,myNewsCount,myQACount,myMoney,myMessageUnReadCount,
 *          myFansUrl,myHomePageUrl,myNewsUrl,myFollowUrl,myFavoriteUrl,myHouseUrl,myMessageUrl,
 *          myMoneyUrl,myServiceUrl,SuggAndFeedbackUrl,aboutUrl,userModifyUrl,expertAuth:{status,url}}
 *   sendCheckCode (mobile): {} (the code is printed and kept: sentCode(mobile))
 *   login type=quick (mobile, checkCode) | type=normal (account or mobile, password = MD5 of the
 *          password + "PASSWORD_SALT" as LoginActivity sends it), setNewUserPassWord (userId,
 *          userId_md5, password): {uId,uId_md5,uMobile,uPic,uType,isNewUser ("true"|"false"),imId}
 *   resetPassWord: {url}
 *   QAMyList (userId, userId_md5, status 1 待回复 | 2 已回复 | 3 已解决 | 4 已撤销, none/0/all for
 *          all, page): {total, page, list:[{id,title,content,createTime,status,statusStr,colorStr
 *          (hex without '#'),answerStr}]}
 *   QADetail (userId, userId_md5, qId): {scene:{type}, qInfo:{id,title,content,bounty,createTime,
 *          statusStr,images:[url],qUInfo:{name,pic}}, qaList:[{id,type ("a" answer | "q" follow-up
 *          question),content,createTime, answers: videoUrl,videoImgUrl,isShowAdoptBtn,
 *          isShowAdoptStr,isShowThankBtn,isShowThankStr ("true"|"false"),aUInfo:{name,pic};
 *          follow-ups: aqUInfo:{name,pic}}]}; scene.type is Asker|Answerer + OpenAndNoAnswer,
 *          OpenAndHaveAnswer, OpenAndCanceled, OpenAndResolved, or for an expert with no answer
 *          yet AnswererOpenAndOneToOneAndNoAnswer (invited) / AnswererOpenAndOneToManyNoAnswer
 *   QAAddAnswer (qId, answer | videoUrl + videoImgUrl; an expert): status 1 -> 2;
 *   QAAdditionQuestion (qId, question; the asker, status 2); QAThank (qId, aId; the asker);
 *   QABounty (qId, aId; the asker adopts): 2 -> 3; QADeclineAnswer (qId; the invited expert): 1 -> 4;
 *   QACancelQuestion (qId; the asker, no answer yet): 1 -> 4. Each answers {}.
 *
 * Also: GET /files/PATH serves the files of the folder given to serveFiles (e.g. an APK), and
 * GET /page/NAME a plain placeholder page for the links the answers hold, and GET /picture/NAME.png
 * the plain solid-colour pictures kept beside it in pictures/ (banner, head, house, photo) that the
 * seed's picture urls name.
 * Start: AppApiServer.start() (tests, the start command) or main([port [files folder]]).
 */
package com.prilania.mobile.leju.newoverseas.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AppApiServer {

    private static HttpServer server;
    private static ExecutorService executor;
    private static ApiStore store;
    private static volatile File filesFolder;
    private static volatile String baseUrl;

    /** Starts on a free port (if not running) with a fresh store; returns the base url. */
    public static synchronized String start() {
        return start(0);
    }

    public static synchronized String start(int port) {
        if (server != null) {
            return baseUrl();
        }
        try (InputStreamReader seed = new InputStreamReader(AppApiServer.class.getResourceAsStream("api-seed.json"), "UTF-8")) {
            store = new ApiStore(JsonParser.parseReader(seed).getAsJsonObject());
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("AppApiServer can't start", e);
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "AppApiServer");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/api/app", AppApiServer::api);
        server.createContext("/files/", AppApiServer::file);
        server.createContext("/page/", AppApiServer::page);
        server.createContext("/picture/", AppApiServer::picture);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            store = null;
        }
    }

    /** e.g. http://127.0.0.1:41234 */
    public static String baseUrl() {
        return baseUrl;
    }

    /** The address the app's AppApiRequest calls (its setting leju.api.url / setApiUrl). */
    public static String apiUrl() {
        return baseUrl() + "/api/app?";
    }

    /** Files of this folder are served under /files/. */
    public static void serveFiles(File folder) {
        filesFolder = folder;
    }

    /** The last SMS code sent to this mobile (the SMS the user would read), or null. */
    public static synchronized String sentCode(String mobile) {
        return store.sentCode(mobile);
    }

    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            serveFiles(new File(args[1]));
        }
        System.out.println("AppApiServer: " + apiUrl());
        Thread.currentThread().join();
    }

    private static void api(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.putIfAbsent(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                        URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        JsonObject body = new JsonObject();
        try {
            JsonObject data = store.call(params);
            body.addProperty("status", "100");
            body.addProperty("message", ApiStore.successMessage(params.get("module")));
            body.add("data", data);
        } catch (ApiStore.ApiError error) {
            body.addProperty("status", error.status);
            body.addProperty("message", error.getMessage());
        }
        send(exchange, 200, "application/json; charset=utf-8", body.toString().replace("{base}", baseUrl()).getBytes("UTF-8"));
    }

    private static void file(HttpExchange exchange) throws IOException {
        File folder = filesFolder;
        File file = folder == null ? null : new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        } else {
            send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    private static void page(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/page/".length());
        String html = "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
    }

    private static void picture(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/picture/".length());
        try (InputStream in = name.contains("/") ? null : AppApiServer.class.getResourceAsStream("pictures/" + name)) {
            if (in == null) {
                send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
            } else {
                send(exchange, 200, "image/png", in.readAllBytes());
            }
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

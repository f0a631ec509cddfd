/*
 * Part of AppApiServer, the replacement for the app's API server (which can't be had here): the
 * store (users, SMS codes, questions with their state) and the modules that read and change it.
 * Its seed is api-seed.json beside it. See AppApiServer for the JSON shapes.
 */
package com.prilania.mobile.leju.newoverseas.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class ApiStore {

    /** What LoginActivity appends to the password before it sends the MD5. */
    static final String LOGIN_SALT = "PASSWORD_SALT";
    /** The server's own secret behind each user's userId_md5. */
    private static final String USER_TOKEN_SALT = "leju-api-server";
    private static final int PAGE_SIZE = 10;
    private static final String[] STATUS_TEXT = {"", "待回复", "已回复", "已解决", "已撤销"};
    private static final String[] STATUS_COLOR = {"", "F5A623", "4A90E2", "7ED321", "9B9B9B"};

    /** A rejected call: answered with this status and message instead of "100". */
    static class ApiError extends Exception {
        final String status;

        ApiError(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> questions = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final JsonObject home;
    private final JsonArray discovery;
    private final Random random = new Random();
    private int nextId = 20000;

    ApiStore(JsonObject seed) {
        for (JsonElement element : seed.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            user.addProperty("passwordMd5", md5(str(user, "password") + LOGIN_SALT));
            user.remove("password");
            users.put(str(user, "id"), user);
        }
        for (JsonElement element : seed.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            questions.put(str(question, "id"), question);
        }
        home = seed.getAsJsonObject("home");
        discovery = seed.getAsJsonArray("discovery");
    }

    /** Runs one module; the answer's data (may be an empty object). */
    synchronized JsonObject call(Map<String, String> params) throws ApiError {
        String module = param(params, "module");
        switch (module) {
            case "main": return main(params);
            case "discovery": return discovery(params);
            case "userCenter": return userCenter(user(params));
            case "sendCheckCode": return sendCheckCode(params);
            case "login": return login(params);
            case "setNewUserPassWord": return setNewUserPassWord(params);
            case "resetPassWord": return object("url", "{base}/page/resetPassWord");
            case "QAMyList": return myList(user(params), params);
            case "QADetail": return detail(user(params), question(params));
            case "QAAddAnswer": return addAnswer(user(params), question(params), params);
            case "QAAdditionQuestion": return addQuestion(user(params), question(params), params);
            case "QAThank": return thank(user(params), question(params), params);
            case "QABounty": return adopt(user(params), question(params), params);
            case "QADeclineAnswer": return decline(user(params), question(params));
            case "QACancelQuestion": return cancel(user(params), question(params));
            default: throw new ApiError("199", "未知的接口: " + module);
        }
    }

    /** The message of a successful module. */
    static String successMessage(String module) {
        switch (module) {
            case "sendCheckCode": return "验证码已发送";
            case "login": case "setNewUserPassWord": return "登录成功";
            case "QAAddAnswer": return "回答成功";
            case "QAAdditionQuestion": return "追问成功";
            case "QAThank": return "感谢成功";
            case "QABounty": return "采纳成功";
            case "QADeclineAnswer": return "已拒绝回答";
            case "QACancelQuestion": return "撤销成功";
            default: return "成功";
        }
    }

    synchronized String sentCode(String mobile) {
        return smsCodes.get(mobile);
    }

    // ---- home

    private JsonObject main(Map<String, String> params) {
        JsonObject data = home.deepCopy();
        JsonObject user = optionalUser(params);
        data.addProperty("msgcount", user == null ? 0 : waitingCount(user));
        return data;
    }

    private JsonObject discovery(Map<String, String> params) throws ApiError {
        String channel = param(params, "type");
        JsonArray items = new JsonArray();
        for (JsonElement item : discovery) {
            if (channel.isEmpty() || channel.equals(str(item.getAsJsonObject(), "channel"))) {
                items.add(item);
            }
        }
        // answered questions show as "qa" items
        for (JsonObject question : questions.values()) {
            int status = status(question);
            if ((status == 2 || status == 3) && (channel.isEmpty() || channel.equals(str(question, "channel")))) {
                List<JsonObject> answers = entries(question, "a");
                JsonObject first = answers.get(0);
                JsonObject item = object("id", str(question, "id"));
                item.addProperty("type", "qa");
                item.addProperty("title", str(question, "title"));
                item.addProperty("answer", str(first, "content").isEmpty() ? "[视频回答]" : str(first, "content"));
                item.addProperty("question_time", str(question, "createTime"));
                item.addProperty("answerCount", String.valueOf(answers.size()));
                item.addProperty("url", "{base}/page/question-" + str(question, "id"));
                items.add(item);
            }
        }
        JsonObject data = page(items, params);
        data.addProperty("topSearch", str(home, "topSearch"));
        return data;
    }

    private JsonObject userCenter(JsonObject user) {
        boolean expert = isExpert(user);
        JsonObject data = object("pic", str(user, "pic"));
        data.addProperty("userType", str(user, "type"));
        data.addProperty("name", str(user, "name"));
        data.addProperty("companyInfo", str(user, "companyInfo"));
        data.addProperty("introduction", str(user, "introduction"));
        data.addProperty("myFansCount", str(user, "myFansCount"));
        data.addProperty("myNewsCount", str(user, "myNewsCount"));
        data.addProperty("myMoney", str(user, "myMoney"));
        int qaCount = 0;
        for (JsonObject question : questions.values()) {
            if (expert ? !entriesBy(question, str(user, "id")).isEmpty() : str(user, "id").equals(str(question, "askerId"))) {
                qaCount++;
            }
        }
        data.addProperty("myQACount", String.valueOf(qaCount));
        data.addProperty("myMessageUnReadCount", String.valueOf(waitingCount(user)));
        String[] pages = {"myFansUrl", "myHomePageUrl", "myNewsUrl", "myFollowUrl", "myFavoriteUrl", "myHouseUrl",
                "myMessageUrl", "myMoneyUrl", "myServiceUrl", "SuggAndFeedbackUrl", "aboutUrl", "userModifyUrl"};
        for (String page : pages) {
            data.addProperty(page, "{base}/page/" + page + "-" + str(user, "id"));
        }
        JsonObject expertAuth = object("status", expert ? "已认证" : "未认证");
        expertAuth.addProperty("url", "{base}/page/expertAuth-" + str(user, "id"));
        data.add("expertAuth", expertAuth);
        return data;
    }

    /** Questions waiting for this user: an asker's answered ones, an expert's open ones. */
    private int waitingCount(JsonObject user) {
        int count = 0;
        for (JsonObject question : questions.values()) {
            if (isExpert(user) ? status(question) == 1 && visibleTo(question, user)
                    : status(question) == 2 && str(user, "id").equals(str(question, "askerId"))) {
                count++;
            }
        }
        return count;
    }

    // ---- users

    private JsonObject sendCheckCode(Map<String, String> params) throws ApiError {
        String mobile = param(params, "mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new ApiError("101", "请输入正确的手机号");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        // No SMS goes out here: the code is only printed to standard output and kept in smsCodes,
        // where sentCode reads it back, whereas the app's API server sends it to the mobile by
        // SMS.
        System.out.println("AppApiServer: SMS code for " + mobile + ": " + code);
        return new JsonObject();
    }

    private JsonObject login(Map<String, String> params) throws ApiError {
        String type = param(params, "type");
        if ("quick".equals(type)) {
            String mobile = param(params, "mobile");
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(param(params, "checkCode"))) {
                throw new ApiError("103", "验证码错误");
            }
            smsCodes.remove(mobile);
            JsonObject user = findUser(mobile);
            if (user == null) {
                String id = String.valueOf(nextId++);
                user = object("id", id);
                user.addProperty("mobile", mobile);
                user.addProperty("type", "2");
                user.addProperty("name", "用户" + mobile.substring(mobile.length() - 4));
                user.addProperty("pic", "");
                user.addProperty("imId", "im" + id);
                user.addProperty("isNewUser", true);
                users.put(id, user);
            }
            return loginData(user);
        }
        if ("normal".equals(type)) {
            JsonObject user = findUser(param(params, "account"));
            if (user == null) {
                throw new ApiError("102", "用户不存在");
            }
            if (!str(user, "passwordMd5").equalsIgnoreCase(param(params, "password"))) {
                throw new ApiError("103", "密码错误");
            }
            return loginData(user);
        }
        throw new ApiError("101", "登录方式错误");
    }

    private JsonObject setNewUserPassWord(Map<String, String> params) throws ApiError {
        JsonObject user = user(params);
        String password = param(params, "password");
        if (password.isEmpty()) {
            throw new ApiError("101", "密码不能为空");
        }
        // kept as LoginActivity will send it
        user.addProperty("passwordMd5", md5(password + LOGIN_SALT));
        user.addProperty("isNewUser", false);
        return loginData(user);
    }

    private JsonObject loginData(JsonObject user) {
        String id = str(user, "id");
        JsonObject data = object("uId", id);
        data.addProperty("uId_md5", md5(id + USER_TOKEN_SALT));
        data.addProperty("uMobile", str(user, "mobile"));
        data.addProperty("uPic", str(user, "pic"));
        data.addProperty("uType", str(user, "type"));
        data.addProperty("isNewUser", String.valueOf(user.has("isNewUser") && user.get("isNewUser").getAsBoolean()));
        data.addProperty("imId", str(user, "imId"));
        return data;
    }

    private JsonObject findUser(String accountOrMobile) {
        for (JsonObject user : users.values()) {
            if (accountOrMobile.equals(str(user, "account")) || accountOrMobile.equals(str(user, "mobile"))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject optionalUser(Map<String, String> params) {
        JsonObject user = users.get(param(params, "userId"));
        return user != null && md5(str(user, "id") + USER_TOKEN_SALT).equalsIgnoreCase(param(params, "userId_md5")) ? user : null;
    }

    private JsonObject user(Map<String, String> params) throws ApiError {
        JsonObject user = optionalUser(params);
        if (user == null) {
            throw new ApiError("102", "请先登录");
        }
        return user;
    }

    private static boolean isExpert(JsonObject user) {
        return "1".equals(str(user, "type"));
    }

    // ---- questions

    private JsonObject question(Map<String, String> params) throws ApiError {
        JsonObject question = questions.get(param(params, "qId"));
        if (question == null) {
            throw new ApiError("105", "问题不存在");
        }
        return question;
    }

    /** A user's questions: asked by them, or for an expert: invited to, answered, or open to all and unanswered. */
    private boolean visibleTo(JsonObject question, JsonObject user) {
        String id = str(user, "id");
        if (id.equals(str(question, "askerId"))) {
            return true;
        }
        return isExpert(user) && (id.equals(str(question, "expertId")) || !entriesBy(question, id).isEmpty()
                || (str(question, "expertId").isEmpty() && status(question) == 1));
    }

    private JsonObject myList(JsonObject user, Map<String, String> params) throws ApiError {
        String wanted = param(params, "status");
        JsonArray items = new JsonArray();
        for (JsonObject question : questions.values()) {
            int status = status(question);
            boolean all = wanted.isEmpty() || "0".equals(wanted) || "all".equals(wanted);
            if (visibleTo(question, user) && (all || String.valueOf(status).equals(wanted))) {
                JsonObject item = object("id", str(question, "id"));
                item.addProperty("title", str(question, "title"));
                item.addProperty("content", str(question, "content"));
                item.addProperty("createTime", str(question, "createTime"));
                item.addProperty("status", String.valueOf(status));
                item.addProperty("statusStr", STATUS_TEXT[status]);
                item.addProperty("colorStr", STATUS_COLOR[status]);
                JsonObject expert = users.get(str(question, "expertId"));
                item.addProperty("answerStr", expert != null ? "邀请 " + str(expert, "name") + " 回答"
                        : entries(question, "a").size() + "个回答");
                items.add(item);
            }
        }
        return page(items, params);
    }

    private JsonObject detail(JsonObject user, JsonObject question) {
        String id = str(user, "id");
        boolean asker = id.equals(str(question, "askerId"));
        int status = status(question);
        boolean answered = !entries(question, "a").isEmpty();
        String scene;
        if (status == 4) {
            scene = asker ? "AskerOpenAndCanceled" : "AnswererOpenAndCanceled";
        } else if (status == 3) {
            scene = asker ? "AskerOpenAndResolved" : "AnswererOpenAndResolved";
        } else if (asker) {
            scene = answered ? "AskerOpenAndHaveAnswer" : "AskerOpenAndNoAnswer";
        } else if (answered) {
            scene = "AnswererOpenAndHaveAnswer";
        } else {
            scene = id.equals(str(question, "expertId")) ? "AnswererOpenAndOneToOneAndNoAnswer" : "AnswererOpenAndOneToManyNoAnswer";
        }
        JsonObject info = object("id", str(question, "id"));
        for (String key : new String[]{"title", "content", "bounty", "createTime"}) {
            info.addProperty(key, str(question, key));
        }
        info.add("images", question.getAsJsonArray("images"));
        info.addProperty("statusStr", STATUS_TEXT[status]);
        info.add("qUInfo", person(users.get(str(question, "askerId"))));
        JsonArray qaList = new JsonArray();
        for (JsonElement element : question.getAsJsonArray("qa")) {
            JsonObject entry = element.getAsJsonObject();
            boolean isAnswer = "a".equals(str(entry, "kind"));
            JsonObject item = object("id", str(entry, "id"));
            item.addProperty("type", str(entry, "kind"));
            item.addProperty("content", str(entry, "content"));
            item.addProperty("createTime", str(entry, "createTime"));
            if (isAnswer) {
                item.addProperty("videoUrl", str(entry, "videoUrl"));
                item.addProperty("videoImgUrl", str(entry, "videoImgUrl"));
                item.addProperty("isShowAdoptBtn", String.valueOf(asker && status == 2));
                item.addProperty("isShowAdoptStr", String.valueOf(flag(entry, "adopted")));
                item.addProperty("isShowThankBtn", String.valueOf(asker && !flag(entry, "thanked") && (status == 2 || status == 3)));
                item.addProperty("isShowThankStr", String.valueOf(flag(entry, "thanked")));
            }
            item.add(isAnswer ? "aUInfo" : "aqUInfo", person(users.get(str(entry, "userId"))));
            qaList.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("scene", object("type", scene));
        data.add("qInfo", info);
        data.add("qaList", qaList);
        return data;
    }

    private JsonObject addAnswer(JsonObject user, JsonObject question, Map<String, String> params) throws ApiError {
        if (!isExpert(user)) {
            throw new ApiError("104", "只有专家可以回答");
        }
        int status = status(question);
        String invited = str(question, "expertId");
        if (status != 1 && status != 2) {
            throw new ApiError("104", "问题已关闭");
        }
        if (!invited.isEmpty() && !invited.equals(str(user, "id"))) {
            throw new ApiError("104", "该问题已邀请其他专家回答");
        }
        String text = param(params, "answer");
        String videoUrl = param(params, "videoUrl");
        if (text.isEmpty() && videoUrl.isEmpty()) {
            throw new ApiError("101", "回答内容不能为空");
        }
        JsonObject entry = entry("a", user, text);
        entry.addProperty("videoUrl", videoUrl);
        entry.addProperty("videoImgUrl", param(params, "videoImgUrl"));
        question.getAsJsonArray("qa").add(entry);
        question.addProperty("status", 2);
        return new JsonObject();
    }

    private JsonObject addQuestion(JsonObject user, JsonObject question, Map<String, String> params) throws ApiError {
        askerOnly(user, question);
        if (status(question) != 2) {
            throw new ApiError("104", "只能对已回复的问题追问");
        }
        String text = param(params, "question");
        if (text.isEmpty()) {
            throw new ApiError("101", "追问内容不能为空");
        }
        question.getAsJsonArray("qa").add(entry("q", user, text));
        return new JsonObject();
    }

    private JsonObject thank(JsonObject user, JsonObject question, Map<String, String> params) throws ApiError {
        askerOnly(user, question);
        JsonObject answer = answer(question, params);
        if (flag(answer, "thanked")) {
            throw new ApiError("104", "已经感谢过了");
        }
        answer.addProperty("thanked", true);
        return new JsonObject();
    }

    private JsonObject adopt(JsonObject user, JsonObject question, Map<String, String> params) throws ApiError {
        askerOnly(user, question);
        if (status(question) != 2) {
            throw new ApiError("104", "问题当前不能采纳");
        }
        answer(question, params).addProperty("adopted", true);
        question.addProperty("status", 3);
        return new JsonObject();
    }

    private JsonObject decline(JsonObject user, JsonObject question) throws ApiError {
        if (status(question) != 1 || !str(user, "id").equals(str(question, "expertId"))) {
            throw new ApiError("104", "只能拒绝邀请您回答的问题");
        }
        question.addProperty("status", 4);
        question.addProperty("canceledBy", "answerer");
        return new JsonObject();
    }

    private JsonObject cancel(JsonObject user, JsonObject question) throws ApiError {
        askerOnly(user, question);
        if (status(question) != 1) {
            throw new ApiError("104", "问题已有回答，不能撤销");
        }
        question.addProperty("status", 4);
        question.addProperty("canceledBy", "asker");
        return new JsonObject();
    }

    private static void askerOnly(JsonObject user, JsonObject question) throws ApiError {
        if (!str(user, "id").equals(str(question, "askerId"))) {
            throw new ApiError("104", "只有提问者可以操作");
        }
    }

    private static JsonObject answer(JsonObject question, Map<String, String> params) throws ApiError {
        for (JsonObject answer : entries(question, "a")) {
            if (str(answer, "id").equals(param(params, "aId"))) {
                return answer;
            }
        }
        throw new ApiError("105", "回答不存在");
    }

    private JsonObject entry(String kind, JsonObject user, String content) {
        JsonObject entry = object("id", "a" + (nextId++));
        entry.addProperty("kind", kind);
        entry.addProperty("userId", str(user, "id"));
        entry.addProperty("content", content);
        entry.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        return entry;
    }

    private static List<JsonObject> entries(JsonObject question, String kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : question.getAsJsonArray("qa")) {
            if (kind.equals(str(element.getAsJsonObject(), "kind"))) {
                found.add(element.getAsJsonObject());
            }
        }
        return found;
    }

    private static List<JsonObject> entriesBy(JsonObject question, String userId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject answer : entries(question, "a")) {
            if (userId.equals(str(answer, "userId"))) {
                found.add(answer);
            }
        }
        return found;
    }

    private static JsonObject person(JsonObject user) {
        JsonObject person = object("name", user == null ? "" : str(user, "name"));
        person.addProperty("pic", user == null ? "" : str(user, "pic"));
        return person;
    }

    // ---- helpers

    /** One page (param "page", from 1) of the items: {total, page, list}. */
    private static JsonObject page(JsonArray items, Map<String, String> params) throws ApiError {
        int page;
        try {
            page = param(params, "page").isEmpty() ? 1 : Integer.parseInt(param(params, "page"));
        } catch (NumberFormatException e) {
            throw new ApiError("101", "页码错误");
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < items.size() && i < page * PAGE_SIZE; i++) {
            list.add(items.get(i));
        }
        JsonObject data = object("total", String.valueOf(items.size()));
        data.addProperty("page", String.valueOf(page));
        data.add("list", list);
        return data;
    }

    private static int status(JsonObject question) {
        return question.get("status").getAsInt();
    }

    private static boolean flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean();
    }

    private static JsonObject object(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    static String str(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String param(Map<String, String> params, String key) {
        String value = params.get(key);
        return value == null ? "" : value;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

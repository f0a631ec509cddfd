// Replacement for the IM server and its HTTP API (the real ones can't be had): runs on this machine at the
// hosts/ports of com.ralsanex.comm.LeimConfig. Socket side (netty, the app's own LeimProtobuf frames with a
// two-byte length): login with a client token is acked (status 0, or 2 for an unknown token), ping answers pong,
// a chat is acked to its sender and relayed to its receiver, pushes go to a user, and whatever reaches a user who
// is offline is kept and handed over through the msgSync notify/get/end exchange after the next login.
// HTTP side: user/get registers a user and answers a client token, user/relation/list and user/gets answer the
// users one has talked with, push/send sends a push. Start: ImServer.start(httpBaseUrl, socketPort), or main().
package com.ralsanex.imserver;

import com.ralsanex.app.http.AuthUtils;
import com.ralsanex.comm.LeimConfig;
import com.ralsanex.comm.LeimProtobuf.Ack;
import com.ralsanex.comm.LeimProtobuf.Chat;
import com.ralsanex.comm.LeimProtobuf.Header;
import com.ralsanex.comm.LeimProtobuf.LoginAck;
import com.ralsanex.comm.LeimProtobuf.Msg;
import com.ralsanex.comm.LeimProtobuf.MsgSync;
import com.ralsanex.comm.LeimProtobuf.MsgType;
import com.ralsanex.comm.LeimProtobuf.PushMsg;
import com.ralsanex.comm.LeimProtobuf.PushMsgType;
import com.ralsanex.comm.LeimProtobuf.SyncType;
import com.ralsanex.comm.LengthPrefixEncoder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.protobuf.ProtobufDecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImServer {

    /** Answers of user/get that are refused before tokens are handed out again (a server setting). */
    public volatile int refuseRegistrations = 0;

    private final Map<String, String> tokenToUid = new ConcurrentHashMap<String, String>();
    private final Map<String, Channel> online = new ConcurrentHashMap<String, Channel>();
    private final Map<String, List<Msg>> kept = new ConcurrentHashMap<String, List<Msg>>();
    private final Map<String, Set<String>> relations = new ConcurrentHashMap<String, Set<String>>();
    private final AtomicLong seq = new AtomicLong();
    private final long seqVersion = System.currentTimeMillis();

    private HttpServer http;
    private EventLoopGroup boss;
    private EventLoopGroup workers;

    public static void main(String[] args) throws Exception {
        start(LeimConfig.httpBaseUrl, LeimConfig.socketPort);
        System.out.println("IM server: " + LeimConfig.httpBaseUrl + " and socket port " + LeimConfig.socketPort);
    }

    /** Starts both sides; httpBaseUrl's port is the HTTP port. */
    public static ImServer start(String httpBaseUrl, int socketPort) throws Exception {
        ImServer server = new ImServer();
        URI base = URI.create(httpBaseUrl);
        server.startHttp(base.getHost(), base.getPort());
        server.startSocket(socketPort);
        return server;
    }

    public void stop() {
        for (Channel channel : online.values()) {
            channel.close();
        }
        if (http != null) {
            http.stop(0);
        }
        if (boss != null) {
            boss.shutdownGracefully().syncUninterruptibly();
            workers.shutdownGracefully().syncUninterruptibly();
        }
    }

    public boolean isOnline(String uid) {
        Channel channel = online.get(uid);
        return channel != null && channel.isActive();
    }

    // ---- socket ----

    private void startSocket(int port) throws InterruptedException {
        boss = new NioEventLoopGroup(1);
        workers = new NioEventLoopGroup(2);
        ServerBootstrap bootstrap = new ServerBootstrap();
        bootstrap.group(boss, workers).channel(NioServerSocketChannel.class).option(ChannelOption.SO_REUSEADDR, true);
        bootstrap.childHandler(new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1000000, 0, 2, 0, 2));
                ch.pipeline().addLast(new ProtobufDecoder(Msg.getDefaultInstance()));
                ch.pipeline().addLast(new LengthPrefixEncoder());
                ch.pipeline().addLast(new SimpleChannelInboundHandler<Msg>() {
                    private String uid;

                    @Override
                    protected void messageReceived(ChannelHandlerContext ctx, Msg msg) {
                        uid = received(ctx.channel(), uid, msg);
                    }

                    @Override
                    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
                        if (uid != null) {
                            online.remove(uid, ctx.channel());
                        }
                        super.channelInactive(ctx);
                    }
                });
            }
        });
        bootstrap.bind(port).sync();
    }

    private static Header.Builder header(MsgType type, String from, String to, String msgId) {
        return Header.newBuilder().setType(type).setCrcCode(0).setFrom(from).setTo(to).setMsgId(msgId);
    }

    /** Handles one frame from a client; answers the uid logged in on that channel. */
    private String received(Channel channel, String uid, Msg msg) {
        switch (msg.getHeader().getType()) {
            case login:
                String tokenUid = tokenToUid.get(msg.getLogin().getClientToken());
                if (tokenUid == null) {
                    channel.writeAndFlush(Msg.newBuilder().setHeader(header(MsgType.loginAck, "", "", ""))
                            .setLoginAck(LoginAck.newBuilder().setStatus(2)).build().toByteArray());
                    return uid;
                }
                online.put(tokenUid, channel);
                channel.writeAndFlush(Msg.newBuilder().setHeader(header(MsgType.loginAck, "", tokenUid, ""))
                        .setLoginAck(LoginAck.newBuilder().setStatus(0)
                                .setClientId(tokenUid + "@" + msg.getLogin().getSuffix())).build().toByteArray());
                List<Msg> waiting = kept.get(tokenUid);
                if (waiting != null && !waiting.isEmpty()) {
                    channel.writeAndFlush(Msg.newBuilder().setHeader(header(MsgType.msgSync, "server", tokenUid, id()))
                            .setMsgSync(MsgSync.newBuilder().setSyncType(SyncType.notify).setSeqVersion(seqVersion))
                            .build().toByteArray());
                }
                return tokenUid;
            case ping:
                channel.writeAndFlush(Msg.newBuilder().setHeader(header(MsgType.pong, "", "", "")).build().toByteArray());
                return uid;
            case chat:
                if (uid == null) {
                    return null;
                }
                String to = beforeAt(msg.getHeader().getTo());
                relate(uid, to);
                Msg relayed = Msg.newBuilder()
                        .setHeader(header(MsgType.chat, uid + "@" + afterAt(msg.getHeader().getFrom()), msg.getHeader().getTo(),
                                msg.getHeader().getMsgId()))
                        .setChat(msg.getChat().toBuilder().setSeq(seq.incrementAndGet())).build();
                deliver(to, relayed);
                channel.writeAndFlush(Msg.newBuilder().setHeader(header(MsgType.ack, "server", uid, id()))
                        .setAck(Ack.newBuilder().setMsgId(msg.getHeader().getMsgId())).build().toByteArray());
                return uid;
            case msgSync:
                if (uid != null && msg.getMsgSync().getSyncType() == SyncType.get) {
                    List<Msg> list = kept.remove(uid);
                    long last = msg.getMsgSync().getSeq();
                    if (list != null) {
                        for (Msg m : list) {
                            channel.write(m.toByteArray());
                            last = Math.max(last, m.hasChat() ? m.getChat().getSeq() : last);
                        }
                    }
                    channel.writeAndFlush(Msg.newBuilder().setHeader(header(MsgType.msgSync, "server", uid, id()))
                            .setMsgSync(MsgSync.newBuilder().setSyncType(SyncType.end).setSeq(last)
                                    .setSeqVersion(seqVersion)).build().toByteArray());
                }
                return uid;
            default:
                // acks of what was delivered and pongs need no answer
                return uid;
        }
    }

    private void deliver(String uid, Msg msg) {
        Channel channel = online.get(uid);
        if (channel != null && channel.isActive()) {
            channel.writeAndFlush(msg.toByteArray());
        } else {
            List<Msg> list = kept.get(uid);
            if (list == null) {
                list = new CopyOnWriteArrayList<Msg>();
                kept.put(uid, list);
            }
            list.add(msg);
        }
    }

    /** Sends a push (general or assign with its subtype) from the server to uid. */
    public void push(String uid, PushMsgType type, String subtype, String body, String ext) {
        push("system", uid, type, subtype, body, ext);
    }

    /** The same push sent from the id from. */
    public void push(String from, String uid, PushMsgType type, String subtype, String body, String ext) {
        deliver(uid, Msg.newBuilder().setHeader(header(MsgType.pushMsg, from, uid, id()))
                .setPushMsg(PushMsg.newBuilder().setPushMsgType(type).setSubtype(subtype)
                        .setChat(Chat.newBuilder().setBody(body).setExt(ext).setBodyType("txt")
                                .setCreateTime(System.currentTimeMillis()).setSeq(seq.incrementAndGet())))
                .build());
    }

    /** Registers uid and answers its new client token. */
    public String register(String uid) {
        String token = id();
        tokenToUid.put(token, uid);
        return token;
    }

    private void relate(String a, String b) {
        for (String[] pair : new String[][]{{a, b}, {b, a}}) {
            Set<String> set = relations.get(pair[0]);
            if (set == null) {
                set = Collections.synchronizedSet(new TreeSet<String>());
                relations.put(pair[0], set);
            }
            set.add(pair[1]);
        }
    }

    private static String id() {
        return UUID.randomUUID().toString();
    }

    private static String beforeAt(String id) {
        int at = id.lastIndexOf('@');
        return at < 0 ? id : id.substring(0, at);
    }

    private static String afterAt(String id) {
        int at = id.lastIndexOf('@');
        return at < 0 ? "android" : id.substring(at + 1);
    }

    // ---- HTTP ----

    private void startHttp(String host, int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JSONObject answer;
                try {
                    answer = answer(exchange.getRequestURI().getPath(), form(exchange));
                } catch (JSONException e) {
                    answer = new JSONObject();
                }
                byte[] bytes = answer.toString().getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        http.start();
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String query = exchange.getRequestURI().getRawQuery();
        String text = body.toString("UTF-8") + (query == null ? "" : "&" + query);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static JSONObject failure(int status, String msg) throws JSONException {
        return new JSONObject().put("status", status).put("msg", msg);
    }

    private JSONObject answer(String path, Map<String, String> form) throws JSONException {
        if (path.endsWith("/push/send")) {
            push(form.get("to"), "assign".equals(form.get("pushMsgType")) ? PushMsgType.assign : PushMsgType.general,
                    form.containsKey("subtype") ? form.get("subtype") : "", form.get("body"),
                    form.containsKey("ext") ? form.get("ext") : "");
            return new JSONObject().put("status", 0).put("data", "");
        }
        TreeMap<String, String> signed = AuthUtils.getAuthMap();
        signed.putAll(form);
        String auth = signed.remove("auth");
        if (auth == null || !auth.equals(AuthUtils.getAuth(signed))) {
            return failure(-1, "bad signature");
        }
        if (path.endsWith("/user/get")) {
            String userName = form.get("userName");
            if (userName == null || userName.length() == 0) {
                return failure(-1, "no user");
            }
            synchronized (this) {
                if (refuseRegistrations > 0) {
                    refuseRegistrations--;
                    return failure(-1, "registration refused");
                }
            }
            return new JSONObject().put("status", 0).put("data",
                    new JSONObject().put("clientToken", register(userName)).put("uid", userName).put("username", userName));
        } else if (path.endsWith("/user/relation/list")) {
            Set<String> set = relations.get(form.get("uid"));
            List<String> uids = set == null ? new ArrayList<String>() : new ArrayList<String>(set);
            return new JSONObject().put("status", 0).put("data", new JSONObject().put("ver", seqVersion)
                    .put("seq", seq.get()).put("list", users(uids)));
        } else if (path.endsWith("/user/gets")) {
            String uids = form.get("uids");
            List<String> list = new ArrayList<String>();
            Collections.addAll(list, uids == null ? new String[0] : uids.split(","));
            return new JSONObject().put("status", 0).put("data", users(list));
        }
        return failure(-1, "unknown path " + path);
    }

    /** A user's profile here is its uid: the server keeps no names. */
    private static JSONArray users(List<String> uids) throws JSONException {
        JSONArray array = new JSONArray();
        for (String uid : uids) {
            array.put(new JSONObject().put("uid", uid).put("nickName", uid).put("headImg", ""));
        }
        return array;
    }
}

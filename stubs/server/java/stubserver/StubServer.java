// Stand-in for the property service's servers (not rebuilt here): the HTTP API that YFHttpClientImpl
// calls (ComServerG with Func and Paras, see Estate), the SMS gateway (the code is logged and read
// with smsCode), the file upload and the image/file host, and the chat relay (ChatRelay). The app
// reaches it through the JVM's http.proxyHost/http.proxyPort, so requests are routed on the path of
// their absolute URI, whatever host they name.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Estate estate;
    private HttpServer http;
    private ChatRelay relay;

    private StubServer() {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json");
        estate = new Estate(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    /** Starts the HTTP side and the chat relay; a port of 0 takes a free one. Each start loads the seed afresh. */
    public static StubServer start(int httpPort, int wsPort) throws Exception {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        s.relay = new ChatRelay(wsPort);
        s.relay.startAndWait();
        return s;
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getWsPort() {
        return relay.getPort();
    }

    public void stop() throws InterruptedException {
        http.stop(0);
        relay.stop(500);
    }

    /** The last SMS code made for this phone (without the type digit), or null. */
    public static String smsCode(String phone) {
        return CODES.get(phone);
    }

    /** The live estate (users, notices, repairs, express, notes, suggestions...) as the seed shapes it. */
    public JsonObject getEstate() {
        return estate.root;
    }

    public JsonObject findUser(String tel) {
        return estate.byTel(tel);
    }

    /** A stored upload by the path its answer gave, or null. */
    public byte[] getFile(String path) {
        return files.get(path);
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        byte[] body = x.getRequestBody().readAllBytes();
        Map<String, String> form = new HashMap<>();
        Map<String, String> names = new HashMap<>();
        Map<String, byte[]> parts = new HashMap<>();
        parseUrlEncoded(x.getRequestURI().getRawQuery(), form);
        String type = x.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), form, names, parts);
        } else {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), form);
        }
        int code = 0;
        String msg = "成功";
        JsonElement data = new JsonArray();
        try {
            if (path.endsWith("/Common/ComServerG")) {
                String paras = form.get("Paras");
                synchronized (estate) {
                    data = estate.call(form.get("Func"), paras == null || paras.isEmpty() ? new JsonObject() : JsonParser.parseString(paras).getAsJsonObject());
                    msg = estate.msg;
                }
                System.out.println("stubserver: " + form.get("Func") + " " + paras);
            } else if (path.endsWith("/Vcode/Sms")) {
                String phone = form.get("Phone").substring(1);
                String c = String.format("%06d", new Random().nextInt(1000000));
                CODES.put(phone, c);
                System.out.println("stubserver: SMS code for " + phone + ": " + c);
                msg = "验证码已发送";
            } else if (path.endsWith("/uploadFile.ashx")) {
                if (!parts.containsKey("file")) throw new Estate.Fail("没有上传文件");
                String n = names.get("file");
                String p = "/upload/" + (files.size() + 1) + (n.contains(".") ? n.substring(n.lastIndexOf('.')) : "");
                files.put(p, parts.get("file"));
                System.out.println("stubserver: stored " + p);
                data = new com.google.gson.JsonPrimitive(p);
                msg = "上传成功";
            } else {
                serveFile(x, path);
                return;
            }
        } catch (Estate.Fail e) {
            code = 1;
            msg = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            code = 1;
            msg = "服务器错误：" + e;
        }
        JsonObject r = new JsonObject();
        r.addProperty("Code", code);
        r.addProperty("Msg", msg);
        r.add("Data", data);
        send(x, 200, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange x, String path) throws IOException {
        byte[] b = files.get(path);
        if (b == null) {
            InputStream in = StubServer.class.getResourceAsStream("/stubserver" + path);
            if (in == null) {
                send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            b = in.readAllBytes();
        }
        send(x, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : path.endsWith(".png") ? "image/png"
                : "application/octet-stream", b);
    }

    private static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, b.length);
        OutputStream out = x.getResponseBody();
        out.write(b);
        out.close();
    }

    private static void parseUrlEncoded(String s, Map<String, String> form) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");

    /** Bytes are carried through ISO-8859-1 strings, which map each byte to one char and back. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form,
                                       Map<String, String> names, Map<String, byte[]> parts) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
            if (!m.find()) continue;
            byte[] content = part.substring(h + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (m.group(3) != null) {
                names.put(m.group(1), m.group(3));
                parts.put(m.group(1), content);
            } else {
                form.put(m.group(1), new String(content, StandardCharsets.UTF_8));
            }
        }
    }

    /** Starts the stand-in alone: args [httpPort [wsPort]], 0 or none for free ports. */
    public static void main(String[] args) throws Exception {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("stubserver: http port " + s.getHttpPort() + ", chat ws://127.0.0.1:" + s.getWsPort() + "/ws/chat/");
    }
}

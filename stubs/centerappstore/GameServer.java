package centerappstore;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the game's order server (tencentNotify.jsp, tencentQuery.jsp), which is not part
 * of this project. A notify is recorded and answered "success" and pays off what that player is
 * owed; a query is answered with the amount still owed to that player (what the server was started
 * with, 0 by default). The app reaches it as its HTTP proxy (http.proxyHost, http.proxyPort), so
 * the addresses in the code stay as written.
 * Start: java -cp target/classes centerappstore.GameServer PORT [OPENID=AMOUNT ...]
 */
public class GameServer {
    public final List<String> notifies = new CopyOnWriteArrayList<>();
    private final Map<String, Integer> owed = new ConcurrentHashMap<>();
    private final HttpServer server;

    public GameServer(int port, Map<String, Integer> owed) throws IOException {
        this.owed.putAll(owed);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/centerappstore/tencentNotify.jsp", ex -> answer(ex, notify(read(ex))));
        server.createContext("/centerappstore/tencentQuery.jsp",
                ex -> answer(ex, String.valueOf(this.owed.getOrDefault(form(read(ex)).get("openid"), 0))));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private String notify(String body) {
        notifies.add(body);
        System.out.println("[server] notify " + body);
        Map<String, String> order = form(body);
        owed.computeIfPresent(order.get("openid"), (id, amount) -> Math.max(0, amount - Integer.parseInt(order.get("money"))));
        return "success";
    }

    private static String read(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        return body.toString("utf-8");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0].trim(), kv.length > 1 ? URLDecoder.decode(kv[1], java.nio.charset.StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static void answer(HttpExchange ex, String text) throws IOException {
        byte[] bytes = text.getBytes("utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        Map<String, Integer> owed = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] kv = args[i].split("=");
            owed.put(kv[0], Integer.parseInt(kv[1]));
        }
        System.out.println("game server on 127.0.0.1:" + new GameServer(Integer.parseInt(args[0]), owed).getPort());
    }
}

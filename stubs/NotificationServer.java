// Stand-in for the notification server (the real one can't be had here): a small working server on
// 127.0.0.1, on a port of its own choice, that answers what ClientRouteInterface sends. It holds the
// notifications of a JSON file and serves the files beside it, so an icon named without a scheme is
// fetched from here.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class NotificationServer
{
    private final HttpServer server;
    private final String apiKey;
    private final File folder;
    private final JsonArray notifications;
    /** Each token issued, with the ids of the notifications it has had. */
    private final Map<String, Set<String>> delivered = new ConcurrentHashMap<>();
    public final AtomicInteger updateRequests = new AtomicInteger();

    public NotificationServer(String apiKey, File json) throws IOException
    {
        this.apiKey = apiKey;
        folder = json.getAbsoluteFile().getParentFile();
        try (Reader reader = new FileReader(json, StandardCharsets.UTF_8))
        {
            notifications = JsonParser.parseReader(reader).getAsJsonArray();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::Handle);
        server.start();
    }

    public String Url()
    {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void Stop()
    {
        server.stop(0);
    }

    private void Handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        JsonObject body = new JsonObject();
        if (path.equals("/api/register"))
        {
            if (!apiKey.equals(exchange.getRequestHeaders().getFirst("ApiKey")))
            {
                body.addProperty("message", "Invalid api key");
                Send(exchange, 401, body);
                return;
            }
            String token = UUID.randomUUID().toString();
            delivered.put(token, ConcurrentHashMap.newKeySet());
            body.addProperty("token", token);
            Send(exchange, 200, body);
        }
        else if (path.equals("/api/updates"))
        {
            updateRequests.incrementAndGet();
            Set<String> had = delivered.get(String.valueOf(exchange.getRequestHeaders().getFirst("Token")));
            if (had == null)
            {
                body.addProperty("message", "Invalid token");
                Send(exchange, 401, body);
                return;
            }
            JsonArray list = new JsonArray();
            for (JsonElement element : notifications)
            {
                JsonObject item = element.getAsJsonObject().deepCopy();
                if (!had.add(item.get("id").getAsString()))
                    continue;
                JsonObject content = item.getAsJsonObject("notificationObj");
                if (content.has("icon") && !content.get("icon").getAsString().contains("://"))
                    content.addProperty("icon", Url() + content.get("icon").getAsString());
                list.add(item);
            }
            body.add("notifications", list);
            Send(exchange, 200, body);
        }
        else
        {
            File file = new File(folder, new File(path).getName());
            if (!file.isFile())
            {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody())
            {
                Files.copy(file.toPath(), out);
            }
        }
    }

    private static void Send(HttpExchange exchange, int status, JsonObject body) throws IOException
    {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }
}

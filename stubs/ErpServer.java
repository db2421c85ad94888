/*
 * Stand-in for the company's ERP web service, for tries and tests only. It serves the two form
 * POSTs that WebServicesClient sends to index.php?r=sitedna/<action>: pdslogin and getscanresponse.
 * Users come from stubs/users.csv (id,user name,password). Start: java stubs/ErpServer.java PORT
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErpServer {
    /** Accepted scans, each {user id, scanned text}. */
    public final List<String[]> scans = Collections.synchronizedList(new ArrayList<>());
    private final List<String[]> users = new ArrayList<>();
    private final HttpServer server;

    public ErpServer(int port, Path usersFile) throws IOException {
        for (String line : Files.readAllLines(usersFile)) {
            String[] user = line.split(",", 3);
            if (user.length == 3) users.add(user);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/index.php", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ErpServer erp = new ErpServer(Integer.parseInt(args[0]), Path.of("stubs/users.csv"));
        System.out.println("ERP stand-in on http://127.0.0.1:" + erp.port() + "/index.php?r=sitedna/");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String action = parse(exchange.getRequestURI().getRawQuery()).get("r");
        int status = 200;
        String body;
        if ("sitedna/pdslogin".equals(action)) {
            String[] user = find(1, form.get("username"));
            body = user != null && md5(user[2]).equals(form.get("password")) ? user[0] : "0";
        } else if ("sitedna/getscanresponse".equals(action)) {
            String[] user = find(0, form.get("user_id"));
            String text = form.get("qr_string");
            if (user != null && text != null && md5(user[0] + text + md5(user[2])).equals(form.get("key"))) {
                scans.add(new String[]{user[0], text});
                System.out.println("Scan from user " + user[0] + ": " + text);
                body = "OK";
            } else {
                status = 403;
                body = "Rejected";
            }
        } else {
            status = 404;
            body = "Unknown action";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private String[] find(int field, String value) {
        for (String[] user : users) {
            if (user[field].equals(value)) return user;
        }
        return null;
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded == null) return values;
        for (String pair : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Stand-in for the app's web server and its SMS gateway, which can't be had here. It keeps the
 * institutes and users of stubs/seed.txt in memory, registers users for real and computes every
 * reply from that state, as ../shared/API.md describes. "Texting" an OTP prints
 * "SMS to <mobile>: <otp>" and keeps the OTP in `otps`.
 * Start it from the project's root: java stubs/ServerStub.java [port, 8080 by default]
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class ServerStub {
    public static class User {
        public final String id, name, email, mobile, password, user_type, institute_id, latitude, longitude;

        User(String... f) {
            id = f[0];
            name = f[1];
            email = f[2];
            mobile = f[3];
            password = f[4];
            user_type = f[5];
            institute_id = f[6];
            latitude = f.length > 7 && !f[7].isEmpty() ? f[7] : null;
            longitude = f.length > 8 && !f[8].isEmpty() ? f[8] : null;
        }
    }

    /** The app version that check_app_version answers. */
    public volatile String version;
    /** The last OTP texted to each mobile. */
    public final Map<String, String> otps = new ConcurrentHashMap<>();
    public final List<User> users = new ArrayList<>();
    private final List<String[]> institutes = new ArrayList<>();
    private final Random random = new Random();
    private final HttpServer server;

    public ServerStub(int port) throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/seed.txt"))) {
            String[] f = line.split("\\|", -1);
            if (f[0].equals("version")) {
                version = f[1];
            } else if (f[0].equals("institute")) {
                institutes.add(new String[]{f[1], f[2]});
            } else if (f[0].equals("user")) {
                users.add(new User(Arrays.copyOfRange(f, 1, f.length)));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String reply = reply(exchange.getRequestURI().getPath().substring(1), form(body));
            byte[] bytes = (reply == null ? "Not Found" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private User user(String id) {
        return users.stream().filter(u -> u.id.equals(id)).findFirst().orElse(null);
    }

    private synchronized String reply(String path, Map<String, String> f) {
        switch (path) {
            case "institute_list":
                return institutes.stream()
                        .map(i -> "{\"institute_id\":" + i[0] + ",\"institute_name\":" + q(i[1]) + "}")
                        .collect(Collectors.joining(",", "[", "]"));
            case "email_verification": {
                String mobile = f.get("mobile");
                boolean emailTaken = users.stream().anyMatch(u -> u.email.equalsIgnoreCase(f.get("email")));
                boolean mobileTaken = users.stream().anyMatch(u -> u.mobile.equals(mobile));
                int success = emailTaken ? (mobileTaken ? 0 : 3) : (mobileTaken ? 2 : 1);
                String[] messages = {"Email and Mobile already exist", "OTP sent", "Mobile already exists", "Email already exists"};
                if (success == 1) {
                    String otp = String.format("%04d", random.nextInt(10000));
                    otps.put(mobile, otp);
                    System.out.println("SMS to " + mobile + ": " + otp);
                }
                return "[{\"success\":" + success + ",\"message\":" + q(messages[success]) + "}]";
            }
            case "user_registration": {
                String mobile = f.get("mobile");
                if (mobile == null || !otps.containsKey(mobile) || !otps.get(mobile).equals(f.get("otp"))) {
                    return "[{\"success\":0,\"message\":\"Invalid OTP\"}]";
                }
                otps.remove(mobile);
                String id = String.valueOf(users.stream().mapToInt(u -> Integer.parseInt(u.id)).max().orElse(0) + 1);
                users.add(new User(id, f.get("name"), f.get("email"), mobile, f.get("password"),
                        f.get("user_type"), f.get("institute_id")));
                return "[{\"success\":1,\"message\":\"Registered successfully\",\"user_id\":" + id + "}]";
            }
            case "all_driver": {
                User me = user(f.get("user_id"));
                return "[{\"user\":[" + users.stream()
                        .filter(u -> me != null && u.user_type.equals("4") && u.institute_id.equals(me.institute_id))
                        .map(u -> "{\"driver_id\":{\"user_id\":" + u.id + ",\"name\":" + q(u.name) + ",\"mobile\":" + q(u.mobile) + "}}")
                        .collect(Collectors.joining(",")) + "]}]";
            }
            case "driver_location": {
                User driver = user(f.get("driver_id"));
                return "[{\"driver\":[" + (driver == null || driver.latitude == null ? ""
                        : "{\"latitude\":" + q(driver.latitude) + ",\"longitude\":" + q(driver.longitude) + "}") + "]}]";
            }
            case "check_app_version":
                return "{\"app_version_code\":" + q(version) + "}";
            default:
                return null;
        }
    }

    public static void main(String[] args) throws IOException {
        ServerStub stub = new ServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Server stand-in on http://localhost:" + stub.port() + "/");
    }
}

// Stands in for the sofa maker's cloud service (HTTP): the account, code and device paths that the
// app's OREUserManager and OREDeviceManager call, with the request and reply JSON they build and
// read ({"errno": "0", "msg": ..., "data": ...}). Runs on a loopback port chosen at start.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CloudStandIn {

    /** Code purposes for lastCode. */
    public static final String REGISTER = "reg";
    public static final String RESET = "reset";

    private static class Account {
        String id;
        String phone = "";
        String email = "";
        String name = "";
        String password;
        final Set<String> tokens = new HashSet<>();
    }

    private static class Device {
        ControllerStandIn controller;
        String wifi;
        String bssid;
        String name;
        String owner;
        Integer peripheral;
        boolean online;
        String lastUpload = "";
    }

    /** Accounts by their login name: the phone number with its dial code, or the e-mail. */
    private final Map<String, Account> accounts = new HashMap<>();
    /** Codes by purpose + " " + account. */
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 10001;
    private HttpServer server;

    /** Starts on a free loopback port; returns the base URL to put in ore.baseUrl. */
    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                JsonObject reply;
                try {
                    reply = answer(exchange);
                } catch (RuntimeException e) {
                    reply = fail("400", "Bad request");
                }
                byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                OutputStream out = exchange.getResponseBody();
                out.write(bytes);
                out.close();
            }
        });
        server.start();
        return baseUrl();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The last code sent to an account (phone with dial code, or e-mail) for REGISTER or RESET. */
    public synchronized String lastCode(String account, String purpose) {
        return codes.get(purpose + " " + account);
    }

    /** The peripheral mask last saved for a device, or null. */
    public synchronized Integer peripherals(String deviceId) {
        Device device = devices.get(deviceId);
        return device == null ? null : device.peripheral;
    }

    /** Called by the controller when it has been given a Wi-Fi network: known and online from then on. */
    synchronized void deviceSetUp(ControllerStandIn controller, String ssid, String bssid) {
        Device device = devices.get(controller.getId());
        if (device == null) {
            device = new Device();
            devices.put(controller.getId(), device);
        }
        device.controller = controller;
        device.wifi = ssid;
        device.bssid = bssid;
        device.online = true;
    }

    /** Called by the controller when it starts or stops; only a device that was set up counts. */
    synchronized void setOnline(String deviceId, boolean online) {
        Device device = devices.get(deviceId);
        if (device != null) {
            device.online = online;
        }
    }

    private synchronized JsonObject answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject body = readBody(exchange);
        switch (path) {
            case "/code/reg/phone":
                return sendCode(REGISTER, str(body, "phone"));
            case "/code/reg/email":
                return sendCode(REGISTER, str(body, "email"));
            case "/code/reset/phone":
                return sendCode(RESET, str(body, "phone"));
            case "/code/reset/email":
                return sendCode(RESET, str(body, "email"));
            case "/user/register/phone":
                return register(str(body, "phone"), false, str(body, "password"), str(body, "code"));
            case "/user/register/email":
                return register(str(body, "email"), true, str(body, "password"), str(body, "code"));
            case "/user/login":
                return login(str(body, "user"), str(body, "password"));
            case "/user/resetpassword":
                return resetPassword(str(body, "user"), str(body, "password"), str(body, "code"));
            default:
                break;
        }
        Account account = authorised(exchange);
        if (account == null) {
            return fail("401", "Invalid token");
        }
        String token = exchange.getRequestHeaders().getFirst("token");
        if (path.startsWith("/devices/binded/")) {
            return boundDevices(account);
        }
        switch (path) {
            case "/user/info": {
                JsonObject data = new JsonObject();
                data.addProperty("email", account.email);
                data.addProperty("name", account.name);
                data.addProperty("phone", account.phone);
                return ok(data);
            }
            case "/user/change/name":
                account.name = str(body, "name");
                return ok(null);
            case "/user/change/password":
                if (!account.password.equals(str(body, "oldpassword"))) {
                    return fail("403", "Wrong password");
                }
                account.password = str(body, "newpassword");
                account.tokens.remove(token);
                return ok(null);
            case "/user/logout":
                account.tokens.remove(token);
                return ok(null);
            case "/device/bind":
                return bind(account, str(body, "device_id"));
            default:
                break;
        }
        String deviceId = str(body, "device_id");
        Device device = devices.get(deviceId);
        if (device == null || !account.id.equals(device.owner)) {
            return fail("404", "Device not bound");
        }
        switch (path) {
            case "/device/rename":
                device.name = str(body, "device_name");
                return ok(null);
            case "/device/unbind":
                device.owner = null;
                return ok(null);
            case "/device/setperipherals":
                device.peripheral = body.get("peripheral").getAsInt();
                return ok(null);
            case "/device/status": {
                JsonObject data = new JsonObject();
                data.addProperty("online", device.online ? "1" : "0");
                data.addProperty("tt_upload", device.lastUpload);
                return ok(data);
            }
            case "/device/tt_download": {
                if (!device.online) {
                    return fail("503", "Device offline");
                }
                String reply = device.controller.handleFrame(str(body, "cmd"));
                if (reply == null) {
                    return fail("400", "Invalid command");
                }
                device.lastUpload = reply;
                return ok(null);
            }
            default:
                return fail("404", "Unknown path");
        }
    }

    private JsonObject sendCode(String purpose, String account) {
        if (account.isEmpty()) {
            return fail("400", "Account is empty");
        }
        if (purpose.equals(REGISTER) && accounts.containsKey(account)) {
            return fail("409", "Account already exists");
        }
        if (purpose.equals(RESET) && !accounts.containsKey(account)) {
            return fail("404", "Account does not exist");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + " " + account, code);
        System.out.println("CloudStandIn: " + purpose + " code for " + account + ": " + code);
        return ok(null);
    }

    /** A code is good once: a right code is used up. */
    private boolean useCode(String purpose, String account, String code) {
        String key = purpose + " " + account;
        if (code.isEmpty() || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    private JsonObject register(String name, boolean isEmail, String password, String code) {
        if (name.isEmpty() || password.isEmpty()) {
            return fail("400", "Account or password is empty");
        }
        if (accounts.containsKey(name)) {
            return fail("409", "Account already exists");
        }
        if (!useCode(REGISTER, name, code)) {
            return fail("403", "Invalid code");
        }
        Account account = new Account();
        account.id = String.valueOf(nextUserId++);
        if (isEmail) {
            account.email = name;
        } else {
            account.phone = name;
        }
        account.password = password;
        accounts.put(name, account);
        return ok(null);
    }

    private JsonObject login(String name, String password) {
        Account account = accounts.get(name);
        if (account == null) {
            return fail("404", "Account does not exist");
        }
        if (!account.password.equals(password)) {
            return fail("403", "Wrong password");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        account.tokens.add(token);
        JsonObject info = new JsonObject();
        info.addProperty("email", account.email);
        info.addProperty("phone", account.phone);
        info.addProperty("name", account.name);
        JsonObject data = new JsonObject();
        data.addProperty("id", account.id);
        data.addProperty("token", token);
        data.add("info", info);
        return ok(data);
    }

    private JsonObject resetPassword(String name, String password, String code) {
        Account account = accounts.get(name);
        if (account == null) {
            return fail("404", "Account does not exist");
        }
        if (password.isEmpty()) {
            return fail("400", "Password is empty");
        }
        if (!useCode(RESET, name, code)) {
            return fail("403", "Invalid code");
        }
        account.password = password;
        return ok(null);
    }

    private Account authorised(HttpExchange exchange) {
        String userId = exchange.getRequestHeaders().getFirst("userid");
        String token = exchange.getRequestHeaders().getFirst("token");
        for (Account account : accounts.values()) {
            if (account.id.equals(userId) && account.tokens.contains(token)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject bind(Account account, String deviceId) {
        Device device = devices.get(deviceId);
        if (device == null) {
            return fail("404", "Unknown device");
        }
        if (device.owner != null && !device.owner.equals(account.id)) {
            return fail("409", "Device is bound to another account");
        }
        device.owner = account.id;
        return ok(null);
    }

    /** Field names as OREDeviceModel has them; online is "1" or "0". */
    private JsonObject boundDevices(Account account) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Device> entry : devices.entrySet()) {
            Device device = entry.getValue();
            if (account.id.equals(device.owner)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", entry.getKey());
                item.addProperty("name", device.name);
                item.addProperty("ip", "127.0.0.1");
                item.addProperty("mac", device.controller.getMac());
                item.addProperty("bssid", device.bssid);
                item.addProperty("wifi", device.wifi);
                item.addProperty("online", device.online ? "1" : "0");
                list.add(item);
            }
        }
        return ok(list);
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String str(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errno", "0");
        reply.addProperty("msg", "success");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject fail(String errno, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errno", errno);
        reply.addProperty("msg", msg);
        return reply;
    }
}

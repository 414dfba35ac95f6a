// Stands in for the sofa controller (TCP): the setup listener on the AP address (system property
// ore.apIp, port 5050) that OREApManager sends the Wi-Fi settings to, and the control listener
// (127.0.0.1 port 9090) that OREDeviceManager sends {"tt_download": hex} frames to. Each frame is
// A5 5A, checksum (~ sum of the payload bytes), payload: seat, 00, group, command, value...; each
// reply is {"tt_upload": hex} of A5 5A, checksum, seat, 00, group, command, status, data...
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControllerStandIn {

    public static final int SETUP_PORT = 5050;
    public static final int CONTROL_PORT = 9090;

    /** The base light's or the cup holder's state. */
    public static class Lamp {
        public boolean on;
        public int brightness;
        public int timer;
    }

    /** One seat's state. Positions are head, recline, lumbar, each 0..100. */
    public static class Seat {
        public boolean locked;
        public String anchor = "";
        public boolean powerOn = true;
        public boolean headMotor = true;
        public boolean recliningMotor = true;
        public boolean lumbarMotor;
        public final Lamp light = new Lamp();
        public final Lamp cup = new Lamp();
        public final int[] position = new int[3];
        /** Saved positions by the call command they answer to: 0x21 memory A .. 0x26 sleep. */
        public final Map<Integer, int[]> presets = new HashMap<>();
    }

    private final String id;
    private final CloudStandIn cloud;
    private final Seat[] seats;
    private final List<String> received = new ArrayList<>();
    private final List<Socket> clients = new ArrayList<>();
    private final List<Thread> acceptors = new ArrayList<>();
    private String setupText;
    private ServerSocket setupServer;
    private ServerSocket controlServer;

    /**
     * The id's digits decide the sofa as OREDeviceModel reads them: the third digit the seat count
     * (1, 2, 3), and the motor count (2 when the id starts "15" with a sixth digit "1", or has a
     * second digit "2"; else 3, the lumbar motor being the third).
     */
    public ControllerStandIn(String id, CloudStandIn cloud) {
        this.id = id;
        this.cloud = cloud;
        char type = id.length() > 3 ? id.charAt(2) : '1';
        seats = new Seat[type == '3' ? 3 : type == '2' ? 2 : 1];
        boolean twoMotors = id.startsWith("15") ? id.length() > 5 && id.charAt(5) == '1'
                : id.length() > 1 && id.charAt(1) == '2';
        for (int i = 0; i < seats.length; i++) {
            seats[i] = new Seat();
            seats[i].lumbarMotor = !twoMotors;
        }
    }

    public void start() throws IOException {
        InetAddress apAddress = InetAddress.getByName(System.getProperty("ore.apIp", "127.0.0.1"));
        setupServer = listen(apAddress, SETUP_PORT, true);
        try {
            controlServer = listen(InetAddress.getLoopbackAddress(), CONTROL_PORT, false);
        } catch (IOException e) {
            close(setupServer);
            throw e;
        }
        cloud.setOnline(id, true);
    }

    public void stop() {
        cloud.setOnline(id, false);
        close(setupServer);
        close(controlServer);
        List<Socket> open;
        synchronized (this) {
            open = new ArrayList<>(clients);
            clients.clear();
        }
        for (Socket socket : open) {
            close(socket);
        }
        // a listener's port is free only once its accept thread has left accept()
        for (Thread acceptor : acceptors) {
            try {
                acceptor.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        acceptors.clear();
    }

    public String getId() {
        return id;
    }

    /** A MAC address of the locally administered kind, made from the id. */
    public String getMac() {
        int hash = id.hashCode();
        return String.format("02:00:%02X:%02X:%02X:%02X",
                (hash >>> 24) & 0xFF, (hash >>> 16) & 0xFF, (hash >>> 8) & 0xFF, hash & 0xFF);
    }

    /** Seat 1, 2 or 3. */
    public synchronized Seat seat(int number) {
        return seats[number - 1];
    }

    /** Every tt_download hex received so far, over TCP or from the cloud, in order. */
    public synchronized List<String> receivedFrames() {
        return new ArrayList<>(received);
    }

    /** The JSON text of the last setup (ssid, bssid, password, server_ip, port), or null. */
    public synchronized String setupText() {
        return setupText;
    }

    /**
     * Applies one tt_download frame (hex) and returns the {"tt_upload": hex} reply text, or null
     * when the frame is not hex, fails its checksum, names no seat or no known command.
     */
    synchronized String handleFrame(String hex) {
        received.add(hex);
        byte[] frame = fromHex(hex);
        if (frame == null || frame.length < 7 || frame[0] != (byte) 0xA5 || frame[1] != (byte) 0x5A
                || frame[2] != checksum(frame, 3)) {
            return null;
        }
        int seatNumber = frame[3] & 0xFF;
        if (seatNumber < 1 || seatNumber > seats.length) {
            return null;
        }
        Seat seat = seats[seatNumber - 1];
        int group = frame[5] & 0xFF;
        int command = frame[6] & 0xFF;
        int value = frame.length > 7 ? frame[7] & 0xFF : -1;
        String tail = new String(frame, 7, frame.length - 7, StandardCharsets.US_ASCII);
        byte[] data;
        switch (group << 8 | command) {
            case 0x101:
                if (!seat.locked) {
                    seat.locked = true;
                    seat.anchor = tail;
                }
                data = new byte[]{(byte) (seat.locked ? 1 : 0)};
                break;
            case 0x102:
                if (seat.anchor.equals(tail)) {
                    seat.locked = false;
                }
                data = new byte[]{(byte) (seat.locked ? 1 : 0)};
                break;
            case 0x104:
                data = new byte[]{(byte) (seat.locked ? 0 : (seat.powerOn ? 0x80 : 0)
                        | (seat.headMotor ? 0x40 : 0) | (seat.recliningMotor ? 0x20 : 0)
                        | (seat.lumbarMotor ? 0x10 : 0))};
                break;
            case 0x200:
                data = positions(seat);
                break;
            case 0x201:
            case 0x202:
            case 0x203:
            case 0x204:
            case 0x205:
            case 0x206: {
                int motor = (command - 1) / 2;
                boolean connected = motor == 0 ? seat.headMotor : motor == 1 ? seat.recliningMotor : seat.lumbarMotor;
                if (!seat.locked && connected) {
                    int step = command % 2 == 1 ? 1 : -1;
                    seat.position[motor] = Math.max(0, Math.min(100, seat.position[motor] + step));
                }
                data = positions(seat);
                break;
            }
            case 0x210:
            case 0x220:
                if (!seat.locked) {
                    seat.position[0] = seat.position[1] = seat.position[2] = 0;
                }
                data = positions(seat);
                break;
            case 0x221:
            case 0x222:
            case 0x223:
            case 0x224:
            case 0x225:
            case 0x226: {
                int[] saved = seat.presets.get(command);
                if (!seat.locked && saved != null) {
                    System.arraycopy(saved, 0, seat.position, 0, 3);
                }
                data = positions(seat);
                break;
            }
            case 0x231:
            case 0x232:
            case 0x233:
            case 0x234:
            case 0x235:
            case 0x236:
                seat.presets.put(command - 0x10, seat.position.clone());
                data = positions(seat);
                break;
            case 0x301:
            case 0x501: {
                Lamp lamp = group == 3 ? seat.light : seat.cup;
                data = new byte[]{(byte) (lamp.on ? 1 : 0), (byte) lamp.brightness, 0, 0, 0, (byte) lamp.timer};
                break;
            }
            case 0x302:
            case 0x303:
            case 0x502:
            case 0x503: {
                Lamp lamp = group == 3 ? seat.light : seat.cup;
                lamp.on = command == 0x02;
                data = new byte[]{(byte) (lamp.on ? 1 : 0)};
                break;
            }
            case 0x305:
            case 0x306:
            case 0x505:
            case 0x506: {
                if (value < 0) {
                    return null;
                }
                Lamp lamp = group == 3 ? seat.light : seat.cup;
                if (command == 0x05) {
                    lamp.brightness = value;
                } else {
                    lamp.timer = value;
                }
                data = new byte[]{(byte) value};
                break;
            }
            default:
                return null;
        }
        // Status: bit 0 always, bit 1 = the lock flags of all seats follow in bits 7, 6, 5.
        int status = 0x03;
        for (int i = 0; i < seats.length; i++) {
            if (seats[i].locked) {
                status |= 0x80 >> i;
            }
        }
        byte[] reply = new byte[3 + 5 + data.length];
        reply[0] = (byte) 0xA5;
        reply[1] = (byte) 0x5A;
        reply[3] = (byte) seatNumber;
        reply[4] = 0x00;
        reply[5] = (byte) group;
        reply[6] = (byte) command;
        reply[7] = (byte) status;
        System.arraycopy(data, 0, reply, 8, data.length);
        reply[2] = checksum(reply, 3);
        JsonObject json = new JsonObject();
        json.addProperty("tt_upload", toHex(reply));
        return json.toString();
    }

    private static byte[] positions(Seat seat) {
        return new byte[]{(byte) seat.position[0], (byte) seat.position[1], (byte) seat.position[2]};
    }

    /** ~ (sum of the bytes from start to the end), as one byte. */
    private static byte checksum(byte[] bytes, int start) {
        int sum = 0;
        for (int i = start; i < bytes.length; i++) {
            sum += bytes[i];
        }
        return (byte) ~sum;
    }

    private static byte[] fromHex(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return null;
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        return bytes;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    private ServerSocket listen(InetAddress address, int port, final boolean setup) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(address, port));
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    final Socket socket;
                    try {
                        socket = server.accept();
                    } catch (IOException e) {
                        return;
                    }
                    synchronized (ControllerStandIn.this) {
                        clients.add(socket);
                    }
                    try {
                        // each reply leaves at once, so the app tends to read one reply a chunk
                        socket.setTcpNoDelay(true);
                    } catch (IOException e) {
                        // keep the default
                    }
                    Thread reader = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            serve(socket, setup);
                        }
                    }, "ControllerStandIn-" + port);
                    reader.setDaemon(true);
                    reader.start();
                }
            }
        }, "ControllerStandIn-accept-" + port);
        acceptor.setDaemon(true);
        acceptor.start();
        acceptors.add(acceptor);
        return server;
    }

    /**
     * Reads a stream of JSON objects, which may come several in one read or split over reads. The
     * setup connection answers its first object with the device id; the control connection answers
     * each tt_download frame with its tt_upload reply.
     */
    private void serve(Socket socket, boolean setup) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            StringBuilder pending = new StringBuilder();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                pending.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
                String text;
                while ((text = nextObject(pending)) != null) {
                    JsonObject json;
                    try {
                        json = JsonParser.parseString(text).getAsJsonObject();
                    } catch (RuntimeException e) {
                        continue;
                    }
                    String reply;
                    if (setup) {
                        synchronized (this) {
                            setupText = text;
                        }
                        cloud.deviceSetUp(this, string(json, "ssid"), string(json, "bssid"));
                        JsonObject answer = new JsonObject();
                        answer.addProperty("device_id", id);
                        reply = answer.toString();
                    } else {
                        reply = json.has("tt_download") ? handleFrame(string(json, "tt_download")) : null;
                    }
                    if (reply != null) {
                        out.write(reply.getBytes(StandardCharsets.UTF_8));
                        out.flush();
                    }
                }
            }
        } catch (IOException e) {
            // the other side went away or stop() closed the socket
        } finally {
            synchronized (this) {
                clients.remove(socket);
            }
            close(socket);
        }
    }

    /** Takes the first complete top-level JSON object off the front of pending, or null. */
    private static String nextObject(StringBuilder pending) {
        int depth = 0;
        int start = -1;
        boolean inString = false;
        for (int i = 0; i < pending.length(); i++) {
            char c = pending.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{') {
                if (depth++ == 0) {
                    start = i;
                }
            } else if (c == '}' && depth > 0 && --depth == 0) {
                String text = pending.substring(start, i + 1);
                pending.delete(0, i + 1);
                return text;
            }
        }
        if (depth == 0) {
            pending.setLength(0);
        }
        return null;
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}

package com.solvimex.seating.smartsofawifi.util.socket;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A TCP client. connect() opens the socket on a background thread, which then reads and hands each
 * chunk it reads to the callback. A read that waits past the read timeout, the end of the stream
 * or a read error ends the connection and reports onDisconnect; disconnect() ends it without a
 * report. Every callback runs on the main thread, and only while the connection that raised it is
 * still the current one, so a connection replaced by a newer connect() stays silent.
 */
public class ORESocketClient {

    private static final int BUFFER_SIZE = 4096;

    private final ORESocketClientConfig config;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // One writer thread keeps the bytes of successive send() calls in order.
    private final ExecutorService writer = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ORESocketClient-write");
            thread.setDaemon(true);
            return thread;
        }
    });

    private volatile ORESocketClientCallback callback;
    private volatile Connection current;

    public ORESocketClient(ORESocketClientConfig config) {
        this.config = config;
    }

    public void setCallback(ORESocketClientCallback callback) {
        this.callback = callback;
    }

    /**
     * Closes any open connection, then connects to ip:port in the background.
     */
    public void connect(String ip, int port) {
        disconnect();
        final Connection connection = new Connection(ip, port);
        current = connection;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                connection.run();
            }
        }, "ORESocketClient-read");
        thread.setDaemon(true);
        thread.start();
    }

    public void disconnect() {
        Connection connection = current;
        current = null;
        if (connection != null) {
            connection.close();
        }
    }

    public boolean isConnect() {
        return isOpen(current);
    }

    /**
     * The address of the open connection, or null when there is none.
     */
    public String getRemoteIp() {
        Connection connection = current;
        if (!isOpen(connection)) {
            return null;
        }
        return connection.socket.getInetAddress().getHostAddress();
    }

    /**
     * Writes the bytes in the background; onWriteFailed reports a write error or a missing
     * connection.
     */
    public void send(final byte[] data) {
        final Connection connection = current;
        writer.execute(new Runnable() {
            @Override
            public void run() {
                if (!isOpen(connection)) {
                    post(connection, EVENT_WRITE_FAILED, data);
                    return;
                }
                try {
                    OutputStream out = connection.socket.getOutputStream();
                    out.write(data);
                    out.flush();
                } catch (IOException e) {
                    post(connection, EVENT_WRITE_FAILED, data);
                }
            }
        });
    }

    private static boolean isOpen(Connection connection) {
        return connection != null && connection.connected && !connection.closed;
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            builder.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return builder.toString();
    }

    /**
     * Reads two hex digits (either case) per byte; null when the text is not hex.
     */
    public static byte[] hexStringToByte(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return null;
        }
        byte[] result = new byte[hex.length() / 2];
        for (int i = 0; i < result.length; i++) {
            int high = hexDigit(hex.charAt(2 * i));
            int low = hexDigit(hex.charAt(2 * i + 1));
            if (high < 0 || low < 0) {
                return null;
            }
            result[i] = (byte) ((high << 4) | low);
        }
        return result;
    }

    private static int hexDigit(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        return -1;
    }

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private static final int EVENT_CONNECT_SUCCESS = 0;
    private static final int EVENT_CONNECT_FAILED = 1;
    private static final int EVENT_RECEIVE = 2;
    private static final int EVENT_DISCONNECT = 3;
    private static final int EVENT_WRITE_FAILED = 4;

    /**
     * Delivers an event on the main thread if the connection that raised it is still current. A
     * connection that has failed or ended stops being current before its callback runs.
     */
    private void post(final Connection connection, final int event, final byte[] data) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (current != connection) {
                    return;
                }
                if (event == EVENT_CONNECT_FAILED || event == EVENT_DISCONNECT) {
                    current = null;
                }
                ORESocketClientCallback cb = callback;
                if (cb == null) {
                    return;
                }
                switch (event) {
                    case EVENT_CONNECT_SUCCESS:
                        cb.onConnectSuccess(ORESocketClient.this);
                        break;
                    case EVENT_CONNECT_FAILED:
                        cb.onConnectFailed(ORESocketClient.this);
                        break;
                    case EVENT_RECEIVE:
                        cb.onReceive(ORESocketClient.this, data);
                        break;
                    case EVENT_DISCONNECT:
                        cb.onDisconnect(ORESocketClient.this);
                        break;
                    case EVENT_WRITE_FAILED:
                        cb.onWriteFailed(ORESocketClient.this, data);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * One connection attempt and its socket; run() is its background thread.
     */
    private class Connection {
        final String ip;
        final int port;
        final Socket socket = new Socket();
        volatile boolean connected = false;
        volatile boolean closed = false;

        Connection(String ip, int port) {
            this.ip = ip;
            this.port = port;
        }

        void run() {
            try {
                socket.setTcpNoDelay(config.isTcpNoDelay());
                socket.setSoTimeout(config.getReadTimeout());
                socket.connect(new InetSocketAddress(ip, port), config.getConnectTimeout());
            } catch (IOException | IllegalArgumentException e) {
                close();
                post(this, EVENT_CONNECT_FAILED, null);
                return;
            }
            connected = true;
            post(this, EVENT_CONNECT_SUCCESS, null);
            byte[] buffer = new byte[BUFFER_SIZE];
            try {
                InputStream in = socket.getInputStream();
                int count;
                // A read past the read timeout throws SocketTimeoutException, an IOException.
                while ((count = in.read(buffer)) != -1) {
                    post(this, EVENT_RECEIVE, Arrays.copyOf(buffer, count));
                }
            } catch (IOException e) {
                // ends the connection below
            }
            close();
            post(this, EVENT_DISCONNECT, null);
        }

        void close() {
            closed = true;
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}

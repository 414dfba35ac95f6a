/*
 * Sends Wi-Fi credentials and a server address to a device over a TCP socket, then reports the
 * device ID the device answers with. startConfig moves the shared state from FINISHED to
 * CONNECTING, and to CONFIGING once the socket connects and the JSON payload is sent. Each path in
 * the socket callback that ends the session sets the state back to FINISHED and calls
 * onFinishConfig. While a session runs, further startConfig calls are ignored, so cancel or a
 * finished session must come first.
 */
package com.solvimex.seating.smartsofawifi.model;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.solvimex.seating.smartsofawifi.util.socket.ORESocketClient;
import com.solvimex.seating.smartsofawifi.util.socket.ORESocketClientCallback;
import com.solvimex.seating.smartsofawifi.util.socket.ORESocketClientConfig;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class OREApManager {


    private static OREApManager ourInstance;
    /**
     * Lazily creates the single instance with double-checked locking; the Context passed on the
     * first call is the one kept, and later ones are ignored.
     */
    public static OREApManager getInstance(Context context) {
        if (ourInstance == null) {
            synchronized (OREApManager.class) {
                if (ourInstance == null) {
                    ourInstance = new OREApManager(context);
                }
            }
        }

        return ourInstance;
    }


    /**
     * The device endpoint: a fixed port and a host taken from the ore.apIp system property, with a
     * built-in default when that property is unset.
     */
    private static final int port = 5050;
    private static final String ip = System.getProperty("ore.apIp", "192.168.4.1");

    public static final int CONFIG_STATE_FINISHED = 0;
    public static final int CONFIG_STATE_CONNECTING = 1;
    public static final int CONFIG_STATE_CONFIGING = 2;

    private Context mContext;
    private ORESocketClient mSocketClient;
    private String sendStr;
    private OREApManagerCallback mCallback;

    private Handler readTimeoutHandler;
    private Runnable readTimeoutRunnable = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * One of the CONFIG_STATE_ values; it starts at 0, which is CONFIG_STATE_FINISHED, so the
     * first startConfig can run.
     */
    private int mState;

    private OREApManager(Context context) {
        this.mContext = context;
        // One socket client is reused for every session; startConfig installs a fresh callback on
        // it each time.
        this.mSocketClient = new ORESocketClient(new ORESocketClientConfig.Builder()
                .setConnectTimeout(10000)
                .setReadTimeout(15000)
                .setTcpNoDelay(true)
                .build());
    }


    public void startConfig(String ssid, String bssid, String pass, String serverAdd, String serverPort) {
        // Prevents overlapping sessions on the shared socket.
        if (mState != CONFIG_STATE_FINISHED) return;
        Log.e("233", "开始配网");
        mState = CONFIG_STATE_CONNECTING;

        if (mCallback != null) {
            mCallback.onStartConfig();
        }
        mSocketClient.setCallback(new ORESocketClientCallback() {
            @Override
            public void onConnectSuccess(ORESocketClient client) {
                Log.e("233", "连接成功");
                if (mCallback != null) {
                    mCallback.onConnectSuccess();
                }

                Log.e("233", "写入数据");
                mState = CONFIG_STATE_CONFIGING;
                // sendStr is assigned before connect is called, so the payload built in
                // startConfig is what goes out here.
                client.send(sendStr.getBytes());
            }

            @Override
            public void onConnectFailed(ORESocketClient client) {
                Log.e("233", "连接失败");
                mState = CONFIG_STATE_FINISHED;
                if (mCallback != null) {
                    mCallback.onFinishConfig(false, null);
                }

            }

            @Override
            public void onDisconnect(ORESocketClient client) {
               // A disconnect reported while the state is already FINISHED, as after cancel,
               // produces no further failure report.
               if (mState != CONFIG_STATE_FINISHED) {
                   mState = CONFIG_STATE_FINISHED;
                   if (mCallback != null) {
                       mCallback.onFinishConfig(false, null);
                   }
               }
            }

            @Override
            public void onWriteFailed(ORESocketClient client, byte[] buffer) {
                mState = CONFIG_STATE_FINISHED;
                Log.e("233", "写入失败");
                mSocketClient.disconnect();
                if (mCallback != null) {
                    mCallback.onFinishConfig(false, null);
                }

            }

            @Override
            public void onReceive(ORESocketClient client, byte[] buffer) {
                String str = "";
                try {
                    str = new String(buffer, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    mSocketClient.disconnect();
                    mState = CONFIG_STATE_FINISHED;
                    if (mCallback != null) {
                        mCallback.onFinishConfig(false, null);
                    }
                }

                Log.e("233", "收到的数据:" + str);

                // The reply must be a JSON object with a device_id entry. Success reports that ID,
                // while a parse error or a missing key reports failure; both close the socket.
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String deviceId = jsonObject.getString("device_id");
                    mSocketClient.disconnect();
                    mState = CONFIG_STATE_FINISHED;
                    if (mCallback != null) {
                        mCallback.onFinishConfig(true, deviceId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mSocketClient.disconnect();
                    mState = CONFIG_STATE_FINISHED;
                    if (mCallback != null) {
                        mCallback.onFinishConfig(false, null);
                    }
                }


            }
        });

        JSONObject detail = new JSONObject();
        try {
            detail.put("ssid", ssid)
                    .put("bssid", bssid)
                    .put("password", pass)
                    .put("server_ip", serverAdd)
                    .put("port", serverPort);
        } catch (JSONException e) {
            e.printStackTrace();
            mSocketClient.disconnect();
            mState = CONFIG_STATE_FINISHED;
            if (mCallback != null) {
                mCallback.onFinishConfig(false, null);
            }
        }

        // The payload carries ssid, bssid, password, server_ip and port keys; it must be stored
        // before connect so that onConnectSuccess can send it.
        sendStr = detail.toString();

        mSocketClient.connect(ip, port);

    }

    public void cancel() {
        // The state is set before disconnecting so that a following onDisconnect sees FINISHED and
        // stays silent.
        mState = CONFIG_STATE_FINISHED;
        mSocketClient.disconnect();
    }

    public void setCallback(OREApManagerCallback callback) {
        // A null or equal callback leaves the current one in place, so a callback can be replaced
        // but never cleared.
        if (callback != null && !callback.equals(mCallback)) {
            mCallback = callback;
        }
    }

    /**
     * onStartConfig fires when a session begins and onConnectSuccess when the socket connects.
     * onFinishConfig fires when the session ends, and carries a device ID only when isSuc is true.
     */
    public interface OREApManagerCallback {
        void onStartConfig();
        void onConnectSuccess();
        void onFinishConfig(boolean isSuc, String deviceId);
    }

}

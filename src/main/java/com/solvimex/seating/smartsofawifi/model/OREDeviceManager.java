/*
 * Keeps the signed-in user's bound sofa controllers, which one is selected and which sofa within
 * it is addressed, and talks to them two ways: HTTP calls to the cloud service (list, bind,
 * rename, configure, status, unbind, remote control) and a TCP socket to the selected controller's
 * IP on port 9090. Seat commands are built as short payloads, wrapped by sendCmd in a frame with a
 * two-byte header and a checksum, hex-encoded into a tt_download JSON field, and sent on the
 * socket when it is connected to that controller or through the control endpoint otherwise.
 * Replies come back as tt_upload JSON and are decoded by handleData, which updates lock, motor,
 * light and cup state on the sofa models. handleData then reports these changes to the connect,
 * status and operate listeners on the main looper. Selection state is shared by every path, so a
 * device must be selected before commands do anything, and the seat byte comes from the sofa
 * position current when the command is built.
 */
package com.solvimex.seating.smartsofawifi.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.solvimex.seating.smartsofawifi.util.LHGsonUtil;
import com.solvimex.seating.smartsofawifi.util.socket.ORESocketClient;
import com.solvimex.seating.smartsofawifi.util.socket.ORESocketClientCallback;
import com.solvimex.seating.smartsofawifi.util.socket.ORESocketClientConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Eagerly created singleton reached through getInstance. HTTP response handlers, socket callbacks
 * and main-looper runnables all read and replace the same instance fields.
 */
public class OREDeviceManager {

    /**
     * Endpoint paths, each appended to the base URL that ConfigManager returns; the bound-device
     * path carries fixed extra segments, and the first five are non-final statics that other code
     * can reassign.
     */
    public static String GET_BIND_DEVICE = "/devices/binded/100/1";
    public static String BIND_DEVICE = "/device/bind";
    public static String RENAME_DEVICE = "/device/rename";
    public static String PERIPHERAL_CONFIG = "/device/setperipherals";
    public static String CONTROL_URL = "/device/tt_download";

    public static final String STATUS_URL = "/device/status";
    public static final String DELETE_DEVICE = "/device/unbind";

    /**
     * TCP port of the controller's local socket server, paired with the selected device's ip in
     * connectDevice.
     */
    private static final int port = 9090;
    private static final OREDeviceManager ourInstance = new OREDeviceManager();

    /**
     * Motor codes placed in the fourth payload byte of group 0x02 frames by mMotorRunnable; the
     * currentSofa motor methods copy one of them into mMotorCmd before scheduling the runnable.
     */
    private static final byte MOTOR_CMD_HOME = 0x10;
    private static final byte MOTOR_CMD_HEADUP = 0x01;
    private static final byte MOTOR_CMD_HEADDOWN = 0x02;
    private static final byte MOTOR_CMD_RECLININGUP = 0x03;
    private static final byte MOTOR_CMD_RECLININGDOWN = 0x04;
    private static final byte MOTOR_CMD_LUMBARUP = 0x05;
    private static final byte MOTOR_CMD_LUMBARDOWN = 0x06;
    public static OREDeviceManager getInstance() {
        return ourInstance;
    }
    /**
     * Moves HTTP results and socket events onto the main looper so listeners run there; unlike
     * mMainHandler it never receives the operate timeout messages.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * selectDevice, selectedDeviceIndex and mSelectedPosition change together: index -1 with a
     * null device means nothing is selected, and mSelectedPosition is the zero-based sofa inside
     * the selected device, sent on the wire as seat number position + 1.
     */
    private OREDeviceModel selectDevice;
    private int selectedDeviceIndex = -1;
    /**
     * Set by disconnect() and cleared by the socket's onDisconnect, so only disconnects the
     * manager asked for are passed to the connect listener; it stays set until the next
     * onDisconnect arrives.
     */
    private boolean disconnectBySelf = false;

    private int mSelectedPosition = 0;



    /**
     * Replaced by a new list on every successful getBindDevice, so a list obtained earlier from
     * getBindedDevices stops reflecting later refreshes; deleteDevice removes from the current
     * list in place.
     */
    private List<OREDeviceModel> bindedDevices = new ArrayList<>();

    private DeviceConnectCallback mDeviceConnectCallback;
    private DeviceStatusCallback mDeviceStatusCallback;
    private DeviceOperateCallback mDeviceOperateCallback;

    /**
     * Listener handed to control() when sendCmd has no local socket to the selected controller and
     * falls back to HTTP.
     */
    private OREHttpCallback mDeviceHttpControlCallbak;

    private ORESocketClient socketClient;

    /**
     * Runs on the main looper like mainHandler, but also receives the delayed OPERATE_CODE_CHECK
     * messages from selfInspection, and it carries the repeating motor runnable, so
     * removeCallbacks and removeMessages here cancel those.
     */
    private DeviceHandler mMainHandler = new DeviceHandler(Looper.getMainLooper());

    /**
     * 4 * 1000 = 4000 ms that selfInspection waits for a 0x104 reply before the failure message
     * fires.
     */
    private static final int OPERATE_TIMEOUT = 4 * 1000;

    /**
     * Only plain Messages reach handleMessage; Runnables posted to this handler are run directly
     * by the looper and never pass through it. The timeout messages from selfInspection are such
     * plain Messages.
     */
    private final class DeviceHandler extends Handler {

        DeviceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.what is the operate code, obj the listener captured when the request was sent,
            // arg1 the device index and arg2 the sofa position at that moment; a listener set
            // later does not get this failure.
            int currentCmd = msg.what;
            final DeviceOperateCallback callback = (DeviceOperateCallback) msg.obj;
            // The device is looked up by index when the timeout fires, not when it was scheduled,
            // so a refreshed or shortened list may give a different device or null (for example
            // arg1 = -1 when nothing was selected).
            final OREDeviceModel device = msg.arg1 >= 0 && msg.arg1 < getBindedDevices().size() ? getBindedDevices().get(msg.arg1) : null;
            final int sofaIndex = msg.arg2;
            if (callback != null) {
                callback.onOperateFailed(device, sofaIndex, currentCmd);
            }
        }
    }
    /**
     * Events from connectDevice's socket callback, always posted to the main looper; the model
     * passed is whatever selectDevice holds when the post runs.
     */
    public interface DeviceConnectCallback {
        void onConnectSuccessed(OREDeviceModel deviceModel);

        void onConnectFailed(OREDeviceModel deviceModel);

        void onDisconnect(OREDeviceModel deviceModel);
    }

    /**
     * sofaIndex is zero-based within the device model passed; handleData fires these only after it
     * has changed the stored state.
     */
    public interface DeviceStatusCallback {

        void onLockStatusChanged(OREDeviceModel deviceModel, int sofaIndex);

        void onLightStatusChanged(OREDeviceModel deviceModel, int sofaIndex);

        void onCupStatusChanged(OREDeviceModel deviceModel, int sofaIndex);
    }

    /**
     * cmd is one of the OREDeviceConst operate codes; success comes from handleData replies,
     * failure from the DeviceHandler timeout.
     */
    public interface DeviceOperateCallback {
        void onOperateSuccess(OREDeviceModel deviceModel, int sofaIndex, int cmd);

        void onOperateFailed(OREDeviceModel deviceModel, int sofaIndex, int cmd);
    }

    /**
     * Connect attempts give up after 5000 ms and reads after 32 * 1000 = 32000 ms; no-delay sends
     * the small command frames without Nagle buffering.
     */
    private OREDeviceManager() {
        socketClient = new ORESocketClient(new ORESocketClientConfig.Builder()
                .setConnectTimeout(5000)
                .setReadTimeout(32 * 1000)
                .setTcpNoDelay(true)
                .build());
    }
    private String getBaseUrl() {
        return ConfigManager.getInstance().getBaseUrl();
    }

    /**
     * Clamps the sofa position into the selected device: with 3 sofas, 5 becomes 2, -1 becomes 0,
     * and with no device or a device of zero sofas the position is reset to 0.
     */
    public void setSelectedPosition(int selectedPosition) {
        if (selectedPosition >= 0 && getSelectedDevice() != null && getSelectedDevice().getDeviceCount() != 0) {
            mSelectedPosition = selectedPosition;
        } else {
            mSelectedPosition = 0;
        }
        // Safe without a null check because mSelectedPosition can only be above 0 here when the
        // first branch ran, which required a non-null device.
        if (mSelectedPosition > 0 && mSelectedPosition >= getSelectedDevice().getDeviceCount()) {
            mSelectedPosition = getSelectedDevice().getDeviceCount() - 1;
        }

    }

    /**
     * Resets all selection state to the "nothing selected" values and empties the list in place,
     * so lists already handed out become empty too.
     */
    public void clear() {
        bindedDevices.clear();
        selectDevice = null;
        selectedDeviceIndex = -1;
        mSelectedPosition = 0;
        // Calls the socket directly instead of disconnect(), so disconnectBySelf is not set and
        // the connect listener is not told about this disconnect.
        socketClient.disconnect();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }
    /**
     * Null when no device is selected; otherwise the sofa at the current position, as getSofa
     * resolves it.
     */
    public OREDeviceModel.ORESofaModel getSelectSofa() {
        if (selectDevice != null) {
            return selectDevice.getSofa(mSelectedPosition);
        } else {
            return null;
        }
    }

    public int getSelectedDeviceIndex() {
        return selectedDeviceIndex;
    }

    public OREDeviceModel getSelectedDevice() {
        return selectDevice;
    }

    /**
     * Ignores a repeat of the current index, so re-selecting the same device keeps its sofa
     * position; a new index replaces selectDevice and resets the position to 0. An index at or
     * past the list size is ignored.
     */
    public void setSelectedDeviceIndex(int selectedDeviceIndex) {
        if (this.selectedDeviceIndex != selectedDeviceIndex && selectedDeviceIndex < getBindedDevices().size()) {
            this.selectedDeviceIndex = selectedDeviceIndex;
            selectDevice = getBindedDevices().get(this.selectedDeviceIndex);
            mSelectedPosition = 0;
        }
    }

    public List<OREDeviceModel> getBindedDevices() {
        return bindedDevices;
    }

    public void setDeviceConnectCallback(DeviceConnectCallback mDeviceConnectCallback) {
        this.mDeviceConnectCallback = mDeviceConnectCallback;
    }

    public void setDeviceStatusCallback(DeviceStatusCallback mDeviceStatusCallback) {
        this.mDeviceStatusCallback = mDeviceStatusCallback;
    }

    public void setDeviceOperateCallback(DeviceOperateCallback mDeviceOperateCallback) {
        this.mDeviceOperateCallback = mDeviceOperateCallback;
    }

    public void setDeviceHttpControlCallbak(OREHttpCallback mDeviceHttpControlCallbak) {
        this.mDeviceHttpControlCallbak = mDeviceHttpControlCallbak;
    }

    /**
     * True only when the socket reports connected and its remote IP equals the selected device's
     * ip, so a socket still open to a previously selected controller does not count.
     */
    public boolean isLocalConnected() {
        return selectDevice != null && socketClient.isConnect() && !TextUtils.isEmpty(socketClient.getRemoteIp()) && socketClient.getRemoteIp().equals(selectDevice.ip);
    }

    /**
     * Does nothing, and calls no callback, when the user is missing or not valid. On success it
     * replaces bindedDevices with the parsed data array and re-points selectDevice at the same
     * index.
     */
    public void getBindDevice(final OREUserModel user, final OREHttpCallback callback) {

        if (user == null || !user.isValid()) {
            return;
        }
        // Every request in this class sends the same three headers: the default time zone ID plus
        // the user's id and token.
        Map<String, String> header = new HashMap<>();
        header.put("timezone", TimeZone.getDefault().getID());
        header.put("userid", user.id);
        header.put("token", user.token);
        OREHttpManager.get(getBaseUrl() + GET_BIND_DEVICE, header, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Transport failures are reported with code "-1001" and the exception's message;
                // server replies use their own errno.
                e.printStackTrace();
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("-1001", e.getLocalizedMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string, parsed here only for errno and msg, and
                // parsed again below for the device array.
                String retJsonStr = response.body().string();
                Log.e("233", retJsonStr);
                final OREBaseResponseModel result = LHGsonUtil.jsonStrToObj(retJsonStr, OREBaseResponseModel.class);
                // The bound list is only refreshed when a callback is supplied, because the
                // parsing lives inside this check.
                if (callback != null) {
                    // A reply counts as well-formed only when both errno and msg are non-empty;
                    // anything else, including an unparsable body, becomes "-1002".
                    if (result == null || TextUtils.isEmpty(result.errno) || TextUtils.isEmpty(result.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        if (result.errno.equals("0")) {
                            // errno "0" means success; the data array is then read with a fresh
                            // Gson into OREDeviceModel objects.
                            JsonArray jsonarr = new JsonParser().parse(retJsonStr).getAsJsonObject().getAsJsonArray("data");
                            Gson gson = new Gson();
                            try {
                                // If the stored index no longer fits the new list, selectDevice
                                // keeps pointing at the old model from the replaced list.
                                bindedDevices = gson.fromJson(jsonarr, new TypeToken<List<OREDeviceModel>>() {
                                }.getType());
                                if (selectedDeviceIndex >= 0 && selectedDeviceIndex < bindedDevices.size()) {
                                    selectDevice = bindedDevices.get(selectedDeviceIndex);
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure("-1002", "Unknow Error");
                                    }
                                });
                                return;
                            }
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(result.errno, result.msg);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends device_id to the bind endpoint; an empty id, missing user or invalid user returns
     * without calling the callback. The local list is not changed, so a getBindDevice is needed to
     * see the new device.
     */
    public void bindDevice(final OREUserModel user, String deviceID, final OREHttpCallback callback) {

        if (TextUtils.isEmpty(deviceID)) {
            return;
        }
        if (user == null || !user.isValid()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("-1002", "Unknow Error");
                    }
                });
            }
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("timezone", TimeZone.getDefault().getID());
        header.put("userid", user.id);
        header.put("token", user.token);
        OREHttpManager.post(getBaseUrl() + BIND_DEVICE, header, json, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("-1001", e.getLocalizedMessage());
                        }
                    });
                }
            }

            // Same reply handling as the other endpoints: "-1002" for a malformed reply,
            // onResponse(null) for errno "0", otherwise the server's errno and msg.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String retJsonStr = response.body().string();
                Log.e("233", retJsonStr);
                final OREBaseResponseModel result = LHGsonUtil.jsonStrToObj(retJsonStr, OREBaseResponseModel.class);
                if (callback != null) {
                    if (result == null || TextUtils.isEmpty(result.errno) || TextUtils.isEmpty(result.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        if (result.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(result.errno, result.msg);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends device_id and device_name; both must be non-empty. Local models keep their old name
     * until the list is fetched again.
     */
    public void renameDevice(final OREUserModel user, String deviceID, String deviceName, final OREHttpCallback callback) {

        if (TextUtils.isEmpty(deviceID) || TextUtils.isEmpty(deviceName)) {
            return;
        }
        if (user == null || !user.isValid()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceID);
            json.put("device_name", deviceName);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("-1002", "Unknow Error");
                    }
                });
            }
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("timezone", TimeZone.getDefault().getID());
        header.put("userid", user.id);
        header.put("token", user.token);
        OREHttpManager.post(getBaseUrl() + RENAME_DEVICE, header, json, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("-1001", e.getLocalizedMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String retJsonStr = response.body().string();
                Log.e("233", retJsonStr);
                final OREBaseResponseModel result = LHGsonUtil.jsonStrToObj(retJsonStr, OREBaseResponseModel.class);
                if (callback != null) {
                    if (result == null || TextUtils.isEmpty(result.errno) || TextUtils.isEmpty(result.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        if (result.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(result.errno, result.msg);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Sends device_id and the peripheral value; a negative peripheral or empty id returns silently
     * without calling the callback.
     */
    public void configDevice(final OREUserModel user, final String deviceID, final int peripheral, final OREHttpCallback callback) {

        if (TextUtils.isEmpty(deviceID) || peripheral < 0) {
            return;
        }
        if (user == null || !user.isValid()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceID);
            json.put("peripheral", peripheral);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("-1002", "Unknow Error");
                    }
                });
            }
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("timezone", TimeZone.getDefault().getID());
        header.put("userid", user.id);
        header.put("token", user.token);
        OREHttpManager.post(getBaseUrl() + PERIPHERAL_CONFIG, header, json, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("-1001", e.getLocalizedMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String retJsonStr = response.body().string();
                Log.e("233", retJsonStr);
                final OREBaseResponseModel result = LHGsonUtil.jsonStrToObj(retJsonStr, OREBaseResponseModel.class);
                if (callback != null) {
                    if (result == null || TextUtils.isEmpty(result.errno) || TextUtils.isEmpty(result.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        if (result.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(result.errno, result.msg);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Asks the cloud for a device's status; on errno "0" it copies data.online into each bound
     * model with that id and passes data.tt_upload to handleData, then posts the data object to
     * the caller.
     */
    public void queryStatus(final OREUserModel user, final String deviceID, final OREHttpCallback callback) {

        if (TextUtils.isEmpty(deviceID)) {
            return;
        }
        if (user == null || !user.isValid()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("-1002", "Unknow Error");
                    }
                });
            }
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("timezone", TimeZone.getDefault().getID());
        header.put("userid", user.id);
        header.put("token", user.token);
        OREHttpManager.post(getBaseUrl() + STATUS_URL, header, json, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("-1001", e.getLocalizedMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String retJsonStr = response.body().string();
                Log.e("233", retJsonStr);
                final OREBaseResponseModel result = LHGsonUtil.jsonStrToObj(retJsonStr, OREBaseResponseModel.class);
                if (callback != null) {
                    if (result == null || TextUtils.isEmpty(result.errno) || TextUtils.isEmpty(result.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        if (result.errno.equals("0")) {
                            JSONObject data = null;
                            try {
                                // getJSONObject throws instead of returning null when "data" is
                                // missing, so a missing field goes to the catch below and becomes
                                // "-1002".
                                data = new JSONObject(retJsonStr).getJSONObject("data");
                                if (data != null) {
                                    // Every model whose id equals deviceID is updated, so
                                    // duplicates in the list all get the same online value.
                                    for (OREDeviceModel deviceModel : bindedDevices) {
                                        if (deviceModel.getId().equals(deviceID)) {
                                            deviceModel.setonline(data.getString("online"));
                                        }
                                    }
                                    // The string in tt_upload is passed as bytes into handleData,
                                    // the same decoder the socket replies use.
                                    handleData(data.getString("tt_upload").getBytes());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Clearing data here keeps the success post below from also
                                // firing, so the caller sees exactly one of failure or response.
                                data = null;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure("-1002", "Unknow Error");
                                    }
                                });
                            }
                            if (data != null) {
                                final JSONObject finalData = data;
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        callback.onResponse(finalData);
                                    }
                                });
                            }
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(result.errno, result.msg);
                                }
                            });
                        }
                    }
                }
            }
        });
    }
    /**
     * Unbinds on the server; on errno "0" it removes the device locally and moves the selection if
     * it was the selected one.
     */
    public void deleteDevice(final OREUserModel user, final String deviceID, final OREHttpCallback callback) {

        if (TextUtils.isEmpty(deviceID)) {
            return;
        }
        if (user == null || !user.isValid()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceID);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("-1002", "Unknow Error");
                    }
                });
            }
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("timezone", TimeZone.getDefault().getID());
        header.put("userid", user.id);
        header.put("token", user.token);
        OREHttpManager.post(getBaseUrl() + DELETE_DEVICE, header, json, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("-1001", e.getLocalizedMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String retJsonStr = response.body().string();
                Log.e("233", retJsonStr);
                final OREBaseResponseModel result = LHGsonUtil.jsonStrToObj(retJsonStr, OREBaseResponseModel.class);
                if (callback != null) {
                    if (result == null || TextUtils.isEmpty(result.errno) || TextUtils.isEmpty(result.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        if (result.errno.equals("0")) {
                            // Iterates a copy so removing from bindedDevices inside the loop
                            // cannot throw ConcurrentModificationException; all entries with the
                            // id are removed.
                            List<OREDeviceModel> bindedDevicesCopy = new ArrayList<>(bindedDevices);
                            for (OREDeviceModel deviceModel : bindedDevicesCopy) {
                                if (deviceModel.getId().equals(deviceID)) {
                                    bindedDevices.remove(deviceModel);
                                    Log.e("233", "");
                                }
                            }
                            // If the removed device was selected, selection falls back to the
                            // first remaining device, or to index -1 and null when the list is now
                            // empty, and the sofa position restarts at 0.
                            if (selectDevice != null && selectDevice.getId().equals(deviceID)) {
                                if (getBindedDevices().isEmpty()) {
                                    // no device left to select
                                    selectedDeviceIndex = -1;
                                    selectDevice = null;
                                } else {
                                    selectedDeviceIndex = 0;
                                    selectDevice = getBindedDevices().get(0);
                                }
                                mSelectedPosition = 0;
                            }
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(result.errno, result.msg);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Remote path for seat commands: cmd is the hex frame built by sendCmd, sent as "cmd" with
     * device_id to the control endpoint. A missing or invalid user returns silently.
     */
    public void control(final OREUserModel user, String deviceID, String cmd, final OREHttpCallback callback) {

        if (TextUtils.isEmpty(deviceID)  || TextUtils.isEmpty(cmd)) {
            return;
        }
        if (user == null || !user.isValid()) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("device_id", deviceID);
            json.putOpt("cmd", cmd);
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("-1002", "Unknow Error");
                    }
                });
            }
            return;
        }
        Map<String, String> header = new HashMap<>();
        header.put("timezone", TimeZone.getDefault().getID());
        header.put("userid", user.id);
        header.put("token", user.token);
        OREHttpManager.post(getBaseUrl() + CONTROL_URL, header, json, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                e.printStackTrace();
                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure("-1001", e.getLocalizedMessage());
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String retJsonStr = response.body().string();
                Log.e("233", retJsonStr);
                final OREBaseResponseModel result = LHGsonUtil.jsonStrToObj(retJsonStr, OREBaseResponseModel.class);
                if (callback != null) {
                    if (result == null || TextUtils.isEmpty(result.errno) || TextUtils.isEmpty(result.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        if (result.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(result.errno, result.msg);
                                }
                            });
                        }
                    }
                }
            }
        });
    }
    /**
     * Opens the local socket to the selected controller. With nothing selected it only posts
     * onConnectFailed(null); otherwise it installs a new socket callback, drops any current
     * connection, and connects to selectDevice.ip on the port constant.
     */
    public void connectDevice() {
        Log.e("233", "" + (selectDevice != null ? selectDevice.getId() : null));

        if (selectDevice == null) {
            if (mDeviceConnectCallback != null) {
                mainHandler.post(new Runnable() {
                    public void run() {
                        mDeviceConnectCallback.onConnectFailed(selectDevice);
                    }
                });
            }
            return;
        }
        // Each call replaces the socket's callback, so events from earlier connections are handled
        // by this latest one.
        socketClient.setCallback(new ORESocketClientCallback() {
            @Override
            public void onConnectSuccess(ORESocketClient socketClient) {
                if (mDeviceConnectCallback != null) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            // selectDevice is read when the runnable runs, so if the selection
                            // changed in between, the listener gets the newly selected device.
                            mDeviceConnectCallback.onConnectSuccessed(selectDevice);
                        }
                    });
                }
            }

            @Override
            public void onConnectFailed(ORESocketClient socketClient) {
                if (mDeviceConnectCallback != null) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            mDeviceConnectCallback.onConnectFailed(selectDevice);
                        }
                    });
                }
            }

            @Override
            public void onDisconnect(ORESocketClient socketClient) {
                // Disconnects not started by disconnect() (the remote side closing, read timeouts)
                // are dropped here and not reported.
                if (disconnectBySelf) {
                    disconnectBySelf = false;
                    if (mDeviceConnectCallback != null) {
                        mainHandler.post(new Runnable() {
                            public void run() {
                                mDeviceConnectCallback.onDisconnect(selectDevice);
                            }
                        });
                    }
                }
            }

            @Override
            public void onWriteFailed(ORESocketClient socketClient, byte[] bytes) {

            }

            @Override
            public void onReceive(ORESocketClient socketClient, byte[] bytes) {
                // one read may hold several replies: {"tt_upload":".."}{"tt_upload":".."}
                for (String reply : new String(bytes).split("(?<=\\})(?=\\{)")) {
                    handleData(reply.getBytes());
                }
            }
        });
        // Called before connect so the previous socket is closed first; this sets
        // disconnectBySelf, so the resulting onDisconnect is reported to the listener.
        disconnect();
        socketClient.connect(selectDevice.ip, port);
    }

    /**
     * Marks the next onDisconnect as requested by the manager before closing the socket.
     */
    public void disconnect() {
        disconnectBySelf = true;
        socketClient.disconnect();
    }

    /**
     * Sends group 0x01 command 0x04 for the current sofa, then schedules a failure report; a 0x104
     * reply in handleData cancels it and reports success instead.
     */
    public void selfInspection() {
        sendCmd(seatPayload(0x01, 0x04), false);

        // The message captures the listener, device index and sofa position now; if no reply
        // arrives within OPERATE_TIMEOUT, DeviceHandler calls onOperateFailed with these values.
        Message message = Message.obtain();
        message.what = OREDeviceConst.OPERATE_CODE_CHECK;
        message.obj = mDeviceOperateCallback;
        message.arg1 = selectedDeviceIndex;
        message.arg2 = mSelectedPosition;
        mMainHandler.sendMessageDelayed(message, OPERATE_TIMEOUT);
    }

    /**
     * The anchorid bytes, in the platform charset, are appended after group 0x01 command 0x01; a
     * null anchorid throws NullPointerException before anything is sent.
     */
    public void lockCurrentSofa(String anchorid) {
        sendCmd(seatPayload(0x01, 0x01, anchorid.getBytes()), false);
    }

    /**
     * Same layout as lockCurrentSofa but with command 0x02.
     */
    public void unLockCurrentSofa(String anchorid) {
        sendCmd(seatPayload(0x01, 0x02, anchorid.getBytes()), false);
    }

    /**
     * Cancels the repeating motor runnable, then after 200 ms sends group 0x02 command 0x00 forced
     * onto the socket; a motor command already sent may still be acted on.
     */
    public void stopMotor() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        mMainHandler.postDelayed(new Runnable() {

            public void run() {
                sendCmd(seatPayload(0x02, 0x00), true);
            }
        }, 200);
    }

    /**
     * Each motor method follows this pattern: cancel any running repeat, set the motor code, and
     * start the repeat 200 ms later, so quick taps replace each other and only the last code is
     * sent.
     */
    public void currentSofaHeadUp() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        mMotorCmd = MOTOR_CMD_HEADUP;
        mMainHandler.postDelayed(mMotorRunnable, 200);
    }

    public void currentSofaHeadDown() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        mMotorCmd = MOTOR_CMD_HEADDOWN;
        mMainHandler.postDelayed(mMotorRunnable, 200);
    }

    public void currentSofaRecliningUp() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        mMotorCmd = MOTOR_CMD_RECLININGUP;
        mMainHandler.postDelayed(mMotorRunnable, 200);
    }

    public void currentSofaRecliningDown() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        mMotorCmd = MOTOR_CMD_RECLININGDOWN;
        mMainHandler.postDelayed(mMotorRunnable, 200);
    }

    public void currentSofaLumbarUp() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        mMotorCmd = MOTOR_CMD_LUMBARUP;
        mMainHandler.postDelayed(mMotorRunnable, 200);
    }

    public void currentSofaLumbarDown() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        mMotorCmd = MOTOR_CMD_LUMBARDOWN;
        mMainHandler.postDelayed(mMotorRunnable, 200);
    }

    public void currentSofaHome() {
        mMainHandler.removeCallbacks(mMotorRunnable);
        mMotorCmd = MOTOR_CMD_HOME;
        mMainHandler.postDelayed(mMotorRunnable, 200);
    }

    /**
     * Sends an empty payload, which sendCmd frames as A5 5A FF, since the checksum of no bytes is
     * ~0 = 0xFF; no seat byte is included.
     */
    public void willCallMemory() {
        sendCmd(new byte[]{}, false);
    }

    /**
     * Group 0x02 commands 0x20 to 0x26 recall stored positions; these go out unforced, so they use
     * HTTP when no local socket is open.
     */
    public void currentSofaCallHomePosition() {
        sendCmd(seatPayload(0x02, 0x20), false);
    }

    public void currentSofaCallMemoryAPosition() {
        sendCmd(seatPayload(0x02, 0x21), false);
    }

    public void currentSofaCallMemoryBPosition() {
        sendCmd(seatPayload(0x02, 0x22), false);
    }

    public void currentSofaCallLoungePosition() {
        sendCmd(seatPayload(0x02, 0x23), false);
    }

    public void currentSofaCallTvPosition() {
        sendCmd(seatPayload(0x02, 0x24), false);
    }

    public void currentSofaCallReadingPosition() {
        sendCmd(seatPayload(0x02, 0x25), false);
    }

    public void currentSofaCallSleepPosition() {
        sendCmd(seatPayload(0x02, 0x26), false);
    }

    /**
     * Group 0x02 commands 0x31 to 0x36 store positions; the controller's replies 0x231 to 0x236
     * are turned into onOperateSuccess in handleData.
     */
    public void currentSofaSaveMemoryAPosition() {
        sendCmd(seatPayload(0x02, 0x31), false);
    }

    public void currentSofaSaveMemoryBPosition() {
        sendCmd(seatPayload(0x02, 0x32), false);
    }

    public void currentSofaSaveLoungePosition() {
        sendCmd(seatPayload(0x02, 0x33), false);
    }

    public void currentSofaSaveTvPosition() {
        sendCmd(seatPayload(0x02, 0x34), false);
    }

    public void currentSofaSaveReadingPosition() {
        sendCmd(seatPayload(0x02, 0x35), false);
    }

    public void currentSofaSaveSleepPosition() {
        sendCmd(seatPayload(0x02, 0x36), false);
    }

    /**
     * Group 0x03 carries light commands; the reply 0x301 fills brightness and delay for every sofa
     * of the device.
     */
    public void queryLightState() {
        sendCmd(seatPayload(0x03, 0x01), false);
    }

    public void currentTurnonLight() {
        sendCmd(seatPayload(0x03, 0x02), false);
    }

    public void currentTurnoffLight() {
        sendCmd(seatPayload(0x03, 0x03), false);
    }

    /**
     * The byte is appended as the value, for example 0x40 at position 0 gives payload 01 00 03 05
     * 40.
     */
    public void setLightBrightness(byte brightness) {
        sendCmd(seatPayload(0x03, 0x05, brightness), false);
    }

    public void setLightTurnoffLater(byte later) {
        sendCmd(seatPayload(0x03, 0x06, later), false);
    }

    /**
     * Group 0x05 carries cup commands; unlike light replies, cup replies change only the sofa
     * named in the reply.
     */
    public void queryCupState() {
        sendCmd(seatPayload(0x05, 0x01), false);
    }

    public void currentTurnonCup() {
        sendCmd(seatPayload(0x05, 0x02), false);
    }

    public void currentTurnoffCup() {
        sendCmd(seatPayload(0x05, 0x03), false);
    }

    public void setCupBrightness(byte brightness) {
        sendCmd(seatPayload(0x05, 0x05, brightness), false);
    }

    public void setCupTurnoffLater(byte later) {
        sendCmd(seatPayload(0x05, 0x06, later), false);
    }

    // payload of a seat command: seat (selected position + 1), 00, group, command, then the value
    private byte[] seatPayload(int group, int cmd, byte... value) {
        // Byte 1 stays 0 from array initialisation; at sofa position 2 with group 0x03, command
        // 0x06 and value 0x0A the result is 03 00 03 06 0A.
        byte[] cmds = new byte[4 + value.length];
        cmds[0] = (byte) (mSelectedPosition + 1);
        cmds[2] = (byte) group;
        cmds[3] = (byte) cmd;
        System.arraycopy(value, 0, cmds, 4, value.length);
        return cmds;
    }

    /**
     * Adds the first len bytes with byte wraparound and inverts the result: for 01 00 01 04 the
     * sum is 0x06 and the checksum 0xF9.
     */
    private byte getSum(byte[] data, int len) {
        byte result = 0;
        for (int i = 0; i < len; i++) {
            result += data[i];
        }
        result = (byte) (~result);
        return result;
    }
    /**
     * Re-reads mSelectedPosition and mMotorCmd on every run, so the sofa and direction follow the
     * latest selection while the motor keeps going.
     */
    private Runnable mMotorRunnable = new Runnable() {

        public void run() {
            byte cmd1 = (byte) (mSelectedPosition + 1);
            byte cmd2 = (byte) 0x00;
            byte cmd3 = (byte) 0x02;
            byte cmd = (byte) mMotorCmd;
            byte[] cmds = new byte[]{cmd1, cmd2, cmd3, cmd};
            // Motor frames are forced onto the socket and never go to the HTTP control endpoint.
            sendCmd(cmds, true);
            // Reschedules itself every 100 ms until removeCallbacks in stopMotor or another motor
            // method ends the loop.
            mMainHandler.postDelayed(this, 100);
        }
    };

    private byte mMotorCmd;

    /**
     * Silently does nothing with no device selected. Otherwise it frames the payload, hex-encodes
     * it under tt_download, and sends it on the socket or, when not forced and not locally
     * connected, through control().
     */
    public void sendCmd(byte[] cmds, boolean force) {

        if (selectDevice == null || mSelectedPosition < 0) {
            return;
        }
        // frame: header 0xA5 0x5A, checksum of the payload, then the payload
        byte frame_hd = (byte) 0xA5;
        byte frame_tl = (byte) 0x5A;
        // Layout A5 5A checksum payload: selfInspection at position 0 gives A5 5A F9 01 00 01 04.
        byte[] frame_data = new byte[3 + cmds.length];
        for (int i = 0; i < cmds.length; i++) {
            frame_data[3 + i] = cmds[i];
        }
        byte frame_checksum = getSum(cmds, cmds.length);
        frame_data[0] = frame_hd;
        frame_data[1] = frame_tl;
        frame_data[2] = frame_checksum;

        JSONObject json = new JSONObject();
        try {
            json.put("tt_download", ORESocketClient.bytesToHexString(frame_data));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        // Forced sends skip the isLocalConnected check and go straight to the socket.
        if (force) {
            socketClient.send(json.toString().getBytes());
        } else {
            if (isLocalConnected()) {
                socketClient.send(json.toString().getBytes());
            } else if (selectDevice != null) {
                // The HTTP fallback uses ConfigManager's current user; control() returns without a
                // callback when that user is missing or invalid.
                control(ConfigManager.getInstance().getUser(), selectDevice.getId(), ORESocketClient.bytesToHexString(frame_data), mDeviceHttpControlCallbak);
            }
        }
    }

    /**
     * Expects JSON text with a tt_upload hex string. After decoding, byte 3 is the seat number,
     * bytes 5 and 6 the group and command, byte 7 a status byte whose bits carry the valid flag
     * and lock state, and bytes from 8 on the values.
     */
    private void handleData(byte[] data) {

        String text = new String(data);
        Log.e("666", text);
        String uploadHex = null;
        try {
            JSONObject json = new JSONObject(text);
            uploadHex = json.getString("tt_upload");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (uploadHex == null) {
            return;
        }
        // Frames shorter than 8 bytes are dropped because the status byte at index 7 is needed
        // below.
        data = ORESocketClient.hexStringToByte(uploadHex);
        Log.e("666", uploadHex);
        if (data == null || data.length < 8) {
            return;
        }
        if (selectDevice == null) {
            return;
        }
        final OREDeviceModel finalSofaGroup = selectDevice;
        if (data[0] != (byte) 0xA5 && data[1] != (byte) 0x5A) {
            Log.e("666", "");
            return;
        }
        // Frames whose status byte has bit 0 clear are dropped before any state changes.
        if ((data[7] & 1) != 1) {
            Log.e("666", "");
            return;
        }
        // Seat numbers are one-based on the wire; seat 1 maps to getSofa(0), and an unknown seat
        // ends processing.
        final byte position = data[3];
        OREDeviceModel.ORESofaModel sofa = selectDevice.getSofa(position - 1);
        if (sofa == null) {
            return;
        }

        // With bit 1 set, the status byte is a lock map for the whole device: data[7] = 0xA3 on a
        // two-seat device locks sofa 0 (bit 7 set) and unlocks sofa 1 (bit 6 clear).
        if ((data[7] & 2) == 2) {
            int sofaCount = 0;
            // The number of map bits read depends on the device type; any type not listed leaves
            // sofaCount at 0, so no lock state changes.
            switch (selectDevice.getDeviceType()) {
                case OREDeviceModel.SOFA_TYPE_LOVESEAT: {
                    sofaCount = 2;

                }
                break;
                case OREDeviceModel.SOFA_TYPE_THREESEAT_NOMID: {
                    sofaCount = 3;
                }
                break;
                case OREDeviceModel.SOFA_TYPE_SINGLE: {
                    sofaCount = 1;
                }
                break;
            }
            // one lock bit per sofa, starting at the highest bit
            for (int i = 0; i < sofaCount; i++) {
                if ((((data[7] >> (7 - i)) & 1) == 1)) {
                    if (!selectDevice.getSofa(i).isLocked()) {
                        Log.e("666", "" + i);
                        selectDevice.getSofa(i).setLocked(true);
                        final int finalI = i;
                        // The listener is reached through two posts on main-looper handlers, so it
                        // runs on the main thread after later-queued work, and only when the
                        // stored lock state actually flipped.
                        mMainHandler.post(new Runnable() {
                            public void run() {
                                if (mDeviceStatusCallback != null) {
                                    mainHandler.post(new Runnable() {
                                        public void run() {
                                            mDeviceStatusCallback.onLockStatusChanged(finalSofaGroup, finalI);
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    if (selectDevice.getSofa(i).isLocked()) {
                        selectDevice.getSofa(i).setLocked(false);
                        Log.e("666", "" + i);
                        final int finalI = i;
                        mMainHandler.post(new Runnable() {
                            public void run() {
                                if (mDeviceStatusCallback != null) {
                                    mainHandler.post(new Runnable() {
                                        public void run() {
                                            mDeviceStatusCallback.onLockStatusChanged(finalSofaGroup, finalI);
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }
        } else {
            // Without the map bit, bit 7 alone gives the lock state of the sofa named by the
            // frame's seat byte.
            if ((data[7] & 0x80) == 0x80) {
                Log.e("666", "");
                if (!sofa.isLocked()) {
                    sofa.setLocked(true);
                    mMainHandler.post(new Runnable() {
                        public void run() {
                            if (mDeviceStatusCallback != null) {
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        mDeviceStatusCallback.onLockStatusChanged(finalSofaGroup, position - 1);
                                    }
                                });
                            }
                        }
                    });
                }
            } else {
                if (sofa.isLocked()) {
                    sofa.setLocked(false);
                    mMainHandler.post(new Runnable() {
                        public void run() {
                            if (mDeviceStatusCallback != null) {
                                mainHandler.post(new Runnable() {
                                    public void run() {
                                        mDeviceStatusCallback.onLockStatusChanged(finalSofaGroup, position - 1);
                                    }
                                });
                            }
                        }
                    });
                }
            }
        }

        // Group and command are joined into one code: data[5] = 0x01 and data[6] = 0x04 give
        // 0x104, the reply to selfInspection's payload.
        int cmd = (data[5] << 8) + data[6];
        switch (cmd) {
            case 0x220: {
                Log.e("666", "");
            }
            break;
            // Power and motor-link flags in byte 8 (0x80, 0x40, 0x20, 0x10) are stored only while
            // the sofa is unlocked, but success is reported either way.
            case 0x104: {
                if (data.length < 9) {
                    break;
                }
                if (!sofa.isLocked()) {
                    sofa.setPowerOn((data[8] & 0x80) > 0);
                    sofa.setHeadMotorConnected((data[8] & 0x40) > 0);
                    sofa.setRecliningMotorConnected((data[8] & 0x20) > 0);
                    sofa.setLumbarMotorConnected((data[8] & 0x10) > 0);
                }
                // Removes every pending check timeout, not just the one for this sofa, so one
                // reply answers all outstanding selfInspection calls.
                mMainHandler.removeMessages(OREDeviceConst.OPERATE_CODE_CHECK);
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceOperateCallback != null) {
                            mDeviceOperateCallback.onOperateSuccess(finalSofaGroup, position - 1, OREDeviceConst.OPERATE_CODE_CHECK);
                        }
                    }
                });
                Log.e("666", "");
            }
            break;
            // Save acknowledgements: 0x231 to 0x236 map to the save operate codes for memory A,
            // memory B, lounge, TV, reading and sleep, reported for the replying sofa.
            case 0x231: {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceOperateCallback != null) {
                            mDeviceOperateCallback.onOperateSuccess(finalSofaGroup, position - 1, OREDeviceConst.OPERATE_CODE_SAVEMEMORYA);
                        }
                    }
                });
            }
            break;
            case 0x232: {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceOperateCallback != null) {
                            mDeviceOperateCallback.onOperateSuccess(finalSofaGroup, position - 1, OREDeviceConst.OPERATE_CODE_SAVEMEMORYB);
                        }
                    }
                });
            }
            break;
            case 0x233: {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceOperateCallback != null) {
                            mDeviceOperateCallback.onOperateSuccess(finalSofaGroup, position - 1, OREDeviceConst.OPERATE_CODE_SAVELOUNGE);
                        }
                    }
                });
            }
            break;
            case 0x234: {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceOperateCallback != null) {
                            mDeviceOperateCallback.onOperateSuccess(finalSofaGroup, position - 1, OREDeviceConst.OPERATE_CODE_SAVETV);
                        }
                    }
                });
            }
            break;
            case 0x235: {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceOperateCallback != null) {
                            mDeviceOperateCallback.onOperateSuccess(finalSofaGroup, position - 1, OREDeviceConst.OPERATE_CODE_SAVEREADING);
                        }
                    }
                });
            }
            break;
            case 0x236: {
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceOperateCallback != null) {
                            mDeviceOperateCallback.onOperateSuccess(finalSofaGroup, position - 1, OREDeviceConst.OPERATE_CODE_SAVESLEEP);
                        }
                    }
                });
            }
            break;
            // Full light state needs 14 bytes: byte 8 on, byte 9 brightness read unsigned (0 to
            // 255), byte 13 delay; it is applied to every sofa with one status event each.
            case 0x301: {
                if (data.length < 14) {
                    break;
                }
                for (int i = 0; i < selectDevice.getDeviceCount(); i++) {
                    OREDeviceModel.ORESofaModel sofaModel = selectDevice.getSofa(i);
                    sofaModel.setLightOn(data[8] > 0x00);
                    sofaModel.setLightBrightness(data[9] & 0xFF);
                    sofaModel.setLightDelayTime(data[13] & 0xFF);
                    final int finalI = i;
                    mMainHandler.post(new Runnable() {
                        public void run() {
                            if (mDeviceStatusCallback != null) {
                                mDeviceStatusCallback.onLightStatusChanged(finalSofaGroup, finalI);
                            }
                        }
                    });
                }

                Log.e("666", "");
            }
            break;
            // On/off acknowledgement; only the on flag from byte 8 is copied, again to every sofa
            // of the device.
            case 0x302: {
                if (data.length < 9) {
                    break;
                }
                for (int i = 0; i < selectDevice.getDeviceCount(); i++) {
                    OREDeviceModel.ORESofaModel sofaModel = selectDevice.getSofa(i);
                    sofaModel.setLightOn(data[8] > 0x00);
                    final int finalI = i;
                    mMainHandler.post(new Runnable() {
                        public void run() {
                            if (mDeviceStatusCallback != null) {
                                mDeviceStatusCallback.onLightStatusChanged(finalSofaGroup, finalI);
                            }
                        }
                    });
                }
            }
            break;
            // Same handling as 0x302, so turn-on and turn-off replies both take the on flag from
            // byte 8.
            case 0x303: {
                if (data.length < 9) {
                    break;
                }
                for (int i = 0; i < selectDevice.getDeviceCount(); i++) {
                    OREDeviceModel.ORESofaModel sofaModel = selectDevice.getSofa(i);
                    sofaModel.setLightOn(data[8] > 0x00);
                    final int finalI = i;
                    mMainHandler.post(new Runnable() {
                        public void run() {
                            if (mDeviceStatusCallback != null) {
                                mDeviceStatusCallback.onLightStatusChanged(finalSofaGroup, finalI);
                            }
                        }
                    });
                }
            }
            break;
            // Brightness acknowledgement; byte 8 is read unsigned, so 0xC8 is stored as 200 on
            // every sofa.
            case 0x305: {
                if (data.length < 9) {
                    break;
                }
                for (int i = 0; i < selectDevice.getDeviceCount(); i++) {
                    OREDeviceModel.ORESofaModel sofaModel = selectDevice.getSofa(i);
                    sofaModel.setLightBrightness(data[8] & 0xFF);
                    final int finalI = i;
                    mMainHandler.post(new Runnable() {
                        public void run() {
                            if (mDeviceStatusCallback != null) {
                                mDeviceStatusCallback.onLightStatusChanged(finalSofaGroup, finalI);
                            }
                        }
                    });
                }
            }
            break;
            // Delay acknowledgement; byte 8 unsigned becomes the light delay time of every sofa.
            case 0x306: {
                if (data.length < 9) {
                    break;
                }
                for (int i = 0; i < selectDevice.getDeviceCount(); i++) {
                    OREDeviceModel.ORESofaModel sofaModel = selectDevice.getSofa(i);
                    sofaModel.setLightDelayTime(data[8] & 0xFF);
                    final int finalI = i;
                    mMainHandler.post(new Runnable() {
                        public void run() {
                            if (mDeviceStatusCallback != null) {
                                mDeviceStatusCallback.onLightStatusChanged(finalSofaGroup, finalI);
                            }
                        }
                    });
                }
            }
            break;
            // Full cup state, same byte positions as 0x301, but stored only on the sofa named by
            // the seat byte.
            case 0x501: {
                if (data.length < 14) {
                    break;
                }
                sofa.setCupOn(data[8] > 0x00);
                sofa.setCupBrightness(data[9] & 0xFF);
                sofa.setCupDelayTime(data[13] & 0xFF);
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceStatusCallback != null) {
                            mDeviceStatusCallback.onCupStatusChanged(finalSofaGroup, position - 1);
                        }
                    }
                });
                Log.e("666", "");
            }
            break;
            // Cup on/off acknowledgement for the replying sofa only.
            case 0x502: {
                if (data.length < 9) {
                    break;
                }
                sofa.setCupOn(data[8] > 0x00);
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceStatusCallback != null) {
                            mDeviceStatusCallback.onCupStatusChanged(finalSofaGroup, position - 1);
                        }
                    }
                });
            }
            break;
            // Handled like 0x502: the on flag is taken from byte 8, not implied by the command.
            case 0x503: {
                if (data.length < 9) {
                    break;
                }
                sofa.setCupOn(data[8] > 0x00);
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceStatusCallback != null) {
                            mDeviceStatusCallback.onCupStatusChanged(finalSofaGroup, position - 1);
                        }
                    }
                });
            }
            break;
            // Cup brightness acknowledgement; byte 8 read unsigned, 0 to 255.
            case 0x505: {
                if (data.length < 9) {
                    break;
                }
                sofa.setCupBrightness(data[8] & 0xFF);
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceStatusCallback != null) {
                            mDeviceStatusCallback.onCupStatusChanged(finalSofaGroup, position - 1);
                        }
                    }
                });
            }
            break;
            // Cup delay acknowledgement; the unsigned byte 8 is stored on the replying sofa and
            // one cup status event is posted.
            case 0x506: {
                if (data.length < 9) {
                    break;
                }
                sofa.setCupDelayTime(data[8] & 0xFF);
                mMainHandler.post(new Runnable() {
                    public void run() {
                        if (mDeviceStatusCallback != null) {
                            mDeviceStatusCallback.onCupStatusChanged(finalSofaGroup, position - 1);
                        }
                    }
                });
            }
            break;
        }
    }
}

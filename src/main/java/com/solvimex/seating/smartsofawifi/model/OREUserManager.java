/*
 * Wraps the server's account endpoints behind one shared instance: login, sign-up and reset codes,
 * registration, password reset, profile fetch, logout, and password and name changes. Each public
 * method first checks its inputs and returns silently if they are empty. It then builds a JSON
 * body and a header map that always carries the device time zone, plus userid and token for
 * signed-in calls, and sends them through OREHttpManager to getBaseUrl() plus a path constant.
 * Each reply is parsed into OREBaseResponseModel. Errno "0" means success, other codes reach
 * OREHttpCallback.onFailure, and local problems are reported as "-1001" or "-1002", always posted
 * through a main-looper Handler. The signed-in user lives in currentUser and is mirrored into
 * ConfigManager.
 */
package com.solvimex.seating.smartsofawifi.model;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.solvimex.seating.smartsofawifi.util.LHGsonUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户管理类
 */
public class OREUserManager {

    /**
     * 登录地址
     */
    public static String LOGIN_URL = "/user/login";
    /**
     * 手机注册
     */
    public static String REGISTER_PHONE = "/user/register/phone";
    /**
     * 邮箱注册
     */
    public static String REGISTER_EMAIL = "/user/register/email";
    /**
     * 手机注册验证码
     */
    public static String REG_CODE_PHONE = "/code/reg/phone";
    /**
     * 邮箱注册验证码
     */
    public static String REG_CODE_EMAIL = "/code/reg/email";
    /**
     * 手机重置密码验证码
     */
    public static String RESET_CODE_PHONE = "/code/reset/phone";
    /**
     * 邮箱重置密码验证码
     */
    public static String RESET_CODE_EMAIL = "/code/reset/email";
    /**
     * 密码修改
     */
    public static String MODIFY_PASSWORD = "/user/settings/password";
    /**
     * 重置密码
     */
    public static String RESET_PASSWORD = "/user/resetpassword";
    /**
     * 用户信息
     */
    public final static String USER_INFO = "/user/info";
    /**
     * 修改密码
     */
    public final static String CHANGE_PWD = "/user/change/password";
    /**
     * 修改名称
     */
    public final static String CHANGE_NAME = "/user/change/name";
    /**
     * 登出
     */
    public final static String LOG_OUT = "/user/logout";

    /**
     * 退出登录url
     */
    public static String LOGOUT = "/user/logout";

    /**
     * The single instance is created during class initialisation, so getInstance never returns
     * null and needs no lock or lazy check.
     */
    private static final OREUserManager ourInstance = new OREUserManager();

    /**
     * Callers share this one object, and with it the cached currentUser and the main-thread
     * Handler.
     */
    public static OREUserManager getInstance() {
        return ourInstance;
    }

    /**
     * In-memory copy of the signed-in user. Null means either not yet loaded from ConfigManager or
     * cleared; setCurrentUser keeps it and the persisted copy in step.
     */
    private OREUserModel currentUser = null;

    /**
     * Bound to the main Looper, so every Runnable posted here runs on the UI thread whatever
     * thread the OkHttp Callback fires on. Each callback invocation in this class goes through it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Private so the static instance stays the only one and all requests see the same cached user.
     */
    private OREUserManager() {
    }

    /**
     * Writes the field first and then hands the same object to ConfigManager, so the cache and the
     * stored copy refer to one user. Passing null clears both.
     */
    private void setCurrentUser(OREUserModel currentUser) {
        this.currentUser = currentUser;
        ConfigManager.getInstance().setUser(this.currentUser);
    }

    /**
     * Lazy load: the first call after start-up or after a clear asks ConfigManager. If that also
     * yields null, the field stays null and the next call asks again.
     */
    private OREUserModel getCurrentUser() {
        if (currentUser == null) {
            currentUser = ConfigManager.getInstance().getUser();
        }
        return currentUser;
    }

    /**
     * Read on every request rather than cached, so a base URL changed in ConfigManager applies
     * from the next call on. Each path constant such as "/user/login" is appended to it as is.
     */
    private String getBaseUrl() {
        return ConfigManager.getInstance().getBaseUrl();
    }

    /**
     * Only drops the local user and its persisted copy. No request is sent to the server; logout
     * is the separate network call.
     */
    public void clear() {
        setCurrentUser(null);
    }

    /**
     * 登录
     *
     * @param user     手机或邮箱或用户名
     * @param password 密码
     * @param callback 结果
     */
    public void login(final String user, String password, final OREHttpCallback callback) {
        // An empty account or password ends the call with no request and no callback, so the
        // caller must not wait for a result in that case.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)) {
            return;
        }
        // The body has exactly two keys, "user" and "password". The account string is sent
        // unchanged, whether it is a phone, an email or a name.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user", user);
            jsonObject.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
            // A failure while building the body is reported as "-1002", the code this class uses
            // for every local, non-transport error. It is still posted to the main thread so
            // callers see one threading rule.
            if (callback != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure("-1002", "Unknow Error");
                    }
                });
            }
            // Without this return the request would go out with an incomplete body after the
            // failure had already been reported.
            return;
        }
        HashMap<String, String> headers = new HashMap<>();
        // The default zone ID, in region form such as "Asia/Shanghai", is attached to every
        // request in this class so the server can interpret times for this device.
        headers.put("timezone", TimeZone.getDefault().getID());

        // Two outcomes follow: onFailure for a transport-level IOException, or onResponse for any
        // HTTP reply, including error statuses, which are then judged only by the body's errno.
        OREHttpManager.post(getBaseUrl() + LOGIN_URL, headers, jsonObject, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // "-1001" marks network or I/O failure, and the message is the exception's
                // localized text. The exception is final so the posted Runnable can capture it.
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
                // The body can be consumed only once, so it is kept in str and used twice: once
                // for the Gson envelope and once below for the raw "data" object.
                String str = response.body().string();
                // A null result means the text could not be mapped onto the envelope model, and it
                // is handled by the check below.
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                // All parsing, including storing the user, sits inside this check. With a null
                // callback a successful login leaves currentUser and ConfigManager unchanged.
                if (callback != null) {
                    // Both errno and msg must be non-empty. For example, {"errno":"0","msg":""} is
                    // reported as "-1002" even though its errno means success.
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        // Errno is compared as a string. "0" is success, and any other non-empty
                        // value, for example "1003", is passed to onFailure together with the
                        // server's msg.
                        if (resultModel.errno.equals("0")) {
                            final OREUserModel userInfoModel = new OREUserModel();
                            // Declared final outside the try so the success Runnable below can
                            // capture it after parsing.
                            final JSONObject data;
                            try {
                                // Expected shape: data.id, data.token, and data.info with email,
                                // phone and name. A missing key or a non-object makes getString or
                                // getJSONObject throw, which turns the whole reply into "-1002".
                                data = new JSONObject(str).getJSONObject("data");
                                userInfoModel.id = data.getString("id");
                                userInfoModel.token = data.getString("token");
                                // Profile fields are nested one level deeper under "info", unlike
                                // queryUserInfo, which reads them straight from "data".
                                JSONObject info = data.getJSONObject("info");
                                userInfoModel.email = info.getString("email");
                                userInfoModel.phone = info.getString("phone");
                                userInfoModel.user_name = info.getString("name");
                                Log.e("233", userInfoModel.toString());

                            } catch (JSONException e) {
                                e.printStackTrace();
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure("-1002", "Unknow Error");
                                    }
                                });
                                // Returning here means a half-filled model is never stored and no
                                // success callback follows the failure.
                                return;
                            }
                            // Stored on the network-callback thread before the success is posted,
                            // so when the caller's onResponse runs, ConfigManager already holds
                            // the new id and token.
                            OREUserManager.this.setCurrentUser(userInfoModel);
                            Log.e("233", userInfoModel.toString());

                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The caller receives the raw "data" object, holding id, token
                                    // and info, not the OREUserModel built from it.
                                    callback.onResponse(data);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The server's own code and message are forwarded unchanged,
                                    // so callers can tell, for example, a wrong password from a
                                    // transport error.
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * 请求手机验证码
     *
     * @param phone    手机号
     * @param callback 返回结果
     */
    public void sendCodeWithMobile(final String phone, final OREHttpCallback callback) {
        // An empty phone ends the call with no request and no callback.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries only "phone". The reply has no payload that this method uses.
            jsonObject.put("phone", phone);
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
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timezone", TimeZone.getDefault().getID());
        // Targets the registration-code path for phones. The reset-code variant differs only in
        // its path constant.
        OREHttpManager.post(getBaseUrl() + REG_CODE_PHONE, headers, jsonObject, new Callback() {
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
                // Logs the status line before the body is read, since the body stream can be read
                // only once.
                Log.e("233", response.toString());
                String str = response.body().string();
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                if (callback != null) {
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        // On success nothing is stored. The code itself arrives out of band and is
                        // later passed to registerWithMobile.
                        if (resultModel.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Success carries no data, so onResponse always gets null
                                    // here.
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * 请求邮箱验证码
     *
     * @param email    邮箱
     * @param callback 返回结果
     */
    public void sendCodeWithEmail(final String email, final OREHttpCallback callback) {
        // An empty email ends the call with no request and no callback.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries only "email", mirroring sendCodeWithMobile's "phone".
            jsonObject.put("email", email);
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
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timezone", TimeZone.getDefault().getID());
        // Same flow as the phone variant, but sent to the email registration-code path.
        OREHttpManager.post(getBaseUrl() + REG_CODE_EMAIL, headers, jsonObject, new Callback() {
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
                Log.e("233", response.toString());
                String str = response.body().string();
                // The raw body is logged here as well as the status line, before parsing.
                Log.e("233", str);
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                if (callback != null) {
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        // Only the envelope is checked. Any "data" the server sends with the reply
                        // is ignored.
                        if (resultModel.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The caller learns only that a code was sent, since the
                                    // callback gets null.
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });

    }

    /**
     * 使用邮箱注册账号
     *
     * @param email    邮箱
     * @param password 密码
     * @param code     验证码
     * @param callback 返回注册结果
     */
    public void registerWithEmail(final String email, String password
            , String code, final OREHttpCallback callback) {
        // All three of email, password and code must be non-empty, or the method returns with no
        // callback.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(code)) {
            return;
        }
        // Body keys are "email", "password" and "code". The code is the one requested through
        // sendCodeWithEmail.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            jsonObject.put("code", code);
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
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timezone", TimeZone.getDefault().getID());
        // No userid or token headers are sent, because the account does not exist yet.
        OREHttpManager.post(getBaseUrl() + REGISTER_EMAIL, headers, jsonObject, new Callback() {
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
                Log.e("233", response.toString());
                String str = response.body().string();
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                if (callback != null) {
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        // A successful registration stores no user and does not sign in. A later
                        // login call is what fills currentUser.
                        if (resultModel.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback receives null, even if the server returns
                                    // account data.
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * 使用手机号注册账号
     *
     * @param phone    手机号
     * @param password 密码
     * @param code     验证码
     * @param callback 返回结果
     */
    public void registerWithMobile(final String phone, String password
            , String code, final OREHttpCallback callback) {
        // All three of phone, password and code must be non-empty, or the method returns silently.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(code)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Body keys are "phone", "password" and "code". The code comes from
            // sendCodeWithMobile.
            jsonObject.put("phone", phone);
            jsonObject.put("password", password);
            jsonObject.put("code", code);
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
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timezone", TimeZone.getDefault().getID());
        // Sent to the phone registration path, with only the time zone header.
        OREHttpManager.post(getBaseUrl() + REGISTER_PHONE, headers, jsonObject, new Callback() {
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
                Log.e("233", response.toString());
                String str = response.body().string();
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                if (callback != null) {
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        // As with email registration, success leaves local user state untouched.
                        if (resultModel.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * 请求手机重置密码验证码
     *
     * @param phone    手机号
     * @param callback 返回结果
     */
    public void sendResetCodeWithMobile(final String phone, final OREHttpCallback callback) {
        // An empty phone ends the call with no request and no callback.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Same one-key body as the registration-code request. Only the path below differs.
            jsonObject.put("phone", phone);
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
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timezone", TimeZone.getDefault().getID());
        // The reset-code path for phones. Its code is meant for resetPassword rather than for
        // registration.
        OREHttpManager.post(getBaseUrl() + RESET_CODE_PHONE, headers, jsonObject, new Callback() {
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
                Log.e("233", response.toString());
                String str = response.body().string();
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                if (callback != null) {
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        // Success stores nothing and returns null to the callback.
                        if (resultModel.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * 请求邮箱重置密码验证码
     *
     * @param email    邮箱
     * @param callback 返回结果
     */
    public void sendResetCodeWithEmail(final String email, final OREHttpCallback callback) {
        // An empty email ends the call with no request and no callback.
        if (TextUtils.isEmpty(email)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries only "email". This method pairs with resetPassword.
            jsonObject.put("email", email);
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
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timezone", TimeZone.getDefault().getID());
        // Sent to the email reset-code path.
        OREHttpManager.post(getBaseUrl() + RESET_CODE_EMAIL, headers, jsonObject, new Callback() {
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
                Log.e("233", response.toString());
                String str = response.body().string();
                // Logs the raw body before parsing, as in sendCodeWithEmail.
                Log.e("233", str);
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                if (callback != null) {
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        // Only errno and msg decide the outcome. The callback gets null on
                        // success.
                        if (resultModel.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });

    }

    /**
     * 重置密码
     *
     * @param user     手机或邮箱
     * @param password 新密码
     * @param code     验证码
     * @param callback 返回结果
     */
    public void resetPassword(String user, String password
            , String code, final OREHttpCallback callback) {
        // User, password and code must all be non-empty, or no request is made and no callback
        // fires.
        if (TextUtils.isEmpty(user) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(code)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // A single "user" key holds either the phone or the email the reset code was sent to.
            // The new password goes under "password".
            jsonObject.put("user", user);
            jsonObject.put("password", password);
            jsonObject.put("code", code);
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
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timezone", TimeZone.getDefault().getID());
        // No auth headers are sent, since a reset works without a signed-in session.
        OREHttpManager.post(getBaseUrl() + RESET_PASSWORD, headers, jsonObject, new Callback() {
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
                Log.e("233", response.toString());
                String str = response.body().string();
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                if (callback != null) {
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        // A successful reset does not touch currentUser or ConfigManager. Any
                        // stored token stays as it was.
                        if (resultModel.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param user     用户实体
     * @param callback 返回结果
     */
    public void queryUserInfo(final OREUserModel user, final OREHttpCallback callback) {
        // The user must be non-null and pass isValid, otherwise the method returns silently and no
        // callback is made.
        if (user == null || !user.isValid()) {
            return;
        }
        // Unlike the account-creation calls, these requests identify the session through "userid"
        // and "token" headers taken from the passed model.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timezone", TimeZone.getDefault().getID());
        headers.put("userid", user.id);
        headers.put("token", user.token);
        // A GET with headers only. No body is sent.
        OREHttpManager.get(getBaseUrl() + USER_INFO, headers, new Callback() {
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
                Log.e("233", response.toString());
                String str = response.body().string();
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                if (callback != null) {
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        if (resultModel.errno.equals("0")) {
                            // Starts as null so the check after the try can tell whether parsing
                            // succeeded.
                            JSONObject data = null;
                            try {
                                data = new JSONObject(str).getJSONObject("data");
                                // Fields are read straight from "data", not from a nested "info".
                                // The passed model is updated in place on the network-callback
                                // thread, before any callback is posted.
                                user.email = data.getString("email");
                                user.user_name = data.getString("name");
                                user.phone = data.getString("phone");
                                // Persists through ConfigManager directly. This class's
                                // currentUser field is not reassigned, and it reflects the new
                                // values only if it is the same object as user.
                                ConfigManager.getInstance().setUser(user);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // 解析失败时只回调失败
                                data = null;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure("-1002", "Unknow Error");
                                    }
                                });
                            }
                            // data is null exactly when parsing failed, and the failure was already
                            // posted. This check keeps a second, success, callback from following
                            // it.
                            if (data != null) {
                                // data is reassigned in the catch block, so the anonymous Runnable
                                // cannot capture it. This final copy is what the success callback
                                // receives.
                                final JSONObject finalData = data;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onResponse(finalData);
                                    }
                                });
                            }
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * 登出用户
     *
     * @param user     用户实体
     * @param callback 返回结果
     */
    public void logout(final OREUserModel user, final OREHttpCallback callback) {
        // Same silent return as queryUserInfo when the user is null or fails isValid.
        if (user == null || !user.isValid()) {
            return;
        }
        // Same auth headers as queryUserInfo, built from the passed model's id and token.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timezone", TimeZone.getDefault().getID());
        headers.put("userid", user.id);
        headers.put("token", user.token);
        // A GET to the logout path with no body.
        OREHttpManager.get(getBaseUrl() + LOG_OUT, headers, new Callback() {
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
                Log.e("233", response.toString());
                String str = response.body().string();
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                if (callback != null) {
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        // Success only reports back. currentUser and ConfigManager keep the user
                        // until clear is called.
                        if (resultModel.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * 修改密码
     *
     * @param user        用户实体
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     * @param callback    返回结果
     */
    public void changePwd(final OREUserModel user, String oldPassword
            , String newPassword, final OREHttpCallback callback) {
        // The password checks run before the user check. Either failing returns with no request
        // and no callback.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            return;
        }
        if (user == null || !user.isValid()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // Body keys are "oldpassword" and "newpassword". The user's identity travels in the
            // headers, not the body.
            jsonObject.put("oldpassword", oldPassword);
            jsonObject.put("newpassword", newPassword);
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
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timezone", TimeZone.getDefault().getID());
        // The current id and token authorise the change.
        headers.put("userid", user.id);
        headers.put("token", user.token);
        OREHttpManager.post(getBaseUrl() + CHANGE_PWD, headers, jsonObject, new Callback() {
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
                String str = response.body().string();
                // The raw body is logged before parsing.
                Log.e("233", str);
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                if (callback != null) {
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        if (resultModel.errno.equals("0")) {
                            // After a successful change the local user is dropped from both the
                            // cache and ConfigManager, so a fresh login is needed for a new token.
                            // This happens only when a callback was given, because it sits inside
                            // the callback check.
                            OREUserManager.this.setCurrentUser(null);
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The clear has already happened when the caller's onResponse
                                    // runs, so reading the stored user there yields none.
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });
    }

    /**
     * 修改用户名称
     *
     * @param user     用户实体
     * @param name     新名称
     * @param callback 返回结果
     */
    public void changeName(final OREUserModel user, String name, final OREHttpCallback callback) {
        // An empty name returns before the user check, with no request and no callback.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (user == null || !user.isValid()) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The body has a single "name" key. The account is identified by the headers.
            jsonObject.put("name", name);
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
        HashMap<String, String> headers = new HashMap<>();
        headers.put("timezone", TimeZone.getDefault().getID());
        headers.put("userid", user.id);
        headers.put("token", user.token);
        // Sent with the same userid and token headers as changePwd.
        OREHttpManager.post(getBaseUrl() + CHANGE_NAME, headers, jsonObject, new Callback() {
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
                String str = response.body().string();
                // The raw body is logged before parsing.
                Log.e("233", str);
                final OREBaseResponseModel resultModel = LHGsonUtil.jsonStrToObj(str
                        , OREBaseResponseModel.class);
                if (callback != null) {
                    if (resultModel == null || TextUtils.isEmpty(resultModel.errno) || TextUtils.isEmpty(resultModel.msg)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure("-1002", "Unknow Error");
                            }
                        });
                    } else {
                        // Success does not write the new name into the passed model or
                        // ConfigManager. Calling queryUserInfo afterwards would refresh it from
                        // the server.
                        if (resultModel.errno.equals("0")) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The callback gets null, so the caller already knows the name
                                    // it sent and receives nothing more.
                                    callback.onResponse(null);
                                }
                            });
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onFailure(resultModel.errno, resultModel.msg);
                                }
                            });
                        }

                    }
                }
            }
        });
    }
}

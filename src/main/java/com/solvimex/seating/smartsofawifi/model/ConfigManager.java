/*
 * Keeps app-wide settings in one eagerly created instance: the chosen region and the signed-in
 * user. init loads both from a preferences file, and each change is written back. The region then
 * selects the server URL and host that getBaseUrl and getServerAddr return. init must run before
 * setRegion, setUser or refreshUser, because the preferences helper they write through is created
 * there.
 */
package com.solvimex.seating.smartsofawifi.model;

import android.content.Context;
import android.text.TextUtils;

import com.solvimex.seating.smartsofawifi.util.LHGsonUtil;
import com.solvimex.seating.smartsofawifi.util.SharedPreferencesHelper;

public class ConfigManager {

    public static final int REGIONAL_CHINA = 0;
    public static final int REGIONAL_US = 1;
    public static final int REGIONAL_OTHER = 2;

    private static final String fileName = "smartsofawifiConfig";
    private static final String kRegional = "regional";
    private static final String kUser = "usermodel";

    /**
     * Created at class load, so getInstance never returns null, but the fields stay unset until
     * init runs.
     */
    private static ConfigManager instance = new ConfigManager();
    public static ConfigManager getInstance(){return instance;}

    private Context mContext;
    private SharedPreferencesHelper mHelper;
    private OREUserModel user;
    private int region;
    private boolean isInit = false;

    private String baseUrl;
    private String serverAddr;

    private ConfigManager() {

    }

    public void init(Context context) {
        // Only the first call takes effect; later calls, even with another Context, change
        // nothing. With nothing saved, region falls back to 0 (REGIONAL_CHINA) and user to null.
        if (!isInit) {
            isInit = true;
            mContext = context;
            mHelper = new SharedPreferencesHelper(mContext, fileName);
            region = (int)mHelper.getSharedPreference(kRegional, 0);
            String userModelStr = (String)mHelper.getSharedPreference(kUser, "");
            if(TextUtils.isEmpty(userModelStr)) {
                user = null;
            } else {
                user = LHGsonUtil.jsonStrToObj(userModelStr, OREUserModel.class);
            }
        }
    }

    public void setRegion(int r) {
        // Writes to preferences only when the value actually changes.
        if (region != r) {
            region = r;
            mHelper.put(kRegional, region);
        }
    }

    public int getRegion() {
        return region;
    }

    public void setUser(OREUserModel u) {
        user = u;
        mHelper.put(kUser, LHGsonUtil.objToJsonStr(user));
    }

    /**
     * Re-saves the current user as JSON, for use after its fields were changed in place through
     * its setters.
     */
    public void refreshUser() {
        mHelper.put(kUser, LHGsonUtil.objToJsonStr(user));
    }

    public OREUserModel getUser() {
        return user;
    }

    public String getBaseUrl() {
        // A set ore.baseUrl system property wins over the region and is returned as is.
        if (System.getProperty("ore.baseUrl") != null) return System.getProperty("ore.baseUrl");
        // REGIONAL_US, REGIONAL_OTHER and any unknown value all give the same URL; only
        // REGIONAL_CHINA differs.
        switch (region) {
            case REGIONAL_CHINA:
                baseUrl = "http://203.0.113.1:8080";
                break;
            case REGIONAL_US:
                baseUrl = "http://203.0.113.2:8080";
                break;
            case REGIONAL_OTHER:
                baseUrl = "http://203.0.113.2:8080";
                break;
            default:
                baseUrl = "http://203.0.113.2:8080";

        }
        return baseUrl;
    }

    public String getServerAddr() {
        // Same region mapping as getBaseUrl, but host only, without scheme or port, and with no
        // system-property override.
        switch (region) {
            case REGIONAL_CHINA:
                serverAddr = "203.0.113.1";
                break;
            case REGIONAL_US:
                serverAddr = "203.0.113.2";
                break;
            case REGIONAL_OTHER:
                serverAddr = "203.0.113.2";
                break;
            default:
                serverAddr = "203.0.113.2";

        }
        return serverAddr;
    }
}

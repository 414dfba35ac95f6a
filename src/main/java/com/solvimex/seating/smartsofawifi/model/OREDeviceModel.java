/*
 * Describes one base station and the seats it controls, decoding most attributes from fixed
 * character positions of its ID string. Seat count and sofa type come from the character at index
 * 2; motor count comes from the prefix and indexes 1 and 5; mode and light defaults come from
 * indexes 4 to 5. Each getter computes its answer, caches it in the matching public field and
 * returns it; when the ID is too short, it returns whatever that field already holds. The seat
 * list is built once on first use and then kept, even if id changes.
 */
package com.solvimex.seating.smartsofawifi.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OREDeviceModel implements Serializable {

    /**
     * Sofa types keyed to the ID character at index 2; SOFA_TYPE_UNKNOW stays in place until an ID
     * decodes to a known type.
     */
    public static final int SOFA_TYPE_SINGLE = 0;
    public static final int SOFA_TYPE_LOVESEAT = 1;
    public static final int SOFA_TYPE_THREESEAT_NOMID = 2;
    public static final int SOFA_TYPE_UNKNOW = -1;

    public static final int SOFA_MODE_1 = 0;
    public static final int SOFA_MODE_2 = 1;

    private static final long serialVersionUID = -7060210544600464481L;

    /**
     * Built lazily by getSofaModelList; the field is public, so a list assigned before first use
     * is used as is.
     */
    public List<ORESofaModel> sofaModelList;

    public String id; //基站ID
    public String ip;
    public String mac;
    public String bssid;
    public String wifi;
    public String name;
    /**
     * isOnline treats only the string 1 as online; null or any other value counts as offline.
     */
    public String online; //基站上线状态
    /**
     * Light and cupholder flags kept as strings; these defaults hold until a long enough ID
     * overrides them in the matching getter.
     */
    public String baselight = "1";
    public String readlight = "1";
    public String cupholder = "1";
    public int deviceType = SOFA_TYPE_UNKNOW;    //设备类型 SOFA_TYPE_SINGLE 单人 SOFA_TYPE_LOVESEAT 双人 SOFA_TYPE_THREESEAT_NOMID 三人
    public int deviceMode = SOFA_MODE_1; //设备模式 SOFA_MODE_1 / SOFA_MODE_2
    /**
     * Filled in by getDeviceMotorNumber and zero until then.
     */
    public int deviceMotorNumber; //控制器接电机数量

    /**
     * A null id fails at once with a NullPointerException from the length call, so each instance
     * starts with a non-null id.
     */
    public OREDeviceModel(String id) {
        // 传入 null 时抛出异常
        id.length();
        this.id = id;
    }

    public ORESofaModel getSofa(int index) {
        // Returns null for an index outside the seat list, such as any index when the ID type is
        // unknown and the list is empty.
        if (index >= 0 && index < getSofaModelList().size()) {
            return getSofaModelList().get(index);
        }
        return null;
    }

    /**
     * One for a single sofa, two for a loveseat, three for a three-seat sofa, and zero otherwise.
     */
    public int getDeviceCount() {
        return getSofaModelList().size();
    }

    public int getDeviceType() {
        // Needs at least four characters. For example, id 0021 gives the substring 2 and so
        // SOFA_TYPE_LOVESEAT. An unmatched character leaves the earlier deviceType, which starts
        // as SOFA_TYPE_UNKNOW.
        if (id != null && id.length() > 3) {
            String subid = id.substring(2, 3);
            switch (subid) {
            case "1":
                deviceType = SOFA_TYPE_SINGLE;
                break;
            case "2":
                deviceType = SOFA_TYPE_LOVESEAT;
                break;
            case "3":
                deviceType = SOFA_TYPE_THREESEAT_NOMID;
                break;
            default:
                break;
            }
        }

        return deviceType;
    }

    public int getDeviceMotorNumber() {
        // The count is three unless the ID says two. With a 15 prefix, the character at index 5
        // must be 1, which needs at least six characters: 152301 gives 2, while 152300 gives 3.
        // Without that prefix, a 2 at index 1, as in 1200, gives 2.
        deviceMotorNumber = 3;
        if (id != null && id.length() >= 3) {
            if (id.substring(0, 2).equals("15")) {
                if (id.length() >= 6 && id.substring(5, 6).equals("1")){
                    deviceMotorNumber = 2;
                }
            } else if (id.substring(1, 2).equals("2")) {
                deviceMotorNumber = 2;
            }
        }
        return deviceMotorNumber;
    }

    public int getDeviceMode() {
        // Needs more than six characters, so an ID of six characters or fewer never changes the
        // mode. Characters 4 and 5 choose the mode: 01 gives SOFA_MODE_2 and anything else gives
        // SOFA_MODE_1. For example, 1520016 gives SOFA_MODE_2.
        if (id != null && id.length() > 6) {
            String subid = id.substring(4, 6);

            Log.e("233", "设备类型" + subid);
            switch (subid) {
            case "00":
                deviceMode = SOFA_MODE_1;
                break;
            case "01":
                deviceMode = SOFA_MODE_2;
                break;
            default:
                deviceMode = SOFA_MODE_1;
                break;
            }
        }
        return deviceMode;
    }

    private List<ORESofaModel> getSofaModelList() {
        // The switch runs only on the first call. It also sets deviceType, so calling
        // getDeviceCount or getSofa fixes the type even before getDeviceType is called. An ID
        // shorter than four characters, or with another character at index 2, leaves the list
        // empty.
        if (sofaModelList == null) {
            sofaModelList = new ArrayList<>();
            if (id != null && id.length() > 3) {
                String subid = id.substring(2, 3);
                switch (subid) {
                case "1":
                    deviceType = SOFA_TYPE_SINGLE;
                    sofaModelList.add(new ORESofaModel());
                    break;
                case "2":
                    deviceType = SOFA_TYPE_LOVESEAT;
                    sofaModelList.add(new ORESofaModel());
                    sofaModelList.add(new ORESofaModel());
                    break;
                case "3":
                    deviceType = SOFA_TYPE_THREESEAT_NOMID;
                    sofaModelList.add(new ORESofaModel());
                    sofaModelList.add(new ORESofaModel());
                    sofaModelList.add(new ORESofaModel());
                    break;
                default:
                    break;
                }
            }
        }

        return sofaModelList;
    }

    public String getName() { return name; }

    public boolean isOnline() { return online != null && online.equals("1"); }

    public String getMac() { return mac;}

    public String getBssid() { return bssid; }

    public String getId() { return id; }

    public String getIp() { return ip; }

    public String getWifi() { return wifi; }

    public void setName(String value) {name = value;}

    public void setonline(String value) {online = value;}

        /**
         * Uses the same index 4 to 5 rule as getDeviceMode: 01 turns the base light off, and 00 or
         * anything else turns it on. An ID of six characters or fewer keeps the stored value,
         * which is 1 unless changed.
         */
        public String getbaselight() {
        if (id != null && id.length() > 6) {
            String subid = id.substring(4, 6);
            Log.e("233", "设备类型" + subid);
            switch (subid) {
                case "00":
                    baselight = "1";
                    break;
                case "01":
                    baselight = "0";
                    break;
                default:
                    baselight	 = "1";
                    break;
            }
        }
        return baselight;
    }
    /**
     * Same mapping as getbaselight, applied to the cupholder.
     */
    public String getcupholder() {
        if (id != null && id.length() > 6) {
            String subid = id.substring(4, 6);
            Log.e("233", "设备类型" + subid);
            switch (subid) {
                case "00":
                    cupholder = "1";
                    break;
                case "01":
                    cupholder = "0";
                    break;
                default:
                    cupholder	 = "1";
                    break;
            }
        }
        return cupholder;
    }
    /**
     * For an ID longer than six characters, the result is 0 whatever characters 4 and 5 hold; only
     * shorter IDs return the stored value, which is 1 by default.
     */
    public String getreadlight() {
        if (id != null && id.length() > 6) {
            String subid = id.substring(4, 6);
            Log.e("233", "设备类型" + subid);
            switch (subid) {
                case "00":
                    readlight = "0";
                    break;
                case "01":
                    readlight = "0";
                    break;
                default:
                    readlight	 = "0";
                    break;
            }
        }
        return readlight;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("userid:");
        sb.append(id);
        sb.append("name:");
        sb.append(name);
        sb.append("mac:");
        sb.append(mac);
        sb.append("bssid:");
        sb.append(bssid);
        sb.append("wifi:");
        sb.append(wifi);
        sb.append("ip:");
        sb.append(ip);
        sb.append("isonline:");
        sb.append(online);
        return sb.toString();
    }

    /**
     * An inner class, so each seat holds a reference to its device, and serializing a seat also
     * writes that OREDeviceModel, which is Serializable too. All flags start false and all numbers
     * zero until set.
     */
    public class ORESofaModel implements Serializable {
        /**
         * 是否开机
         */
        boolean powerOn;

        /**
         * 倾躺机构是否连接
         */
        boolean recliningMotorConnected;
        /**
         * 头部电机是否连接
         */
        boolean headMotorConnected;
        /**
         * 腰部电机是否连接
         */
        boolean lumbarMotorConnected;

        /**
         * 是否被锁定
         */
        boolean isLocked;

        /**
         * 杯托是否打开
         */
        boolean isCupOn;
        /**
         * 杯托亮度
         */
        int cupBrightness;
        /**
         * 杯托延时关闭时间
         */
        int cupDelayTime;
        /**
         * 是否打开阅读灯
         */
        boolean isReadlightOn;
        /**
         * 是否打开底灯
         */
        boolean isLightOn;
        /**
         * 底灯亮度
         */
        int lightBrightness;
        /**
         * 底灯延时关闭时间
         */
        int lightDelayTime;

        public boolean isCupOn() {
            return isCupOn;
        }

        public void setCupOn(boolean cupOn) {
            isCupOn = cupOn;
        }

        public void setCupBrightness(int cupBrightness) {
            this.cupBrightness = cupBrightness;
        }

        public int getCupBrightness() {
            return cupBrightness;
        }

        public void setCupDelayTime(int cupDelayTime) {
            this.cupDelayTime = cupDelayTime;
        }

        public int getCupDelayTime() {
            return cupDelayTime;
        }

        public boolean isReadlightOn() {
            return isReadlightOn;
        }

        public void setReadlightOn(boolean readlightOn) {
            isReadlightOn = readlightOn;
        }

        public boolean isLightOn() {
            return isLightOn;
        }

        public void setLightOn(boolean lightOn) {
            isLightOn = lightOn;
        }

        public int getLightBrightness() {
            return lightBrightness;
        }

        public void setLightBrightness(int lightBrightness) {
            this.lightBrightness = lightBrightness;
        }

        public int getLightDelayTime() {
            return lightDelayTime;
        }

        public void setLightDelayTime(int lightDelayTime) {
            this.lightDelayTime = lightDelayTime;
        }

        public boolean isPowerOn() {
            return powerOn;
        }

        public void setPowerOn(boolean powerOn) {
            this.powerOn = powerOn;
        }

        public boolean isRecliningMotorConnected() {
            return recliningMotorConnected;
        }

        public void setRecliningMotorConnected(boolean recliningMotorConnected) {
            this.recliningMotorConnected = recliningMotorConnected;
        }

        public boolean isHeadMotorConnected() {
            return headMotorConnected;
        }

        public void setHeadMotorConnected(boolean headMotorConnected) {
            this.headMotorConnected = headMotorConnected;
        }

        public boolean isLumbarMotorConnected() {
            return lumbarMotorConnected;
        }

        public void setLumbarMotorConnected(boolean lumbarMotorConnected) {
            this.lumbarMotorConnected = lumbarMotorConnected;
        }

        public void setLocked(boolean locked) {
            isLocked = locked;
        }

        public boolean isLocked() {
            return isLocked;
        }
    }
}

/*
 * Integer codes for device handling. MSG_ values name the connect, inspection, coordinate query
 * and set, lock and unlock timeouts; OPERATE_CODE_ values name single commands numbered 1 to 19.
 */
package com.solvimex.seating.smartsofawifi.model;

/**
 * Holds constants only; nothing here needs an instance.
 */
public class OREDeviceConst {

    /**
     * MSG_ codes 1 to 6 share their numbers with OPERATE_CODE values 1 to 6, so a bare number
     * cannot tell the two groups apart; keep each group in its own context.
     */
    public static final int MSG_CONNECT_TIMEOUT = 1;
    public static final int MSG_INSPECTION_TIMEOUT = 2;
    public static final int MSG_QUERYCOORDINATE_TIMEOUT = 3;
    public static final int MSG_SETCOORDINATE_TIMEOUT = 4;
    public static final int MSG_LOCK_TIMEOUT = 5;
    public static final int MSG_UNLOCK_TIMEOUT = 6;

    //单独指令

    /** 查询坐标的单独指令 */
    public static final int OPERATE_CODE_QUEREYCOORDINATE = 1;
    /** 设置坐标的单独指令 */
    public static final int OPERATE_CODE_SETCOORDINATE = 2;
    /** 检测到位的单独指令 */
    public static final int OPERATE_CODE_CHECK = 3;
    /** 锁定的指令 */
    public static final int OPERATE_CODE_LOCK = 4;
    /** 开锁的指令 */
    public static final int OPERATE_CODE_UNLOCK = 5;
    /** 存储寄存器A的单独指令 */
    public static final int OPERATE_CODE_SAVEMEMORYA = 6;
    /** 存储寄存器B的单独指令 */
    public static final int OPERATE_CODE_SAVEMEMORYB = 7;
    /** 获取灯状态 */
    public static final int OPERATE_CODE_GETLIGHTSTATE = 8;
    /** 打开灯 */
    public static final int OPERATE_CODE_TURNONLIGHT = 9;
    /** 关闭灯 */
    public static final int OPERATE_CODE_TURNOFFLIGHT = 10;
    /** 延时关闭灯 */
    public static final int OPERATE_CODE_DELAYOFFLIGHT = 11;
    /** 获取杯托状态 */
    public static final int OPERATE_CODE_GETCUPSTATE = 12;
    /** 打开杯托 */
    public static final int OPERATE_CODE_TURNONCUP = 13;
    /** 关闭杯托 */
    public static final int OPERATE_CODE_TURNOFFCUP = 14;
    /** 延时关闭杯托 */
    public static final int OPERATE_CODE_DELAYOFFCUP = 15;
    /** 保存躺姿 */
    public static final int OPERATE_CODE_SAVELOUNGE = 16;
    /** 保存看电视姿势 */
    public static final int OPERATE_CODE_SAVETV = 17;
    /** 保存阅读姿势 */
    public static final int OPERATE_CODE_SAVEREADING = 18;
    /** 保存睡眠姿势 */
    public static final int OPERATE_CODE_SAVESLEEP = 19;

}

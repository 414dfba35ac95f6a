/*
 * Base layout for the sofa views. It holds the seat-type, connection and selection constants, the
 * selected position and the listener. It also declares the per-seat operations that each subclass
 * implements over its own buttons. Subclasses set sofaType in their constructors and call the
 * listener from their touch handling.
 */
package com.solvimex.seating.smartsofawifi.view.sofaView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class SofaView extends LinearLayout {
    public static final int SOFA_TYPE_SINGLE = 0;           // 单人位
    public static final int SOFA_TYPE_LOVESEAT = 1;         // 双人位
    public static final int SOFA_TYPE_THREESEAT_NOMID = 2;  // 无中心三人位


    /**
     * The connection values are 0, 1 and 3; the subclasses store whatever setSofaState is given
     * without checking it against these.
     */
    public static final int SOFA_STATE_CONNECTED = 0;       // 单位位连接状态
    public static final int SOFA_STATE_DISCONNECTED = 1;  // 单位位会话断开状态
    public static final int SOFA_STATE_LOCKED = 3;  // 单位位锁定状态


    public static final int SOFA_NOTSELECTED = 0;           // 沙发没有被选中
    public static final int SOFA_SLECTED = 1;               // 沙发被选中
    protected Context mContext;

    public int sofaType = SOFA_TYPE_SINGLE;                 // 识别沙发的种类
    /**
     * Holds the last selected seat, or -1 after deselectPosition; it reads 0 until a subclass
     * first sets it.
     */
    public int selectPosition;


    public SofaView(Context context) {
        this(context,null);
        mContext = context;
    }

    public SofaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * 沙发座位被选中或松开时的回调
     */
    protected OnSofaSelectListener onSofaSelectListener;

    /**
     * Only one listener is held; a later call replaces it, and null makes the subclasses skip
     * their callbacks.
     */
    public void setOnSofaSelectListener(OnSofaSelectListener onSofaSelectListener) {
        this.onSofaSelectListener = onSofaSelectListener;
    }

    /**
     * 选种该沙发相应位置,如果该沙发在此之前已经有相应选中的座位，会使已选的座位取消
     * @param which 选中的位置
     */
    public abstract void selectPosition(int which);

    /**
     * 取消沙发上一个已经选中的位置,如果没有就不做处理
     * @param which 选中的位置
     */
    public abstract void deselectPosition(int which);

    /**
     * 设置沙发位置的连接状态
     * @param position 沙发位置
     * @param state 连接状态
     */
    public abstract void setSofaState(int position, int state);

    /**
     * 获取沙发连接状态
     */
    public abstract int getSofaState(int which);

    /*===============================定义事件接口============================*/
    public interface OnSofaSelectListener{
        /**
         * which carries a seat position, which the subclasses pass as the SOFA_TYPE constant of
         * equal value.
         */
        void onSofaSelect(SofaView v,int which);
        void onSofaRelease(SofaView v,int which);
    }
}

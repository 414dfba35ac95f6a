/*
 * Draws a three-place sofa that has only two buttons, left and right, standing for positions 0 and
 * 2; position 1 has no button or state. Each of the two seats keeps a connection state and a
 * selected flag that mirrors its button. When a finger lifts from a button that is not already
 * selected, its position is selected through selectPosition and reported to the listener; no
 * release is reported. selectPosition keeps at most one of the two seats selected and sets a
 * background showing which. deselectPosition clears a seat and restores the plain background.
 */
package com.solvimex.seating.smartsofawifi.view.sofaView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.solvimex.seating.smartsofawifi.R;

public class ThreesofaNoMidView extends SofaView {

    /**
     * The tags "left" and "right" let one listener class serve both buttons.
     */
    private Button mLeftBtn;
    private Button mRightBtn;

    // 三人位无中心左位连接状态
    private int mLeftSofaConnectState = SOFA_STATE_CONNECTED;
    // 三人位无中心左位选中状态
    private int mLeftSofaSelectState = SOFA_NOTSELECTED;
    // 三人位无中心右位连接状态
    private int mRightSofaConnectState = SOFA_STATE_CONNECTED;
    // 三人位无中心右位选中状态
    private int mRightSofaSelectState = SOFA_NOTSELECTED;

    public ThreesofaNoMidView(Context context){
        this(context,null);
    }

    public ThreesofaNoMidView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_three_sofa_nomid,this,true);
        // Starts with the plain background; selectPosition replaces it with a selected drawable.
        setBackgroundResource(R.drawable.base_btn_sofa_normal);

        mLeftBtn = findViewById(R.id.threesofanomid_btn_left);
        mLeftBtn.setTag("left");
        mLeftBtn.setOnTouchListener(new myOnTouchListener());
        mRightBtn = findViewById(R.id.threesofanomid_btn_right);
        mRightBtn.setTag("right");
        mRightBtn.setOnTouchListener(new myOnTouchListener());
        sofaType = SOFA_TYPE_THREESEAT_NOMID;
    }

    @Override
    public void selectPosition(int which) {
        // Values 0 to 2 pass this check, but 1 only sets selectPosition to 1, because the switch
        // has no case for it; the buttons, flags and background stay untouched.
        if (which < 0  || which > 2) {
            return;
        }
        selectPosition = which;
        switch (which) {
            case 0:
                // The opposite seat is cleared before this one is marked, so at most one is
                // selected: selecting 2 while 0 is selected clears 0, marks 2 and shows the
                // right-selected background.
                if (mRightSofaSelectState == SofaView.SOFA_SLECTED) {
                    mRightSofaSelectState = SofaView.SOFA_NOTSELECTED;
                    mRightBtn.setSelected(false);
                }
                if (mLeftSofaSelectState == SofaView.SOFA_NOTSELECTED) {
                    mLeftSofaSelectState = SofaView.SOFA_SLECTED;
                    mLeftBtn.setSelected(true);
                }
                setBackgroundResource(R.drawable.base_btn_sofaleft_selected);
                break;
            case 2:
                if (mLeftSofaSelectState == SofaView.SOFA_SLECTED) {
                    mLeftSofaSelectState = SofaView.SOFA_NOTSELECTED;
                    mLeftBtn.setSelected(false);
                }
                if (mRightSofaSelectState == SofaView.SOFA_NOTSELECTED) {
                    mRightSofaSelectState = SofaView.SOFA_SLECTED;
                    mRightBtn.setSelected(true);
                }
                setBackgroundResource(R.drawable.base_btn_sofaright_selected);
                break;
        }

    }

    @Override
    public void deselectPosition(int which) {
        if (which < 0  || which > 2) {
            return;
        }
        // selectPosition becomes -1 and the background returns to normal for any value from 0 to 2,
        // even if that seat was not selected.
        selectPosition = -1;
        switch (which) {
            case 0:
                if (mLeftSofaSelectState == SofaView.SOFA_SLECTED) {
                    mLeftSofaSelectState = SofaView.SOFA_NOTSELECTED;
                    mLeftBtn.setSelected(false);
                }
                break;
            case 2:
                if (mRightSofaSelectState == SofaView.SOFA_SLECTED) {
                    mRightSofaSelectState = SofaView.SOFA_NOTSELECTED;
                    mRightBtn.setSelected(false);
                }
                break;
        }
        setBackgroundResource(R.drawable.base_btn_sofa_normal);
    }

    @Override
    public void setSofaState(int position, int state) {
        // A position of 1 passes this check but stores nothing; for 0 and 2, an unchanged value
        // returns early and a new one is stored without any redraw.
        if (position < 0  || position > 2) {
            return;
        }
        switch (position) {
            case 0:
                if (mLeftSofaConnectState == state) {
                    return;
                }
                mLeftSofaConnectState = state;
                break;
            case 2:
                if (mRightSofaConnectState == state) {
                    return;
                }
                mRightSofaConnectState = state;
                break;
        }
    }

    @Override
    public int getSofaState(int position) {
        // Positions other than 0 and 2 yield SOFA_STATE_CONNECTED.
        int state = SOFA_STATE_CONNECTED;
        switch (position) {
            case 0:
                state = mLeftSofaConnectState;
                break;
            case 2:
                state = mRightSofaConnectState;
                break;
        }
        return state;
    }


    private class myOnTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
            } else if(action == MotionEvent.ACTION_UP){
                // No release callback comes before this, so only selections reach the listener
                // from this view.
                if(v.getTag().toString().equals("left")) {
                    Log.e("666","触摸三人左位");
                    if (v.isSelected()) {
                        Log.e("","三人左位已经被选中");
                        return true;
                    }
                    // SOFA_TYPE_SINGLE is 0, the left seat; the right button below uses
                    // SOFA_TYPE_THREESEAT_NOMID, which is 2, the right seat.
                    selectPosition(SOFA_TYPE_SINGLE);
                    if (onSofaSelectListener != null) {
                        onSofaSelectListener.onSofaSelect(ThreesofaNoMidView.this, SOFA_TYPE_SINGLE);
                    }
                }
                if (v.getTag().toString().equals("right")) {
                    Log.e("666","触摸三人右位");
                    if (v.isSelected()) {
                        Log.e("","三人右位已经被选中");
                        return true;
                    }
                    selectPosition(SOFA_TYPE_THREESEAT_NOMID);
                    if (onSofaSelectListener != null) {
                        onSofaSelectListener.onSofaSelect(ThreesofaNoMidView.this, SOFA_TYPE_THREESEAT_NOMID);
                    }
                }
            }
            // Returning false lets the button's own touch handling run; true is returned only when
            // the touched seat is already selected.
            return false;
        }
    }
}

/*
 * Draws a two-seat sofa as a pair of buttons and keeps, for seat 0 (left) and seat 1 (right), a
 * connection state and a selected flag that mirror each button's selected state. When a finger
 * lifts from a button, a release is reported to the listener. Then, unless that button is already
 * selected, its seat is selected through selectPosition and the selection is reported too.
 * selectPosition keeps at most one seat selected and swaps the whole view's background to show
 * which one. deselectPosition clears a seat and restores the plain background.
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

public class LoveSeatView extends SofaView {


    /**
     * Buttons for seat 0 and seat 1; their tags, "left" and "right", are how the shared touch
     * listener class tells them apart.
     */
    private Button mLeftBtn;
    private Button mRightBtn;

    // 双人左位连接状态
    private int mLeftSofaConnectState = SofaView.SOFA_STATE_CONNECTED;
    // 双人左位选中状态
    private int mLeftSofaSelectState = SofaView.SOFA_NOTSELECTED;
    // 双人右位连接状态
    private int mRightSofaConnectState = SofaView.SOFA_STATE_CONNECTED;
    // 双人右位选中状态
    private int mRightSofaSelectState = SofaView.SOFA_NOTSELECTED;

    public LoveSeatView(Context context){
        this(context,null);
    }

    public LoveSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must be inflated into this view before findViewById can find either button.
        LayoutInflater.from(context).inflate(R.layout.view_loveseat,this,true);
        setBackgroundResource(R.drawable.base_btn_twin_normal);
        mLeftBtn = findViewById(R.id.loveseat_btn_left);
        mLeftBtn.setTag("left");
        mLeftBtn.setOnTouchListener(new myOnTouchListener());
        mRightBtn = findViewById(R.id.loveseat_btn_right);
        mRightBtn.setTag("right");
        mRightBtn.setOnTouchListener(new myOnTouchListener());
        // Replaces the base default of 0, so callers can recognise a two-seat view by sofaType 1.
        sofaType = SOFA_TYPE_LOVESEAT;
    }

    @Override
    public void selectPosition(int which) {
        // Only 0 and 1 are seats here; any other value leaves all state unchanged, selectPosition
        // included.
        if (which < 0  || which > 1) {
            return;
        }
        selectPosition = which;
        switch (which) {
            case 0:
                // The other seat is cleared first so that at most one seat is selected: selecting
                // 0 while 1 is selected clears 1, marks 0 and shows the left-selected background.
                if (mRightSofaSelectState == SofaView.SOFA_SLECTED) {
                    mRightSofaSelectState = SofaView.SOFA_NOTSELECTED;
                    mRightBtn.setSelected(false);
                }
                if (mLeftSofaSelectState == SofaView.SOFA_NOTSELECTED) {
                    mLeftSofaSelectState = SofaView.SOFA_SLECTED;
                    mLeftBtn.setSelected(true);
                }
                // The background is set even when this seat was already selected, so repeating a
                // call leaves the same picture.
                setBackgroundResource(R.drawable.base_btn_twinleft_selected);
                break;
            case 1:
                if (mLeftSofaSelectState == SofaView.SOFA_SLECTED) {
                    mLeftSofaSelectState = SofaView.SOFA_NOTSELECTED;
                    mLeftBtn.setSelected(false);
                }
                if (mRightSofaSelectState == SofaView.SOFA_NOTSELECTED) {
                    mRightSofaSelectState = SofaView.SOFA_SLECTED;
                    mRightBtn.setSelected(true);
                }
                setBackgroundResource(R.drawable.base_btn_twinright_selected);
                break;
        }
    }

    @Override
    public void deselectPosition(int which) {
        if (which < 0  || which > 1) {
            return;
        }
        // selectPosition becomes -1 and the plain background returns for either seat, even if the
        // given seat was not the selected one: deselecting 1 while 0 is selected leaves button 0
        // marked but the background plain.
        selectPosition = -1;
        switch (which) {
            case 0:
                if (mLeftSofaSelectState == SofaView.SOFA_SLECTED) {
                    mLeftSofaSelectState = SofaView.SOFA_NOTSELECTED;
                    mLeftBtn.setSelected(false);
                }
                break;
            case 1:
                if (mRightSofaSelectState == SofaView.SOFA_SLECTED) {
                    mRightSofaSelectState = SofaView.SOFA_NOTSELECTED;
                    mRightBtn.setSelected(false);
                }
                break;
        }
        setBackgroundResource(R.drawable.base_btn_twin_normal);
    }

    @Override
    public void setSofaState(int position, int state) {
        if (position < 0  || position > 1) {
            return;
        }
        switch (position) {
            case 0:
                // An unchanged state returns early; otherwise the value is stored without any
                // range check and nothing is redrawn.
                if (mLeftSofaConnectState == state) {
                    return;
                }
                mLeftSofaConnectState = state;
                break;
            case 1:
                if (mRightSofaConnectState == state) {
                    return;
                }
                mRightSofaConnectState = state;
                break;
        }
    }

    @Override
    public int getSofaState(int position) {
        // Any position other than 0 or 1 yields SOFA_STATE_CONNECTED.
        int state = SOFA_STATE_CONNECTED;
        switch (position) {
            case 0:
                state = mLeftSofaConnectState;
                break;
            case 1:
                state = mRightSofaConnectState;
                break;
        }
        return state;
    }

    private class myOnTouchListener implements OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
            }else if(action == MotionEvent.ACTION_UP) {
                if (onSofaSelectListener != null) {
                    // The release is reported on every lift, with 1, before the already-selected
                    // check.
                    onSofaSelectListener.onSofaRelease(LoveSeatView.this, SOFA_TYPE_LOVESEAT);
                }
                if(v.getTag().toString().equals("left")) {
                    Log.e("666","触摸双人左位");
                    if (v.isSelected()) {
                        Log.e("","双人左位已经被选中");
                        return true;
                    }
                    // SOFA_TYPE_SINGLE is 0, so a lift on the left button selects seat 0 and
                    // reports 0; the right button below uses SOFA_TYPE_LOVESEAT, which is 1, for
                    // seat 1.
                    selectPosition(SOFA_TYPE_SINGLE);
                    if (onSofaSelectListener != null) {
                        onSofaSelectListener.onSofaSelect(LoveSeatView.this, SOFA_TYPE_SINGLE);
                    }
                }
                if (v.getTag().toString().equals("right")) {
                    Log.e("666","触摸双人右位");
                    if (v.isSelected()) {
                        Log.e("","双人右位已经被选中");
                        return true;
                    }
                    selectPosition(SOFA_TYPE_LOVESEAT);
                    if (onSofaSelectListener != null) {
                        onSofaSelectListener.onSofaSelect(LoveSeatView.this, SOFA_TYPE_LOVESEAT);
                    }
                }
            }
            // Returning false lets the button's own touch handling run; true is returned only when
            // the touched seat is already selected.
            return false;
        }
    }
}

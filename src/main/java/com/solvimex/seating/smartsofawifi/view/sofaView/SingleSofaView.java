/*
 * Draws a one-seat sofa as a single button and keeps that seat's connection state and a selected
 * flag that mirrors the button. When a finger lifts from the button, a release is reported. Then,
 * unless the seat is already selected, the seat is selected and reported. Selecting or deselecting
 * also swaps the background between the selected and plain drawables.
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

public class SingleSofaView extends SofaView {

    private Button mSofaBtn;

    /**
     * There is only one seat, so the position arguments to setSofaState and getSofaState are
     * ignored.
     */
    private int mSofaConnectState = SOFA_STATE_CONNECTED;
    private int mSofaSelectState = SOFA_NOTSELECTED;

    public SingleSofaView(Context context) {
        this(context,null);
    }

    public SingleSofaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_single_sofa,this,true);
        setBackgroundResource(R.drawable.base_btn_single_normal);
        mSofaBtn = findViewById(R.id.single_sofa_btn);
        mSofaBtn.setTag("sofa");
        mSofaBtn.setOnTouchListener(new myOnTouchListener());
        sofaType = SOFA_TYPE_SINGLE;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void selectPosition(int which) {
        // Any value of which is accepted and stored in selectPosition, but only when the seat was
        // not yet selected, so a second call keeps the first stored value.
        if (mSofaSelectState == SOFA_NOTSELECTED) {
            mSofaSelectState = SOFA_SLECTED;
            selectPosition = which;
            mSofaBtn.setSelected(true);
            setBackgroundResource(R.drawable.base_btn_single_selected);
        }

    }

    @Override
    public void deselectPosition(int which) {
        // which is ignored; if the seat is not selected, selectPosition and the background stay as
        // they are.
        if (mSofaSelectState == SOFA_SLECTED) {
            mSofaSelectState = SOFA_NOTSELECTED;
            selectPosition = -1;
            mSofaBtn.setSelected(false);
            setBackgroundResource(R.drawable.base_btn_single_normal);

        }

    }

    @Override
    public void setSofaState(int position, int state) {
        // Any int is stored as given; an equal value just returns.
        if (state == mSofaConnectState) {
            return;
        }
        mSofaConnectState = state;
    }

    @Override
    public int getSofaState(int position) {
        return mSofaConnectState;
    }

    private class myOnTouchListener implements OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
            }else if(action == MotionEvent.ACTION_UP) {
                if (onSofaSelectListener != null) {
                    // The release of the only seat, 0, is reported on every lift, before the
                    // already-selected check.
                    onSofaSelectListener.onSofaRelease(SingleSofaView.this, SOFA_TYPE_SINGLE);
                }
                if(v.getTag().toString().equals("sofa")) {
                    Log.e("666","触摸单人位");
                    if (v.isSelected()) {
                        Log.e("","已经被选中");
                        return true;
                    }
                    // SOFA_TYPE_SINGLE is 0, the only seat, so this selects it and reports 0.
                    selectPosition(SOFA_TYPE_SINGLE);
                    if (onSofaSelectListener != null) {
                        onSofaSelectListener.onSofaSelect(SingleSofaView.this, SOFA_TYPE_SINGLE);
                    }
                }
            }
            // Returning false lets the button's own touch handling run as well.
            return false;
        }
    }
}

/*
 * Drives a sofa's position controls. initView gives each button a string tag and its own touch
 * listener, and the listener turns press and release into Uri commands passed to the inherited
 * onButtonPressed. Head, lumbar and recline buttons send a move Uri on press and stopUri on
 * release. Preset buttons send baseCallString plus their tag only on release. Holding any button
 * for longTouchLimit ms also sends baseSaveString plus the tag. refreshStatus reads the selected
 * device and sofa from the OREDeviceManager singleton to choose which presets and whether the
 * lumbar row are visible and how the lock button looks, and it does nothing until onCreateView has
 * set isInit.
 */
package com.solvimex.seating.smartsofawifi.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;

public class PositionControlFragment extends ControlBaseFragment {


    /**
     * Its selected flag mirrors the sofa's locked state as last applied by refreshStatus, and the
     * release handler reads it to choose between unLockUri and lockUri.
     */
    private ImageButton lockBtn;
    private Button headUpBtn;
    private Button headDownBtn;
    private Button lumbarUpBtn;
    private Button lumbarDownBtn;
    private Button reclineUpBtn;
    private Button reclineDownBtn;
    private ImageButton homeBtn;
    private ImageButton memory1Btn;
    private ImageButton memory2Btn;
    private ImageButton readingBtn;
    private ImageButton tvBtn;
    private ImageButton loungeBtn;
    private ImageButton sleepBtn;
    /**
     * Each pair of up and down buttons shares one row layout, so a press swaps the row's
     * background drawable to show the direction instead of changing the button itself.
     */
    private LinearLayout headLayout;
    private LinearLayout reclineLayout;
    private LinearLayout lumbarLayout;
    private TextView lockStatusTv;

    /**
     * Public no-argument constructor, which the framework needs to re-create the fragment.
     */
    public PositionControlFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_position_control, container, false);

        // Widgets must be bound before isInit is set, because refreshStatus dereferences these
        // fields as soon as isInit is true.
        initView(view);

        // isInit is inherited and is not cleared anywhere in this class, so once set it stays true
        // for later calls.
        if (!isInit) {
            isInit = true;
        }
        return view;
    }

    @Override
    public void refreshStatus() {
        OREDeviceModel selectedDevice = OREDeviceManager.getInstance().getSelectedDevice();
        // With no device selected, every widget keeps the state that initView or the last refresh
        // left it in.
        if (selectedDevice == null) {
            return;
        }
        // Before the first onCreateView the widget fields are still null, so the whole update is
        // skipped.
        if (isInit) {
            //Mode
            if (selectedDevice.getDeviceMode() == OREDeviceModel.SOFA_MODE_1) {
                // SOFA_MODE_1 shows only the two memory presets, and any other mode shows reading,
                // TV, lounge and sleep instead. INVISIBLE keeps each slot's space, so the layout
                // does not shift between modes.
                memory2Btn.setVisibility(View.VISIBLE);
                memory1Btn.setVisibility(View.VISIBLE);
                readingBtn.setVisibility(View.INVISIBLE);
                tvBtn.setVisibility(View.INVISIBLE);
                loungeBtn.setVisibility(View.INVISIBLE);
                sleepBtn.setVisibility(View.INVISIBLE);
            } else {
                memory2Btn.setVisibility(View.INVISIBLE);
                memory1Btn.setVisibility(View.INVISIBLE);
                readingBtn.setVisibility(View.VISIBLE);
                tvBtn.setVisibility(View.VISIBLE);
                loungeBtn.setVisibility(View.VISIBLE);
                sleepBtn.setVisibility(View.VISIBLE);
            }
            //Lumbar
            if (selectedDevice.getDeviceMotorNumber() == 2) {
                // Only a device reporting exactly 2 motors hides the lumbar row. Any other count,
                // such as 3 or 0, shows it.
                lumbarLayout.setVisibility(View.INVISIBLE);
            }else{
                lumbarLayout.setVisibility(View.VISIBLE);
            }
            //Lock
            OREDeviceModel.ORESofaModel sofaModel = OREDeviceManager.getInstance().getSelectSofa();
            // Without a selected sofa, the lock button and its text keep their previous look.
            if (sofaModel != null){
                if (sofaModel.isLocked()){
                    // The selected flag has to change together with the drawable, because a tap on
                    // a button shown as locked must send unLockUri.
                    lockBtn.setSelected(true);
                    lockBtn.setBackgroundResource(R.drawable.position_btn_locked_normal);
                    lockStatusTv.setText(R.string.position_lock);
                }else{
                    lockBtn.setSelected(false);
                    lockBtn.setBackgroundResource(R.drawable.position_btn_unlock_normal);
                    lockStatusTv.setText(R.string.position_unlock);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Looks up every widget and gives each button a tag and its own listener instance. The
     * instances share state through currentTag and mHandler. A tag must match a case label in
     * onTouch exactly, or that button falls through both switches without sending a command.
     */
    private void initView(View view) {
        //Layout
        headLayout = view.findViewById(R.id.position_layout_head);
        lumbarLayout = view.findViewById(R.id.position_layout_lumbar);
        reclineLayout = view.findViewById(R.id.position_layout_recline);
        //TextView
        lockStatusTv = view.findViewById(R.id.position_text_lockstate);
        //head
        headUpBtn = view.findViewById(R.id.position_btn_headup);
        headUpBtn.setTag("headup");
        headUpBtn.setOnTouchListener(new myOnTouchListener());
        headDownBtn = view.findViewById(R.id.position_btn_headdown);
        headDownBtn.setTag("headdown");
        headDownBtn.setOnTouchListener(new myOnTouchListener());
        //lumbar
        lumbarUpBtn = view.findViewById(R.id.position_btn_lumbarup);
        lumbarUpBtn.setTag("lumbarup");
        lumbarUpBtn.setOnTouchListener(new myOnTouchListener());
        lumbarDownBtn = view.findViewById(R.id.position_btn_lumbardown);
        lumbarDownBtn.setTag("lumbardown");
        lumbarDownBtn.setOnTouchListener(new myOnTouchListener());
        //recline
        reclineUpBtn = view.findViewById(R.id.position_btn_reclineup);
        reclineUpBtn.setTag("reclineup");
        reclineUpBtn.setOnTouchListener(new myOnTouchListener());
        reclineDownBtn = view.findViewById(R.id.position_btn_reclinedown);
        reclineDownBtn.setTag("reclinedown");
        reclineDownBtn.setOnTouchListener(new myOnTouchListener());
        //home
        memory1Btn = view.findViewById(R.id.position_btn_memory1);
        memory1Btn.setTag("memory1");
        memory1Btn.setOnTouchListener(new myOnTouchListener());
        homeBtn = view.findViewById(R.id.position_btn_home);
        homeBtn.setTag("home");
        homeBtn.setOnTouchListener(new myOnTouchListener());
        memory2Btn = view.findViewById(R.id.position_btn_memory2);
        memory2Btn.setTag("memory2");
        memory2Btn.setOnTouchListener(new myOnTouchListener());
        readingBtn = view.findViewById(R.id.position_btn_reading);
        readingBtn.setTag("reading");
        readingBtn.setOnTouchListener(new myOnTouchListener());
        tvBtn = view.findViewById(R.id.position_btn_tv);
        tvBtn.setTag("tv");
        tvBtn.setOnTouchListener(new myOnTouchListener());
        loungeBtn = view.findViewById(R.id.position_btn_lounge);
        loungeBtn.setTag("lounge");
        loungeBtn.setOnTouchListener(new myOnTouchListener());
        sleepBtn = view.findViewById(R.id.position_btn_sleep);
        sleepBtn.setTag("sleep");
        sleepBtn.setOnTouchListener(new myOnTouchListener());
        //lock
        lockBtn = view.findViewById(R.id.position_btn_lock);
        lockBtn.setTag("lock");
        lockBtn.setOnTouchListener(new myOnTouchListener());
        // All six presets start hidden, so no mode-specific button shows before refreshStatus
        // learns the device mode. Home and lock stay visible.
        memory2Btn.setVisibility(View.INVISIBLE);
        memory1Btn.setVisibility(View.INVISIBLE);
        readingBtn.setVisibility(View.INVISIBLE);
        tvBtn.setVisibility(View.INVISIBLE);
        loungeBtn.setVisibility(View.INVISIBLE);
        sleepBtn.setVisibility(View.INVISIBLE);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * longTouchRunnable runs on that thread.
     */
    protected Handler mHandler = new Handler();
    /**
     * Fires only if a button stays down for longTouchLimit ms (3000, i.e. 3 s). It sends
     * baseSaveString plus the tag of the last pressed button, e.g. baseSaveString + "memory1".
     * Releasing afterwards still sends that button's own release command.
     */
    protected Runnable longTouchRunnable = new Runnable() {
        @Override
        public void run() {
            onButtonPressed(Uri.parse(baseSaveString + currentTag));
        }
    };
    /**
     * Shared by every listener instance and written on each ACTION_DOWN, so the most recent press
     * decides what a pending long press saves.
     */
    private String currentTag;
    private int longTouchLimit = 3000;

    /**
     * onTouch returns false, so the view's own touch handling, such as pressed state and clicks,
     * still runs after this listener.
     */
    private class myOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Stored before the timer is posted, so longTouchRunnable sees this button's tag.
                currentTag = (String) view.getTag();
                Log.e("233","tag"+view.getTag());
                // Each press arms the long-press timer, and the matching ACTION_UP or
                // ACTION_CANCEL removes it. A 1 s tap therefore never saves, while a 3.2 s hold
                // saves at 3 s and still sends the release command.
                mHandler.postDelayed(longTouchRunnable, longTouchLimit);
                // Motor buttons send their move command at once. Preset buttons only highlight
                // here and wait for release.
                switch ((String) view.getTag()) {
                    case "headup":
                        headLayout.setBackgroundResource(R.drawable.position_btn_headup_hover);
                        onButtonPressed(headUpUri);
                        break;
                    case "headdown":
                        headLayout.setBackgroundResource(R.drawable.position_btn_headdown_hover);
                        onButtonPressed(headDownUri);
                        break;
                    case "lumbarup":
                        lumbarLayout.setBackgroundResource(R.drawable.position_btn_lumbarup_hover);
                        onButtonPressed(lumbarUpUri);
                        break;
                    case "lumbardown":
                        lumbarLayout.setBackgroundResource(R.drawable.position_btn_lumbardown_hover);
                        onButtonPressed(lumbarDownUri);
                        break;
                    case "reclineup":
                        reclineLayout.setBackgroundResource(R.drawable.position_btn_reclineup_hover);
                        onButtonPressed(reclineUpUri);
                        break;
                    case "reclinedown":
                        reclineLayout.setBackgroundResource(R.drawable.position_btn_reclinedown_hover);
                        onButtonPressed(reclineDownUri);
                        break;
                    case "memory1":
                        memory1Btn.setBackgroundResource(R.drawable.position_btn_m1_hover);
                        break;
                    case "home":
                        // In SOFA_MODE_1, home acts like a motor button: homeUri on press, stopUri
                        // on release. In other modes it is a preset that is sent on release.
                        if(OREDeviceManager.getInstance().getSelectedDevice().getDeviceMode() == OREDeviceModel.SOFA_MODE_1){
                            onButtonPressed(homeUri);
                        }
                        homeBtn.setBackgroundResource(R.drawable.position_btn_home_hover);
                        break;
                    case "memory2":
                        memory2Btn.setBackgroundResource(R.drawable.position_btn_m2_hover);
                        break;
                    case "reading":
                        readingBtn.setBackgroundResource(R.drawable.position_btn_reading_hover);
                        break;
                    case "tv":
                        tvBtn.setBackgroundResource(R.drawable.position_btn_tv_hover);
                        break;
                    case "lounge":
                        loungeBtn.setBackgroundResource(R.drawable.position_btn_lounge_hover);
                        break;
                    case "sleep":
                        sleepBtn.setBackgroundResource(R.drawable.position_btn_sleep_hover);
                        break;
                    case "lock":
                        // Lock shows its feedback by dimming to half opacity rather than swapping
                        // drawables, and release restores full opacity.
                        lockBtn.setAlpha(0.5f);
                        break;
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP||motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                // Removing the pending runnable first means a release before longTouchLimit sends
                // only the release command.
                mHandler.removeCallbacks(longTouchRunnable);
                switch ((String) view.getTag()) {
                    case "headup":
                    case "headdown":
                    case "lumbarup":
                    case "lumbardown":
                    case "reclineup":
                    case "reclinedown":
                        // All three rows are reset, whichever one was pressed, and every motor
                        // release sends the same stopUri.
                        headLayout.setBackgroundResource(R.drawable.position_btn_head_normal);
                        reclineLayout.setBackgroundResource(R.drawable.position_btn_recline_normal);
                        lumbarLayout.setBackgroundResource(R.drawable.position_btn_lumbar_normal);
                        onButtonPressed(stopUri);
                        break;

                    case "memory1":
                        memory1Btn.setBackgroundResource(R.drawable.position_btn_m1_normal);
                        // A preset release sends baseCallString plus the tag, for example
                        // baseCallString + "memory1". A long press sends the same tag after
                        // baseSaveString.
                        onButtonPressed(Uri.parse(baseCallString + view.getTag()));
                        break;
                    case "home":
                        // The mode is read again at release, so the command sent here follows the
                        // device mode at that moment, not the mode at press time.
                        if(OREDeviceManager.getInstance().getSelectedDevice().getDeviceMode() == OREDeviceModel.SOFA_MODE_1){
                            onButtonPressed(stopUri);
                        }else{
                            onButtonPressed(Uri.parse(baseCallString + "home"));
                        }
                        homeBtn.setBackgroundResource(R.drawable.position_btn_home_normal);
                        break;
                    case "memory2":
                        memory2Btn.setBackgroundResource(R.drawable.position_btn_m2_normal);
                        onButtonPressed(Uri.parse(baseCallString + view.getTag()));
                        break;
                    case "tv":
                        tvBtn.setBackgroundResource(R.drawable.position_btn_tv_normal);
                        onButtonPressed(Uri.parse(baseCallString + view.getTag()));
                        break;
                    case "sleep":
                        sleepBtn.setBackgroundResource(R.drawable.position_btn_sleep_normal);
                        onButtonPressed(Uri.parse(baseCallString + view.getTag()));
                        break;
                    case "lounge":
                        loungeBtn.setBackgroundResource(R.drawable.position_btn_lounge_normal);
                        onButtonPressed(Uri.parse(baseCallString + view.getTag()));
                        break;
                    case "reading":
                        readingBtn.setBackgroundResource(R.drawable.position_btn_reading_normal);
                        onButtonPressed(Uri.parse(baseCallString + view.getTag()));
                        break;
                    case "lock":
                        lockBtn.setAlpha(1.0f);
                        // The toggle is based on the last refreshed state: selected (locked) sends
                        // unLockUri, otherwise lockUri. The button's look changes only when
                        // refreshStatus runs again.
                        if(lockBtn.isSelected()) {
                            onButtonPressed(unLockUri);
                        }else
                        {
                            onButtonPressed(lockUri);
                        }
                        break;
                }
            }
            return false;
        }
    }
}

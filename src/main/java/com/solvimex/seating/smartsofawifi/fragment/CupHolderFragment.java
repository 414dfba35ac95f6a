package com.solvimex.seating.smartsofawifi.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;

public class CupHolderFragment extends ControlBaseFragment implements View.OnClickListener {
    //UI相关
    private ImageButton timer15Btn;
    private ImageButton timer30Btn;
    private ImageButton timer45Btn;
    private ImageButton timer60Btn;
    private ImageButton switchBtn;
    /**
     * Holds the four timer buttons, so the group is dimmed as a unit when the cup holder light is
     * off.
     */
    private LinearLayout timerLayout;
    private SeekBar brightnessBar;
    private ImageView plusImg;
    private ImageView subtractImg;

    public CupHolderFragment(){

    }

    /**
     * Does nothing until onCreateView has set isInit and a device is selected, because before that
     * the widget fields may still be null.
     */
    @Override
    public void refreshStatus() {
        Log.e("233","刷新状态");
        if(OREDeviceManager.getInstance().getSelectedDevice()!=null&&isInit){
            OREDeviceModel.ORESofaModel sofaModel = OREDeviceManager.getInstance().getSelectSofa();
            int delayTime = sofaModel.getCupDelayTime();
            // Only a delay of 15, 30, 45 or 60 selects a button. Any other value, such as 0,
            // leaves all four unselected.
            switch (delayTime){
                case 15:
                    timer15Btn.setSelected(true);
                    timer30Btn.setSelected(false);
                    timer45Btn.setSelected(false);
                    timer60Btn.setSelected(false);
                    break;
                case 30:
                    timer15Btn.setSelected(false);
                    timer30Btn.setSelected(true);
                    timer45Btn.setSelected(false);
                    timer60Btn.setSelected(false);
                    break;
                case 45:
                    timer15Btn.setSelected(false);
                    timer30Btn.setSelected(false);
                    timer45Btn.setSelected(true);
                    timer60Btn.setSelected(false);
                    break;
                case 60:
                    timer15Btn.setSelected(false);
                    timer30Btn.setSelected(false);
                    timer45Btn.setSelected(false);
                    timer60Btn.setSelected(true);
                    break;
                default:
                    timer15Btn.setSelected(false);
                    timer30Btn.setSelected(false);
                    timer45Btn.setSelected(false);
                    timer60Btn.setSelected(false);
                    break;
            }
            boolean isLightOn = sofaModel.isCupOn();
            // The seek bar progress is updated only in the on branch. When off, the bar is
            // disabled and dimmed but keeps whatever progress it last had.
            if(isLightOn){
                switchBtn.setSelected(true);
                enable();
                brightnessBar.setProgress(sofaModel.getCupBrightness());
            }else{
                disenable();
                switchBtn.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch ((String)v.getTag()){
            case "15":
                onButtonPressed(Uri.parse(baseControlCupholder+"?delay=15"));
                break;
            case "30":
                onButtonPressed(Uri.parse(baseControlCupholder+"?delay=30"));
                break;
            case "45":
                onButtonPressed(Uri.parse(baseControlCupholder+"?delay=45"));
                break;
            case "60":
                onButtonPressed(Uri.parse(baseControlCupholder+"?delay=60"));
                break;
            case "switch":
                // Sends the opposite of the current selected state without changing it.
                // refreshStatus sets it once the model reflects the new state.
                if(switchBtn.isSelected()){
                    onButtonPressed(Uri.parse(baseControlCupholder+"?switch=off"));
                }else{
                    onButtonPressed(Uri.parse(baseControlCupholder+"?switch=on"));
                }
                break;
            default:
                break;

        }
    }

    /**
     * isInit is set after initView so that any later refreshStatus sees every widget assigned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cup_holder, container, false);
        initView(view);
        if(!isInit){
            isInit = true;
        }
        return view;
    }


    /**
     * Disables the timer buttons and seek bar and halves their alpha. The plus and minus images
     * only change alpha.
     */
    private void disenable(){
        timer15Btn.setEnabled(false);
        timer30Btn.setEnabled(false);
        timer45Btn.setEnabled(false);
        timer60Btn.setEnabled(false);
        timerLayout.setAlpha(0.5f);
        brightnessBar.setAlpha(0.5f);
        brightnessBar.setEnabled(false);
        plusImg.setAlpha(0.5f);
        subtractImg.setAlpha(0.5f);
    }

    /**
     * Reverses disenable, restoring full alpha and input on the timers and seek bar.
     */
    private void enable(){
        timer15Btn.setEnabled(true);
        timer30Btn.setEnabled(true);
        timer45Btn.setEnabled(true);
        timer60Btn.setEnabled(true);
        timerLayout.setAlpha(1.0f);
        brightnessBar.setAlpha(1.0f);
        brightnessBar.setEnabled(true);
        plusImg.setAlpha(1.0f);
        subtractImg.setAlpha(1.0f);
    }

    /**
     * Finds each widget and gives each clickable button the tag string that onClick switches on,
     * with this fragment as the shared listener.
     */
    private void initView(View view){
        timerLayout =view.findViewById(R.id.cupholder_layout_timer);
        //15btn初始化
        timer15Btn = view.findViewById(R.id.cupholder_btn_15min);
        timer15Btn.setTag("15");
        timer15Btn.setOnClickListener(this);
        //30btn初始化
        timer30Btn = view.findViewById(R.id.cupholder_btn_30min);
        timer30Btn.setTag("30");
        timer30Btn.setOnClickListener(this);
        //45btn初始化
        timer45Btn = view.findViewById(R.id.cupholder_btn_45min);
        timer45Btn.setTag("45");
        timer45Btn.setOnClickListener(this);
        //60btn初始化
        timer60Btn =view.findViewById(R.id.cupholder_btn_60min);
        timer60Btn.setTag("60");
        timer60Btn.setOnClickListener(this);

        //开关btn初始化
        switchBtn=view.findViewById(R.id.cupholder_btn_switch);
        switchBtn.setTag("switch");
        switchBtn.setOnClickListener(this);
        //加减
        subtractImg = view.findViewById(R.id.cupholder_img_subtract);
        plusImg = view.findViewById(R.id.cupholder_img_plus);
        //调节光强seekbar初始化
        brightnessBar = view.findViewById(R.id.cupholder_seekbar_brightness);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Sends only the position at release, so a drag yields a single brightness command.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBar.getProgress();
                if(value<4)
                    value = 4;
                if(value>100)
                    value=100;
                onButtonPressed(Uri.parse(baseControlCupholder+"?brightness="+value));
            }

        });
    }
}

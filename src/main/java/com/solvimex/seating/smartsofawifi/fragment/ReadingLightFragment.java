/*
 * Controls a sofa's reading light with a power switch and four delay buttons (15, 30, 45 and 60).
 * Each sends a query Uri built on the inherited baseControlBaselight through onButtonPressed.
 * Every button uses this fragment as its click listener and is told apart by its string tag.
 * refreshStatus reads the selected sofa from OREDeviceManager to mark the matching delay and the
 * switch as selected, and to enable or dim the delay row. Clicks change no widget state
 * themselves, which is left to the next refresh.
 */
package com.solvimex.seating.smartsofawifi.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;

public class ReadingLightFragment extends ControlBaseFragment implements View.OnClickListener {

    /**
     * Its selected flag mirrors the light's on state from the last refresh, and onClick reads it
     * to choose switch=off or switch=on.
     */
    private ImageButton switchBtn;
    private ImageButton timer15Btn;
    private ImageButton timer30Btn;
    private ImageButton timer45Btn;
    private ImageButton timer60Btn;
    private LinearLayout timerLayout;

    public ReadingLightFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_reading_light, container, false);
        // Widgets are bound before isInit is set, because refreshStatus touches them once isInit
        // is true.
        initView(view);
        if (!isInit) {
            isInit = true;
        }
        return view;
    }

    @Override
    public void refreshStatus() {
        Log.e("233","刷新状态");
        // Returns early when no device is selected, leaving the buttons as they were.
        if (OREDeviceManager.getInstance().getSelectedDevice() == null) {
            return;
        }
        if (isInit) {
            OREDeviceModel.ORESofaModel sofaModel = OREDeviceManager.getInstance().getSelectSofa();
            // Exactly one delay button is selected when the stored delay is 15, 30, 45 or 60. Any
            // other value, such as 0 or 20, clears all four.
            switch (sofaModel.getLightDelayTime()) {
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
            }
            // When the light is off the delay buttons are disabled and dimmed, so a delay can be
            // picked only while the light is on.
            if (sofaModel.isLightOn()) {
                switchBtn.setSelected(true);
                enable();
            } else {
                disenable();
                switchBtn.setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only a command is sent here, and selection waits for the next refreshStatus. For
        // example, tapping the 30 button sends baseControlBaselight + "?delay=30".
        switch ((String) v.getTag()) {
            case "15":
                onButtonPressed(Uri.parse(baseControlBaselight + "?delay=15"));
                break;
            case "30":
                onButtonPressed(Uri.parse(baseControlBaselight + "?delay=30"));
                break;
            case "45":
                onButtonPressed(Uri.parse(baseControlBaselight + "?delay=45"));
                break;
            case "60":
                onButtonPressed(Uri.parse(baseControlBaselight + "?delay=60"));
                break;
            case "switch":
                // The switch toggles from its displayed state: selected sends ?switch=off,
                // otherwise ?switch=on.
                if (switchBtn.isSelected()) {
                    onButtonPressed(Uri.parse(baseControlBaselight + "?switch=off"));
                } else {
                    onButtonPressed(Uri.parse(baseControlBaselight + "?switch=on"));
                }
                break;
        }
    }

    /**
     * Disabled buttons ignore clicks, and half alpha on the whole row shows this state.
     */
    private void disenable() {
        timer15Btn.setEnabled(false);
        timer30Btn.setEnabled(false);
        timer45Btn.setEnabled(false);
        timer60Btn.setEnabled(false);
        timerLayout.setAlpha(0.5f);
    }

    private void enable() {
        timer15Btn.setEnabled(true);
        timer30Btn.setEnabled(true);
        timer45Btn.setEnabled(true);
        timer60Btn.setEnabled(true);
        timerLayout.setAlpha(1.0f);
    }

    /**
     * The delay row container is kept so enable and disenable can fade it as one unit. Each tag
     * set here must match a case label in onClick, or a click on that button does nothing.
     */
    private void initView(View view) {
        timerLayout = view.findViewById(R.id.readinglight_layout_timer);
        timer15Btn = view.findViewById(R.id.readinglight_btn_15min);
        timer15Btn.setTag("15");
        timer15Btn.setOnClickListener(this);
        timer30Btn = view.findViewById(R.id.readinglight_btn_30min);
        timer30Btn.setTag("30");
        timer30Btn.setOnClickListener(this);
        timer45Btn = view.findViewById(R.id.readinglight_btn_45min);
        timer45Btn.setTag("45");
        timer45Btn.setOnClickListener(this);
        timer60Btn = view.findViewById(R.id.readinglight_btn_60min);
        timer60Btn.setTag("60");
        timer60Btn.setOnClickListener(this);
        switchBtn = view.findViewById(R.id.readinglight_btn_switch);
        switchBtn.setTag("switch");
        switchBtn.setOnClickListener(this);
    }
}

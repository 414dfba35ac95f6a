/*
 * Lets the user choose which of three peripherals a device has and saves the choice to the server
 * as a bitmask. onCreate reads the "device" serializable extra and, only if it is present, sets
 * the layout and builds the view. Otherwise the activity stays without content. Each row tap
 * toggles that row's checked state and its own bit in peripheral. The save button sends the device
 * id and the mask through OREDeviceManager.configDevice and finishes the activity on success.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.adapter.PeripheralConfigAdapter;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;
import com.solvimex.seating.smartsofawifi.model.OREHttpCallback;
import com.solvimex.seating.smartsofawifi.model.PeripheralConfigItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class peripheralConfigActivity extends BaseActivity {

    private ListView peripheralList;
    private ImageButton closeBtn;
    private Button saveBtn;

    private List<PeripheralConfigItemModel> itemList = new ArrayList<PeripheralConfigItemModel>();
    private PeripheralConfigAdapter adapter;

    private OREDeviceModel deviceModel;
    /**
     * The bitmask starts at 0 and is built only from taps on this screen. It is not read from the
     * device.
     */
    private int peripheral;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This local variable shadows the field, which is assigned only when the extra is
        // non-null. With no extra, initView never runs and no buttons are wired.
        OREDeviceModel deviceModel = (OREDeviceModel)getIntent().getSerializableExtra("device");
        if(deviceModel != null){
            this.deviceModel = deviceModel;
            setContentView(R.layout.activity_peripheral_config);
            initView();
        }
    }

    private void initView(){
        // The add order fixes the bit for each item: base light is position 0 with value 1,
        // reading light is position 1 with value 2, and cup holder is position 2 with value 4.
        itemList.add(new PeripheralConfigItemModel(getString(R.string.config_baselight), getDrawable(R.drawable.base_icon_baselight_normal), getDrawable(R.drawable.base_icon_baselight_selected)));
        itemList.add(new PeripheralConfigItemModel(getString(R.string.config_readinglight), getDrawable(R.drawable.base_icon_readinglight_normal), getDrawable(R.drawable.base_icon_readinglight_selected)));
        itemList.add(new PeripheralConfigItemModel(getString(R.string.config_cupholder), getDrawable(R.drawable.base_icon_cupholder_normal), getDrawable(R.drawable.base_icon_cupholder_selected)));

        closeBtn = findViewById(R.id.peripheral_config_nav_rightmenu);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveBtn = findViewById(R.id.peripheral_config_saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kProgressHUD.show();

                // The current mask is sent as is. For example, with base light and cup holder
                // checked, peripheral is binary 101, which is 5.
                OREDeviceManager.getInstance().configDevice(mConfigManager.getUser(), deviceModel.getId(), peripheral, new OREHttpCallback() {
                    @Override
                    public void onFailure(String error_code, String error_desription) {
                        kProgressHUD.dismiss();

                        // An "Invalid token" failure triggers goBackLogin and then still shows the
                        // error toast. On success, the screen closes.
                        if(error_desription.equals("Invalid token")){
                            goBackLogin();
                        }
                        mToast.setText(error_desription);
                        mToast.show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        kProgressHUD.dismiss();
                        mToast.setText(R.string.apstep4_success);
                        mToast.show();
                        finish();
                    }
                });
            }
        });

        adapter = new PeripheralConfigAdapter(mContext, itemList);
        peripheralList = findViewById(R.id.peripheral_config_listview);
        peripheralList.setAdapter(adapter);
        peripheralList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // each list position toggles its own bit in the peripheral mask
                if(itemList.get(position).isChecked()){
                    itemList.get(position).setChecked(false);
                    // Clearing a bit leaves the others alone. For example, with peripheral 5
                    // (101), tapping position 0 gives 5 & ~1 = 4 (100).
                    peripheral = peripheral & (~(1<<position));
                }else{
                    itemList.get(position).setChecked(true);
                    // For example, with peripheral 4 (100), tapping position 1 gives 4 | 2 = 6
                    // (110).
                    peripheral = peripheral | (1<<position);
                }
                Log.e("233",Integer.toBinaryString(peripheral));
                // The same list is passed back so the adapter redraws the toggled row's checked
                // state.
                adapter.setDatas(itemList);
                adapter.notifyDataSetChanged();
            }
        });
    }
}

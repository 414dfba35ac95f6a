/*
 * Shows the selected device's details: a sofa icon for its seat layout, the seat names, its Wi-Fi
 * network and its online status. It also offers rename, self-check, repair and delete. refreshView
 * reads everything from the OREDeviceManager's selected device. onResume first draws from the
 * model as it stands, then asks the server for the status and redraws when the answer comes. The
 * three list rows are built once in initView, and the item click handler relies on their fixed
 * order. Repair, rename and check open other screens, while delete waits for the server and closes
 * this screen on success.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.adapter.InfoAdapter;
import com.solvimex.seating.smartsofawifi.model.InfoItemModel;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;
import com.solvimex.seating.smartsofawifi.model.OREHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceInfoActivity extends BaseActivity {

    // 按钮，返回
    private ImageButton backBtn;
    // 图片，沙发图标
    private ImageView sofaImage;
    // 文字，沙发左侧名称
    private TextView leftTv;
    // 文字，沙发中间名称
    private TextView singleTv;
    // 文字，沙发右侧名称
    private TextView rightTv;
    // 列表，设备信息
    private ListView deviceInfoListView;
    // 按钮，修复设备
    private Button repairBtn;
    // 按钮，删除设备
    private Button deleteBtn;

    // 文字，状态
    private TextView statusTv;

    // list表，存储各种信息
    private List<InfoItemModel> list = new ArrayList<>();

    /**
     * The rows are kept as fields so refreshView can change a row's detail text in place without
     * rebuilding the list.
     */
    private InfoItemModel nameItem;
    private InfoItemModel networkItem;
    private InfoItemModel checkItem;

    // 适配器
    private InfoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
        // The status query runs only when a device is selected; without one the screen stays in
        // its hidden state.
        if (OREDeviceManager.getInstance().getSelectedDevice() != null) {
            kProgressHUD.show();
            //查询当前设备状态
            OREDeviceManager.getInstance().queryStatus(mConfigManager.getUser(),
                    OREDeviceManager.getInstance().getSelectedDevice().getId(),
                    new OREHttpCallback() {
                        @Override
                        public void onFailure(String code, String msg) {
                            kProgressHUD.dismiss();
                            // An "Invalid token" message sends the user back to login through
                            // goBackLogin, and the message toast is still shown afterwards.
                            if (msg.equals("Invalid token")) {
                                goBackLogin();
                            }
                            mToast.setText(msg);
                            mToast.show();
                        }

                        @Override
                        public void onResponse(JSONObject result) {
                            kProgressHUD.dismiss();
                            // The JSON result is not read here; the redraw reads the selected
                            // device from the manager again.
                            refreshView();
                        }
                    });
        }

    }

    /**
     * 初始化界面上的各种组件
     */
    private void initView() {
        // 初始化按钮，后退
        backBtn = findViewById(R.id.device_info_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 初始化沙发图标
        sofaImage = findViewById(R.id.device_info_image_sofa);
        // 初始化左侧、中间、右侧名称文字
        leftTv = findViewById(R.id.device_info_left_name);
        singleTv = findViewById(R.id.device_info_mid_name);
        rightTv = findViewById(R.id.device_info_right_name);

        // 初始化设备信息列表
        deviceInfoListView = findViewById(R.id.device_info_listview);
        // The footer is inflated without a parent. Its padding uses the start dimension on both
        // sides and the top dimension for both top and bottom.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.view_device_info_footer, null);
        footerView.setPadding(
                (int) getResources().getDimension(R.dimen.info_list_item_footer_start),
                (int) getResources().getDimension(R.dimen.info_list_item_footer_top),
                (int) getResources().getDimension(R.dimen.info_list_item_footer_start),
                (int) getResources().getDimension(R.dimen.info_list_item_footer_top));
        // The footer is added before setAdapter, an order older Android versions require for list
        // footers.
        deviceInfoListView.addFooterView(footerView);
        // 初始化按钮，修复设备
        repairBtn = findViewById(R.id.device_info_btn_repair);
        repairBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                repair();
            }
        });
        // 初始化按钮，删除设备
        deleteBtn = findViewById(R.id.device_info_btn_delete);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });
        // 初始化状态文字
        statusTv = findViewById(R.id.device_info_text_status);

        // 初始化信息列表，并给列表赋值
        nameItem = new InfoItemModel(getString(R.string.device_info_device), getString(R.string.device_info_rename), true);
        networkItem = new InfoItemModel(getString(R.string.device_info_network), "", true);
        checkItem = new InfoItemModel(getString(R.string.device_info_check), "", true);
        list.add(nameItem);
        list.add(networkItem);
        list.add(checkItem);
        // 新建适配器
        adapter = new InfoAdapter(mContext, list);
        deviceInfoListView.setAdapter(adapter);
        deviceInfoListView.setFooterDividersEnabled(false);
        deviceInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order the rows were added: 0 is rename, 1 is the network
                // row with no action, and 2 is the self-check. A tap on the footer gives position
                // 3, which matches no case.
                switch (position) {
                    case 0:
                        rename();
                        break;
                    case 1:
                        break;
                    case 2:
                        check();
                        break;
                }
            }
        });

        // This is the first draw, made before any status query. onResume draws again.
        refreshView();
    }

    private void refreshView() {
        OREDeviceModel currentDevice = OREDeviceManager.getInstance().getSelectedDevice();
        if (currentDevice != null) {
            //有设备
            //显示沙发
            sofaImage.setVisibility(View.VISIBLE);
            leftTv.setVisibility(View.VISIBLE);
            singleTv.setVisibility(View.VISIBLE);
            rightTv.setVisibility(View.VISIBLE);
            deviceInfoListView.setVisibility(View.VISIBLE);
            //显示名称
            String name = currentDevice.getName();
            // Each layout gets its own icon. Unknown types hide the icon and all name labels, but
            // the info list stays visible.
            switch (currentDevice.getDeviceType()) {
                case OREDeviceModel.SOFA_TYPE_SINGLE:
                    sofaImage.setBackgroundResource(R.drawable.base_btn_single_normal);
                    if (!TextUtils.isEmpty(name)) {
                        // The name is wrapped in brackets, so "Den" shows as "(Den)". An empty
                        // name leaves the label's old text.
                        singleTv.setText("(" + name + ")");
                    }
                    leftTv.setVisibility(View.INVISIBLE);
                    rightTv.setVisibility(View.INVISIBLE);
                    singleTv.setVisibility(View.VISIBLE);
                    break;
                case OREDeviceModel.SOFA_TYPE_LOVESEAT:
                    sofaImage.setBackgroundResource(R.drawable.base_btn_twin_normal);
                    if (!TextUtils.isEmpty(name)) {
                        // "Left|Right" gives "(Left)" and "(Right)". With fewer than two parts, or
                        // an empty name, the labels keep their old text rather than falling back
                        // to an unnamed string.
                        String[] names = name.split("\\|");
                        if (names.length >= 2) {
                            leftTv.setText("(" + names[0] + ")");
                            rightTv.setText("(" + names[1] + ")");
                        }
                    }
                    leftTv.setVisibility(View.VISIBLE);
                    rightTv.setVisibility(View.VISIBLE);
                    singleTv.setVisibility(View.INVISIBLE);
                    break;
                case OREDeviceModel.SOFA_TYPE_THREESEAT_NOMID:
                    sofaImage.setBackgroundResource(R.drawable.base_btn_sofa_normal);
                    if (!TextUtils.isEmpty(name)) {
                        String[] names = name.split("\\|");
                        if (names.length >= 2) {
                            leftTv.setText("(" + names[0] + ")");
                            rightTv.setText("(" + names[1] + ")");
                        }
                    }
                    leftTv.setVisibility(View.VISIBLE);
                    rightTv.setVisibility(View.VISIBLE);
                    singleTv.setVisibility(View.INVISIBLE);
                    break;
                default:
                    leftTv.setVisibility(View.INVISIBLE);
                    rightTv.setVisibility(View.INVISIBLE);
                    singleTv.setVisibility(View.INVISIBLE);
                    sofaImage.setVisibility(View.INVISIBLE);
                    break;
            }
            //显示网络信息
            networkItem.setDetail(currentDevice.getWifi());
            // The same list object is passed back before notifying, so the Wi-Fi detail just set
            // shows up in the network row.
            adapter.setDatas(list);
            adapter.notifyDataSetChanged();

            // The status text is shown only for an offline device.
            if (currentDevice.isOnline()) {
                //设备在线
                statusTv.setVisibility(View.INVISIBLE);
            } else {
                //离线，显示提示
                statusTv.setVisibility(View.VISIBLE);
            }
        } else {
            //没有设备，不显示
            sofaImage.setVisibility(View.INVISIBLE);
            leftTv.setVisibility(View.INVISIBLE);
            singleTv.setVisibility(View.INVISIBLE);
            rightTv.setVisibility(View.INVISIBLE);
            deviceInfoListView.setVisibility(View.INVISIBLE);
            statusTv.setVisibility(View.INVISIBLE);
        }
    }

    private void repair() {
        // Opens the setup flow and closes this screen, so going back from setup does not return
        // here.
        startActivity(new Intent(this, SetupDeviceActivity.class));
        finish();
    }

    private void delete() {
        // Without a selected device there is nothing to delete, so no HUD or request is started.
        if (OREDeviceManager.getInstance().getSelectedDevice() == null) {
            return;
        }
        kProgressHUD.show();
        String id = OREDeviceManager.getInstance().getSelectedDevice().getId();
        OREDeviceManager.getInstance().deleteDevice(mConfigManager.getUser(), id, new OREHttpCallback() {
            @Override
            public void onFailure(String code, String msg) {
                kProgressHUD.dismiss();
                mToast.setText(msg);
                mToast.show();
            }

            @Override
            public void onResponse(JSONObject result) {
                kProgressHUD.dismiss();
                mToast.setText(R.string.apstep4_success);
                mToast.show();
                // The screen is closed only after the server confirms the delete; on failure it
                // stays open with the message shown.
                finish();
            }
        });
    }

    /**
     * 改名
     */
    private void rename() {
        Intent intent = new Intent(this, RenameActivity.class);
        // The device model is passed as an extra, which needs it to be Serializable or Parcelable.
        // The "isRename" flag marks this as a rename.
        intent.putExtra("device", OREDeviceManager.getInstance().getSelectedDevice());
        intent.putExtra("isRename", true);
        startActivity(intent);
    }

    /**
     * 自检
     */
    private void check() {
        startActivity(new Intent(this, DeviceCheckActivity.class));
    }
}

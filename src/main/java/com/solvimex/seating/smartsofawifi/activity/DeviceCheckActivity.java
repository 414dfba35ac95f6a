/*
 * Runs a self-check on the selected sofa device and shows whether power and each motor are
 * connected. On resume it rebuilds the sofa picture for the device's seat layout and selects seat
 * 0 both in the view and in the shared OREDeviceManager. It also installs a callback on that
 * manager. The check button asks the manager for a self-inspection, and the callback, filtered to
 * the check operation code, reads that seat's state from the device model and writes the result
 * text. Tapping a seat changes the manager's selected position. When the local connection is down,
 * the button shows a tip and starts a connection attempt instead.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceConst;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;
import com.solvimex.seating.smartsofawifi.view.sofaView.LoveSeatView;
import com.solvimex.seating.smartsofawifi.view.sofaView.SingleSofaView;
import com.solvimex.seating.smartsofawifi.view.sofaView.SofaView;
import com.solvimex.seating.smartsofawifi.view.sofaView.ThreesofaNoMidView;

public class DeviceCheckActivity extends BaseActivity {

    // 按钮，自检
    Button checkBtn;
    // 按钮，返回
    ImageButton backBtn;
    // 沙发视图
    protected SofaView sofaView;
    // 结果文字
    protected TextView resultTv;

    // 右侧名称文字
    protected TextView rightTv;
    // 中间名称文字
    protected TextView midTv;
    // 左侧名称文字
    protected TextView leftTv;

    private int tempPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_check);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //如果有当前设备，刷新沙发视图
        refreshView();

        // The callback is set on every resume, replacing whatever callback was last set on the
        // singleton manager; onPause does not clear it.
        OREDeviceManager.getInstance().setDeviceOperateCallback(new OREDeviceManager.DeviceOperateCallback() {
            @Override
            public void onOperateSuccess(OREDeviceModel device, int position, int type) {
                // 3 表示自检操作
                if (type == OREDeviceConst.OPERATE_CODE_CHECK) {
                    //设备自检成功
                    kProgressHUD.dismiss();
                    // The position comes from the manager's report, so it is the seat the check
                    // ran on, for example 0 right after a refresh.
                    OREDeviceModel.ORESofaModel sofa = device.getSofa(position);
                    // For a locked seat only the lock message is shown, and none of the motor
                    // flags are read.
                    if (sofa.isLocked()) {
                        resultTv.setText("The sofa has been locked.\nPlease try again after unlocking it");
                    } else {
                        // The motor count picks the lines: 3 adds the lumbar motor to power, head
                        // and reclining, and 2 shows only the first three. Any other count leaves
                        // the previous result text on screen.
                        if (device.getDeviceMotorNumber() == 3) {
                            resultTv.setText("Power is" + (sofa.isPowerOn() ? "Connected" : "Disconnected")
                                    + "\nHeadMotor is" + (sofa.isHeadMotorConnected() ? "Connected" : "Disconnected")
                                    + "\nRecliningMotor is" + (sofa.isRecliningMotorConnected() ? "Connected" : "Disconnected")
                                    + "\nLumbarMotor is" + (sofa.isLumbarMotorConnected() ? "Connected" : "Disconnected"));
                        } else if (device.getDeviceMotorNumber() == 2) {
                            resultTv.setText("Power is" + (sofa.isPowerOn() ? "Connected" : "Disconnected")
                                    + "\nHeadMotor is" + (sofa.isHeadMotorConnected() ? "Connected" : "Disconnected")
                                    + "\nRecliningMotor is" + (sofa.isRecliningMotorConnected() ? "Connected" : "Disconnected"));
                        }
                    }
                }
            }

            @Override
            public void onOperateFailed(OREDeviceModel device, int position, int type) {
                //操作失败
                if (type == OREDeviceConst.OPERATE_CODE_CHECK) {
                    Log.e("666", "自检失败");
                    //自检失败
                    kProgressHUD.dismiss();
                    // Clears the last result so a timeout does not leave an earlier seat state
                    // looking current.
                    resultTv.setText(null);
                    mToast.setText("Timeout");
                    mToast.show();
                }
            }
        });


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化界面上的各种组件
     */
    private void initView() {
        // 初始化按钮，自检
        checkBtn = findViewById(R.id.device_check_btn_check);
        checkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check();
            }
        });

        // 初始化沙发视图
        sofaView = findViewById(R.id.device_check_sofa);
        // 初始化右侧名称文字
        rightTv = findViewById(R.id.device_check_right_name);
        // 初始化中间名称文字
        midTv = findViewById(R.id.device_check_mid_name);
        // 初始化左侧名称文字
        leftTv = findViewById(R.id.device_check_left_name);
        // 初始化结果文字
        resultTv = findViewById(R.id.device_check_result);
        // 初始化按钮，返回
        backBtn = findViewById(R.id.device_check_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 局域网未连接时的处理
     */
    private void tipLocalDisconnect() {
        mToast.setText(R.string.function_not_connected);
        mToast.show();
    }

    /**
     * 自检
     */
    private void check() {
        // Self-inspection is only sent over the local connection. The HUD shown here is dismissed
        // by the callback on either success or failure of the check operation.
        if (OREDeviceManager.getInstance().isLocalConnected()) {
            OREDeviceManager.getInstance().selfInspection();
            //开始自检，显示等待提示
            kProgressHUD.show();
        } else {
            //当前局域网未连接
            tipLocalDisconnect();
            // After the tip, a connection is started, but no check is queued, so the user has to
            // tap the button again once connected.
            OREDeviceManager.getInstance().connectDevice();
        }
    }

    /**
     * 根据当前的设备信息刷新显示
     */
    private void refreshView() {
        OREDeviceModel currentDevice = OREDeviceManager.getInstance().getSelectedDevice();
        if (currentDevice != null) {
            //有设备，显示使用
            //先显示沙发
            sofaView.setVisibility(View.VISIBLE);
            checkBtn.setVisibility(View.VISIBLE);
            // Starts as the current view, so when it already has the right class no new view is
            // made. replaceHeaderView then removes it and adds it back at the same index.
            SofaView tempSofaView = sofaView;
            //显示名称
            String name = currentDevice.getName();
            // Device types outside the three cases keep the existing sofa view and leave the name
            // texts as they were.
            switch (currentDevice.getDeviceType()) {
                case OREDeviceModel.SOFA_TYPE_SINGLE:
                    if (!(sofaView instanceof SingleSofaView)) {
                        tempSofaView = new SingleSofaView(mContext);
                        // The new view takes the layout's id, so it stands in for the XML view
                        // under the same id.
                        tempSofaView.setId(R.id.device_check_sofa);
                    }
                    rightTv.setVisibility(View.INVISIBLE);
                    midTv.setVisibility(View.VISIBLE);
                    leftTv.setVisibility(View.INVISIBLE);
                    // A single seat shows its whole name in the middle label. An empty or null
                    // name shows the unnamed string.
                    if (!TextUtils.isEmpty(name)) {
                        midTv.setText(name);
                    } else {
                        midTv.setText(R.string.rename_unnamed);
                    }
                    break;
                case OREDeviceModel.SOFA_TYPE_LOVESEAT:
                    if (!(sofaView instanceof LoveSeatView)) {
                        tempSofaView = new LoveSeatView(mContext);
                        tempSofaView.setId(R.id.device_check_sofa);
                    }
                    rightTv.setVisibility(View.VISIBLE);
                    midTv.setVisibility(View.INVISIBLE);
                    leftTv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(name)) {
                        // Two-seat names are stored as one string split on '|'. For example,
                        // "Left|Right" puts "Left" on the left and "Right" on the right. A name
                        // with no bar gives one part, so both sides show the unnamed string. An
                        // empty name leaves both labels unchanged.
                        String[] names = name.split("\\|");
                        if (names.length >= 2) {
                            leftTv.setText(names[0]);
                            rightTv.setText(names[1]);
                        } else {
                            leftTv.setText(R.string.rename_unnamed);
                            rightTv.setText(R.string.rename_unnamed);
                        }
                    }
                    break;
                case OREDeviceModel.SOFA_TYPE_THREESEAT_NOMID:
                    if (!(sofaView instanceof ThreesofaNoMidView)) {
                        tempSofaView = new ThreesofaNoMidView(mContext);
                        tempSofaView.setId(R.id.device_check_sofa);
                    }
                    rightTv.setVisibility(View.VISIBLE);
                    midTv.setVisibility(View.INVISIBLE);
                    leftTv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(name)) {
                        // Same split as the loveseat case, with only the first two parts used. For
                        // example, "A|B|C" shows "A" and "B".
                        String[] names = name.split("\\|");
                        if (names.length >= 2) {
                            leftTv.setText(names[0]);
                            rightTv.setText(names[1]);
                        } else {
                            leftTv.setText(R.string.rename_unnamed);
                            rightTv.setText(R.string.rename_unnamed);
                        }
                    }
                    break;
            }
            //替换视图
            replaceHeaderView(tempSofaView);
            //监听选中与释放
            sofaView.setOnSofaSelectListener(new SofaView.OnSofaSelectListener() {
                @Override
                public void onSofaSelect(SofaView sofaView, int position) {
                    Log.e("666", "选中" + position);
                    // Seat taps only update the manager's selection, which decides the seat the
                    // next self-inspection reports on.
                    OREDeviceManager.getInstance().setSelectedPosition(position);
                }

                @Override
                public void onSofaRelease(SofaView sofaView, int position) {
                }
            });
            // selectPosition only changes the view, so seat 0 is handed to the manager as well
            // on every refresh.
            sofaView.selectPosition(0);
            OREDeviceManager.getInstance().setSelectedPosition(0);
        } else {
            //没有设备，不显示
            sofaView.setVisibility(View.INVISIBLE);
            leftTv.setVisibility(View.INVISIBLE);
            rightTv.setVisibility(View.INVISIBLE);
            midTv.setVisibility(View.INVISIBLE);
            // The check button is hidden here, and shown again when a device is selected.
            checkBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 替换主页面上的SofaView
     *
     * @param sofaView
     */
    private void replaceHeaderView(SofaView sofaView) {
        // Finds the old view's parent and index, so the new view goes back into the same slot and
        // the order of its siblings is kept.
        ViewGroup group = (ViewGroup) this.sofaView.getParent();
        SofaView oldSofa = this.sofaView;
        this.sofaView = sofaView;
        int index = group.indexOfChild(oldSofa);
        // The layout params are copied because a view built in code has none of the XML view's
        // size and placement rules.
        this.sofaView.setLayoutParams(oldSofa.getLayoutParams());
        if (oldSofa != null) {
            group.removeView(oldSofa);
        }
        group.addView(this.sofaView, index);
    }
}

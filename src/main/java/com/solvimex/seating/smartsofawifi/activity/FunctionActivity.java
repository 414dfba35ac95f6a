/*
 * Runs the main sofa control screen: it loads the user's bound devices, lets the user pick one
 * from a side drawer, and shows a seat diagram plus a swipeable set of control pages for that
 * device. Each page reports button presses as a URI through onFragmentInteraction, which routes
 * the command to the OREDeviceManager singleton after checking that the device is online and, for
 * motion commands, locally connected. In onResume the activity registers callbacks on that
 * singleton, so connection, operation and status events come back here to dismiss the progress
 * HUD, show toasts and make every page refresh. refreshDeviceList leads to refreshView, which adds
 * or removes the optional light and cup holder pages and swaps the seat diagram to match the
 * selected device's type.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.adapter.DeviceAdapter;
import com.solvimex.seating.smartsofawifi.adapter.FunctionPagerAdapter;
import com.solvimex.seating.smartsofawifi.fragment.BaseLightFragment;
import com.solvimex.seating.smartsofawifi.fragment.ControlBaseFragment;
import com.solvimex.seating.smartsofawifi.fragment.CupHolderFragment;
import com.solvimex.seating.smartsofawifi.fragment.PositionControlFragment;
import com.solvimex.seating.smartsofawifi.fragment.ReadingLightFragment;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREDeviceConst;
import com.solvimex.seating.smartsofawifi.model.OREDeviceModel;
import com.solvimex.seating.smartsofawifi.model.OREHttpCallback;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;
import com.solvimex.seating.smartsofawifi.util.socket.OREWifiInfo;
import com.solvimex.seating.smartsofawifi.view.CustomScrollViewPager;
import com.solvimex.seating.smartsofawifi.view.sofaView.LoveSeatView;
import com.solvimex.seating.smartsofawifi.view.sofaView.SingleSofaView;
import com.solvimex.seating.smartsofawifi.view.sofaView.SofaView;
import com.solvimex.seating.smartsofawifi.view.sofaView.ThreesofaNoMidView;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Control pages talk to the activity only through onFragmentInteraction, and the activity pushes
 * state back by calling refreshStatus on each page in the fragments list.
 */
public class FunctionActivity
        extends BaseActivity
        implements ControlBaseFragment
                .OnFragmentInteractionListener {
    //Menu
    private AlertDialog alertDialog;
    /**
     * Shows the name of the current control page; onPageSelected, refreshView and the seat
     * listener set it.
     */
    protected TextView                 titleTextView;
    /**
     * The drawer on the START edge holds the device list and user info; onBackPressed closes it
     * before leaving the screen.
     */
    protected DrawerLayout             drawerLayout;
    /**
     * Shown by onNoDevice(true) when the bound device list comes back empty.
     */
    protected View                     noDeviceView;
    /**
     * Shown by onNetworkError(true) when the device list request fails with errno "-1001".
     */
    protected View                     noNetworkView;
    //  标题部分
    protected ImageButton              leftMenuBtn;
    /**
     * Opens DeviceInfoActivity; initView hides it, and only onNetworkError(false) or
     * onNoDevice(false) makes it visible again.
     */
    protected ImageButton              rightMenuBtn;
    //menu
    protected ImageButton              addBtn;
    /**
     * Button on the no-network view; it retries the device list request.
     */
    protected Button                   refreshBtn;
    /**
     * Button on the no-device view; it opens the device setup screen, the same as addBtn in the
     * drawer.
     */
    protected ImageButton bindBtn;
    protected ListView                 deviceList;
    /**
     * Built over the manager's bound device list; refreshDeviceList later replaces its data and
     * its highlighted row.
     */
    protected DeviceAdapter            deviceAdapter;
    /**
     * Pull-to-refresh around the drawer's device list. Each path that ends a request or moves the
     * drawer turns its spinner off.
     */
    protected SwipeRefreshLayout       refreshLayout;
    protected ImageView                userImg;
    protected TextView                 userName;
    protected PageIndicatorView        pageIndicatorView;
    //sofa
    protected ViewGroup                offlineLayout;
    /**
     * Hidden by showOnline; nothing in this class makes it visible.
     */
    protected TextView                 sofaStatusTv;
    /**
     * Current seat diagram. replaceHeaderView swaps in a new subclass instance when the device
     * type changes, so this field can point to a different object after each refreshView.
     */
    protected SofaView                 sofaView;
    /**
     * Seat name label on the right. It is shown for the two-seat layouts and filled from the text
     * after the "|" in the device name.
     */
    protected TextView                 rightTv;
    /**
     * Seat name label in the middle. It is used only by the single-seat layout.
     */
    protected TextView                 midTv;
    protected TextView                 leftTv;
    //function
    protected CustomScrollViewPager    viewPager;
    /**
     * The ordered page list that backs the ViewPager. Index 0 is always the position page; the
     * optional pages are appended or removed in refreshView, so their order follows the history of
     * device switches.
     */
    protected List<ControlBaseFragment> fragments;
    /**
     * Receives the fragments list itself, so later changes to the list reach the pager once
     * notifyDataSetChanged runs.
     */
    protected FunctionPagerAdapter     adapter;
    /**
     * Holds the reading light page while it is in fragments, and null otherwise; refreshView uses
     * it to test membership.
     */
    protected ReadingLightFragment     readingLightFragment;
    /**
     * Same role as readingLightFragment, for the base light page.
     */
    protected BaseLightFragment        baseLightFragment;
    /**
     * Same role as readingLightFragment, for the cup holder page.
     */
    protected CupHolderFragment        cupHolderFragment;

    /**
     * The three init calls must run in this order. initView hides rightMenuBtn, which initNav
     * finds, and the drawer listener from initNav uses refreshLayout, which only initMenu assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        initNav();
        initMenu();
        initView();
    }

    /**
     * Runs on each return to this screen, so a device added in setup or a name changed in the user
     * screen shows up. The four callbacks below are handed to the manager singleton here rather
     * than in onCreate, which ties them to the instance that is currently in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshDeviceList();
        refreshUserInfo();
        // initMenu has already set the name once; this repeats it from the stored user before the
        // network refresh returns.
        if (userName != null) {
            userName.setText(mConfigManager.getUser().getUser_name());
        }
        //设置回调
        OREDeviceManager.getInstance().setDeviceHttpControlCallbak(new OREHttpCallback() {
            // Errors from HTTP device control arrive here. An "Invalid token" error sends the user
            // back to login but does not return, so the offline or online handling and the toast
            // below still run.
            @Override
            public void onFailure(String errno, String errstr) {
                if (errstr.equals("Invalid token")) {
                    goBackLogin();
                }
                // Only the exact string "Device offline" counts as offline; any other error string
                // is treated as the device being reachable and calls showOnline.
                if (errstr.equals("Device offline")) {
                    showOffline();
                } else {
                    showOnline();
                }
                mToast.setText(errstr);
                mToast.show();
            }

            @Override
            public void onResponse(JSONObject object) {

            }
        });
        // Connection results for a local connect started by reConnect or by picking a device in
        // the drawer.
        OREDeviceManager.getInstance().setDeviceConnectCallback(new OREDeviceManager.DeviceConnectCallback() {
            @Override
            public void onConnectSuccessed(OREDeviceModel deviceModel) {
                // Hides the HUD that reConnect showed. onConnectFailed hides it too, so a connect
                // attempt never leaves it spinning.
                kProgressHUD.dismiss();
                mToast.setText(R.string.function_connected);
                mToast.show();
                //刷新界面
                int index = viewPager.getCurrentItem();
                // Guards against an index left over from a longer page list after refreshView
                // removed pages. It then asks for the state the visible page needs: cup state for
                // the cup holder page, light state for the other three page types.
                if (index < fragments.size()) {
                    ControlBaseFragment currentFragment = fragments.get(index);
                    if (currentFragment instanceof PositionControlFragment) {
                        OREDeviceManager.getInstance().queryLightState();
                    } else if (currentFragment instanceof BaseLightFragment) {
                        OREDeviceManager.getInstance().queryLightState();
                    } else if (currentFragment instanceof CupHolderFragment) {
                        OREDeviceManager.getInstance().queryCupState();
                    } else if (currentFragment instanceof ReadingLightFragment) {
                        OREDeviceManager.getInstance().queryLightState();
                    }
                }
            }

            @Override
            public void onConnectFailed(OREDeviceModel deviceModel) {
                kProgressHUD.dismiss();
                mToast.setText(R.string.function_connect_fail);
                mToast.show();
            }

            @Override
            public void onDisconnect(OREDeviceModel deviceModel) {
                mToast.setText(R.string.function_disconnect);
                mToast.show();

            }
        });
        OREDeviceManager.getInstance().setDeviceOperateCallback(new OREDeviceManager.DeviceOperateCallback() {
            @Override
            public void onOperateSuccess(OREDeviceModel source, int sofaIndex, int operateType) {
                // Only the save codes show the saved toast. All other types, and
                // all failures, stay silent.
                switch (operateType) {
                    case OREDeviceConst.OPERATE_CODE_SAVEMEMORYA:
                    case OREDeviceConst.OPERATE_CODE_SAVEMEMORYB:
                        //保存预设位置成功
                        mToast.setText(R.string.function_memory_save);
                        mToast.show();
                        break;
                    case OREDeviceConst.OPERATE_CODE_SAVELOUNGE:
                    case OREDeviceConst.OPERATE_CODE_SAVETV:
                    case OREDeviceConst.OPERATE_CODE_SAVEREADING:
                    case OREDeviceConst.OPERATE_CODE_SAVESLEEP:
                        mToast.setText(R.string.function_memory_save);
                        mToast.show();
                        break;
                }
            }

            @Override
            public void onOperateFailed(OREDeviceModel source, int sofaIndex, int operateType) {
            }
        });
        // Each status change redraws every page, not just the visible one. The deviceModel and
        // sofaIndex arguments are not read, so pages presumably take their state from the manager.
        OREDeviceManager.getInstance().setDeviceStatusCallback(new OREDeviceManager.DeviceStatusCallback() {
            @Override
            public void onLockStatusChanged(OREDeviceModel deviceModel, int sofaIndex) {
                Log.e("233", "上锁状态变化");
                for (ControlBaseFragment fragment : fragments) {
                    fragment.refreshStatus();
                }
            }

            @Override
            public void onLightStatusChanged(OREDeviceModel deviceModel, int sofaIndex) {
                for (ControlBaseFragment fragment : fragments) {
                    fragment.refreshStatus();
                }
            }

            @Override
            public void onCupStatusChanged(OREDeviceModel deviceModel, int sofaIndex) {
                for (ControlBaseFragment fragment : fragments) {
                    fragment.refreshStatus();
                }
            }
        });
    }

    /**
     * Back closes an open drawer first; only a second press leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * 初始化导航栏
     */
    private void initNav() {
        // The left nav button opens the device drawer.
        leftMenuBtn = findViewById(R.id.function_nav_leftmenu);
        leftMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(Gravity.START);
            }
        });
        // Opens the device info screen for the selected device. The button stays hidden until a
        // device list has loaded.
        rightMenuBtn = findViewById(R.id.functiion_nav_rightmenu);
        rightMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FunctionActivity.this, DeviceInfoActivity.class);
                startActivity(intent);
            }
        });
        titleTextView = findViewById(R.id.function_nav_title);
        drawerLayout = findViewById(R.id.function_drawer);
        // Any drawer motion or state change stops the pull-to-refresh spinner, so it is not left
        // running behind a closed drawer. refreshLayout is still null at this point, but the
        // listener only fires on user gestures after onCreate has finished and initMenu has
        // assigned it.
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Sets up the drawer: add-device button, user avatar, device list and pull-to-refresh.
     */
    private void initMenu() {
        addBtn = findViewById(R.id.function_slidemenu_btn_add);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupDevice();
            }
        });
        userImg = findViewById(R.id.function_slidemenu_img_user);
        userImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FunctionActivity.this, UserInfoActivity.class);
                startActivity(intent);
            }
        });
        deviceList = findViewById(R.id.function_slidemenu_devicelist);
        // The adapter starts with the manager's current bound list, which may be empty before the
        // first refreshDeviceList response.
        deviceAdapter = new DeviceAdapter(mContext, OREDeviceManager.getInstance()
                                                                     .getBindedDevices());
        deviceList.setAdapter(deviceAdapter);
        // The list row position is used directly as the manager's selected device index, so
        // adapter order must match the manager's bound device order.
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中position
                OREDeviceManager.getInstance().setSelectedDeviceIndex(position);
                //刷新界面
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    // For an online device, the pager is shown and a local connection is started;
                    // the HUD is dismissed by onConnectSuccessed or onConnectFailed. An offline
                    // device only gets a toast.
                    showOnline();
                    reConnect();
                    kProgressHUD.show();
                } else {
                    showOffline();
                }
                // Moves the highlight to the chosen row before the drawer closes.
                deviceAdapter.setSelectedPosition(position);
                deviceAdapter.notifyDataSetChanged();
                drawerLayout.closeDrawer(Gravity.START);
                // Rebuilds the page set and seat diagram for the newly selected device, and resets
                // the pager to the position page.
                refreshView();
            }
        });
        refreshLayout = findViewById(R.id.function_slidemenu_refresh);
        // Pull-to-refresh reloads the bound devices; refreshDeviceList turns the spinner off on
        // success and on failure.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshDeviceList();
            }
        });
        userName = findViewById(R.id.function_slidemenu_text_name);
        // getUser() must not be null here, or this call throws during onCreate.
        userName.setText(mConfigManager.getUser().getUser_name());
    }

    /**
     * Finds the main content views, builds the same-Wi-Fi dialog once, and creates the pager with
     * only the position page.
     */
    private void initView() {
        offlineLayout = findViewById(R.id.function_layout_offline);
        sofaStatusTv = findViewById(R.id.function_text_status);
        pageIndicatorView = findViewById(R.id.function_pagecontrol);
        // Built once and reused by tipNeedSameWifi. Both buttons have null listeners, so either
        // one just closes the dialog.
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.function_tip_title)
                .setMessage(R.string.function_need_same_wifi)
                .setPositiveButton(R.string.common_ok, null)
                .setNegativeButton(R.string.common_cancel, null)
                .create();
        noDeviceView = findViewById(R.id.function_nodevice);
        noNetworkView = findViewById(R.id.functiion_nonetwork);
        refreshBtn = findViewById(R.id.view_nonetwork_btn);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshDeviceList();
            }
        });
        // The no-device view's button starts device setup, as the drawer's add button does.
        bindBtn = findViewById(R.id.view_nodevice_btn);
        bindBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupDevice();
            }
        });
        // Stays hidden until a device list response or failure decides which overlay to show.
        rightMenuBtn.setVisibility(View.INVISIBLE);
        sofaView = findViewById(R.id.function_sofa);
        // The seat diagram and all three name labels stay hidden until refreshView knows the
        // device type.
        sofaView.setVisibility(View.INVISIBLE);
        rightTv = findViewById(R.id.function_right_name);
        rightTv.setVisibility(View.INVISIBLE);
        midTv = findViewById(R.id.function_mid_name);
        midTv.setVisibility(View.INVISIBLE);
        leftTv = findViewById(R.id.function_left_name);
        leftTv.setVisibility(View.INVISIBLE);
        //viewpager
        viewPager = findViewById(R.id.function_viewpager);
        // The position page is the only page that is always present; refreshView appends the
        // optional pages.
        fragments = new ArrayList<>();
        fragments.add(new PositionControlFragment());
        // The adapter shares this list instance, so refreshView can change it in place.
        adapter = new FunctionPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Only onPageSelected acts; the scroll callbacks are left empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page type sets its title and then tries to get fresh state. If the device
                // is online and locally connected, it queries directly. If it is not connected but
                // isLAN() holds, it reconnects, and onConnectSuccessed then runs the query.
                // Otherwise it asks the cloud through queryStatus, whose success body here is
                // empty. An offline device only shows a toast.
                ControlBaseFragment fragment = fragments.get(position);
                if (fragment instanceof PositionControlFragment) {
                    titleTextView.setText(R.string.function_title_position);
                    if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                        showOnline();
                        // The position page asks for light state here, not a position state, just
                        // as the connect callback does.
                        if (OREDeviceManager.getInstance().isLocalConnected()) {
                            OREDeviceManager.getInstance().queryLightState();
                        } else if (isLAN()) {
                            reConnect();
                        } else {
                            // The cloud fallback reacts only to "Invalid token"; other failures
                            // and the response body are ignored.
                            OREDeviceManager.getInstance().queryStatus(mConfigManager.getUser(), OREDeviceManager
                                                                                                .getInstance()
                                                                                                .getSelectedDevice()
                                                                                                .getId(),
                                                                       new OREHttpCallback() {
                                                                           @Override
                                                                           public void onFailure(String errno, String errstr) {
                                                                               if (errstr.equals("Invalid token")) {
                                                                                   goBackLogin();
                                                                               }
                                                                           }

                                                                           @Override
                                                                           public void onResponse(JSONObject object) {
                                                                           }
                                                                       });
                        }
                    } else {
                        showOffline();
                    }
                } else if (fragment instanceof BaseLightFragment) {
                    titleTextView.setText(R.string.baselight_title);
                    if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                        showOnline();
                        if (OREDeviceManager.getInstance().isLocalConnected()) {
                            OREDeviceManager.getInstance().queryLightState();
                        } else if (isLAN()) {
                            reConnect();
                        } else {
                            OREDeviceManager.getInstance().queryStatus(mConfigManager.getUser(), OREDeviceManager
                                                                                                .getInstance()
                                                                                                .getSelectedDevice()
                                                                                                .getId(),
                                                                       new OREHttpCallback() {
                                                                           @Override
                                                                           public void onFailure(String errno, String errstr) {
                                                                               if (errstr.equals("Invalid token")) {
                                                                                   goBackLogin();
                                                                               }
                                                                           }

                                                                           @Override
                                                                           public void onResponse(JSONObject object) {
                                                                           }
                                                                       });
                        }
                    } else {
                        showOffline();
                    }
                } else if (fragment instanceof CupHolderFragment) {
                    titleTextView.setText(R.string.cupholder_title);
                    if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                        showOnline();
                        if (OREDeviceManager.getInstance().isLocalConnected()) {
                            OREDeviceManager.getInstance().queryCupState();
                        } else if (isLAN()) {
                            reConnect();
                        } else {
                            OREDeviceManager.getInstance().queryStatus(mConfigManager.getUser(), OREDeviceManager
                                                                                                .getInstance()
                                                                                                .getSelectedDevice()
                                                                                                .getId(),
                                                                       new OREHttpCallback() {
                                                                           @Override
                                                                           public void onFailure(String errno, String errstr) {
                                                                               if (errstr.equals("Invalid token")) {
                                                                                   goBackLogin();
                                                                               }
                                                                           }

                                                                           @Override
                                                                           public void onResponse(JSONObject object) {
                                                                           }
                                                                       });
                        }
                    } else {
                        showOffline();
                    }
                } else if (fragment instanceof ReadingLightFragment) {
                    titleTextView.setText(R.string.readinglight_title);
                    if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                        showOnline();
                        if (OREDeviceManager.getInstance().isLocalConnected()) {
                            OREDeviceManager.getInstance().queryLightState();
                        } else if (isLAN()) {
                            reConnect();
                        } else {
                            OREDeviceManager.getInstance().queryStatus(mConfigManager.getUser(), OREDeviceManager
                                                                                                .getInstance()
                                                                                                .getSelectedDevice()
                                                                                                .getId(),
                                                                       new OREHttpCallback() {
                                                                           @Override
                                                                           public void onFailure(String errno, String errstr) {
                                                                               if (errstr.equals("Invalid token")) {
                                                                                   goBackLogin();
                                                                               }
                                                                           }

                                                                           @Override
                                                                           public void onResponse(JSONObject object) {
                                                                           }
                                                                       });
                        }
                    } else {
                        showOffline();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 添加各管理页面
     * 刷新界面
     */
    private void refreshView() {
        // Does nothing when no device is selected, for example when the index is still -1.
        OREDeviceModel currentDevice = OREDeviceManager.getInstance().getSelectedDevice();
        if (currentDevice != null) {
            //有效设备
            if (currentDevice.getreadlight().equals("1") && !fragments.contains(readingLightFragment)) {
                readingLightFragment = new ReadingLightFragment();
                fragments.add(readingLightFragment);
                Log.e("233", "添加阅读灯界面");
                adapter.setFragmentList(fragments);
                adapter.notifyDataSetChanged();
            } else if (currentDevice.getreadlight().equals("0") && fragments.contains(readingLightFragment)) {
                fragments.remove(readingLightFragment);
                readingLightFragment = null;
                Log.e("233", "不包含阅读灯");
                adapter.setFragmentList(fragments);
                adapter.notifyDataSetChanged();
            }
            // Same add-or-remove rule for the base light page.
            if (currentDevice.getbaselight().equals("1") && !fragments.contains(baseLightFragment)) {
                baseLightFragment = new BaseLightFragment();
                fragments.add(baseLightFragment);
                Log.e("233", "添加灯带界面");
                adapter.setFragmentList(fragments);
                adapter.notifyDataSetChanged();
            } else if (currentDevice.getbaselight().equals("0") && fragments.contains(baseLightFragment)) {
                fragments.remove(baseLightFragment);
                baseLightFragment = null;
                Log.e("233", "不包含灯带");
                adapter.setFragmentList(fragments);
                adapter.notifyDataSetChanged();
            }
            // Same add-or-remove rule for the cup holder page.
            if (currentDevice.getcupholder().equals("1") && !fragments.contains(cupHolderFragment)) {
                cupHolderFragment = new CupHolderFragment();
                fragments.add(cupHolderFragment);
                Log.e("233", "添加杯座界面");
                adapter.setFragmentList(fragments);
                adapter.notifyDataSetChanged();
            } else if (currentDevice.getcupholder().equals("0") && fragments.contains(cupHolderFragment)) {
                fragments.remove(cupHolderFragment);
                cupHolderFragment = null;
                Log.e("233", "不包含杯座");
                adapter.setFragmentList(fragments);
                adapter.notifyDataSetChanged();
            }
            // Resetting the adapter and moving to page 0 makes the pager rebuild from the edited
            // list. The title is then set directly, because onPageSelected may not fire when the
            // item is already 0.
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            titleTextView.setText(R.string.function_title_position);
            //配置沙发
            sofaView.setVisibility(View.VISIBLE);
            // Starts as the current diagram, and is replaced only if its subclass does not match
            // the device type, so an unchanged type keeps the same instance. An unlisted device
            // type also keeps the old diagram and leaves the labels untouched.
            SofaView tempSofaView = sofaView;
            String name = currentDevice.getName();
            switch (currentDevice.getDeviceType()) {
                case OREDeviceModel.SOFA_TYPE_SINGLE:
                    //单人
                    if (!(sofaView instanceof SingleSofaView)) {
                        // The new view takes the old id, so lookups by R.id.function_sofa still
                        // find the diagram after the swap.
                        tempSofaView = new SingleSofaView(mContext);
                        tempSofaView.setId(R.id.function_sofa);
                    }
                    rightTv.setVisibility(View.INVISIBLE);
                    midTv.setVisibility(View.VISIBLE);
                    leftTv.setVisibility(View.INVISIBLE);
                    // An empty or null name shows the unnamed string in the middle label.
                    if (!TextUtils.isEmpty(name)) {
                        midTv.setText(name);
                    } else
                        midTv.setText(R.string.rename_unnamed);
                    break;
                case OREDeviceModel.SOFA_TYPE_LOVESEAT:
                    //双人
                    if (!(sofaView instanceof LoveSeatView)) {
                        tempSofaView = new LoveSeatView(mContext);
                        tempSofaView.setId(R.id.function_sofa);
                    }
                    rightTv.setVisibility(View.VISIBLE);
                    midTv.setVisibility(View.INVISIBLE);
                    leftTv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(name)) {
                        // Two-seat names are stored as "left|right". For "Anna|Ben", the left
                        // label shows "Anna" and the right shows "Ben". For "Anna", there is only
                        // one part, so both show unnamed. An empty name skips this block and
                        // leaves both labels with their previous text.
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
                // Same name rule as the loveseat, with the three-seat layout that has no middle
                // seat.
                case OREDeviceModel.SOFA_TYPE_THREESEAT_NOMID:
                    //三人无中
                    if (!(sofaView instanceof ThreesofaNoMidView)) {
                        tempSofaView = new ThreesofaNoMidView(mContext);
                        tempSofaView.setId(R.id.function_sofa);
                    }
                    rightTv.setVisibility(View.VISIBLE);
                    midTv.setVisibility(View.INVISIBLE);
                    leftTv.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(name)) {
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
            // The old diagram is swapped out before the listener is attached, so the listener
            // below goes on the view that is actually shown.
            replaceHeaderView(tempSofaView);
            // Tapping a seat makes it the manager's target position, redraws every page, and then
            // runs the same per-page refresh that onPageSelected does for the visible page.
            sofaView.setOnSofaSelectListener(new SofaView.OnSofaSelectListener() {
                @Override
                public void onSofaSelect(SofaView sofaView, int position) {
                    Log.e("666", "选中" + position);
                    OREDeviceManager.getInstance().setSelectedPosition(position);
                    for (ControlBaseFragment fragment : fragments) {
                        fragment.refreshStatus();
                    }
                    // Guards against the pager index being past the end of a list that has shrunk.
                    int index = viewPager.getCurrentItem();
                    if (index < fragments.size()) {
                        ControlBaseFragment currentFragment = fragments.get(index);
                        if (currentFragment instanceof PositionControlFragment) {
                            titleTextView.setText(R.string.function_title_position);
                            if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                                showOnline();
                                if (OREDeviceManager.getInstance().isLocalConnected()) {
                                    OREDeviceManager.getInstance().queryLightState();
                                } else if (isLAN()) {
                                    reConnect();
                                } else {
                                    OREDeviceManager.getInstance()
                                                    .queryStatus(mConfigManager.getUser(), OREDeviceManager
                                                                                                   .getInstance()
                                                                                                   .getSelectedDevice()
                                                                                                   .getId(),
                                                                 new OREHttpCallback() {
                                                                     @Override
                                                                     public void onFailure(String errno, String errstr) {
                                                                         if (errstr.equals("Invalid token")) {
                                                                             goBackLogin();
                                                                         }
                                                                     }

                                                                     @Override
                                                                     public void onResponse(JSONObject object) {
                                                                     }
                                                                 });
                                }
                            } else {
                                showOffline();
                            }
                        } else if (currentFragment instanceof BaseLightFragment) {
                            titleTextView.setText(R.string.baselight_title);
                            if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                                showOnline();
                                if (OREDeviceManager.getInstance().isLocalConnected()) {
                                    OREDeviceManager.getInstance().queryLightState();
                                } else if (isLAN()) {
                                    reConnect();
                                } else {
                                    OREDeviceManager.getInstance()
                                                    .queryStatus(mConfigManager.getUser(), OREDeviceManager
                                                                                                   .getInstance()
                                                                                                   .getSelectedDevice()
                                                                                                   .getId(),
                                                                 new OREHttpCallback() {
                                                                     @Override
                                                                     public void onFailure(String errno, String errstr) {
                                                                         if (errstr.equals("Invalid token")) {
                                                                             goBackLogin();
                                                                         }
                                                                     }

                                                                     @Override
                                                                     public void onResponse(JSONObject object) {
                                                                     }
                                                                 });
                                }
                            } else {
                                showOffline();
                            }
                        } else if (currentFragment instanceof CupHolderFragment) {
                            titleTextView.setText(R.string.cupholder_title);
                            if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                                showOnline();
                                if (OREDeviceManager.getInstance().isLocalConnected()) {
                                    OREDeviceManager.getInstance().queryCupState();
                                } else if (isLAN()) {
                                    reConnect();
                                } else {
                                    OREDeviceManager.getInstance()
                                                    .queryStatus(mConfigManager.getUser(), OREDeviceManager
                                                                                                   .getInstance()
                                                                                                   .getSelectedDevice()
                                                                                                   .getId(),
                                                                 new OREHttpCallback() {
                                                                     @Override
                                                                     public void onFailure(String errno, String errstr) {
                                                                         if (errstr.equals("Invalid token")) {
                                                                             goBackLogin();
                                                                         }
                                                                     }

                                                                     @Override
                                                                     public void onResponse(JSONObject object) {
                                                                     }
                                                                 });
                                }
                            } else {
                                showOffline();
                            }
                        } else if (currentFragment instanceof ReadingLightFragment) {
                            titleTextView.setText(R.string.readinglight_title);
                            if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                                showOnline();
                                if (OREDeviceManager.getInstance().isLocalConnected()) {
                                    OREDeviceManager.getInstance().queryLightState();
                                } else if (isLAN()) {
                                    reConnect();
                                } else {
                                    OREDeviceManager.getInstance()
                                                    .queryStatus(mConfigManager.getUser(), OREDeviceManager
                                                                                                   .getInstance()
                                                                                                   .getSelectedDevice()
                                                                                                   .getId(),
                                                                 new OREHttpCallback() {
                                                                     @Override
                                                                     public void onFailure(String errno, String errstr) {
                                                                         if (errstr.equals("Invalid token")) {
                                                                             goBackLogin();
                                                                         }
                                                                     }

                                                                     @Override
                                                                     public void onResponse(JSONObject object) {
                                                                     }
                                                                 });
                                }
                            } else {
                                showOffline();
                            }
                        }
                    }
                }

                @Override
                public void onSofaRelease(SofaView sofaView, int position) {
                }
            });
            // Each rebuild starts with seat 0 selected, both in the diagram and in the manager.
            sofaView.selectPosition(0);
            OREDeviceManager.getInstance().setSelectedPosition(0);
        }
    }

    /**
     * Puts the new diagram into the old one's slot in the same parent. If the same instance is
     * passed in, it is removed and added back at the same index.
     */
    private void replaceHeaderView(SofaView sofaView) {
        ViewGroup rootView = (ViewGroup) this.sofaView.getParent();
        SofaView oldSofaView = this.sofaView;
        this.sofaView = sofaView;
        // The index is read before removal so the new view keeps the old view's place among its
        // siblings.
        int index = rootView.indexOfChild(oldSofaView);
        // Copying the layout params keeps the size and placement the layout file gave the original
        // view.
        this.sofaView.setLayoutParams(oldSofaView.getLayoutParams());
        if (oldSofaView != null) {
            rootView.removeView(oldSofaView);
        }
        rootView.addView(this.sofaView, index);
    }

    /**
     * Opens device setup. onResume then reloads the device list when the user comes back.
     */
    private void setupDevice() {
        Intent intent = new Intent(this, SetupDeviceActivity.class);
        startActivity(intent);
    }

    /**
     * Shows or hides the no-network overlay; the device info button is shown exactly when the
     * overlay is hidden.
     */
    private void onNetworkError(boolean error) {
        if (error) {
            noNetworkView.setVisibility(View.VISIBLE);
            rightMenuBtn.setVisibility(View.INVISIBLE);
        } else {
            noNetworkView.setVisibility(View.INVISIBLE);
            rightMenuBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern for the no-device overlay. Both helpers write rightMenuBtn, so the last call
     * wins.
     */
    private void onNoDevice(boolean noDevice) {
        if (noDevice) {
            noDeviceView.setVisibility(View.VISIBLE);
            rightMenuBtn.setVisibility(View.INVISIBLE);
        } else {
            noDeviceView.setVisibility(View.INVISIBLE);
            rightMenuBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新设备列表
     */
    private void refreshDeviceList() {
        // The HUD shown here is dismissed in both callbacks.
        kProgressHUD.show();
        OREDeviceManager.getInstance().getBindDevice(mConfigManager.getUser(), new OREHttpCallback() {
            @Override
            public void onFailure(String errno, String errstr) {
                kProgressHUD.dismiss();
                // Only errno "-1001" shows the no-network view; other errors hide it but still
                // show the error text as a toast.
                if (errno.equals("-1001")) {
                    //网络错误
                    onNetworkError(true);
                } else {
                    onNetworkError(false);
                }
                // An expired session goes back to login, and the toast and spinner reset below
                // still run.
                if (errstr.equals("Invalid token")) {
                    goBackLogin();
                }
                mToast.setText(errstr);
                mToast.show();
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponse(JSONObject object) {
                kProgressHUD.dismiss();
                Log.e("233", OREDeviceManager.getInstance().getBindedDevices().toString());
                refreshLayout.setRefreshing(false);
                // Highlights the manager's selected row before checking the list.
                deviceAdapter.setSelectedPosition(OREDeviceManager.getInstance().getSelectedDeviceIndex());
                List<OREDeviceModel> list = OREDeviceManager.getInstance().getBindedDevices();
                onNetworkError(false);
                // An empty list shows the no-device view and does not call refreshView, so the
                // previous pages and diagram are kept.
                if (list.size() == 0) {
                    onNoDevice(true);
                } else {
                    // -1 means no device is chosen yet, so the first bound device is picked
                    // automatically and connected if online. An existing selection is kept across
                    // refreshes without reconnecting.
                    if (OREDeviceManager.getInstance().getSelectedDeviceIndex() == -1) {
                        //设置第一个设备选中
                        OREDeviceManager.getInstance().setSelectedDeviceIndex(0);
                        if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                            reConnect();
                            showOnline();
                        } else {
                            showOffline();
                        }
                    }
                    onNoDevice(false);
                    // Rebuilds pages and the diagram even when the selection did not change, which
                    // also resets the pager to page 0.
                    refreshView();
                }
                // The new list goes into the adapter after the selection logic, so the highlight
                // matches any index set just above.
                deviceAdapter.setDatas(list);
                deviceAdapter.setSelectedPosition(OREDeviceManager.getInstance().getSelectedDeviceIndex());
                deviceAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // A successful response only re-reads the name from mConfigManager, which the user manager
        // presumably updated. An "Invalid token" failure sends the user to login.
        OREUserManager.getInstance().queryUserInfo(mConfigManager.getUser(), new OREHttpCallback() {
            @Override
            public void onFailure(String errno, String errstr) {
                if (errstr.equals("Invalid token")) {
                    goBackLogin();
                }
            }

            @Override
            public void onResponse(JSONObject object) {
                if (userName != null) {
                    userName.setText(mConfigManager.getUser().getUser_name());
                }
            }
        });
    }

    /**
     * 无法连接本地设备:
     * 1.设备离线
     * 2.设备不在同一局域网
     */
    private void tipLocalDisconnect() {
        // Short toast used when a motion command arrives without a local connection while on the
        // same network.
        mToast.setText(R.string.function_not_connected);
        mToast.show();
    }

    private void tipNeedSameWifi() {
        // Shows the prebuilt dialog telling the user to join the device's Wi-Fi.
        alertDialog.show();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        // The URI authority names the command, for example a URI with authority "headup" moves the
        // head up. An unknown authority does nothing. Light and cup holder commands carry their
        // setting in the query string.
        Log.e("233", "控制命令" + uri.toString());
        // A URI without an authority gives null, and a switch on a null String throws
        // NullPointerException.
        switch (uri.getAuthority()) {
            // Motion commands need an online device and a local connection. If there is no
            // connection on the same network, the press only starts a reconnect and the command is
            // dropped, so the user has to press again. Off the network, the same-Wi-Fi dialog is
            // shown.
            case "reclineup":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    if (!OREDeviceManager.getInstance().isLocalConnected()) {
                        if (isLAN()) {
                            //尝试连接
                            tipLocalDisconnect();
                            reConnect();
                        } else {
                            //提示需要再同一局域网下
                            tipNeedSameWifi();
                        }
                    } else {
                        // Sent only when a local connection already exists.
                        OREDeviceManager.getInstance().currentSofaRecliningUp();
                    }
                } else {
                    showOffline();
                }
                break;
            case "reclinedown":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    if (!OREDeviceManager.getInstance().isLocalConnected()) {
                        if (isLAN()) {
                            //尝试连接
                            tipLocalDisconnect();
                            reConnect();
                        } else {
                            //提示需要再同一局域网下
                            tipNeedSameWifi();
                        }
                    } else {
                        OREDeviceManager.getInstance().currentSofaRecliningDown();
                    }
                } else {
                    showOffline();
                }
                break;
            case "headup":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    if (!OREDeviceManager.getInstance().isLocalConnected()) {
                        if (isLAN()) {
                            //尝试连接
                            tipLocalDisconnect();
                            reConnect();
                        } else {
                            //提示需要再同一局域网下
                            tipNeedSameWifi();
                        }
                    } else {
                        OREDeviceManager.getInstance().currentSofaHeadUp();
                    }
                } else {
                    showOffline();
                }
                break;
            case "headdown":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    if (!OREDeviceManager.getInstance().isLocalConnected()) {
                        if (isLAN()) {
                            //尝试连接
                            tipLocalDisconnect();
                            reConnect();
                        } else {
                            //提示需要再同一局域网下
                            tipNeedSameWifi();
                        }
                    } else {
                        OREDeviceManager.getInstance().currentSofaHeadDown();
                    }
                } else {
                    showOffline();
                }
                break;
            case "lumbarup":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    if (!OREDeviceManager.getInstance().isLocalConnected()) {
                        if (isLAN()) {
                            //尝试连接
                            tipLocalDisconnect();
                            reConnect();
                        } else {
                            //提示需要再同一局域网下
                            tipNeedSameWifi();
                        }
                    } else {
                        OREDeviceManager.getInstance().currentSofaLumbarUp();
                    }
                } else {
                    showOffline();
                }
                break;
            case "lumbardown":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    if (!OREDeviceManager.getInstance().isLocalConnected()) {
                        if (isLAN()) {
                            //尝试连接
                            tipLocalDisconnect();
                            reConnect();
                        } else {
                            //提示需要再同一局域网下
                            tipNeedSameWifi();
                        }
                    } else {
                        OREDeviceManager.getInstance().currentSofaLumbarDown();
                    }
                } else {
                    showOffline();
                }
                break;
            case "home":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    if (!OREDeviceManager.getInstance().isLocalConnected()) {
                        if (isLAN()) {
                            //尝试连接
                            tipLocalDisconnect();
                            reConnect();
                        } else {
                            //提示需要再同一局域网下
                            tipNeedSameWifi();
                        }
                    } else {
                        OREDeviceManager.getInstance().currentSofaHome();
                    }
                } else {
                    showOffline();
                }
                break;
            // Stop is sent without the online or connection checks used by the other commands.
            case "stop":
                OREDeviceManager.getInstance().stopMotor();
                break;
            // Lock and unlock check only that the device is online, not a local connection. Both
            // pass the same fixed string argument.
            case "lock":
                //指令上锁
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().lockCurrentSofa("222222");
                } else {
                    showOffline();
                }
                break;
            case "unlock":
                //指令解锁
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().unLockCurrentSofa("222222");
                } else {
                    showOffline();
                }
                break;
            //位置预设
            case "callmemory1":
                // Memory and preset calls and saves check only online status, as lock does. Save
                // codes end in the saved toast in onOperateSuccess.
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaCallMemoryAPosition();
                } else {
                    showOffline();
                }
                break;
            case "savememory1":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaSaveMemoryAPosition();
                } else {
                    showOffline();
                }
                break;
            case "callmemory2":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaCallMemoryBPosition();
                } else {
                    showOffline();
                }
                break;
            case "savememory2":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaSaveMemoryBPosition();
                } else {
                    showOffline();
                }
                break;
            case "callhome":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaCallHomePosition();
                } else {
                    showOffline();
                }
                break;
            case "calllounge":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaCallLoungePosition();
                } else {
                    showOffline();
                }
                break;
            case "savelounge":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaSaveLoungePosition();
                } else {
                    showOffline();
                }
                break;
            case "calltv":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaCallTvPosition();
                } else {
                    showOffline();
                }
                break;
            case "savetv":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaSaveTvPosition();
                } else {
                    showOffline();
                }
                break;
            case "callreading":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaCallReadingPosition();
                } else {
                    showOffline();
                }
                break;
            case "savereading":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaSaveReadingPosition();
                } else {
                    showOffline();
                }
                break;
            case "callsleep":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaCallSleepPosition();
                } else {
                    showOffline();
                }
                break;
            case "savesleep":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    OREDeviceManager.getInstance().currentSofaSaveSleepPosition();
                } else {
                    showOffline();
                }
                break;
            // The light and cup holder commands delegate query parsing to the helpers below after
            // the same online check.
            case "baselight":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    baseLightControl(uri);
                } else {
                    showOffline();
                }
                break;
            case "cupholder":
                if (OREDeviceManager.getInstance().getSelectedDevice().isOnline()) {
                    showOnline();
                    cupHolderControl(uri);
                } else {
                    showOffline();
                }
                break;
        }
    }

    /**
     * Starts a local connect and shows the HUD. The DeviceConnectCallback from onResume dismisses
     * it on success or failure.
     */
    private void reConnect() {
        OREDeviceManager.getInstance().connectDevice();
        kProgressHUD.show();
    }

    /**
     * Handles one setting per URI: a switch value of on or off, a brightness, or an off-delay.
     */
    private void baseLightControl(Uri uri) {
        Set<String> params = uri.getQueryParameterNames();
        Object[] objects = params.toArray();
        String value = "";
        Log.e("233", "灯带控制" + uri.toString() + params.toString());
        // Only the first query parameter name is read, and the rest are ignored. A URI with no
        // query parameters would make objects[0] throw ArrayIndexOutOfBoundsException.
        switch ((String) objects[0]) {
            case "switch":
                value = uri.getQueryParameter("switch");
                // A switch value other than "on" or "off" sends nothing. A missing switch
                // parameter makes value null and this call throws.
                if (value.equals("on")) {
                    OREDeviceManager.getInstance().currentTurnonLight();
                } else if (value.equals("off")) {
                    OREDeviceManager.getInstance().currentTurnoffLight();
                }
                break;
            case "brightness":
                value = uri.getQueryParameter("brightness");
                // parseInt throws NumberFormatException on non-numeric text, and nothing here
                // catches it.
                Integer brightness = Integer.parseInt(value);
                if (brightness != null) {
                    // byteValue keeps only the low 8 bits. 80 stays 80, 200 becomes -56, and 300
                    // becomes 44.
                    OREDeviceManager.getInstance().setLightBrightness(brightness.byteValue());
                }
                break;
            case "delay":
                value = uri.getQueryParameter("delay");
                // The off-delay goes through the same parse and byte narrowing as brightness.
                Integer delay = Integer.parseInt(value);
                if (delay != null) {
                    OREDeviceManager.getInstance().setLightTurnoffLater(delay.byteValue());
                }
                break;
        }
        Log.e("233", "灯带控制" + uri.toString() + params.toString() + value);
    }

    /**
     * Same parsing as baseLightControl, sending the cup holder versions of the switch, brightness
     * and delay commands.
     */
    private void cupHolderControl(Uri uri) {
        Set<String> params = uri.getQueryParameterNames();
        Object[] objects = params.toArray();
        String value = "";
        Log.e("233", "杯座控制" + uri.toString() + params.toString());
        // Only the first query parameter name is used, as in baseLightControl.
        switch ((String) objects[0]) {
            case "switch":
                value = uri.getQueryParameter("switch");
                if (value.equals("on")) {
                    OREDeviceManager.getInstance().currentTurnonCup();
                } else if (value.equals("off")) {
                    OREDeviceManager.getInstance().currentTurnoffCup();
                }
                break;
            case "brightness":
                value = uri.getQueryParameter("brightness");
                // The same parse and narrowing to a byte applies here; for example 255 becomes -1.
                Integer brightness = Integer.parseInt(value);
                if (brightness != null) {
                    OREDeviceManager.getInstance().setCupBrightness(brightness.byteValue());
                }
                break;
            case "delay":
                value = uri.getQueryParameter("delay");
                Integer delay = Integer.parseInt(value);
                if (delay != null) {
                    OREDeviceManager.getInstance().setCupTurnoffLater(delay.byteValue());
                }
                break;
        }
        Log.e("233", "灯带控制" + uri.toString() + params.toString() + value);
    }

    /**
     * Decides whether a local connection is worth trying. It is true only when a device is
     * selected, its BSSID is non-empty, and its stored Wi-Fi name equals the SSID the phone
     * reports now.
     */
    public boolean isLAN() {
        //判断是否同一个局域网下
        OREDeviceModel device = OREDeviceManager.getInstance().getSelectedDevice();
        // The BSSID is checked for emptiness only; the actual match is on the network name.
        boolean isLAN = device != null && !TextUtils.isEmpty(device.getBssid()) && device.getWifi()
                                                                                         .equals(OREWifiInfo.getSsid(
                                                                                                 mContext));
        Log.e("233", "SSID:" + OREWifiInfo.getSsid(mContext));
        return isLAN;
    }

    /**
     * Only shows a toast; it does not hide the pager or show the offline layout.
     */
    private void showOffline() {
        mToast.setText(R.string.common_device_offline);
        mToast.show();
    }

    /**
     * Reveals the control pager and hides the status text and offline layout. It is called before
     * each command or query for an online device.
     */
    private void showOnline() {
        Log.e("233", "设置在线");
        viewPager.setVisibility(View.VISIBLE);
        sofaStatusTv.setVisibility(View.INVISIBLE);
        offlineLayout.setVisibility(View.INVISIBLE);
    }
}

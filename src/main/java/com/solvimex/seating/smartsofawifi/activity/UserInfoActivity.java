/*
 * Shows the signed-in user's profile as a five-row list with a logout button in the list footer.
 * initView builds the rows once from the user stored in mConfigManager. Each onResume asks
 * OREUserManager for the user info and, on success, copies fresh details from mConfigManager's
 * user into the same row objects and redraws. The JSON response itself is not read here. Tapping
 * row 0 opens a rename dialog that feeds changeName, and tapping row 4 opens
 * ChangePasswordActivity. Every server call shows kProgressHUD before it starts and dismisses it
 * in both callbacks.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.adapter.InfoAdapter;
import com.solvimex.seating.smartsofawifi.model.InfoItemModel;
import com.solvimex.seating.smartsofawifi.model.OREDeviceManager;
import com.solvimex.seating.smartsofawifi.model.OREHttpCallback;
import com.solvimex.seating.smartsofawifi.model.OREUserManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {

    private ListView userInfoListView;
    private ImageButton backBtn;
    private Button logoutBtn;
    private TextView nameTv;
    private InfoItemModel userItem;
    private InfoItemModel emptyItem;
    private InfoItemModel phoneItem;
    private InfoItemModel emailItem;
    private InfoItemModel pwdItem;
    private InfoAdapter adapter;
    /**
     * Row order is meaningful: the item click switch uses positions 0 (name) and 4 (password), so
     * inserting or reordering items changes which rows react.
     */
    private List<InfoItemModel> list = new ArrayList<InfoItemModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The HUD stays up until one of the two callbacks below dismisses it.
        kProgressHUD.show();
        OREUserManager.getInstance().queryUserInfo(mConfigManager.getUser(), new OREHttpCallback() {
            @Override
            public void onFailure(String error_code, String error_desription) {
                kProgressHUD.dismiss();

                // An "Invalid token" failure calls goBackLogin and still falls through to show the
                // error toast. Any other failure only shows the toast.
                if(error_desription.equals("Invalid token")){
                    goBackLogin();
                }
                mToast.setText(error_desription);
                mToast.show();
            }

            @Override
            public void onResponse(JSONObject response) {
                kProgressHUD.dismiss();

                // initView runs in onCreate before the first onResume, so these fields are
                // normally already set and held in list. setDetail then mutates the very objects
                // the list holds, which is how the new values reach the adapter.
                if(userItem == null){
                    userItem = new InfoItemModel("Name", mConfigManager.getUser().getUser_name(), true);
                }else{
                    userItem.setDetail(mConfigManager.getUser().getUser_name());
                }

                if(phoneItem == null)
                    phoneItem = new InfoItemModel("Mobile phone", mConfigManager.getUser().getPhone(), true);
                else
                    phoneItem.setDetail(mConfigManager.getUser().getPhone());

                if(emailItem == null)
                    emailItem = new InfoItemModel("E-mail", mConfigManager.getUser().getEmail(), true);
                else
                    emailItem.setDetail(mConfigManager.getUser().getEmail());
                // The same list instance is passed back, and notifyDataSetChanged makes the
                // ListView redraw rows with the mutated details.
                adapter.setDatas(list);
                adapter.notifyDataSetChanged();
                nameTv.setText(mConfigManager.getUser().getUser_name());
            }
        });
    }

    private void initView(){
        backBtn = findViewById(R.id.user_info_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        userInfoListView = findViewById(R.id.user_info_listview);

        // The logout button lives in a footer view, so it scrolls with the rows. The footer takes
        // position 5, which the item click switch does not handle.
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.view_user_info_footer, null);
        footerView.setPadding((int)getResources().getDimension(R.dimen.info_list_item_footer_start),
                (int)getResources().getDimension(R.dimen.info_list_item_footer_top),
                (int)getResources().getDimension(R.dimen.info_list_item_footer_start),
                (int)getResources().getDimension(R.dimen.info_list_item_footer_top));
        userInfoListView.addFooterView(footerView);
        userInfoListView.setFooterDividersEnabled(false);

        logoutBtn = footerView.findViewById(R.id.user_info_btn_logout);
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                kProgressHUD.show();

                OREUserManager.getInstance().logout(mConfigManager.getUser(), new OREHttpCallback() {
                    @Override
                    public void onFailure(String error_code, String error_desription) {
                        kProgressHUD.dismiss();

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

                        // After a successful logout, the stored user and the device manager's
                        // cache are cleared. RegionalActivity is then started with NEW_TASK |
                        // CLEAR_TASK, so the back stack is emptied and Back cannot return to this
                        // screen.
                        mConfigManager.setUser(null);
                        OREDeviceManager.getInstance().clear();
                        Intent intent = new Intent(UserInfoActivity.this, RegionalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            }
        });

        // The rows take their details from the stored user at creation time. The password row
        // always shows a fixed mask rather than any real value.
        userItem = new InfoItemModel("Name",mConfigManager.getUser().getUser_name(), true);
        // An item with an empty title and detail and a false flag sits at position 1. Tapping it
        // matches no case in the switch.
        emptyItem = new InfoItemModel("","",false);
        phoneItem = new InfoItemModel("Mobile phone", mConfigManager.getUser().getPhone(), true);
        emailItem = new InfoItemModel("E-mail", mConfigManager.getUser().getEmail(), true);
        pwdItem = new InfoItemModel("Password", "********", true);
        list.add(userItem);
        list.add(emptyItem);
        list.add(phoneItem);
        list.add(emailItem);
        list.add(pwdItem);

        adapter = new InfoAdapter(mContext,list);
        userInfoListView.setAdapter(adapter);
        userInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are list indexes: 0 is the name row and 4 is the password row.
                // Positions 1 to 3 and the footer at 5 fall through without action.
                switch (position){
                    case 0:
                        alert_edit();
                        break;
                    case 4:
                        Intent intent = new Intent(UserInfoActivity.this, ChangePasswordActivity.class);
                        startActivity(intent);
                        break;
                }
            }
        });

        nameTv = findViewById(R.id.user_info_text_name);
        if(mConfigManager.getUser() != null)
            nameTv.setText(mConfigManager.getUser().getUser_name());
    }

    private void alert_edit(){
        // A single-line field is built in code and used as the dialog body. Cancel has a null
        // listener, so it only dismisses the dialog.
        final EditText et = new EditText(mContext);
        et.setSingleLine();
        new AlertDialog.Builder(this)
                .setTitle(R.string.user_info_chang_name_title)
                .setView(et)
                .setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is passed as typed, including an empty string. No check happens
                        // here before the request.
                        changeName(et.getText().toString());
                    }
                })
                .setNegativeButton(R.string.common_cancel, null)
                .show();
    }

    /**
     * On success, the new name is written into the stored user first, so userItem and the header
     * both read it back from mConfigManager.
     */
    private void changeName(final String name){
        kProgressHUD.show();
        OREUserManager.getInstance().changeName(mConfigManager.getUser(), name, new OREHttpCallback() {
            @Override
            public void onFailure(String error_code, String error_desription) {
                kProgressHUD.dismiss();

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
                mConfigManager.getUser().setUser_name(name);
                if(userItem == null){
                    userItem = new InfoItemModel("Name", mConfigManager.getUser().getUser_name(), true);
                }else{
                    userItem.setDetail(mConfigManager.getUser().getUser_name());
                }
                adapter.setDatas(list);
                adapter.notifyDataSetChanged();
                nameTv.setText(mConfigManager.getUser().getUser_name());
            }
        });
    }
}

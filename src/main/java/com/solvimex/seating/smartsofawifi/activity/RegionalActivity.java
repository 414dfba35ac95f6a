/*
 * Lets the user pick one of three regions, stores the choice in the config manager inherited from
 * the base activity, and then moves on to login. The three region buttons act as a hand-built
 * radio group. Each listener selects its own button, clears the other two, dims one of the two
 * store layouts and writes the region. At the end of setup the stored region is replayed through
 * the matching listener, so the screen opens showing the saved choice.
 */
package com.solvimex.seating.smartsofawifi.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.model.ConfigManager;

public class RegionalActivity extends BaseActivity{

    protected Button chinaBtn;
    protected Button usBtn;
    protected Button otherBtn;

    protected Button nextBtn;
    protected LinearLayout tmall;
    protected LinearLayout amazon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regional);

        tmall = findViewById(R.id.regional_layout_tmall);
        amazon = findViewById(R.id.regional_layout_amazon);

        nextBtn = findViewById(R.id.region_btn_next);
        // Next opens login whatever the selection shows, so the user does not have to tap a region
        // first.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegionalActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });

        chinaBtn = findViewById(R.id.regional_btn_china);
        chinaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This guard makes a second tap on the already selected button do nothing, so the
                // region is not written again.
                if (!chinaBtn.isSelected()){
                    chinaBtn.setSelected(true);
                    chinaBtn.setTextColor(0xFF0FC9FF);
                    usBtn.setSelected(false);
                    usBtn.setTextColor(Color.WHITE);
                    otherBtn.setSelected(false);
                    otherBtn.setTextColor(Color.WHITE);

                    tmall.setAlpha(1.f);
                    amazon.setAlpha(0.5f);

                    mConfigManager.setRegion(ConfigManager.REGIONAL_CHINA);
                }
            }
        });
        usBtn = findViewById(R.id.regional_btn_us);
        usBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!usBtn.isSelected()){
                    chinaBtn.setSelected(false);
                    chinaBtn.setTextColor(Color.WHITE);
                    usBtn.setSelected(true);
                    usBtn.setTextColor(0xFF0FC9FF);
                    otherBtn.setSelected(false);
                    otherBtn.setTextColor(Color.WHITE);

                    // The US choice and the other-region choice give the same store emphasis: the
                    // amazon layout at full opacity and tmall at half.
                    amazon.setAlpha(1.f);
                    tmall.setAlpha(0.5f);

                    mConfigManager.setRegion(ConfigManager.REGIONAL_US);
                }
            }
        });
        otherBtn = findViewById(R.id.regional_btn_others);
        otherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!otherBtn.isSelected()){
                    chinaBtn.setSelected(false);
                    chinaBtn.setTextColor(Color.WHITE);
                    usBtn.setSelected(false);
                    usBtn.setTextColor(Color.WHITE);
                    otherBtn.setSelected(true);
                    otherBtn.setTextColor(0xFF0FC9FF);

                    amazon.setAlpha(1.f);
                    tmall.setAlpha(0.5f);

                    mConfigManager.setRegion(ConfigManager.REGIONAL_OTHER);
                }
            }
        });

        // Replaying the stored region with callOnClick reuses the listener code to restore the
        // highlight, the alpha and the region. It must come after all three buttons are found,
        // because every listener touches all three. A region value outside the three cases leaves
        // no button selected and both layouts at their layout-file opacity.
        switch (mConfigManager.getRegion()){
            case ConfigManager.REGIONAL_CHINA:
                chinaBtn.callOnClick();
                break;
            case ConfigManager.REGIONAL_US:
                usBtn.callOnClick();
                break;
            case ConfigManager.REGIONAL_OTHER:
                otherBtn.callOnClick();
                break;
        }
    }
}

package com.solvimex.seating.smartsofawifi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvimex.seating.smartsofawifi.R;

/**
 * Third setup step: the user joins the controller's own "ore_..." Wi-Fi in the Wi-Fi settings.
 * The host activity goes on by itself when the phone comes back on that network.
 */
public class APStep3Fragment extends APStepBaseFragment {
    Button settingBtn;
    Button backBtn;

    public APStep3Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apstep3, container, false);

        settingBtn = view.findViewById(R.id.apstep3_btn_setting);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onFragmentInteraction(gotosettingUri);
                }
            }
        });

        backBtn = view.findViewById(R.id.apstep3_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onFragmentInteraction(backUri);
                }
            }
        });
        return view;
    }
}

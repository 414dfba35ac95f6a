/*
 * Second step of a Wi-Fi setup flow. The page shows the SSID of the network the phone is on and
 * takes a password. Next, Back and the SSID field's right button each report a URI to the listener
 * held by the base class, which decides what happens. The SSID field is refilled from the current
 * connection whenever the page becomes visible and on every resume. Next is disabled if Wi-Fi is
 * off when the view is built, and enabled again on resume once Wi-Fi is on. The two factory
 * arguments are only read into fields.
 */
package com.solvimex.seating.smartsofawifi.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.util.socket.OREWifiInfo;
import com.solvimex.seating.smartsofawifi.view.OREInputView;

public class APStep2Fragment extends APStepBaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    Button nextBtn;
    Button backBtn;
    OREInputView ssidInput;
    OREInputView passwordInput;

    public APStep2Fragment() {
        // Required empty public constructor
    }

    /**
     * Packs both values into the arguments bundle so they survive the system recreating the
     * fragment through the empty constructor.
     */
    public static APStep2Fragment newInstance(String param1, String param2) {
        APStep2Fragment fragment = new APStep2Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the constructor directly; both
        // fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apstep2, container, false);

        nextBtn = view.findViewById(R.id.apstep2_btn_next);
        // The listener gets configBaseUri with the ssid and pwd query values taken from the two
        // inputs, each encoded so that getQueryParameter gives back what was typed.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // For SSID "my net" and password "a&b", the appended part is
                    // ssid=my%20net&pwd=a%26b. configBaseUri must already end where a query value
                    // can start, since nothing is inserted before "ssid=".
                    mListener.onFragmentInteraction(
                            Uri.parse(configBaseUri
                                    + "ssid=" + Uri.encode(ssidInput.getEditText()) + "&pwd="+Uri.encode(passwordInput.getEditText())));//跳转到下一步
                }
            }
        });


        backBtn = view.findViewById(R.id.apstep2_btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Back sends backUri unchanged, and does nothing while no listener is
                    // attached.
                    mListener.onFragmentInteraction(backUri);
                }
            }
        });

        ssidInput = view.findViewById(R.id.apstep2_input_ssid);
        ssidInput.setCallback(new OREInputView.OREInputViewCallback() {
            @Override
            public void onEditTextChange(String s) {

            }

            @Override
            public void onMidBtnClick() {

            }

            // The SSID field's right button hands gotosettingUri to the listener. When the user
            // comes back, onResume reads the SSID again.
            @Override
            public void onRightBtnClick() {
                if (mListener != null) {
                    mListener.onFragmentInteraction(gotosettingUri);
                }
            }
        });
        passwordInput = view.findViewById(R.id.apstep2_input_password);
        // The password field's callbacks do nothing; its text is read only when Next is clicked.
        passwordInput.setCallback(new OREInputView.OREInputViewCallback() {
            @Override
            public void onEditTextChange(String s) {

            }

            @Override
            public void onMidBtnClick() {

            }

            @Override
            public void onRightBtnClick() {

            }
        });
        // When Wi-Fi is off as the view is built, Next is disabled. onResume enables it again once
        // Wi-Fi is on.
        if(!OREWifiInfo.isWifiEnable(getActivity())){
            nextBtn.setEnabled(false);
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refills the SSID each time the pager shows this page, not only when the view is first
        // built. With Wi-Fi off, the field shows the unknown-SSID text instead.
        if (isVisibleToUser) {
            if (OREWifiInfo.isWifiEnable(getContext())) {
                String ssid = OREWifiInfo.getSsid(getContext());
                ssidInput.setEditText(ssid);
            } else {
                ssidInput.setEditText(getString(R.string.apstep_ssid_unknow));
            }
        }
    }

    /**
     * Refreshes the SSID and Next on resume as well, for example after returning from settings.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (OREWifiInfo.isWifiEnable(getContext())) {
            String ssid = OREWifiInfo.getSsid(getContext());
            ssidInput.setEditText(ssid);
            // Next is only enabled here, never disabled. With Wi-Fi off it keeps the state it was
            // given in onCreateView.
            nextBtn.setEnabled(true);
        } else {
            ssidInput.setEditText(getString(R.string.apstep_ssid_unknow));
        }
    }
}

/*
 * Final step of the Wi-Fi setup flow, showing the progress and result of configuring the device.
 * An outside caller drives it with changeStatus. Each status picks which buttons, progress bar,
 * result image and failure panel are visible, and adds one status line to a wheel that keeps the
 * lines reached so far. A status may be set before the view exists: it is stored and applied when
 * initView finishes. Every button hands a fixed URI from the base class to the listener, which
 * must be the host activity, as onAttach requires.
 */
package com.solvimex.seating.smartsofawifi.fragment;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvimex.seating.smartsofawifi.R;
import com.solvimex.seating.smartsofawifi.view.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class APStep4Fragment extends APStepBaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Status codes accepted by changeStatus. UNKNOW leaves the view untouched. SHOWREASON is
     * reached from the failure screen through the why-fail text.
     */
    public static final int CONFIG_STATUS_UNKNOW = 0;
    public static final int CONFIG_STATUS_CONNECTING = 1;
    public static final int CONFIG_STATUS_WAITRESPONS =2;
    public static final int CONFIG_STATUS_BINDING=3;
    public static final int CONFIG_STATUS_SUCCESS=4;
    public static final int CONFIG_STATUS_FAILED=5;
    public static final int CONFIG_STATUS_SHOWREASON=6;
    /**
     * Current status, starting at UNKNOW. changeStatus writes it even before the view exists.
     */
    private int status=CONFIG_STATUS_UNKNOW;
    private String mParam1;
    private String mParam2;
    Button cancelBtn;
    Button renameBtn;
    Button peripheralBtn;
    Button closeBtn;
    Button repairBtn;
    Button failCancelBtn;
    TextView whyFailTv;
    WheelView statusWheel;
    ProgressBar loadingBar;
    ImageView stateImageView;
    View failReason;
    /**
     * Built on the same datas list object, so datas and the wheel hold the same lines.
     */
    WheelAdapter wheelAdapter;
    /**
     * Status lines in the order they were reached; the list is cleared when a transmit phase
     * starts.
     */
    List<String> datas = new ArrayList<>();
    /**
     * Becomes true once initView has found every view. Before that, changeStatus only records the
     * status, because adjustView would use view fields that are still null.
     */
    boolean isInit = false;

    public APStep4Fragment() {
        // Required empty public constructor
    }

    public static APStep4Fragment newInstance(String param1, String param2) {
        APStep4Fragment fragment = new APStep4Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e("233","ONATTACG");
        // The host activity must implement the listener. Attaching to any other context throws, so
        // the fragment cannot run without somewhere to send its URIs.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.e("233","onCreateView");
        View view = inflater.inflate(R.layout.fragment_apstep4, container, false);
        initView(view);
        return view;
    }

    /**
     * Looks up each view and wires the buttons, then applies the stored status. This covers a
     * changeStatus call made before the view was created.
     */
    private void initView(View view) {
        cancelBtn = view.findViewById(R.id.apstep4_cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCallback(cancelUri);
            }
        });
        renameBtn = view.findViewById(R.id.apstep4_rename);
        renameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCallback(renameUri);
            }
        });
        peripheralBtn = view.findViewById(R.id.apstep4_peripheral);
        peripheralBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCallback(peripheralUri);
            }
        });
        closeBtn = view.findViewById(R.id.apstep4_fail_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCallback(exitUri);
            }
        });
        repairBtn = view.findViewById(R.id.apstep4_repair);
        repairBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCallback(repairUri);
            }
        });
        // Cancel on the failure screen sends the same cancelUri as cancel during progress.
        failCancelBtn = view.findViewById(R.id.apstep4_fail_cancel);
        failCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCallback(cancelUri);
            }
        });

        failReason = view.findViewById(R.id.apstep4_failreason);

        whyFailTv = view.findViewById(R.id.apstep4_whyfailTv);
        whyFailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through changeStatus, so a second click while the reason panel shows is
                // ignored as a repeated status.
                changeStatus(CONFIG_STATUS_SHOWREASON);
            }
        });

        loadingBar = view.findViewById(R.id.apstep4_progressBar);
        stateImageView = view.findViewById(R.id.apstep4_stateImgView);
        statusWheel = view.findViewById(R.id.apstep4_stateWheelView);
        // The wheel reads datas directly through this adapter.
        wheelAdapter = new WheelAdapter(datas);
        statusWheel.setAdapter(wheelAdapter);

        // From here on, changeStatus redraws at once instead of only storing the status.
        isInit = true;
        setWheel();
        adjustView();
    }


    /**
     * Ignores a repeat of the current status. So a repeated CONNECTING update neither clears nor
     * redraws the wheel, and a status set before initView is only stored.
     */
    public void changeStatus(int newStatus){
        if(status!=newStatus) {
            this.status=newStatus;
            if(!isInit){
                return;
            }
            adjustView();
        }
    }
    /**
     * Sets every status-dependent view for the current status and extends the line history. For
     * example, CONNECTING gives one line, transmitting. BINDING adds connecting, and SUCCESS adds
     * success. That makes three lines, and the wheel ends on index 2.
     */
    private void adjustView(){
        Log.e("233","调整"+status);
        switch (status){
            // Both transmit phases start a fresh history. WAITRESPONS after CONNECTING clears and
            // re-adds the same line, so the wheel still shows one line.
            case CONFIG_STATUS_CONNECTING:
            case CONFIG_STATUS_WAITRESPONS:
                datas.clear();
                cancelBtn.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                stateImageView.setVisibility(View.INVISIBLE);
                statusWheel.setVisibility(View.VISIBLE);
                renameBtn.setVisibility(View.INVISIBLE);
                peripheralBtn.setVisibility(View.INVISIBLE);
                repairBtn.setVisibility(View.INVISIBLE);
                closeBtn.setVisibility(View.INVISIBLE);
                failCancelBtn.setVisibility(View.INVISIBLE);
                whyFailTv.setVisibility(View.INVISIBLE);
                failReason.setVisibility(View.INVISIBLE);
                // The contains check adds each line at most once, even when a state is entered
                // again without a clear.
                if(!datas.contains(getString(R.string.apstep4_transmitting))) {
                    datas.add(getString(R.string.apstep4_transmitting));
                }
                wheelAdapter.setData(datas);
                wheelAdapter.notifyDataSetChanged();
                // Scrolls to the newest line; the list cannot be empty here because a line was
                // just ensured.
                statusWheel.setCurrentItem(datas.size()-1);
                break;
            // Keeps the transmitting line and adds connecting below it, unless it is already
            // present.
            case CONFIG_STATUS_BINDING:
                cancelBtn.setVisibility(View.VISIBLE);
                loadingBar.setVisibility(View.VISIBLE);
                stateImageView.setVisibility(View.INVISIBLE);
                statusWheel.setVisibility(View.VISIBLE);
                renameBtn.setVisibility(View.INVISIBLE);
                peripheralBtn.setVisibility(View.INVISIBLE);
                repairBtn.setVisibility(View.INVISIBLE);
                closeBtn.setVisibility(View.INVISIBLE);
                failCancelBtn.setVisibility(View.INVISIBLE);
                whyFailTv.setVisibility(View.INVISIBLE);
                failReason.setVisibility(View.INVISIBLE);
                if(!datas.contains(getString(R.string.apstep4_connecting))) {
                    datas.add(getString(R.string.apstep4_connecting));
                }
                wheelAdapter.setData(datas);
                wheelAdapter.notifyDataSetChanged();
                statusWheel.setCurrentItem(datas.size()-1);
                break;
            case CONFIG_STATUS_SUCCESS:
                cancelBtn.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
                stateImageView.setVisibility(View.VISIBLE);
                statusWheel.setVisibility(View.VISIBLE);
                renameBtn.setVisibility(View.VISIBLE);
                peripheralBtn.setVisibility(View.VISIBLE);
                repairBtn.setVisibility(View.INVISIBLE);
                closeBtn.setVisibility(View.VISIBLE);
                failCancelBtn.setVisibility(View.INVISIBLE);
                whyFailTv.setVisibility(View.INVISIBLE);
                failReason.setVisibility(View.INVISIBLE);
                // Needs an attached activity for the drawables. The drawable set as the image must
                // implement Animatable, or the cast below throws. Its animation starts each time
                // this status is entered.
                stateImageView.setBackground(getActivity().getDrawable(R.drawable.ap_img_success));
                stateImageView.setImageDrawable(getActivity().getDrawable(R.drawable.ap_success));
                ((Animatable) stateImageView.getDrawable()).start();
                if(!datas.contains(getString(R.string.apstep4_success))) {
                    datas.add(getString(R.string.apstep4_success));
                }
                wheelAdapter.setData(datas);
                wheelAdapter.notifyDataSetChanged();
                statusWheel.setCurrentItem(datas.size()-1);

                break;
            // UNKNOW changes nothing, so the views keep their inflated or last-set state.
            case CONFIG_STATUS_UNKNOW:
                break;
            case CONFIG_STATUS_FAILED:
                cancelBtn.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
                stateImageView.setVisibility(View.VISIBLE);
                statusWheel.setVisibility(View.VISIBLE);
                renameBtn.setVisibility(View.INVISIBLE);
                peripheralBtn.setVisibility(View.INVISIBLE);
                repairBtn.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.INVISIBLE);
                failCancelBtn.setVisibility(View.VISIBLE);
                whyFailTv.setVisibility(View.VISIBLE);
                failReason.setVisibility(View.INVISIBLE);
                // Same as success: the failure drawable must implement Animatable, and its
                // animation starts on each entry into this status.
                stateImageView.setBackground(getActivity().getDrawable(R.drawable.ap_img_failure));
                stateImageView.setImageDrawable(getActivity().getDrawable(R.drawable.ap_failed));
                ((Animatable) stateImageView.getDrawable()).start();
                if(!datas.contains(getString(R.string.apstep4_failure))) {
                    datas.add(getString(R.string.apstep4_failure));
                }
                wheelAdapter.setData(datas);
                wheelAdapter.notifyDataSetChanged();
                statusWheel.setCurrentItem(datas.size()-1);
                break;
            // Shows the reason panel in place of the result image and keeps repair and cancel. The
            // line list and wheel position stay as they were.
            case CONFIG_STATUS_SHOWREASON:
                cancelBtn.setVisibility(View.INVISIBLE);
                loadingBar.setVisibility(View.INVISIBLE);
                stateImageView.setVisibility(View.INVISIBLE);
                statusWheel.setVisibility(View.VISIBLE);
                renameBtn.setVisibility(View.INVISIBLE);
                peripheralBtn.setVisibility(View.INVISIBLE);
                repairBtn.setVisibility(View.VISIBLE);
                closeBtn.setVisibility(View.INVISIBLE);
                failCancelBtn.setVisibility(View.VISIBLE);
                whyFailTv.setVisibility(View.INVISIBLE);
                failReason.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Forwards a URI to the listener; does nothing while none is attached.
     */
    public void sendCallback(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    private void setWheel() {

    }

    /**
     * Reads whichever list it was last given. Count and items therefore follow any change to that
     * list, and setData only swaps which list is read.
     */
    private class WheelAdapter extends WheelView.WheelAdapter {

        private List<String> data;

        public WheelAdapter(List<String> data) {
            this.data = data;
        }

        protected void setData(List<String> data) {
            this.data = data;
        }

        @Override
        protected int getItemCount() {
            // The count is the current list size, so the wheel length grows as status lines are
            // added.
            return data.size();
        }

        @Override
        protected String getItem(int position) {
            return data.get(position);
        }
    }
}

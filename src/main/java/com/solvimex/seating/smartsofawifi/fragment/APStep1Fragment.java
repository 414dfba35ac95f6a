/*
 * Inflates the first setup step's layout and wires its two buttons to report nextUri or backUri to
 * the host activity, through the listener that APStepBaseFragment.onAttach stores.
 */
package com.solvimex.seating.smartsofawifi.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solvimex.seating.smartsofawifi.R;

/**
 * First setup step: tells the user what to prepare, then goes on or back.
 */
public class APStep1Fragment extends APStepBaseFragment {
    Button nextBtn;
    Button backBtn;

    public APStep1Fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apstep1, container, false);

        // The buttons are looked up in the freshly inflated view rather than the activity, so
        // their ids only need to exist in fragment_apstep1.
        nextBtn = view.findViewById(R.id.apstep1_btn_next);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onDetach sets mListener to null, so a click arriving after detach does nothing
                // instead of throwing.
                if (mListener != null) {
                    mListener.onFragmentInteraction(nextUri);
                }
            }
        });

        backBtn = view.findViewById(R.id.apstep1_btn_back);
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

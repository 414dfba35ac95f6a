package com.solvimex.seating.smartsofawifi.fragment;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Base of the setup step fragments. Each step reports the user's action to the host activity as a
 * URI whose authority names the action; SetupDeviceActivity.onFragmentInteraction switches on it.
 */
public abstract class APStepBaseFragment extends Fragment {

    Uri nextUri = Uri.parse("apstep://next");
    Uri backUri = Uri.parse("apstep://back");
    Uri gotosettingUri = Uri.parse("apstep://setting");
    /**
     * Ends with the query mark, so the step can append "ssid=...&pwd=..." as the query.
     */
    String configBaseUri = "apstep://config?";
    Uri cancelUri = Uri.parse("apstep://cancel");
    Uri renameUri = Uri.parse("apstep://rename");
    Uri repairUri = Uri.parse("apstep://repair");
    Uri exitUri = Uri.parse("apstep://exit");
    Uri peripheralUri = Uri.parse("apstep://peripheral");

    protected OnFragmentInteractionListener mListener;

    public APStepBaseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener. Attaching to any other context fails immediately.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

package com.solvimex.seating.smartsofawifi.fragment;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link com.solvimex.seating.smartsofawifi.fragment.ControlBaseFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 */
public abstract class ControlBaseFragment extends Fragment {

    /**
     * Fixed command URIs using the control scheme, visible to subclasses in this package.
     */
    Uri headUpUri = Uri.parse("control://headup");
    Uri headDownUri = Uri.parse("control://headdown");
    Uri lumbarUpUri = Uri.parse("control://lumbarup");
    Uri lumbarDownUri = Uri.parse("control://lumbardown");
    Uri reclineUpUri = Uri.parse("control://reclineup");
    Uri reclineDownUri = Uri.parse("control://reclinedown");
    Uri homeUri = Uri.parse("control://home");
    Uri stopUri = Uri.parse("control://stop");
    Uri callMemory1Uri = Uri.parse("control://callmemory1");
    Uri callMemory2Uri = Uri.parse("control://callmemory2");
    Uri callReadingUri = Uri.parse("control://callreading");
    Uri callTvUri = Uri.parse("control://calltv");
    Uri callLoungeUri = Uri.parse("control://calllounge");
    Uri callSleepUri = Uri.parse("control://callsleep");
    Uri callHomeUri = Uri.parse("control://callhome");
    Uri saveMemory1Uri = Uri.parse("control://savememory1");
    Uri saveMemory2Uri = Uri.parse("control://savememory2");
    Uri saveReadingUri = Uri.parse("control://savereading");
    Uri saveTvUri = Uri.parse("control://savetv");
    Uri saveLoungeUri = Uri.parse("control://savelounge");
    Uri saveSleepUri = Uri.parse("control://savesleep");
    Uri lockUri = Uri.parse("control://lock");
    Uri unLockUri = Uri.parse("control://unlock");

    String baseCallString = "control://call";
    String baseSaveString = "control://save";
    String baseControlBaselight = "control://baselight/";
    String baseControlCupholder = "control://cupholder/";

    protected OnFragmentInteractionListener mListener;
    /**
     * Set true by a subclass once its widget fields are assigned; refreshStatus implementations
     * check it before touching views.
     */
    boolean isInit = false;

    public ControlBaseFragment() {
        // Required empty public constructor
    }


    /**
     * Drops the command with no error when no listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException naming the context if the host does not implement the
        // listener.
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
        // Cleared so the fragment keeps no reference to the detached host and later presses are
        // ignored.
        mListener = null;
    }

    /**
     * Must redraw the subclass's controls from current model state. It can run before any view
     * exists, so implementations guard on isInit.
     */
    public abstract void refreshStatus();

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, the controls match the model each time the screen
        // returns to the foreground.
        refreshStatus();
    }

    /**
     * Implemented by the host activity; it receives every control URI the fragment emits.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

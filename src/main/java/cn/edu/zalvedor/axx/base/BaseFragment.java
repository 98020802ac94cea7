/*
 * Base fragment that packs a varargs list of strings into its arguments Bundle and unpacks them
 * into mParams during onCreate. Each string is stored under "param" plus its index, with the total
 * count under "param_count". The context it keeps is the application context of the host activity.
 */
package cn.edu.zalvedor.axx.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected static final String ARG_PARAM = "param";
    protected static final String PARAM_COUNT = "param_count";
    protected String[] mParams;
    protected Context mContext;

    public BaseFragment() {
        // Required empty public constructor
    }

    /**
     * A null or empty array sets no arguments, so mParams stays null after onCreate.
     */
    public void addParams(String... params) {
        if (params != null && params.length > 0) {
            Bundle bundle = new Bundle();
            for (int i = 0; i < params.length; i++) {
                // For addParams("a", "b") this stores param0="a" and param1="b", then
                // param_count=2.
                bundle.putString(ARG_PARAM + i, params[i]);
            }
            bundle.putInt(PARAM_COUNT, params.length);
            setArguments(bundle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application context, so mContext outlives the hosting activity.
        mContext = getActivity().getApplicationContext();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            // Reads the count first so that exactly the stored keys are read back, in their
            // original order.
            int paramCount = bundle.getInt(PARAM_COUNT);
            mParams = new String[paramCount];
            for (int i = 0; i < paramCount; i++) {
                mParams[i] = bundle.getString(ARG_PARAM + i);
            }
        }
    }

    @Override
    public abstract View onCreateView(LayoutInflater inflater, ViewGroup container,
                                      Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}

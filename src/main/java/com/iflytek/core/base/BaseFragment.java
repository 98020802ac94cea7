/*
 * Fragment base that stores the application Context in onCreate for subclasses. It also declares a
 * callback interface that hosting activities can implement.
 */
package com.iflytek.core.base;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * 提供了通用的Context，其他的继承自v4包的Fragment。
 */
public class BaseFragment extends Fragment {

    protected Context mAppContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity is non-null during onCreate. The application context is kept rather than the
        // activity, so holding it does not tie the fragment to one activity instance.
        mAppContext = getActivity().getApplicationContext();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}

/*
 * Sends the user name and password through Repository.login and relays the outcome unchanged. Any
 * response body goes to gotoHomeActivity and any error string to onError. No code field is
 * checked, so a body carrying a non-success code still reaches gotoHomeActivity, and the view has
 * to inspect it.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.askrobot.source.Repository;
import com.iflytek.core.volley.VolleyHelper;

public class LoginPresenter implements LoginContract.LoginBasePresenter {

    private final LoginContract.LoginView mLoginView;
    private final Repository mRepository;

    public LoginPresenter(@NonNull Repository repository, @NonNull LoginContract.LoginView loginView) {
        this.mRepository = Assertions.checkNotNull(repository, "lotteryRepository cannot be null");
        this.mLoginView = Assertions.checkNotNull(loginView, "lotteryView cannot be null!");
        // Registered last, once both final fields hold their values.
        this.mLoginView.setPresenter(this);
    }

    @Override
    public void start(Context context,int state) {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void login(Context context, String userName, String password) {
        mRepository.login(context,userName, password, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // The raw body is passed without parsing or checks.
                mLoginView.gotoHomeActivity(response);
            }

            @Override
            public void onError(String volleyError) {
                // The error text is forwarded without a fallback for empty text.
                mLoginView.onError(volleyError);
            }
        });
    }
}

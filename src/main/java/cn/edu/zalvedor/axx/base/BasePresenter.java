/*
 * Presenter contract: started with a context and action code, later destroyed.
 */
package cn.edu.zalvedor.axx.base;

import android.content.Context;

public interface BasePresenter {

    void start(Context context, int action);

    void destroy();
}

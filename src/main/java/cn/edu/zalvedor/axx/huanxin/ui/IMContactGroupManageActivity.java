/*
 * Hosts a single `GroupManageFragment` in `fragContainer`. `onCreate` sets the layout itself and
 * calls the three init hooks, which are empty here. The fragment is added on resume, and only when
 * the container is still empty.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.edu.zalvedor.axx.R;

public class IMContactGroupManageActivity extends KickOutActivity {
    @Override
    protected int getLayoutXml() {
        return R.layout.activity_frag_container;
    }

    /**
     * Sets the layout and runs the hooks in the order view, action, data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutXml());
        onViewInit();
        onActionInit();
        onDataInit();
    }

    @Override
    protected void onViewInit() {

    }

    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onDataInit() {

    }

    /**
     * Creates a new GroupManageFragment and adds it to fragContainer, unless the container already holds one.
     */
    private void showContactGroupManageFrag(){
        FragmentManager fm = getSupportFragmentManager();
        if (fm.findFragmentById(R.id.fragContainer) != null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment = new GroupManageFragment();
        transaction.add(R.id.fragContainer,fragment);
        transaction.show(fragment);
        transaction.commit();
    }

    /**
     * Repeated resumes add nothing more, because the helper returns as soon as the container holds
     * a fragment, including one restored after recreation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showContactGroupManageFrag();
    }

}

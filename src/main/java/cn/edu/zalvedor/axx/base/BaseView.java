/*
 * View contract through which a view receives its matching presenter.
 */
package cn.edu.zalvedor.axx.base;

public interface BaseView<T extends BasePresenter> {

    void setPresenter(T presenter);

}

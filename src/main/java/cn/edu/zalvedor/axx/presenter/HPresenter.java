/*
 * Declares requests for news tab titles and a paged tab news list.
 */
package cn.edu.zalvedor.axx.presenter;

public interface HPresenter {
    void getNewsTab();

    void getNewTabList(String type, int currentPage, int pageSize);
}

/*
 * Declares a single onBackPressed callback that returns a boolean.
 */
package cn.edu.zalvedor.axx.helper.utils.fragmentBackHandler;

public interface FragmentBackHandler {
    boolean onBackPressed();
}

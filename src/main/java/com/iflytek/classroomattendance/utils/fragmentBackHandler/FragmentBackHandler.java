/*
 * Declares onBackPressed, which returns a boolean to whichever code dispatches back presses to
 * fragments.
 */
package com.iflytek.classroomattendance.utils.fragmentBackHandler;

/**
 * Fragment后退事件接口
 */
public interface FragmentBackHandler {

    boolean onBackPressed();
}

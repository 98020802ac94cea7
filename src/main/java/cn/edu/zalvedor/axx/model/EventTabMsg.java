/*
 * Carries one tab position as a public int, which is 0 until assigned.
 */
package cn.edu.zalvedor.axx.model;

public class EventTabMsg {

    public int position;
}

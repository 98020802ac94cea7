/*
 * Declares an empty public class with no fields or methods.
 */
package cn.edu.zalvedor.axx.activity;

public class BaseWeb {
}

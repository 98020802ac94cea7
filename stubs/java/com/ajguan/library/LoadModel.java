// Stand-in for EasyRefreshLayout (com.ajguan.library): how more items are loaded at the end.
package com.ajguan.library;

public enum LoadModel { COMMON_MODEL, ADVANCE_MODEL, NONE }

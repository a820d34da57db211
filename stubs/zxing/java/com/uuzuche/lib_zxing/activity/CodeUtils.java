// Stand-in for lib_zxing (com.uuzuche.lib_zxing): the keys and values of a scan's result Bundle,
// written from this app's reads ("result_type", "result_string"; 1 decoded, 2 failed).
package com.uuzuche.lib_zxing.activity;

public class CodeUtils {
    public static final String RESULT_TYPE = "result_type";
    public static final String RESULT_STRING = "result_string";
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = 2;
}

// Stand-in for lib_zxing (com.uuzuche.lib_zxing): the scan screen. The camera is a device: what it
// reads is what the host puts in front of it (cameraText, set by a test or the start); the
// activity finishes at once with the result Bundle the caller reads (CodeUtils keys).
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    /** The text of the code the camera sees; null: nothing decodable. */
    public static volatile String cameraText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike the library, which keeps a camera preview until it decodes, cameraText decides at
        // once.
        String text = cameraText;
        Bundle bundle = new Bundle();
        bundle.putInt(CodeUtils.RESULT_TYPE, text != null ? CodeUtils.RESULT_SUCCESS : CodeUtils.RESULT_FAILED);
        bundle.putString(CodeUtils.RESULT_STRING, text != null ? text : "");
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }
}

// Stand-in for ImagePicker (com.ypx.imagepicker): the picker's builder, written from this app's
// calls. The gallery and the camera are the device's: crop(...) starts the system's image picker
// (ACTION_GET_CONTENT) from a headless fragment added to the caller's activity; the image the
// picker returns (onActivityResult) is copied to a cache file and handed to the listener. The
// crop screen and the camera tile are the real library's own screens: their options are taken
// and the image comes back as the system picker gave it.
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;

import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class MultiPickerBuilder {
    private final Set<MimeType> mimeTypes = EnumSet.noneOf(MimeType.class);

    public MultiPickerBuilder mimeTypes(Set<MimeType> types) {
        mimeTypes.addAll(types);
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... types) {
        mimeTypes.removeAll(Arrays.asList(types));
        return this;
    }

    public MultiPickerBuilder showCamera(boolean showCamera) {
        return this;
    }

    public MultiPickerBuilder cropSaveInDCIM(boolean saveInDCIM) {
        return this;
    }

    public MultiPickerBuilder setCropRatio(int x, int y) {
        return this;
    }

    public MultiPickerBuilder cropRectMinMargin(int margin) {
        return this;
    }

    public MultiPickerBuilder cropAsCircle() {
        return this;
    }

    public MultiPickerBuilder cropStyle(int style) {
        return this;
    }

    public MultiPickerBuilder cropGapBackgroundColor(int color) {
        return this;
    }

    public void crop(Activity activity, OnImagePickCompleteListener listener) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        List<String> types = new ArrayList<>();
        for (MimeType type : mimeTypes) types.add(type.type);
        intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[0]));
        PickFragment fragment = new PickFragment();
        fragment.intent = intent;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, PickFragment.TAG).commit();
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Headless fragment: starts the system picker and takes its result. */
    public static class PickFragment extends Fragment {
        static final String TAG = "com.ypx.imagepicker.pick";
        static final int REQUEST_PICK = 0x1d;
        Intent intent;
        OnImagePickCompleteListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (intent != null) startActivityForResult(intent, REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode != REQUEST_PICK) return;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null || listener == null) return;
            try {
                ArrayList<ImageItem> items = new ArrayList<>();
                items.add(new ImageItem(copy(data.getData())));
                listener.onImagePickComplete(items);
            } catch (IOException e) {
                android.util.Log.e(TAG, "picked image unreadable: " + data.getData(), e);
            }
        }

        /** The picked image as a file of the app's cache (the caller reads it as a File). */
        private String copy(Uri uri) throws IOException {
            File file = new File(getActivity().getCacheDir(), "picked_" + System.currentTimeMillis());
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        }
    }
}

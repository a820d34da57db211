// Stand-in for ImagePicker (com.ypx.imagepicker): the entry of the builder chain, written from
// this app's calls.
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

public class ImagePicker {
    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        // Ignores presenter, which the real builder keeps.
        return new MultiPickerBuilder();
    }
}

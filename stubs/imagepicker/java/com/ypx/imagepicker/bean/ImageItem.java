// Stand-in for ImagePicker (com.ypx.imagepicker): one picked image, as a local file path,
// written from this app's calls.
package com.ypx.imagepicker.bean;

public class ImageItem {
    public String path;

    public ImageItem(String path) {
        this.path = path;
    }
}

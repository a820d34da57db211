// Stand-in for ImagePicker (com.ypx.imagepicker): the presenter an app hands the picker. The real
// one draws the picker's own screens; here the gallery is the system's, so it asks for nothing.
package com.ypx.imagepicker.presenter;

public interface IPickerPresenter {
}

// Stand-in for RxImagePicker 2.x (com.qingmei2.rximagepicker.ui.ICustomPickerConfiguration), which
// no registry serves: the settings of a gallery screen, applied just before it opens.
package com.qingmei2.rximagepicker.ui;

public interface ICustomPickerConfiguration {
    void onDisplay();
}

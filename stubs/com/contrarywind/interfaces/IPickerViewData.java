// Stand-in for Android-PickerView's wheel module (com.contrarywind.interfaces.IPickerViewData),
// which no registry serves: an entry that gives the text its picker row shows.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}

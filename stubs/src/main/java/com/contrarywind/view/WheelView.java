// Stands in for Android-PickerView 4.1's WheelView; only its divider style enum is used.
package com.contrarywind.view;

public class WheelView {
    public enum DividerType {
        FILL, WRAP, CIRCLE
    }
}

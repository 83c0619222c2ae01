/*
 * Marker interface for whatever hosts a MediaPicker; it declares no methods.
 */
package app.media.picker;

public interface PickerHost {
}

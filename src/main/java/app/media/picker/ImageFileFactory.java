/*
 * Preset FileFactory that writes .jpg files into the private "images" folder.
 */
package app.media.picker;

public class ImageFileFactory extends FileFactory {
    public ImageFileFactory() {
        super("jpg", "images");
    }
}

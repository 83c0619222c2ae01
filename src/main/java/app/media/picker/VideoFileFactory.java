/*
 * Preset FileFactory that writes .mp4 files into the private "videos" folder.
 */
package app.media.picker;

public class VideoFileFactory extends FileFactory {
    public VideoFileFactory() {
        super("mp4", "videos");
    }
}

// Stands in for the video transcoder's media source types: a source read from a file path.
package cn.zenravio.zipfile.compress;

public abstract class VideoSource {

    public abstract String getPath();

    public static class FileSource extends VideoSource {
        private final String path;

        public FileSource(String path) {
            this.path = path;
        }

        @Override
        public String getPath() {
            return path;
        }
    }
}

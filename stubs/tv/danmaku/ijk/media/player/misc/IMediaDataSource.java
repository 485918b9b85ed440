/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.misc.IMediaDataSource (library not served by
 * any registry). Written from its one implementer, widget.media.FileMediaDataSource: random-access
 * reads, the total size, and close.
 */
package tv.danmaku.ijk.media.player.misc;

import java.io.IOException;

public interface IMediaDataSource {

    /**
     * Reads up to size bytes at position into buffer from offset; returns the count read, or -1 at
     * the end of the data.
     */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}

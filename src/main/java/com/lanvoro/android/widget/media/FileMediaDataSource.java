/*
 * Serves a local file to the ijk player as random-access bytes. The constructor opens the file
 * read-only and caches its length for getSize. readAt seeks only when a request does not continue
 * from the current file pointer. close zeroes the size and drops the handle, so readAt and close
 * must not be called after it.
 */
package com.lanvoro.android.widget.media;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import tv.danmaku.ijk.media.player.misc.IMediaDataSource;

/**
 * 基于文件的媒体数据源，实现IMediaDataSource接口
 */

public class FileMediaDataSource implements IMediaDataSource {

    private RandomAccessFile file;
    private long size;

    public FileMediaDataSource(File file) throws IOException {
        this.file = new RandomAccessFile(file, "r");
        this.size = this.file.length();
    }

    @Override
    public void close() throws IOException {
        this.size = 0;
        this.file.close();
        this.file = null;
    }

    @Override
    public long getSize() throws IOException {
        return this.size;
    }

    /**
     * 调用读的方法，根据返回值明确读的大小，返回-1播放器认为读完,-1必须特别注意。
     * 参数：
     * position:读的偏移量，buffer：要写的缓冲区，offset:读出数据在buffer中的偏移量，size：读的数据的大小
     *
     */
    @Override
    public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
        // Sequential reads skip the seek, because the pointer already sits where the previous read
        // ended.
        if (this.file.getFilePointer() != position)
            this.file.seek(position);
        if (size == 0)
            return 0;
        return this.file.read(buffer, 0, size);
    }


}

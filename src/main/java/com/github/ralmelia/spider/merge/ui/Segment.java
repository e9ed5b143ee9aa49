package com.github.ralmelia.spider.merge.ui;

/**
 * A range with start and end offsets and the data stored for it.
 */
final class Segment {
    final long start;
    final long end;
    private byte[] data;

    public Segment(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public final void setData(byte[] data) {
        this.data = data;
    }

    public final byte[] getData() {
        return data;
    }
}

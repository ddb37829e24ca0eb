package com.mirerel.facesecret.tracer;

import java.io.File;

/**
 * Settings of one file tracer: where its files go and how they are named, which levels it writes,
 * how large a file may grow, how much it buffers and for how long, and how long files are kept.
 */
public class TracerConfig {
    private final File rootFolder;
    private volatile int traceLevel;
    private final int blockSize;
    private final int maxBufferSize;
    private final String filePrefix;
    private final long flushInterval;
    private final int blockCount;
    private final String fileSuffix;
    private final long keepPeriod;

    /**
     * @param rootFolder    directory of the log files
     * @param traceLevel    the levels written, as a mask of 1 debug, 2 info, 4 warn, 8 error, 16 verbose
     * @param blockSize     bytes after which a new file is started
     * @param maxBufferSize characters buffered before they are written out
     * @param filePrefix    start of every file name
     * @param flushInterval milliseconds a buffered line may wait before it is written
     * @param blockCount    files kept per day; the oldest beyond that is deleted
     * @param fileSuffix    end of every file name
     * @param keepPeriod    milliseconds a file is kept after its last change
     */
    public TracerConfig(File rootFolder, int traceLevel, int blockSize, int maxBufferSize, String filePrefix,
                        long flushInterval, int blockCount, String fileSuffix, long keepPeriod) {
        this.rootFolder = rootFolder;
        this.traceLevel = traceLevel;
        this.blockSize = blockSize;
        this.maxBufferSize = maxBufferSize;
        this.filePrefix = filePrefix;
        this.flushInterval = flushInterval;
        this.blockCount = blockCount;
        this.fileSuffix = fileSuffix;
        this.keepPeriod = keepPeriod;
    }

    public File getRootFolder() {
        return rootFolder;
    }

    public int getTraceLevel() {
        return traceLevel;
    }

    public void setTraceLevel(int traceLevel) {
        this.traceLevel = traceLevel;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getMaxBufferSize() {
        return maxBufferSize;
    }

    public String getFilePrefix() {
        return filePrefix;
    }

    public long getFlushInterval() {
        return flushInterval;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public String getFileSuffix() {
        return fileSuffix;
    }

    public long getKeepPeriod() {
        return keepPeriod;
    }
}

/*
 * Subtitle backed by parallel arrays sorted by ascending time, where cues[i] applies from
 * timesUs[i] until the next time and a null cue marks a gap.
 */
package com.mirerel.facesecret.subtitle;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.util.Collections;
import java.util.List;

final class SubtitleCues implements Subtitle {

    private final Cue[] cues;
    private final long[] timesUs;

    public SubtitleCues(Cue[] cues, long[] timesUs) {
        this.cues = cues;
        this.timesUs = timesUs;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Finds the first event strictly after timeUs, e.g. times {0, 1000, 2000} and timeUs 1000
        // give index 2; past the last event it yields the length, reported as -1.
        int index = Util.binarySearchCeil(timesUs, timeUs, false, false);
        return index < timesUs.length ? index : -1;
    }

    @Override
    public int getEventTimeCount() {
        return timesUs.length;
    }

    @Override
    public long getEventTime(int index) {
        Assertions.checkArgument(index >= 0);
        Assertions.checkArgument(index < timesUs.length);
        return timesUs[index];
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // Last time at or before timeUs, so 1500 gives index 1, and -1 before the first time.
        int index = Util.binarySearchFloor(timesUs, timeUs, true, false);
        if (index == -1 || cues[index] == null) {
            // Before the first cue or in a gap between cues.
            return Collections.emptyList();
        } else {
            return Collections.singletonList(cues[index]);
        }
    }
}

package com.jalnoren.stubs.speech;

import java.io.File;

/**
 * Stand-in for the speech-scoring engine behind the sound-evaluation plug-in (an outside service
 * that rates a child's recording). It answers from the recording it is given: no file or an empty
 * one scores 0, and the score grows with the recording's length up to 100 at 32000 bytes.
 */
public final class SpeechScorer {
    private static final long FULL_LENGTH = 32000;

    private SpeechScorer() {
    }

    public static int score(File recording) {
        long length = recording == null ? 0 : recording.length();
        return (int) (Math.min(length, FULL_LENGTH) * 100 / FULL_LENGTH);
    }
}

/*
 * Stand-in for the iFlytek MSC SDK's SpeechSynthesizer (speech): no audio is made. For the text it
 * is given it reports, on the main thread, the buffer progress, onSpeakBegin, onSpeakProgress as
 * it walks through the text at a reading pace set by the "speed" parameter (0-100, default 50 =
 * 7 characters a second), pause/resume, and onCompleted(null) at the end of the text.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Each startSpeaking builds a Session runnable that reposts itself on the main-thread handler
 * every tick, moving its position by a share of characters worked out from the speed parameter.
 * Pausing takes it off the handler and resuming posts it again. A new start, stop or destroy drops
 * the current session, and a run whose session is no longer current does nothing.
 */
public class SpeechSynthesizer {

    /** Interval between two progress reports, in ms. */
    private static final long TICK_MS = 200;

    private static SpeechSynthesizer synthesizer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Session session;
    private boolean destroyed;

    private SpeechSynthesizer() {
    }

    public static synchronized SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    // This stub always reports success here. The real SDK passes onInit a
                    // non-success code when the engine cannot start.
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return synthesizer;
    }

    /** A null value removes the key; key "params" with a null value clears every parameter. */
    public boolean setParameter(String key, String value) {
        if (key == null) {
            return false;
        }
        if (SpeechConstant.PARAMS.equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    /** Starts speaking text, replacing any text still being spoken. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        if (destroyed) {
            return ErrorCode.ERROR_ENGINE_INIT_FAIL;
        }
        cancelSession();
        session = new Session(text == null ? "" : text, listener, charsPerTick());
        handler.post(session);
        return ErrorCode.SUCCESS;
    }

    public void pauseSpeaking() {
        Session s = session;
        if (s != null && !s.paused) {
            s.paused = true;
            handler.removeCallbacks(s);
            if (s.listener != null && s.begun) {
                s.listener.onSpeakPaused();
            }
        }
    }

    public void resumeSpeaking() {
        Session s = session;
        if (s != null && s.paused) {
            s.paused = false;
            if (s.listener != null && s.begun) {
                s.listener.onSpeakResumed();
            }
            handler.postDelayed(s, TICK_MS);
        }
    }

    public void stopSpeaking() {
        cancelSession();
    }

    public boolean isSpeaking() {
        return session != null && !session.paused;
    }

    public boolean destroy() {
        cancelSession();
        destroyed = true;
        synchronized (SpeechSynthesizer.class) {
            if (synthesizer == this) {
                synthesizer = null;
            }
        }
        return true;
    }

    private void cancelSession() {
        if (session != null) {
            handler.removeCallbacks(session);
            session = null;
        }
    }

    private double charsPerTick() {
        int speed = 50;
        String value = params.get(SpeechConstant.SPEED);
        if (value != null) {
            try {
                speed = Math.max(0, Math.min(100, Integer.parseInt(value.trim())));
            } catch (NumberFormatException ignored) {
            }
        }
        double charsPerSecond = 2 + speed / 10.0;
        return charsPerSecond * TICK_MS / 1000.0;
    }

    private class Session implements Runnable {
        final String text;
        final SynthesizerListener listener;
        final double charsPerTick;
        boolean begun;
        boolean paused;
        double position;

        Session(String text, SynthesizerListener listener, double charsPerTick) {
            this.text = text;
            this.listener = listener;
            this.charsPerTick = charsPerTick;
        }

        @Override
        public void run() {
            if (session != this || paused) {
                return;
            }
            int length = text.length();
            if (!begun) {
                begun = true;
                if (listener != null) {
                    listener.onBufferProgress(100, 0, length, null);
                    listener.onSpeakBegin();
                }
            } else {
                int begin = (int) position;
                position = Math.min(length, position + charsPerTick);
                int end = (int) position;
                if (listener != null && session == this) {
                    int percent = length == 0 ? 100 : end * 100 / length;
                    listener.onSpeakProgress(percent, begin, end);
                }
            }
            if (session != this) {
                return;
            }
            if (position >= length) {
                session = null;
                if (listener != null) {
                    listener.onCompleted(null);
                }
            } else if (!paused) {
                handler.postDelayed(this, TICK_MS);
            }
        }
    }
}

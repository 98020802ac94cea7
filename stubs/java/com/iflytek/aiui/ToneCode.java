// Stand-in for iFlytek AIUI: the stand-in's "voice". Synthesis turns each character of a text into
// two 50 ms tones (16 kHz, 16-bit mono PCM): the high byte then the low byte of its UTF-16 code,
// byte v sounding at 400 + 25 v Hz. Recognition reads such tones back (Goertzel filter per 50 ms
// block, from the first loud sample): a sample made of them gives its text; silence, or sound that
// is not these tones, gives "" (nothing recognised).
package com.iflytek.aiui;

final class ToneCode {

    static final int SAMPLE_RATE = 16000;
    /** Samples per tone (50 ms). */
    private static final int BLOCK = 800;
    private static final double AMPLITUDE = 8000;
    /** A sample louder than this starts the speech. */
    private static final int LOUD = 1000;
    /** A block whose RMS is below this ends it. */
    private static final double QUIET_RMS = 300;
    /** Share of a block's energy that its best tone must hold to count as a tone. */
    private static final double TONE_SHARE = 0.5;

    private ToneCode() {
    }

    private static double frequency(int v) {
        return 400 + 25 * v;
    }

    /** The text as PCM, little-endian 16-bit samples. */
    static byte[] synthesize(String text) {
        byte[] pcm = new byte[text.length() * 2 * BLOCK * 2];
        int pos = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            for (int v : new int[]{c >> 8, c & 0xFF}) {
                double w = 2 * Math.PI * frequency(v) / SAMPLE_RATE;
                for (int n = 0; n < BLOCK; n++) {
                    short s = (short) Math.round(AMPLITUDE * Math.cos(w * n));
                    pcm[pos++] = (byte) s;
                    pcm[pos++] = (byte) (s >> 8);
                }
            }
        }
        return pcm;
    }

    /** The text that the samples speak, or "" when they hold none. */
    static String recognize(short[] samples, int count) {
        int start = 0;
        while (start < count && Math.abs(samples[start]) <= LOUD) {
            start++;
        }
        StringBuilder text = new StringBuilder();
        int high = -1;
        for (int pos = start; pos + BLOCK <= count; pos += BLOCK) {
            double energy = 0;
            for (int n = 0; n < BLOCK; n++) {
                energy += (double) samples[pos + n] * samples[pos + n];
            }
            if (Math.sqrt(energy / BLOCK) < QUIET_RMS) {
                break;
            }
            int best = -1;
            double bestPower = 0;
            for (int v = 0; v < 256; v++) {
                double p = goertzel(samples, pos, frequency(v));
                if (p > bestPower) {
                    bestPower = p;
                    best = v;
                }
            }
            if (2 * bestPower / (BLOCK * energy) < TONE_SHARE) {
                return "";
            }
            if (high < 0) {
                high = best;
            } else {
                text.append((char) (high << 8 | best));
                high = -1;
            }
        }
        return high < 0 ? text.toString() : "";
    }

    /** |X(f)|² of one block. */
    private static double goertzel(short[] x, int from, double f) {
        double coeff = 2 * Math.cos(2 * Math.PI * f / SAMPLE_RATE);
        double s1 = 0;
        double s2 = 0;
        for (int n = 0; n < BLOCK; n++) {
            double s = x[from + n] + coeff * s1 - s2;
            s2 = s1;
            s1 = s;
        }
        return s1 * s1 + s2 * s2 - coeff * s1 * s2;
    }
}

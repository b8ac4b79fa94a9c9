/*
 * Stand-in for Chivox's AIEngine (the native speech-scoring SDK with its cloud, which can't be had
 * here). It is not a speech recogniser: it measures the audio it is fed against the reference text.
 *
 * aiengine_new(cfg) makes an engine (its handle, 0 when cfg is not JSON). aiengine_start(engine,
 * param, id, callback) begins a take: param's request.refText and request.coreType ("en.word.score"
 * or "en.sent.score") are kept, id is filled with the take's token (ASCII hex). aiengine_feed adds
 * 16 kHz mono 16-bit PCM (what the requests declare). aiengine_stop ends the take and, on a thread
 * of its own as the cloud answers, calls callback.run(id, AIENGINE_MESSAGE_TYPE_JSON, json, length).
 *
 * Score, worked out from the audio and the reference text (never a fixed number), on the same scale
 * as the stkouyu stand-in:
 *  - units: the words of refText (runs of letters, digits or apostrophes; a Han character is a unit
 *    of its own); expected speaking time = 0.5 s + 0.45 s per word + 0.3 s per Han character.
 *  - the audio is cut into 20 ms frames; a frame is voiced when its RMS is above 500 (~ -36 dBFS).
 *  - lengthScore = min(recorded, expected) / max(recorded, expected);
 *    voiceScore  = min(voiced time / expected time, 1);
 *    overall = round(100 * (0.4 * lengthScore + 0.6 * voiceScore)), 0..100.
 *  - details: the take is shared out among the units in proportion to their letters; a unit scores
 *    round(100 * (0.4 * lengthScore + 0.6 * voiced share of its part)). For en.word.score each unit
 *    also has "phone": its letters, each scored the same way over its own share of the unit's part.
 * Result JSON: {"tokenId", "refText", "audioUrl" (the take's name, "chivox.invalid/record/<token>":
 * the audio stays on the device), "result": {"overall", "duration" (s), "details": [{"char",
 * "score", ["phone": [{"char", "score"}]]}]}}. Errors: {"tokenId", "errId", "error"} (40001 empty
 * refText, 40002 param not JSON).
 */
package com.chivox;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AIEngine {
    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;

    private static final String TAG = "AIEngine";
    private static final int RATE = 16000;
    private static final int FRAME = RATE / 50;
    private static final double VOICE_RMS = 500;
    private static final Charset ASCII = Charset.forName("US-ASCII");
    private static final Map<Long, Engine> ENGINES = new HashMap<Long, Engine>();
    private static long nextHandle = 1;

    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    /** Writes the device's id (ANDROID_ID, or a random one) into buf, NUL-padded. */
    public static int aiengine_get_device_id(byte[] buf, Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException ignored) {
        }
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        byte[] bytes = id.getBytes(ASCII);
        System.arraycopy(bytes, 0, buf, 0, Math.min(bytes.length, buf.length - 1));
        return 0;
    }

    public static synchronized long aiengine_new(String cfg, Context context) {
        try {
            new JSONObject(cfg);
        } catch (JSONException e) {
            Log.w(TAG, "cfg is not JSON: " + cfg);
            return 0;
        }
        long handle = nextHandle++;
        ENGINES.put(handle, new Engine());
        return handle;
    }

    public static int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback) {
        Engine e = engine(engine);
        if (e == null) {
            return -1;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        byte[] tokenBytes = token.getBytes(ASCII);
        java.util.Arrays.fill(id, (byte) 0);
        System.arraycopy(tokenBytes, 0, id, 0, Math.min(tokenBytes.length, id.length));
        String refText = "";
        String coreType = "";
        String error = null;
        try {
            JSONObject request = new JSONObject(param).getJSONObject("request");
            refText = request.optString("refText", "");
            coreType = request.optString("coreType", "");
        } catch (JSONException ex) {
            error = "param is not JSON";
        }
        synchronized (e) {
            e.take = new Take(token, id.clone(), refText, coreType, callback, error);
        }
        return 0;
    }

    public static int aiengine_feed(long engine, byte[] data, int size) {
        Engine e = engine(engine);
        if (e == null) {
            return -1;
        }
        synchronized (e) {
            if (e.take == null) {
                return -1;
            }
            e.take.feed(data, size);
        }
        return 0;
    }

    public static int aiengine_stop(long engine) {
        Engine e = engine(engine);
        if (e == null) {
            return -1;
        }
        final Take take;
        synchronized (e) {
            take = e.take;
            e.take = null;
        }
        if (take == null) {
            return -1;
        }
        Thread answer = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] json = take.resultJson().getBytes(Charset.forName("UTF-8"));
                take.callback.run(take.id, AIENGINE_MESSAGE_TYPE_JSON, json, json.length);
            }
        }, "chivox-result");
        answer.setDaemon(true);
        answer.start();
        return 0;
    }

    private static synchronized Engine engine(long handle) {
        return ENGINES.get(handle);
    }

    private static final class Engine {
        Take take;
    }

    private static final class Take {
        final String token;
        final byte[] id;
        final String refText;
        final String coreType;
        final aiengine_callback callback;
        final String error;
        final BitSet voiced = new BitSet();
        int frames;
        private double frameSum;
        private int frameFill;
        private int oddByte = -1;

        Take(String token, byte[] id, String refText, String coreType, aiengine_callback callback, String error) {
            this.token = token;
            this.id = id;
            this.refText = refText;
            this.coreType = coreType;
            this.callback = callback;
            this.error = error;
        }

        void feed(byte[] data, int size) {
            for (int i = 0; i < size; i++) {
                int b = data[i] & 0xff;
                if (oddByte < 0) {
                    oddByte = b;
                    continue;
                }
                short s = (short) (oddByte | (b << 8));
                oddByte = -1;
                frameSum += (double) s * s;
                if (++frameFill == FRAME) {
                    if (Math.sqrt(frameSum / FRAME) > VOICE_RMS) {
                        voiced.set(frames);
                    }
                    frames++;
                    frameSum = 0;
                    frameFill = 0;
                }
            }
        }

        /** Voiced share of frames [from, to). */
        double voicedShare(int from, int to) {
            if (to <= from) {
                return 0;
            }
            return voiced.get(from, to).cardinality() / (double) (to - from);
        }

        String resultJson() {
            try {
                if (error != null) {
                    return new JSONObject().put("tokenId", token).put("errId", 40002).put("error", error).toString();
                }
                List<String> units = units(refText);
                if (units.isEmpty()) {
                    return new JSONObject().put("tokenId", token).put("errId", 40001).put("error", "empty refText").toString();
                }
                double recorded = frames * FRAME / (double) RATE;
                double expected = expectedSeconds(units);
                double lengthScore = recorded <= 0 ? 0 : Math.min(recorded, expected) / Math.max(recorded, expected);
                double voiceScore = Math.min(voiced.cardinality() * FRAME / (double) RATE / expected, 1.0);
                int overall = (int) Math.round(100 * (0.4 * lengthScore + 0.6 * voiceScore));
                boolean phones = "en.word.score".equals(coreType);
                int letters = 0;
                for (String unit : units) {
                    letters += unit.length();
                }
                JSONArray details = new JSONArray();
                int seen = 0;
                for (String unit : units) {
                    int from = frames * seen / letters;
                    int to = frames * (seen + unit.length()) / letters;
                    JSONObject detail = new JSONObject()
                            .put("char", unit)
                            .put("score", score(lengthScore, voicedShare(from, to)));
                    if (phones) {
                        JSONArray phone = new JSONArray();
                        for (int k = 0; k < unit.length(); k++) {
                            int pf = from + (to - from) * k / unit.length();
                            int pt = from + (to - from) * (k + 1) / unit.length();
                            phone.put(new JSONObject()
                                    .put("char", String.valueOf(unit.charAt(k)).toLowerCase())
                                    .put("score", score(lengthScore, voicedShare(pf, pt))));
                        }
                        detail.put("phone", phone);
                    }
                    details.put(detail);
                    seen += unit.length();
                }
                JSONObject result = new JSONObject()
                        .put("overall", overall)
                        .put("duration", Math.round(recorded * 10) / 10.0)
                        .put("details", details);
                return new JSONObject()
                        .put("tokenId", token)
                        .put("refText", refText)
                        .put("audioUrl", "chivox.invalid/record/" + token)
                        .put("result", result)
                        .toString();
            } catch (JSONException e) {
                return "{\"errId\":40003,\"error\":\"could not build the result\"}";
            }
        }
    }

    private static int score(double lengthScore, double voicedShare) {
        return (int) Math.round(100 * (0.4 * lengthScore + 0.6 * voicedShare));
    }

    /** Words (letters, digits, apostrophes) and single Han characters of text. */
    static List<String> units(String text) {
        List<String> units = new ArrayList<String>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            boolean han = Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN;
            if (!han && (Character.isLetterOrDigit(cp) || cp == '\'')) {
                word.appendCodePoint(cp);
                continue;
            }
            if (word.length() > 0) {
                units.add(word.toString());
                word.setLength(0);
            }
            if (han) {
                units.add(new String(Character.toChars(cp)));
            }
        }
        if (word.length() > 0) {
            units.add(word.toString());
        }
        return units;
    }

    static double expectedSeconds(List<String> units) {
        double seconds = 0.5;
        for (String unit : units) {
            boolean han = Character.UnicodeScript.of(unit.codePointAt(0)) == Character.UnicodeScript.HAN;
            seconds += han ? 0.3 : 0.45;
        }
        return seconds;
    }
}

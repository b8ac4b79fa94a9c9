/*
 * The constructor creates baiduTTS under the app's files folder, then copies two assets into it:
 * the shared text model and a speech model whose name embeds voiceName's code for the voice type.
 * The getters return the absolute paths of these copies.
 */
package com.sybelia.model_lib.tools.baidutts;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The offline model files of a voice ("M" male, "F" female, "X" emotional male, "Y" emotional
 * child), copied from the app's assets (baiduTTS/...) into its files folder so the engine can
 * read them. Throws IOException when the assets are not there.
 */
public class OfflineResource {
    public static final String VOICE_FEMALE = "F";
    public static final String VOICE_MALE = "M";
    public static final String VOICE_DUYY = "Y";
    public static final String VOICE_DUXY = "X";

    private static final String ASSET_DIR = "baiduTTS";
    private static final String TEXT_MODEL = "bd_etts_text.dat";

    private final String textFilename;
    private final String modelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        Context app = context.getApplicationContext();
        File dir = new File(app.getFilesDir(), ASSET_DIR);
        // If mkdirs fails and the folder is still missing, construction stops before any copy is
        // made.
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String model = "bd_etts_common_speech_" + voiceName(voiceType) + "_mand_eng_high_am-mix.dat";
        AssetManager assets = app.getAssets();
        textFilename = copyAsset(assets, ASSET_DIR + "/" + TEXT_MODEL, new File(dir, TEXT_MODEL));
        modelFilename = copyAsset(assets, ASSET_DIR + "/" + model, new File(dir, model));
    }

    private static String voiceName(String voiceType) {
        if (VOICE_FEMALE.equals(voiceType)) {
            return "f7";
        } else if (VOICE_DUYY.equals(voiceType)) {
            return "yyjw";
        } else if (VOICE_DUXY.equals(voiceType)) {
            return "as";
        }
        // Male, null and any unknown type all fall back to this same model code.
        return "m15";
    }

    private static String copyAsset(AssetManager assets, String asset, File target) throws IOException {
        // The asset is opened before the existence check, so a missing asset throws even when an
        // earlier copy exists.
        try (InputStream in = assets.open(asset)) {
            // An existing non-empty copy is reused as is; a zero-length file, such as one left by
            // a copy that failed before writing, is copied again.
            if (!target.exists() || target.length() == 0) {
                try (OutputStream out = new FileOutputStream(target)) {
                    // The copy runs in 8 KB chunks until read returns -1 at the end of the stream.
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return target.getAbsolutePath();
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}

/*
 * Reads a levels asset line by line and turns each non-empty line into a LevelInfo: Base64 decode,
 * XOR with a fixed key, then split on underscores into board, solution length and solution.
 */
package com.brilara.rigy.fllpzzl.core;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class LevelLoader {
    public static ArrayList<LevelInfo> loadLevels(String file, Context context) {
        ArrayList<LevelInfo> levels = new ArrayList<>();
        try {
            AssetManager assets = context.getAssets();
            InputStream levelsFile = assets.open(file);
            BufferedReader rd = new BufferedReader(new InputStreamReader(levelsFile));
            String line;
            // Starts at -1 so the first non-empty line gets index 0; blank lines don't advance it.
            int levelNumber = -1;
            while ((line = rd.readLine()) != null) {
                if (!line.equals("")) {
                    ++levelNumber;
                    String decodedLvlLine = StringUtil.xorDecrypt(StringUtil.decodeBase64(line), "currentVersion-__-***-__-");
                    String[] lvlAttributes = decodedLvlLine.split("_");
                    LevelInfo lvl;
                    // Any field count other than 3 gets an empty solution. A bad solution length
                    // throws.
                    if (lvlAttributes.length == 3) {
                        lvl = new LevelInfo(levelNumber, lvlAttributes[0], Integer.parseInt(lvlAttributes[1]), lvlAttributes[2]);
                    } else {
                        lvl = new LevelInfo(levelNumber, lvlAttributes[0], Integer.parseInt(lvlAttributes[1]), "");
                    }
                    levels.add(lvl);
                }
            }

            rd.close();
        } catch (IOException ex) {
        }
        // An IOException ends reading early, so the list holds only the levels parsed before it
        // and may be empty.
        return levels;
    }
}

/*
 * Matches recognized speech text against names stored in a VoiceDatabase. matchVoiceGame caches
 * gamelist rows with positive gid in a static list on first use, then returns the first game whose
 * name occurs in the text, recording the full text and the text after the name on that shared
 * item. matchVoiceItem walks voice items level by level through stp, recursing with the text after
 * each matched name.
 */
package com.bratania.utils;

import android.database.Cursor;

import com.bratania.model.VoiceDatabase;
import com.bratania.model.items.VoiceGameItem;
import com.bratania.model.items.VoiceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoiceMatcher {
	
	private final static String TAG = VoiceMatcher.class.getSimpleName();
	
	private static List<String> gameNames = null;
	
	private static List<VoiceGameItem> gameItems = null;

    public static VoiceGameItem matchVoiceGame(VoiceDatabase database, String ttsResult, String allStr) {
        // Filled on the first call only; later calls reuse these items even when given another
        // database.
        if (gameItems == null) {
            List<VoiceGameItem> games = new ArrayList<>();

            Cursor cursor = database.database.rawQuery("select * from gamelist where gid>0;", null);
            if (cursor.moveToFirst()) {
                do {
                    VoiceGameItem game = new VoiceGameItem(
                            cursor.getInt(cursor.getColumnIndex("gid")),
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("packname")),
                            null);
                    games.add(game);
                } while (cursor.moveToNext());
            }
            cursor.close();

            gameItems = games;
        }

        for (VoiceGameItem game : gameItems) {
            // Pattern.quote keeps regex characters in the name literal; group 1 takes the rest of
            // the line, so name "chess" in "Play Chess now" gives " now".
            Pattern pattern = Pattern.compile(".*?" + Pattern.quote(game.getName()) + "(.*){1}", Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(ttsResult);
            if (m.find()) {
                String matchStr = m.group(1);

                // The cached item itself is changed, so these strings persist until the next match
                // on it.
                game.setAllStr(allStr);
                game.setMatchStr(matchStr);

                return game;
            }
        }

        return null;
    }

	
	public static VoiceItem matchVoiceItem(VoiceDatabase database, int stp, String matchstr, String all) {
        List<VoiceItem> voiceItems = database.getVoiceItems(stp);
        for (VoiceItem voiceItem : voiceItems) {
            Pattern pattern = Pattern.compile(".*?" + Pattern.quote(voiceItem.getVName()) + "(.*){1}", Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(matchstr);
            if (m.find()) {
                String subStr = m.group(1);
                VoiceItem resultItem = null;
                // A positive stp names a child level searched in only the text after this name,
                // e.g. "open settings" matching "open" searches it in " settings".
                if (voiceItem.getStp() > 0) {
                    resultItem = matchVoiceItem(database, voiceItem.getStp(), subStr, all);
                }
                if (resultItem == null) {
                    resultItem = voiceItem;
                }
                if (resultItem != null) {
                    // Only unset strings are filled, so values set by a deeper match are kept.
                    if (resultItem.getAllStr() == null) {
                        resultItem.setAllStr(all);
                    }
                    if (resultItem.getMatchStr() == null) {
                        resultItem.setMatchStr(subStr);
                    }
                }
                return resultItem;
            }
        }
        return null;
	}
}

/*
 * Loads each file in the assets folder "fonts" into a static map from file name to Typeface, and
 * looks typefaces up by that name. init returns true at once when the map already has entries, and
 * returns false if loading throws. getTypeface needs init to have run first.
 */
package cn.daldeno.taxiappkotlin.ui.custom;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;

public class FontUtils {
    private static HashMap<String, Typeface> fonts;

    public static boolean init(Context context) {
        if(fonts!=null&&!fonts.isEmpty())return true;
        try {
            AssetManager am = context.getAssets();
            fonts = new HashMap<>();
            String font[] = am.list("fonts");
            for (String fontName : font) {
                fonts.put(fontName, Typeface.createFromAsset(am, "fonts" + File.separator + fontName));
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static Typeface getTypeface(String font) {
        return fonts.get(font);
    }
}

package com.dallero.sdk.inadvideo.View.Defined;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.dallero.sdk.inadvideo.Store.FileHandler;
import com.dallero.sdk.inadvideo.Store.Utils;

import java.io.File;

/*
* the sdk's text view: it shows its texts in the font of the downloaded resource pack, once it is there
* */
public class ADTextView extends TextView {

    public ADTextView(Context context) {
        super(context);
        File font = FileHandler.getResource(context, FileHandler.font);
        // No font file yet: the default typeface stays.
        if (font.exists()) {
            // A file that can't be read as a font throws; the error is logged and the default
            // kept.
            try {
                setTypeface(Typeface.createFromFile(font));
            } catch (RuntimeException e) {
                Utils.registerErrors(context, e);
            }
        }
    }
}

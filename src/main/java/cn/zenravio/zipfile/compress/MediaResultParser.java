package cn.zenravio.zipfile.compress;

import android.content.Intent;

import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

/**
 * Reads the pictures or videos chosen in the media picker from its result intent.
 */
public class MediaResultParser {

    /**
     * data must be the picker's own result intent. The picker library builds the list.
     */
    public static ArrayList<LocalMedia> parseResult(Intent data) {
        return PictureSelector.obtainSelectorList(data);
    }
}

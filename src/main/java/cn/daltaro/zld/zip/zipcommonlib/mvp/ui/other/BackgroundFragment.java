/*
 * An empty fragment subclass adding nothing to the AndroidX Fragment behavior.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import androidx.fragment.app.Fragment;

public class BackgroundFragment extends Fragment {
}

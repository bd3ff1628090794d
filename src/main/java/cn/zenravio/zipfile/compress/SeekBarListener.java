/*
 * Callbacks for the start and end of tracking on an IndicatorSeekBar, and for progress changes
 * delivered as ProgressInfo.
 */
package cn.zenravio.zipfile.compress;

import com.warkiz.widget.IndicatorSeekBar;

public interface SeekBarListener {
	void onStartTracking(IndicatorSeekBar seekBar);

	void onStopTracking(IndicatorSeekBar seekBar);

	void onProgressChanged(ProgressInfo progressInfo);
}

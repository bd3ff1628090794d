/*
 * Contract for asking runtime permissions from a fragment, reporting the Boolean outcome through
 * ResultCallback.
 */
package cn.zenravio.zipfile.compress;

import androidx.fragment.app.Fragment;

public interface PermissionRequester {


	/**
	 * The outcome goes to callback rather than being returned.
	 */
	void requestPermissions(Fragment fragment, String[] permissions, int requestCode, ResultCallback<Boolean> callback);

}

/*
 * Sorts an AsyncTask's result on the UI thread into an error callback or a success callback by its
 * error code; warnings are delivered only after success.
 */
package net.melsafen.jhub.util;

import android.os.AsyncTask;

import java.util.List;

import net.melsafen.jhub.json.SonSuccess;

public abstract class SuccessTask<Params, Progress, Result extends SonSuccess>
		extends AsyncTask<Params, Progress, Result> {

	@Override
	protected final void onPostExecute(Result result) {
		super.onPostExecute(result);
		// A null or zero code counts as success, and the result itself must be non-null; an empty
		// warning list is not reported.
		if (result.getErrorCode() != null && result.getErrorCode() != 0)
			onError(result);
		else {
			onSuccess2(result);
			if (result.getWarnings() != null && result.getWarnings().size() != 0)
				onWarnings(result.getWarnings());
		}
	}

	protected abstract void onSuccess2(Result result);

	protected abstract void onError(Result result);

	protected abstract void onWarnings(List<String> warnings);

}

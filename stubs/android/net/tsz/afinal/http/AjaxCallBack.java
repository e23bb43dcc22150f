// Stand-in for the afinal library (not served): the callback FinalHttp calls on the main looper,
// onStart first, then onLoading, then onSuccess or onFailure.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onStart() {
    }

    public void onLoading(long count, long current) {
    }

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}

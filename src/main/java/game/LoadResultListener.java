package game;

/**
 * onResult in CloudLoadTask calls one of these per delivered result.
 */
public interface LoadResultListener {
    public void onLoadSuccess();
    public void onLoadFailure();

}

package game;

public class LoadResult {
	public final boolean pending;
	public final boolean failed;
	public final boolean valid;
	public final boolean retryable;
	public final int code;
	public final String message;
    
    private LoadResult(boolean isPending, boolean failed, boolean valid, boolean retryable, int code, String message) {
		this.pending = isPending;
		this.failed = failed;
		this.valid = valid;
		this.retryable = retryable;
		this.code = code;
		this.message = message;
	}

	public static LoadResult failure() {
		return new LoadResult(false, false, false, false, -1, "");
	}
	
	public static LoadResult success(boolean retryable, int code, String message) {
		return new LoadResult(false, false, true, retryable, code, message);
	}
	
	public static LoadResult pending() {
		return new LoadResult(true, false, false, false, -1, "");
	}
	
	public static LoadResult cancelled() {
		return new LoadResult(false, true, false, false, -1, "");
	}
}

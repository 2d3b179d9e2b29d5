/*
 * Static factory methods that each build an ExceWorker from a throwable, optionally with an
 * identifier and an extra string; the long overload turns its id into text with String.valueOf
 * before delegating.
 */
package com.neusoft.udolink.common.util;

public class ExceWorkerFactory {

	public static ExceWorker newInstance(Throwable exInput) {
		return new ExceWorker(exInput);
	}

	public static ExceWorker newInstance(String idInput, Throwable exInput) {
		return new ExceWorker(idInput, exInput);
	}

	public static ExceWorker newInstance(long idInput, Throwable exInput) {
		return new ExceWorker(String.valueOf(idInput), exInput);
	}

	public static ExceWorker newInstance(String idInput, Throwable exInput, String ds) {
		return new ExceWorker(idInput, exInput, ds);
	}

	public static ExceWorker newInstance(Throwable exInput, String ds) {
		return new ExceWorker(exInput, ds);
	}

}

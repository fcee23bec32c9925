package com.tencent.stat;

/**
 * Stand-in for the Tencent MTA analytics SDK's exception type, which no package registry serves.
 */
public class MtaSDkException extends Exception {

	private static final long serialVersionUID = 1L;
}

/*
 * Single-method test on a file path, so it can be supplied as a lambda.
 */
package com.jaldatix.android.fileupload.compression;

public interface ICompressionPredicate {
    boolean apply(String path);
}

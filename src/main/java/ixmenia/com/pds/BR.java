/*
 * Declares one int constant, _all, whose value is zero.
 */
package ixmenia.com.pds;

public class BR {
  public static final int _all = 0;
}

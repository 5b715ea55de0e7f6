/*
 * Checked exception with no fields or message of its own.
 */
package com.dorsavia.sevenword.net;

public class NullCacheException extends Exception {

}

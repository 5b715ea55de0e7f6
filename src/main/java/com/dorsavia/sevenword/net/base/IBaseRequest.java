/*
 * Declares the one accessor a request type exposes: getOrder returns its order string.
 */
package com.dorsavia.sevenword.net.base;

public interface IBaseRequest {

    String getOrder();

}

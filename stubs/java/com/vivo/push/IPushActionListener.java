/* Stand-in for vivo push (com.vivo.push), which no registry serves. */
package com.vivo.push;

/** Result of a push switch call: state 0 is success, anything else a failure code. */
public interface IPushActionListener {
    void onStateChanged(int state);
}

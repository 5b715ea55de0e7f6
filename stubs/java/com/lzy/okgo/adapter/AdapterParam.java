/* Stand-in for OkGo's AdapterParam (com.lzy.okgo.adapter), which no registry serves. */
package com.lzy.okgo.adapter;

/**
 * Chooses how an adapter runs the call: isAsync true enqueues it, false executes it on the
 * subscribing thread (the default; the app subscribes on an io scheduler).
 */
public class AdapterParam {
    public boolean isAsync = false;
}

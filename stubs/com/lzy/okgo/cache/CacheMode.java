// Stand-in for OkGo (outside code no registry serves): how a request uses the response cache.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Neither reads nor writes the cache. */
    NO_CACHE,
    /** Asks the network and caches a success; on failure answers from a valid cached copy. */
    REQUEST_FAILED_READ_CACHE,
    /** Answers from a valid cached copy without asking; otherwise asks and caches a success. */
    IF_NONE_CACHE_REQUEST
}

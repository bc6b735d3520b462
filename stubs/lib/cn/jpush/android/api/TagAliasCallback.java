/*
 * Plain stand-in written for this project, standing in for the JPush SDK
 * (cn.jpush.android.api.TagAliasCallback), a host service not rebuilt here.
 */
package cn.jpush.android.api;

import java.util.Set;

/**
 * Told how a tag/alias change ended: code 0 is success.
 */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}

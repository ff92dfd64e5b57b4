/*
 * Package-private ApiCallback implementation that declares no members of its own.
 */
package com.ixtevo.sdk.network;

import sdk.base.lib.network.ApiCallback;

class EmptyApiCallback implements ApiCallback {

}
